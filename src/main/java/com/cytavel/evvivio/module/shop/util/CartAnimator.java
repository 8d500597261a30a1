/*
 * Plays a 500 ms move of a product image from where it sits to the centre of the cart icon, using
 * both views' on-screen rectangles, then hides the image and sets the icon's count. The fallback
 * url is used when the sku's url is empty.
 */
package com.cytavel.evvivio.module.shop.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.view.shop.ShopCartIconView;

/**
 * Flies the image of the sku just put into the cart to the cart icon, then shows the new count.
 */
public class CartAnimator {

    public static void play(final NetImageView image, final ShopCartIconView cartIcon, final int count,
                            String skuImageUrl, String fallbackImageUrl) {
        image.setImageUrl(TextUtils.isEmpty(skuImageUrl) ? fallbackImageUrl : skuImageUrl);
        image.setVisibility(View.VISIBLE);
        Rect from = new Rect();
        Rect to = new Rect();
        image.getGlobalVisibleRect(from);
        cartIcon.getGlobalVisibleRect(to);
        // Centre to centre in global coordinates: an image centred at (100,800) and an icon at
        // (600,80) give a move of 500 right and 720 up.
        TranslateAnimation animation = new TranslateAnimation(0, to.centerX() - from.centerX(), 0, to.centerY() - from.centerY());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The count changes only once the move ends, and hiding the image keeps it from
                // snapping back into view.
                image.setVisibility(View.GONE);
                cartIcon.setCount(count);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        image.startAnimation(animation);
    }
}
