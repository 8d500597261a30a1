/*
 * Shows a comment image decoded from a URI, with a placeholder covering it until a bitmap is set.
 * loadImage asks BitmapDecoder for a bitmap bounded by the requested view size. A result wider or
 * taller than 4096 pixels is centre-cropped along its longer side to the view's aspect ratio; any
 * other result is shown whole. keepOriginal decides whether the decoded or cropped bitmap is shown
 * directly or as an ARGB_8888 copy. A failed load changes nothing, so the placeholder stays
 * visible.
 */
package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.comment.ViewInfo;
import com.cytavel.evvivio.module.base.util.BitmapDecoder;

/**
 * 网络评论图片
 */
public class CommentNetImageView extends RelativeLayout {

    CatchDrawImageView imageView;
    View placeHolder;

    public CommentNetImageView(Context context) {
        super(context);
        initView();
    }

    public CommentNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentNetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_comment_imageview, this, true);
        imageView = (CatchDrawImageView) findViewById(R.id.image_view);
        placeHolder = (View) findViewById(R.id.image_place_holder);
    }

    /**
     * 加载图片
     *
     * @param imagePath    图片路径
     * @param imageInfo    要显示的长宽，限制bitmap大小
     * @param keepOriginal 是否保持原来图片清晰度
     */
    public void loadImage(String imagePath, final ViewInfo imageInfo, final boolean keepOriginal) {
        // imagePath is parsed as a URI. imageInfo's width and height serve both as decode bounds
        // and as the aspect ratio used for cropping.
        BitmapDecoder.loadBitmap(getContext(), Uri.parse(imagePath), imageInfo.getWidth(), imageInfo.getHeight(), new BitmapDecoder.BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // 图片太大，裁剪；否则直接显示
                if (bitmapHeight > 4096 || bitmapWidth > 4096) {
                    // 哪边大往哪边裁剪
                    if (bitmapWidth > bitmapHeight) {
                        // 计算原始宽度的比例在图片的多少
                        float originalWidth = Math.min(bitmapWidth, (float) bitmapHeight / imageInfo.getHeight() * imageInfo.getWidth());
                        // Example: a 6000x3000 bitmap for a 300x200 view gives min(6000,
                        // 3000/200*300 = 4500) = 4500, so startX is 750 and the middle 4500x3000
                        // is kept.
                        int startX = (int) ((bitmapWidth - originalWidth) / 2);
                        if (keepOriginal) {
                            setImageBitmap(Bitmap.createBitmap(bitmap, startX, 0, (int) originalWidth, bitmapHeight));
                        } else {
                            Bitmap temp = Bitmap.createBitmap(bitmap, startX, 0, (int) originalWidth, bitmapHeight);
                            // The copy is shown and the intermediate crop is recycled straight
                            // away, so only the copy stays referenced.
                            setImageBitmap(temp.copy(Bitmap.Config.ARGB_8888, false));
                            // 释放掉来裁剪的
                            temp.recycle();
                        }

                    } else {
                        // 计算原始高度的比例在图片的多少
                        float originalHeight = Math.min(bitmapHeight, (float) bitmapWidth / imageInfo.getWidth() * imageInfo.getHeight());
                        // Mirrors the width case: a 3000x6000 bitmap for a 200x300 view keeps the
                        // middle 3000x4500, starting at y 750.
                        int startY = (int) ((bitmapHeight - originalHeight) / 2);
                        if (keepOriginal) {
                            setImageBitmap(Bitmap.createBitmap(bitmap, 0, startY, bitmapWidth, (int) originalHeight));
                        } else {
                            Bitmap temp = Bitmap.createBitmap(bitmap, 0, startY, bitmapWidth, (int) originalHeight);
                            setImageBitmap(temp.copy(Bitmap.Config.ARGB_8888, false));
                            temp.recycle();
                        }
                    }
                } else {
                    if (keepOriginal) {
                        setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmapBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                        setImageBitmap(bitmapBitmap);
                    }
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    private void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // The placeholder is hidden only once a bitmap is actually set.
        placeHolder.setVisibility(View.GONE);
    }
}
