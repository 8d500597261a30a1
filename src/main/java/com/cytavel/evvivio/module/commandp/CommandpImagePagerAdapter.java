/*
 * Gives a ViewPager one NetImageView per array entry, created when the pager asks for a page and
 * removed from the container when the pager drops it. Entries that start with http: or https: are
 * loaded from the network; every other entry is decoded as Base64 into a bitmap.
 */
package com.cytavel.evvivio.module.commandp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.evvivio.module.base.util.BitmapDecoder;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * The preview pictures of a print work: web addresses, or Base64 pictures from the editor page.
 */
public class CommandpImagePagerAdapter extends PagerAdapter {

    /**
     * Kept as given; its entries are read only when a page is created, and its length is the page
     * count.
     */
    private final String[] imageUrls;

    public CommandpImagePagerAdapter(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetImageView imageView = new NetImageView(container.getContext());
        imageView.setLayoutParams(new ViewPager.LayoutParams());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String image = imageUrls[position];
        if (image.startsWith("http:") || image.startsWith("https:")) {
            imageView.setImageUrl(image);
        } else {
            imageView.setImageBitmap(BitmapDecoder.decodeBase64(image));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page's key, so identity is the whole
        // match.
        return view == o;
    }
}
