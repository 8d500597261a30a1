/*
 * Shows a full-screen, swipeable preview of the images in an ImagePickerSession that another
 * screen leaves in the Router cache, together with the start page and two behaviour flags. Each
 * page shows a thumbnail and a loading view while the original loads. Images with ordinary
 * proportions are decoded through Fresco into a zoomable ImageView, and the adapter holds one
 * closeable reference per page. Images with an extreme aspect ratio go to a subsampling view that
 * reads from the URI or from a file downloaded to the cache. The first page shown plays an enter
 * animation, and finish() plays the reverse shrink before finishActivity() releases the held
 * references and closes without a window transition.
 */
package com.cytavel.evvivio.module.base.imagepicker.singleimagepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.references.CloseableReference;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.HashUtils;
import com.cytavel.evvivio.component.util.ImageDownloader;
import com.cytavel.evvivio.component.imagepicker.ImagePicker;
import com.cytavel.evvivio.component.imagepicker.ImagePickerSession;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.BitmapDecoder;
import com.cytavel.evvivio.module.base.imagepicker.saver.BitmapSaver;
import com.cytavel.evvivio.module.base.imagepicker.viewpager.InterceptViewPager;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The preview has no toolbar and no data-loading step, so the BaseActivity hooks below are left
 * empty or return 0.
 */
public class OneImagePreviewActivity extends BaseActivity implements View.OnClickListener{
    InterceptViewPager viewPager;
    TextView cancelButton, submitButton;
    View backgroundView, footerView;
    ImagePickerSession session;
    PreviewPagerAdapter pagerAdapter;
    /**
     * Assigned only in onCreate and not updated on swipe, so it always names the page the preview
     * opened on; isCurrentPosition uses it to give only that page the enter animation.
     */
    int currentPosition;
    /**
     * Used only by animateScaleIn; the thumbnail enter and exit animations use a fixed 300 ms
     * instead.
     */
    int animDuration = 200;
//    图片判断为极端的阈值
    float extremeRatio = 4f;
    boolean finishOnClick = false;
    boolean saveOnLongClick = false;
    /**
     * Set by the first showBitmap that animates, so the enter animation runs at most once for each
     * activity instance.
     */
    boolean enterAnimDone;
    private BitmapSaver imageSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four values are read from the Router cache rather than the Intent, so the launching
        // code must store them under these keys before it starts the activity.
        session = (ImagePickerSession) Router.getCache("key_image_preview_session");
        currentPosition = (int) Router.getCache("key_image_preview_position");
        finishOnClick = Router.getBooleanCache("key_image_preview_finish_on_click");
        saveOnLongClick = Router.getBooleanCache("key_image_preview_on_long_click_save");
        // A missing session goes through the overridden finish(), whose session == null test
        // closes the activity at once; no views exist yet at this point.
        if (session == null) {
            finish();
        }
        else {
            setContentView(R.layout.activity_one_image_preview);
            // The alpha byte is 1, so the window itself is almost transparent; what appears behind
            // the pages is backgroundView, whose alpha the enter and exit animations drive.
            getWindow().getDecorView().setBackgroundColor(0x01000000);
            findViews();
            setupViewPager();
            setupListeners();
        }
    }

    @Override
    protected int getToolbarResId() {
        return 0;
    }

    @Override
    protected void setupToolbar() {

    }

    @Override
    protected void loadData() {

    }

    private void findViews() {
        footerView = findView(R.id.footer);
        backgroundView = findView(R.id.background);
        cancelButton = (TextView) findView(R.id.cancel);
        submitButton = (TextView) findView(R.id.submit);
        viewPager = (InterceptViewPager) findView(R.id.view_pager);
    }

    private void setupViewPager() {
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Neighbouring pages are instantiated, but loadPage binds only the current item, so
        // neighbours are inflated without loading their image until they are selected.
        viewPager.setOffscreenPageLimit(1);
        // The current item is set before any page is instantiated, so the first instantiateItem
        // for this position finds it current and binds it.
        viewPager.setCurrentItem(currentPosition);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Selecting a page binds it now, because it was skipped when instantiated as a neighbour;
        // a page that is already bound returns early in bindImage because its held reference is
        // still valid.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerAdapter.loadPage(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.cancel) {
            finish();
        }
        else if (v.getId() == R.id.submit_container || v.getId() == R.id.submit) {
            ImagePicker picker = session.getPicker();
            if (picker != null) {
                int position = viewPager.getCurrentItem();
                Image image = session.getImage(position);
                picker.onImagePicked(image);
                EventBus.getDefault().post(new EventMessage(29, image.getPath()));
                finish();
            }
        }
    }

    /**
     * Decodes the bitmap asynchronously and installs the save listener only when decoding
     * succeeds; on failure the view gets no long-click action. Does nothing unless saveOnLongClick
     * is set.
     */
    public void setLongClickSave(final View view, final Uri uri) {
        if (saveOnLongClick) {
            BitmapDecoder.loadBitmap(this, uri, new BitmapDecoder.BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    view.setOnLongClickListener(new LongClickSaveListener(bitmap));
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
    }

    /**
     * A width of 0 with a non-zero height gives Infinity and counts as extreme; 0x0 gives NaN,
     * which fails both comparisons, so that image is treated as ordinary.
     */
    private boolean isExtremeRatio(Image image) {
        float ratio = ((float) image.getHeight()) / ((float) image.getWidth());
        return ratio > extremeRatio || ratio < 1 / extremeRatio;
    }

    /**
     * A new attacher is created on every showBitmap call. A tap finishes the activity only when
     * finishOnClick is set; otherwise tapping only zooms.
     */
    private void attachZoom(ImageView imageView) {
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setMaximumScale(15);
        if (finishOnClick) {
            attacher.setOnPhotoTapListener(photoTapListener);
        }
    }

    /**
     * Returns null when the session has no list or the list is shorter than position + 1; callers
     * treat null as no data for that page.
     */
    private Image getImage(int position) {
        List<Image> originalImages = session.getImages();
        if (originalImages != null && originalImages.size() > position) {
            return originalImages.get(position);
        }
        return null;
    }

    private Image getThumbImage(int position) {
        List<Image> images = session.getThumbImages();
        if (images != null && images.size() > position) {
            return images.get(position);
        }
        return null;
    }

    /**
     * An entry is accepted only with at least two values, because callers read [0] and [1] as the
     * thumbnail's screen x and y. A missing or shorter entry yields null, and null selects the
     * scale-in or direct-finish paths.
     */
    private int[] getBounds(int position) {
        int[][] bounds = session.getImageBounds();
        int[] result = null;
        if (bounds != null && bounds.length > position) {
            result = bounds[position];
        }
        if (result != null && result.length > 1) {
            return result;
        }
        return null;
    }

    private boolean isCurrentPosition(int position) {
        return currentPosition == position;
    }

    /**
     * Checks only Fresco's decoded-bitmap memory cache, not the disk cache, so an image stored
     * only on disk counts as not cached and gets the thumbnail placeholder.
     */
    private boolean isCached(Uri uri) {
        return com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }

    /**
     * Maps the animated fraction linearly from startScale to 1. With startScale 0.5 the scale is
     * 0.5 at fraction 0, 0.75 at 0.5 and 1 at the end. The view was set to GONE by showBitmap and
     * becomes visible on the first update, after the 100 ms delay.
     */
    private void animateScaleIn(final View view, final float startScale) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //得到当前的百分比
                float scale = animation.getAnimatedFraction();
                scale = scale * (1 - startScale) + startScale;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(animDuration);
        valueAnimator.setStartDelay(100);
        valueAnimator.start();
    }

    /**
     * Animates the page container from the thumbnail's rectangle to full screen while the image
     * inside scales from startScale to 1. The container's parent must use
     * RelativeLayout.LayoutParams, or the cast below throws.
     */
    private void animateEnterFromThumb(final View view, final int[] imageBounds, final Image originalImage, final Image thumbImage) {
        final float screenWidth = DensityUtil.getScreenWidth();
        final float screenHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(this);
        float scaleWidth = thumbImage.getWidth() / screenWidth;
        float scaleHeight = thumbImage.getHeight() / screenHeight;
        // Gives the translation at the start; it decays to 0. For a 1080-wide screen and a
        // 200-wide thumbnail at x = 100, startX = 100 + (200 - 1080) / 2 = -340.
        final float startX = imageBounds[0] + (thumbImage.getWidth() - screenWidth) / 2.0f;
        final float startY = imageBounds[1] + (thumbImage.getHeight() - screenHeight) / 2.0f - DensityUtil.getStatusBarHeight(this);
        final View parentView = (View) view.getParent();
        final float dScaleWidth = 1 - scaleWidth;
        final float dScaleHeight = 1 - scaleHeight;
        RelativeLayout.LayoutParams layoutParams = null;
        if (parentView.getLayoutParams() == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        else {
            layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        }
        final RelativeLayout.LayoutParams params = layoutParams;
        float originWHRatio = ((float) originalImage.getWidth()) / originalImage.getHeight();
        float startScale;
        // Both branches reduce to a ratio of aspect ratios. For a landscape image the result is
        // (W/H) * (thumbH/thumbW); for a portrait image it is (H/W) * (thumbW/thumbH). For
        // example, a 2000x1000 original with a 200x200 thumbnail gives 2 * 1 = 2, so the image
        // starts at twice its size.
        if (originalImage.getWidth() > originalImage.getHeight()) {
            startScale = (screenWidth / (screenWidth / originWHRatio)) * thumbImage.getHeight() / thumbImage.getWidth();
        }
        else {
            startScale = (screenHeight / (screenHeight * originWHRatio)) * thumbImage.getWidth() / thumbImage.getHeight();
        }
        final float finalStartScale = startScale;
        final boolean bgAnimDisabled = isBackgroundAnimDisabled();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //得到当前的百分比
                float percent = animation.getAnimatedFraction();
                float x = startX * (1 - percent);
                float y = startY * (1 - percent);
                parentView.setTranslationX(x);
                parentView.setTranslationY(y);
                // At percent 0 the width is thumbW. At percent 1 it is thumbW + screenW * (1 -
                // thumbW / screenW), which equals screenW. The height grows the same way.
                params.width = (int) ((thumbImage.getWidth() + DensityUtil.getScreenWidth() * dScaleWidth * percent));
                params.height = (int) ((thumbImage.getHeight() + DensityUtil.getScreenHeight() * dScaleHeight * percent));
                parentView.setLayoutParams(params);
                float scale = 1 - percent;
                float toScale = finalStartScale;
                // Gives startScale at percent 0 and 1 at percent 1.
                toScale = 1 + (toScale - 1) * scale;
                view.setScaleX(toScale);
                view.setScaleY(toScale);
                view.setVisibility(View.VISIBLE);
                // On models listed in the background-disable config, the background keeps its
                // alpha; the footer always fades in.
                if (!bgAnimDisabled) {
                    backgroundView.setAlpha(percent);
                }
                footerView.setAlpha(percent);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private void animateExit() {
        int position = viewPager.getCurrentItem();
        int[] bounds = getBounds(position);
        Image originalImage = getImage(position);
        // Extreme-ratio images are shown in the subsampling view, not in image_view, so there is
        // no view to shrink back and the activity closes directly. The same applies when the
        // current page has no usable bounds.
        if (bounds == null || isExtremeRatio(originalImage)) {
            finishActivity();
        }
        else {
            final Image thumbImage = getThumbImage(position);
            final View view = pagerAdapter.getItemView(position);
            final float screenWidth = DensityUtil.getScreenWidth();
            final float screenHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(this);
            float scaleWidth = thumbImage.getWidth() / screenWidth;
            float scaleHeight = thumbImage.getHeight() / screenHeight;
            final float startX = bounds[0] + (thumbImage.getWidth() - screenWidth) / 2.0f;
            final float startY = bounds[1] + (thumbImage.getHeight() - screenHeight) / 2.0f - DensityUtil.getStatusBarHeight(this);
            final View parentView = (View) view.getParent();
            final float dScaleWidth = 1 - scaleWidth;
            final float dScaleHeight = 1 - scaleHeight;
            RelativeLayout.LayoutParams layoutParams = null;
            if (parentView.getLayoutParams() == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            else {
                layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
            }
            final RelativeLayout.LayoutParams params = layoutParams;
            float originWHRatio = ((float) originalImage.getWidth()) / originalImage.getHeight();
            float startScale;
            if (originalImage.getWidth() > originalImage.getHeight()) {
                startScale = (screenWidth / (screenWidth / originWHRatio)) * thumbImage.getHeight() / thumbImage.getWidth();
            }
            else {
                startScale = (screenHeight / (screenHeight * originWHRatio)) * thumbImage.getWidth() / thumbImage.getHeight();
            }
            final float finalStartScale = startScale;
            final boolean bgAnimDisabled = isBackgroundAnimDisabled();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //得到当前的百分比
                    float percent = animation.getAnimatedFraction();
                    float x = startX * percent;
                    float y = startY * percent;
                    parentView.setTranslationX(x);
                    parentView.setTranslationY(y);
                    params.width = (int) ((thumbImage.getWidth() + DensityUtil.getScreenWidth() * dScaleWidth * (1 - percent)));
                    params.height = (int) ((thumbImage.getHeight() + DensityUtil.getScreenHeight() * dScaleHeight * (1 - percent)));
                    parentView.setLayoutParams(params);
                    float toScale = finalStartScale;
                    toScale = 1 + (toScale - 1) * percent;
                    view.setScaleX(toScale);
                    view.setScaleY(toScale);
                    // With background animation disabled, the background turns transparent on the
                    // first frame instead of fading.
                    if (bgAnimDisabled) {
                        backgroundView.setBackgroundColor(0x00000000);
                    }
                    else {
                        backgroundView.setAlpha(1 - percent);
                    }
                    footerView.setAlpha(1 - percent);
                    // The final frame's fraction is exactly 1.0, so the activity closes once,
                    // after the shrink has finished.
                    if (percent == 1.0f) {
                        finishActivity();
                    }
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    /**
     * The online config value overrides the built-in list when it is not empty. The match is a
     * substring test on the pipe-separated text, not a split into entries, so any model name that
     * appears inside the list matches.
     */
    private boolean isBackgroundAnimDisabled() {
        String disabledModels = AppConfig.getString("ImagePreviewBackgroundAnimDisable");
        if (TextUtils.isEmpty(disabledModels)) {
            disabledModels = "Hol-U10|MI 3|ALE-UL00";
        }
        return disabledModels.contains(MobileClientInfo.MODEL());
    }

    /**
     * Works the same way as isBackgroundAnimDisabled but reads a separate key; when this returns
     * true, neither the enter nor the exit animation plays.
     */
    private boolean isAnimDisabled() {
        String disabledModels = AppConfig.getString("ImagePreviewAnimDisable");
        if (TextUtils.isEmpty(disabledModels)) {
            disabledModels = "Nexus 5|MX4|Hol-U10|MI 3|ALE-UL00";
        }
        return disabledModels.contains(MobileClientInfo.MODEL());
    }

    @Override
    public void finish() {
        if (isAnimDisabled() || session == null || session.getImageBounds() == null || viewPager == null || pagerAdapter == null) {
            finishActivity();
        }
        else {
            animateExit();
        }
    }

    /**
     * References are closed before the activity finishes, so each bitmap the pages hold can be
     * released. overridePendingTransition(0, 0) suppresses the default window transition so it
     * does not play on top of the custom exit.
     */
    public void finishActivity() {
        if (pagerAdapter != null) {
            pagerAdapter.releaseReferences();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }

        // This method has no @Override, and a tap outside the photo does nothing.
        public void onOutsidePhotoTap() {

        }
    };

    /**
     * Used for the subsampling view, which has no PhotoViewAttacher, so finishOnClick is honoured
     * through a plain click there.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            finish();
        }
    };

    /**
     * itemViews maps each instantiated page to its inflated view. imageReferences keeps the
     * decoded bitmap of each ordinary page alive while its ImageView shows it. Both maps are
     * trimmed in destroyItem, and the references are closed there or in releaseReferences.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        Map<Integer, View> itemViews = new HashMap<>();
        Map<Integer, CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> imageReferences = new HashMap<>();

        @Override
        public int getCount() {
            return session.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_view, null);
            // The page is registered before loadPage because loadPage looks its view up in
            // itemViews.
            itemViews.put(position, view);
            loadPage(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Closing the reference when a page leaves the offscreen window lets its bitmap be
            // freed; coming back to the page loads the image again.
            itemViews.remove(position);

            CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference = imageReferences.get(position);
            if (reference != null) {
                reference.close();
                imageReferences.remove(position);
            }

            container.removeView((View) object);
        }

        /**
         * Closes every held reference and empties the map; an exception in the loop is printed and
         * swallowed, so closing the activity goes on.
         */
        public void releaseReferences() {
            if (imageReferences != null) {
                try {
                    Set<Map.Entry<Integer, CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>> entrySet = imageReferences.entrySet();
                    for (Map.Entry<Integer, CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> entry : entrySet) {
                        CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference = entry.getValue();
                        if (imageReference != null) {
                            imageReference.close();
                        }
                    }
                    imageReferences.clear();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Binds only when position is the pager's current item; other positions are left for
         * onPageSelected. The position must already be in itemViews.
         */
        public void loadPage(final int position) {
            View view = itemViews.get(position);
            final NetImageView thumbnailView = (NetImageView) view.findViewById(R.id.image_thumbnail);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            final SubsamplingScaleImageView hugeImageView = (SubsamplingScaleImageView) view.findViewById(R.id.huge_image);
            final View loadFailedView = view.findViewById(R.id.loading_failed);
            final View loadingView = view.findViewById(R.id.loading);
            if (viewPager.getCurrentItem() == position) {
                bindImage(position, thumbnailView, imageView, hugeImageView, loadingView, loadFailedView);
            }
        }

        /**
         * Returns the ImageView that the exit animation moves; it relies on the page being
         * instantiated.
         */
        public View getItemView(int position) {
            return itemViews.get(position).findViewById(R.id.image_view);
        }

        /**
         * When the original has no URI, nothing is bound and the page keeps its loading and
         * thumbnail state from the layout. Extreme-ratio images never count as cached, because
         * they bypass Fresco.
         */
        private void bindImage(final int position, final NetImageView thumbnailView, final ImageView imageView, final SubsamplingScaleImageView hugeImageView, View loadingView, View loadFailedView) {
            int[] bounds = getBounds(position);
            final Image thumbImage = getThumbImage(position);
            final Image originalImage = getImage(position);
            final Uri uri = originalImage.getUri();
            if (uri != null) {
                boolean isHugeImage = isExtremeRatio(originalImage);
                final boolean isCachedImage;
                if (!isHugeImage && isCached(uri)) {
                    isCachedImage = true;
                }
                else {
                    isCachedImage = false;
                }
                loadFailedView.setVisibility(View.GONE);
                // Only an image that is not cached shows the loading view and the thumbnail
                // placeholder. A cached image skips both, and showBitmap then uses the
                // thumbnail-rect enter animation when bounds exist.
                if (!isCachedImage) {
                    loadingView.setVisibility(View.VISIBLE);
                    if (thumbImage != null && thumbImage.getUri() != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        thumbnailView.setImageUrl(thumbImage.getUri().toString());
                    }
                }

                final int[] finalBounds = bounds;
                if (isHugeImage) {
                    loadFullImage(position, thumbnailView, hugeImageView, loadingView, loadFailedView);
                }
                else {
                    CloseableReference<com.facebook.imagepipeline.image.CloseableImage> bitmapReference = imageReferences.get(position);
                    // A page that still holds an unrecycled bitmap, such as one bound at
                    // instantiation and then selected, keeps the bitmap it already shows and only
                    // hides the loading view.
                    if (bitmapReference != null) {
                        com.facebook.imagepipeline.image.CloseableBitmap bitmap = (com.facebook.imagepipeline.image.CloseableBitmap) bitmapReference.get();
                        if (bitmap != null && bitmap.getUnderlyingBitmap() != null && !bitmap.getUnderlyingBitmap().isRecycled()) {
                            loadingView.setVisibility(View.GONE);
                            return;
                        }
                    }
                    BitmapDecoder.loadBitmapReference(getContext(), uri, new BitmapDecoder.ReferenceLoadCallback() {
                        @Override
                        public void onReferenceLoaded(CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference) {
                            // Replaces any older reference for this page and closes it, so
                            // repeated loads of a page do not keep several bitmaps alive; closing
                            // is skipped if the same reference comes back.
                            CloseableReference<com.facebook.imagepipeline.image.CloseableImage> previous = imageReferences.put(position, reference);
                            if (previous != null && previous != reference) {
                                previous.close();
                            }
                            // Casting to CloseableBitmap assumes that the decoded image is a
                            // static bitmap.
                            Bitmap finalBitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) reference.get()).getUnderlyingBitmap();
                            showBitmap(finalBitmap, position, thumbnailView, imageView, loadingView, loadFailedView, isCachedImage, finalBounds, originalImage, thumbImage);
                        }

                        @Override
                        public void onLoadFailed() {
                            showFailed(thumbnailView, hugeImageView, loadingView, loadFailedView);
                        }
                    });
                }
            }
        }

        private void showBitmap(final Bitmap bitmap, int position, final NetImageView thumbnailView, final ImageView imageView, View loadingView, View loadFailedView, boolean isCachedImage, int[] bounds, final Image originalImage, final Image thumbImage) {
            loadingView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmap);
            attachZoom(imageView);
            if (saveOnLongClick) {
                imageView.setOnLongClickListener(new LongClickSaveListener(bitmap));
            }
            // Only the page that opened the preview animates, and only once. Every other page, and
            // every later rebind, becomes visible at once.
            if (isCurrentPosition(position) && !enterAnimDone && !isAnimDisabled()) {
                enterAnimDone = true;
                imageView.setVisibility(View.GONE);
                // isCachedImage was decided before loading, so an image decoded now from disk or
                // the network uses the scale-in from half size rather than the thumbnail rect.
                if (isCachedImage && bounds != null) {
                    animateEnterFromThumb(imageView, bounds, originalImage, thumbImage);
                }
                else {
                    animateScaleIn(imageView, 0.5f);
                }
            }
            else {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        private void loadFullImage(final int position, final NetImageView thumbnailView, final SubsamplingScaleImageView hugeImageView, final View loadingView, final View loadFailedView) {
            Image originalImage = getImage(position);
            final Uri uri = originalImage.getUri();
            // The target path is derived from the URI alone, so every download of the same URI
            // writes to the same file.
            final String path = getCachePath(getContext(), uri);
            hugeImageView.setMaxScale(10);

            if (finishOnClick) {
                hugeImageView.setOnClickListener(finishClickListener);
            }
            setLongClickSave(hugeImageView, uri);

            // A view that already has an image, for example a page rebound without being
            // destroyed, only has its visibility reset.
            if (hugeImageView.isReady()) {
                showLoaded(thumbnailView, hugeImageView, loadingView, loadFailedView);
            }
            else {
                // An image marked normal is given to the view straight from its URI. The loaded
                // state is shown at once, while the view decodes tiles by itself.
                if (originalImage.isNormal()) {
                    hugeImageView.setImage(ImageSource.uri(originalImage.getUri()));
                    showLoaded(thumbnailView, hugeImageView, loadingView, loadFailedView);
                }
                else {
                    // Download to the cache file off the UI thread, then show it from there
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The download runs on a background thread and its result is posted
                            // back to the view, so setImage and the visibility changes happen on
                            // the UI thread. The file is downloaded again each time the view is
                            // not ready.
                            final boolean result = ImageDownloader.download(uri.toString(), path);
                            if (hugeImageView != null) {
                                hugeImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result) {
                                            hugeImageView.setImage(ImageSource.uri(path));
                                            showLoaded(thumbnailView, hugeImageView, loadingView, loadFailedView);
                                        }
                                        else {
                                            showFailed(thumbnailView, hugeImageView, loadingView, loadFailedView);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }

        private String getCachePath(Context context, Uri uri) {
            // Example: the file is <cacheDir>/<hash of the URI string>.jpg, with the .jpg suffix
            // added whatever the source format.
            return context.getCacheDir().getPath() + File.separator + HashUtils.hash(uri.toString()) + ".jpg";
        }

        /**
         * The failure view is not touched here, because bindImage has already hidden it before any
         * load.
         */
        private void showLoaded(View thumbnailView, View hugeImageView, View loadingView, View loadFailView) {
            hugeImageView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
        }

        /**
         * Also called on the ordinary-image path, where the subsampling view passed in is hidden
         * along with the rest.
         */
        private void showFailed(View thumbnailView, View hugeImageView, View loadingView, View loadFailView) {
            loadingView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            hugeImageView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the bitmap that was shown when the listener was attached, so a long press saves that
     * exact image.
     */
    class LongClickSaveListener implements View.OnLongClickListener {
        private Bitmap bitmap;

        public LongClickSaveListener(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean onLongClick(View v) {
            saveBitmap(bitmap);
            // Returns false, leaving the long press unconsumed.
            return false;
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // A saver is created for each bitmap passed, so the image on screen is the one saved.
        imageSaver = BitmapSaver.create(this, bitmap);
        imageSaver.save();
    }
}
