/*
 * Fresco drawee view that loads images from URL strings, app resources or local files, with
 * rounding set in XML and an option to show one image without the fade-in. The XML constructors
 * copy the rounding and border attributes into the hierarchy, and every constructor then sets the
 * fade to 300 ms. The no-fade path zeroes the hierarchy fade and installs a controller whose
 * listener raises restoreFadeOnDraw when loading ends; onDraw then puts fadeDuration back after
 * the next draw. fadeDuration is the shared value that every restore path reads, so
 * setFadeDuration changes what later no-fade loads restore to.
 */
package com.cytavel.evvivio.module.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cytavel.evvivio.module.base.R;

public class NetImageView extends SimpleDraweeView {

    /**
     * Fade length in milliseconds that is restored after a no-fade load; initDefaults resets it to
     * 300 on construction.
     */
    private int fadeDuration = 300;
    /**
     * Set by the controller listener when a no-fade load finishes or fails, and cleared by the
     * first draw after that.
     */
    private boolean restoreFadeOnDraw;

    public NetImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initDefaults();
    }

    public NetImageView(Context context) {
        super(context);
        initDefaults();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
        initDefaults();
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NetImageView, defStyle, 0);

        RoundingParams roundingParams;
        // Type 0, which is also the default when the attribute is absent, means rounded corners;
        // any other value makes the image a circle.
        if (styledAttributes.getInt(R.styleable.NetImageView_type, 0) == 0) {
            int radius = styledAttributes.getDimensionPixelSize(R.styleable.NetImageView_radius, 0);
            // A nonzero uniform radius wins over the four per-corner attributes; with radius 0
            // each corner is read on its own and defaults to 0.
            if(radius != 0) {
                roundingParams = RoundingParams.fromCornersRadius((float) radius);
            } else {
                radius = styledAttributes.getDimensionPixelSize(R.styleable.NetImageView_top_left_radius, 0);
                int topRightRadius = styledAttributes.getDimensionPixelSize(R.styleable.NetImageView_top_right_radius, 0);
                int bottomRightRadius = styledAttributes.getDimensionPixelSize(R.styleable.NetImageView_bottom_right_radius, 0);
                int bottomLeftRadius = styledAttributes.getDimensionPixelSize(R.styleable.NetImageView_bottom_left_radius, 0);
                roundingParams = RoundingParams.fromCornersRadii(radius, topRightRadius, bottomRightRadius, bottomLeftRadius);
            }
        } else {
            roundingParams = RoundingParams.asCircle();
        }

        //  Border
        int border = styledAttributes.getDimensionPixelSize(R.styleable.NetImageView_outer_border_width, 0);
        // The border is added only for a positive width; its color defaults to 0 when unset.
        if(border > 0) {
            roundingParams.setBorder(styledAttributes.getColor(R.styleable.NetImageView_outer_border_color, 0), border);
        }

        getHierarchy().setRoundingParams(roundingParams);
        styledAttributes.recycle();
    }

    private void initDefaults() {
        // Runs after applyAttributes, so the fade is always 300 ms at construction whatever the
        // XML says.
        fadeDuration = 300;
        getHierarchy().setFadeDuration(fadeDuration);
    }

    public void setImageUrl(String url) {
        // Null or empty URLs are ignored and leave the current image in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        setImageURI(Uri.parse(url));
    }

    public void setImageUrlWithoutFade(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        setImageUriWithoutFade(Uri.parse(url));
    }

    private void setImageUriWithoutFade(Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        restoreFadeOnDraw = true;
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        restoreFadeOnDraw = true;
                    }

                    // Also restores the fade when this controller is released, so a load that
                    // never reaches onDraw does not leave the fade at 0.
                    @Override
                    public void onRelease(String id) {
                        getHierarchy().setFadeDuration(fadeDuration);
                    }
                }).build();
        // Zeroed before the controller is set, so the image this controller delivers appears
        // without fading.
        getHierarchy().setFadeDuration(0);
        setController(controller);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fade reads its duration when the new image is first drawn, so it is restored after
        // that draw.
        if (restoreFadeOnDraw) {
            restoreFadeOnDraw = false;
            getHierarchy().setFadeDuration(fadeDuration);
        }
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        getHierarchy().setFadeDuration(fadeDuration);
    }

    public void setImageResources(int resId) {
        setImageURI(Uri.parse("res://com.cytavel.evvivio/" + resId));
    }

    public void setImageResourcesWithoutFade(int resId) {
        setImageUriWithoutFade(Uri.parse("res://com.cytavel.evvivio/" + resId));
    }

    public void setImageLocal(String path) {
        setImageURI(Uri.parse("file://" + path));
    }

    public void setImageLocalWithoutFade(String path) {
        setImageUriWithoutFade(Uri.parse("file://" + path));
    }

    public void setImageUrlResized(Uri url, int width, int height) {
        // ResizeOptions asks the pipeline to decode the image down toward width by height pixels
        // instead of at full size; the current fade setting applies.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url)
                .setResizeOptions(new ResizeOptions(width, height)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(getController()).setImageRequest(request).build();
        this.setController(controller);
    }

    public void setGifSupportImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Auto-play starts animated images such as GIFs as soon as they are set; as in the other
        // setters, the old controller is passed in for reuse.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url))
                .setOldController(getController()).setAutoPlayAnimations(true).build();

        this.setController(controller);
    }

}
