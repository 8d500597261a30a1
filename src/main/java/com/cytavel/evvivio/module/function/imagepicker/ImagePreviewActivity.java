/*
 * Shows the images of an image-picker session, taken from the Router cache, in a full-screen
 * pager. In pick mode it also lets the user toggle each image's selection and submit, and it
 * announces those changes on EventBus. A page loads only while it is the current page. Ordinary
 * images are decoded through ImageLoader, and the adapter holds the Fresco references that keep
 * their bitmaps alive. Very tall or very wide images are shown in a subsampling view, which reads
 * the local URI directly or a copy downloaded into the app cache. Entry and exit animations morph
 * between the thumbnail's bounds and full screen. Every close goes through finish(), which picks
 * the exit animation or doFinish(), and doFinish() releases all held bitmaps.
 */
package com.cytavel.evvivio.module.function.imagepicker;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.event.BusEvent;
import com.cytavel.evvivio.module.imagepicker.ImagePickerSession;
import com.cytavel.evvivio.module.imagepicker.ImageSelection;
import com.cytavel.evvivio.module.imagepicker.model.Image;
import com.cytavel.evvivio.module.product.view.InterceptViewPager;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.util.ConfigUtil;
import com.cytavel.evvivio.util.HashUtil;
import com.cytavel.evvivio.util.ImageCacheUtil;
import com.cytavel.evvivio.util.ImageLoader;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.util.ScreenUtil;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import image.zoom.photo.view.ZoomAttacher;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method that reads session assumes onCreate found one. Without a session the layout is
 * never set, so viewPager and adapter stay null, and finish() checks for that.
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    View headerView;
    View footerView;
    View backgroundView;
    View backButton;
    ImageButton pickButton;
    TextView previewNumHint;
    View countContainer;
    TextView countText;
    View submitContainer;
    TextView submitButton;
    InterceptViewPager viewPager;

    PreviewAdapter adapter;
    ImagePickerSession session;

    /**
     * The page opened first, and the only page that can play the entry animation.
     */
    int initialPosition;
    /**
     * Used only by the scale-in fallback; the enter and exit morphs use a fixed 300 ms.
     */
    int animDuration = 200;
    /**
     * Set on the first animated display, so coming back to the initial page later shows it without
     * animating again.
     */
    boolean entryAnimated;
    /**
     * A height-to-width ratio threshold, not a zoom limit: ratios above 4 or below 0.25 take the
     * huge-image path. Zoom limits are set separately, 15 for ImageView pages and 10 for the
     * huge-image view.
     */
    float maxScale = 4;
    /**
     * When true, a tap on either kind of image view closes the preview.
     */
    boolean finishOnClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three values come from the Router cache under fixed keys, so the caller must store
        // them before this activity starts.
        session = (ImagePickerSession) Router.getCache("key_image_preview_session");
        initialPosition = (int) Router.getCache("key_image_preview_position");
        finishOnClick = Router.getBooleanCache("key_image_preview_finish_on_click");
        // With no session, finish() sees session == null and calls doFinish directly, with no
        // animation and no adapter to release.
        if (session == null) {
            finish();
        } else {
            setContentView(R.layout.activity_image_preview);
            getWindow().getDecorView().setBackgroundColor(0x01000000);

            // Views must be found before the adapter is built, because refreshItem reads viewPager
            // while pages are instantiated.
            initViews();
            setupViewPager();
            bindListeners();
        }
    }

    private void initViews() {
        headerView = findView(R.id.header);
        footerView = findView(R.id.footer);
        backgroundView = findView(R.id.background);
        backButton = findView(R.id.back);
        pickButton = findView(R.id.pick_button);
        countContainer = findView(R.id.countContainer);
        countText = findView(R.id.count);
        previewNumHint = findView(R.id.preview_num_hint);
        submitContainer = findView(R.id.submit_container);
        submitButton = findView(R.id.submit);
        viewPager = findView(R.id.view_pager);
    }

    private void setupViewPager() {
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        // One neighbour on each side is kept inflated, but refreshItem loads only the current
        // page, so neighbours load when they are selected.
        viewPager.setOffscreenPageLimit(1);
        // The listener is added afterwards, so this first selection fires no onPageSelected. The
        // initial page loads from instantiateItem, because it is already the current item when it
        // is created.
        viewPager.setCurrentItem(initialPosition);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitContainer.setOnClickListener(this);
        // On each page change the header is recomputed and the new page starts loading, since it
        // was skipped while it was off-screen.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateUi();
                adapter.refreshItem(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the header from the session's current selection each time the activity returns
        // to the foreground.
        updateUi();
    }

    /**
     * In pick mode it shows the selected count, colours the submit button and sets the pick icon
     * for the current image. Otherwise it hides the header and footer and shows a position hint.
     */
    private void updateUi() {
        if (session.isPickMode()) {
            int chooseNum = session.getSelection().getCount();
            if (chooseNum > 0) {
                countText.setText("" + chooseNum);
                countContainer.setVisibility(View.VISIBLE);
                submitButton.setTextColor(getResources().getColor(R.color.image_picker_submit_enable));
            } else {
                submitButton.setTextColor(getResources().getColor(R.color.image_picker_submit_normal));
                countContainer.setVisibility(View.GONE);
            }
            Image currentImage = session.getImage(viewPager.getCurrentItem());
            pickButton.setImageResource(currentImage.isSelected() ? R.drawable.icon_choose_choosed : R.drawable.icon_choose_fault);
            previewNumHint.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            // The position is 1-based: current item 2 of 5 images shows "3/5".
            previewNumHint.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit_container:
            case R.id.submit:
                // With an empty selection a submit tap does nothing. Otherwise event code 29 is
                // posted and finish() runs, with the exit animation where allowed.
                ImageSelection selection = session.getSelection();
                if (selection != null && selection.getCount() > 0) {
                    EventBus.getDefault().post(new BusEvent(29));
                    finish();
                }
                break;
            case R.id.pick_button:
                selection = session.getSelection();
                if (selection != null) {
                    // The tap toggles the current image. A selected image is removed, an
                    // unselected one is added while the selection allows it, and otherwise a toast
                    // states the maximum count. After either change the UI is refreshed first, and
                    // then event code 28 is posted with the image.
                    int idx = viewPager.getCurrentItem();
                    Image image = session.getImage(idx);
                    if (image.isSelected()) {
                        selection.remove(image);
                        updateUi();
                        EventBus.getDefault().post(new BusEvent(28, image));
                    } else if (selection.canAdd()) {
                        selection.add(image);
                        updateUi();
                        EventBus.getDefault().post(new BusEvent(28, image));
                    } else {
                        ToastUtil.show(this, "最多选择" + selection.getMaxCount() + "张图片");
                    }
                }
                break;
        }
    }

    /**
     * Example: 800 wide by 4000 high gives 5 > 4, extreme; 1000 by 200 gives 0.2 < 0.25, extreme;
     * a square gives 1, not extreme.
     */
    private boolean isExtremeAspect(Image image) {
        float aspect = (float) image.getHeight() / image.getWidth();
        return aspect > maxScale || aspect < 1 / maxScale;
    }

    /**
     * A new attacher is created each time a bitmap is set on the view. The tap-to-close listener
     * is added only when finishOnClick is set.
     */
    private void attachZoom(ImageView imageView) {
        ZoomAttacher zoom = new ZoomAttacher(imageView);
        zoom.setMaxScale(15);
        if (finishOnClick) {
            zoom.setOnTapListener(photoTapListener);
        }
    }

    /**
     * A tap on the image goes through finish(), so the exit animation can still play; taps outside
     * the image are ignored.
     */
    private ZoomAttacher.OnTapListener photoTapListener = new ZoomAttacher.OnTapListener() {
        @Override
        public void onTap(View view, float x, float y) {
            finish();
        }

        @Override
        public void onOutsideTap() {
        }
    };

    /**
     * Returns null when the image list is missing or shorter than targetPos + 1.
     */
    private Image getImage(int targetPos) {
        List<Image> images = session.getImages();
        return images != null && images.size() > targetPos ? images.get(targetPos) : null;
    }

    /**
     * The thumbnail list may be absent; this returns null in that case or when the index is past
     * its end.
     */
    private Image getThumbImage(int targetPos) {
        List<Image> images = session.getThumbImages();
        return images != null && images.size() > targetPos ? images.get(targetPos) : null;
    }

    /**
     * An entry counts only when it has at least two values, read by the animations as the
     * thumbnail's left (index 0) and top (index 1) offsets.
     */
    private int[] getThumbBounds(int targetPos) {
        int[][] bounds = session.getThumbBounds();
        int[] boundPos = bounds != null && bounds.length > targetPos ? bounds[targetPos] : null;
        return boundPos != null && boundPos.length > 1 ? boundPos : null;
    }

    private boolean isInitialPosition(int pos) {
        return initialPosition == pos;
    }

    /**
     * One page per session image. Page views and their bitmap references are kept in two maps
     * keyed by position.
     */
    private class PreviewAdapter extends PagerAdapter {

        /**
         * Holds each page from instantiateItem until destroyItem; refreshItem and getItemView look
         * pages up here and expect the position to be present.
         */
        Map<Integer, View> views = new HashMap<Integer, View>();
        /**
         * Fresco references that keep each page's decoded bitmap alive. A reference is closed when
         * its page is destroyed, when a newer load replaces it, or when releaseImages runs.
         */
        Map<Integer, com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> imageRefs = new HashMap<Integer, com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>();

        @Override
        public int getCount() {
            return session.getImageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, and refreshed, which starts loading if it is the current
            // page, before it is attached to the container.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_view, null);
            views.put(position, view);
            refreshItem(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Closing the reference frees the off-screen page's bitmap. Removing the entry makes a
            // later instantiate load the image again.
            views.remove(position);
            // 释放资源
            com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageRef = imageRefs.get(position);
            if (imageRef != null) {
                imageRef.close();
                imageRefs.remove(position);
            }
            container.removeView((View) obj);
        }

        /**
         * 回收图片资源
         */
        public void releaseImages() {
            // Closes every held reference and clears the map. An exception from a close is printed
            // and swallowed, so the activity can still finish.
            if (imageRefs != null) {
                try {
                    for (Map.Entry<Integer, com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> entry : imageRefs.entrySet()) {
                        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> ref = entry.getValue();
                        if (ref != null) {
                            ref.close();
                        }
                    }
                    imageRefs.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only the current page loads. A neighbour kept by the off-screen limit stays in its
         * inflated state until it is selected.
         */
        public void refreshItem(int position) {
            View view = views.get(position);
            NetImageView thumbnail = view.findViewById(R.id.image_thumbnail);
            ImageView imageView = view.findViewById(R.id.image_view);
            SubsamplingScaleImageView hugeImage = view.findViewById(R.id.huge_image);
            View loadingFailed = view.findViewById(R.id.loading_failed);
            View loading = view.findViewById(R.id.loading);
            if (viewPager.getCurrentItem() == position) { // 只加载当前资源
                showImage(position, thumbnail, imageView, hugeImage, loading, loadingFailed);
            }
        }

        /**
         * Returns the page's ImageView for the exit animation, so that page must currently be
         * instantiated.
         */
        public View getItemView(int position) {
            return views.get(position).findViewById(R.id.image_view);
        }

        private void showImage(final int position, final NetImageView thumbnail, final ImageView imageView, final SubsamplingScaleImageView hugeImage, final View loading, final View loadingFailed) {
            final int[] bounds = getThumbBounds(position);
            final Image thumbImage = getThumbImage(position);
            final Image image = getImage(position);

            final Uri imageUri = image.getUri();
            if (imageUri != null) {
                // useCache is true only for a non-extreme image whose decoded bitmap is already in
                // Fresco's memory cache. In that case the spinner and thumbnail placeholder are
                // skipped.
                boolean isExtreme = isExtremeAspect(image);
                boolean useCache = !isExtreme && isCached(imageUri);
                loadingFailed.setVisibility(View.GONE); // 先隐藏LoadingFailed，如果出现异常再显示
                if (!useCache) {
                    loading.setVisibility(View.VISIBLE);
                    // A thumbnail placeholder is shown only when the session has a thumbnail URI
                    // for this position.
                    if (thumbImage != null && thumbImage.getUri() != null) {
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setImageUrl(thumbImage.getUri().toString());
                    }
                }
                if (isExtreme) {
                    // 超大长图
                    showHugeImage(position, thumbnail, hugeImage, loading, loadingFailed);
                } else {
                    com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageRef = imageRefs.get(position);
                    // If this page still holds a live, unrecycled bitmap, no reload is started,
                    // for example when a still-instantiated page is selected again.
                    if (imageRef != null) {
                        com.facebook.imagepipeline.image.CloseableBitmap bmpRef = (com.facebook.imagepipeline.image.CloseableBitmap) imageRef.get();
                        if (bmpRef != null && bmpRef.getUnderlyingBitmap() != null && !bmpRef.getUnderlyingBitmap().isRecycled()) {
                            // 已有图像资源，无需再次显示
                            return;
                        }
                    }

                    // 显示常规图像
                    final boolean cached = useCache;
                    ImageLoader.load(getContext(), imageUri, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoaded(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> ref) {
                            // The new reference is stored first and the old one is closed only
                            // after the new bitmap is set, and only when it is a different object.
                            // This way a bitmap is never closed while its view still shows it.
                            com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> oldRef = imageRefs.put(position, ref);
                            Bitmap bmp = ((com.facebook.imagepipeline.image.CloseableBitmap) ref.get()).getUnderlyingBitmap();
                            onBitmapLoaded(bmp, position, thumbnail, imageView, loading, loadingFailed, cached, bounds, image, thumbImage);
                            if (oldRef != null && oldRef != ref) {
                                oldRef.close();
                            }
                        }

                        @Override
                        public void onFailed() {
                            showFailed(thumbnail, hugeImage, loading, loadingFailed);
                        }
                    });
                }
            }
        }

        /**
         * Hides the spinner and thumbnail, shows the bitmap with zoom attached, and then decides
         * whether this display plays the entry animation.
         */
        private void onBitmapLoaded(Bitmap bmp, int position, final NetImageView thumbnail, final ImageView imageView, final View loading, final View loadingFailed, boolean useCache, int[] bounds, Image image, Image thumbImage) {
            loading.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            imageView.setImageBitmap(bmp);
            attachZoom(imageView);
            // The entry animation runs at most once, only for the initial page, and not on
            // blacklisted devices. The view is hidden here, and the animator makes it visible on
            // its first frame.
            if (isInitialPosition(position) && !entryAnimated && !isAnimDisabled()) {
                entryAnimated = true;
                // 打开界面显示的动画
                imageView.setVisibility(View.GONE);
                // A morph from the thumbnail needs both a memory-cache hit and thumbnail bounds;
                // otherwise the image grows from half size.
                if (useCache && bounds != null) {
                    // 已有图片缓存
                    animateEnter(imageView, bounds, image, thumbImage);
                } else {
                    // 没有任何缓存，只能缩放显示
                    animateScaleIn(imageView, 0.5f);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows an extreme-aspect image in the subsampling view, reading a local image directly
         * and downloading a remote one into the cache first.
         */
        private void showHugeImage(final int position, final NetImageView thumbnail, final SubsamplingScaleImageView hugeImage, final View loading, final View loadingFailed) {
            Image thumbImage = getThumbImage(position);
            final Image image = getImage(position);
            final Uri uri = image.getUri();

            final String path = buildCachePath(getContext(), uri);
            hugeImage.setMaxScale(10f);
            if (finishOnClick) {
                hugeImage.setOnClickListener(closeClickListener);
            }
            // isReady means the view already has a decoded source, for example on a revisited
            // page, so it is only made visible.
            if (hugeImage.isReady()) {
                showContent(thumbnail, hugeImage, loading, loadingFailed);
            } else {
                if (image.isLocal()) {
                    // 本地图片不需要下载
                    hugeImage.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(image.getUri()));
                    showContent(thumbnail, hugeImage, loading, loadingFailed);
                } else {
                    // 下载到本地缓存后再显示
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = ImageCacheUtil.download(uri.toString(), path);
                            if (hugeImage != null) {
                                hugeImage.post(new Runnable() {
                                    public void run() {
                                        if (result) {
                                            hugeImage.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(path));
                                            showContent(thumbnail, hugeImage, loading, loadingFailed);
                                        } else {
                                            showFailed(thumbnail, hugeImage, loading, loadingFailed);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }

        /**
         * Example result: "<cacheDir>/<hash of the URI>.jpg". The same URI always maps to the same
         * file name.
         */
        private String buildCachePath(Context ctx, Uri imageUri) {
            return ctx.getCacheDir().getPath()
                    + File.separator + HashUtil.hash(imageUri.toString()) + ".jpg";
        }

        /**
         * loadingFailed is left alone here because showImage has already hidden it.
         */
        private void showContent(View thumbnail, View hugeImage, View loading, View loadingFailed) {
            hugeImage.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
        }

        private void showFailed(View thumbnail, View hugeImage, View loading, View loadingFailed) {
            loading.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            hugeImage.setVisibility(View.GONE);
            loadingFailed.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set on the huge-image view when finishOnClick is true; it closes through finish() like the
     * zoom tap listener.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            finish();
        }
    };

    /**
     * Checks only the decoded-bitmap memory cache, so an image cached on disk alone counts as not
     * cached.
     */
    private boolean isCached(Uri uri) {
        return com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }

    /**
     * Scale goes linearly from startScale to 1; with startScale 0.5 and fraction 0.4 the scale is
     * 0.5 + 0.4 × 0.5 = 0.7.
     */
    private void animateScaleIn(final View target, final float startScale) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                float scale = startScale + percent * (1 - startScale);
                target.setScaleX(scale);
                target.setScaleY(scale);
                // Visibility is set on each frame, so the hidden view appears only after the 100
                // ms start delay.
                target.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(animDuration);
        animator.setStartDelay(100);
        animator.start();
    }

    /**
     * Morphs the page from the thumbnail's bounds to full screen over 300 ms while fading in the
     * header, footer and, unless disabled, the background. It does this by moving and resizing the
     * page's parent and scaling the image inside it.
     */
    private void animateEnter(final View view, int[] location, final Image image,
                              final Image thumbImage) {
        float sWidth = ScreenUtil.getScreenWidth();
        float sHeight = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight(this);
        // Offset of the thumbnail's centre from the screen's centre. Example: thumbnail left 100,
        // width 200, screen 1080 gives 100 + (200 − 1080) / 2 = −340, so the parent starts 340 px
        // left and slides to 0.
        final float deltaX = location[0] + (thumbImage.getWidth() - sWidth) / 2;
        final float deltaY = location[1] + (thumbImage.getHeight() - sHeight) / 2 - ScreenUtil.getStatusBarHeight(this);
        final View parent = (View) view.getParent();
        // Thumbnail size as a fraction of the screen area; the layout growth below uses these
        // fractions.
        final float scaleX = thumbImage.getWidth() / sWidth;
        final float scaleY = thumbImage.getHeight() / sHeight;

        RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        if (tempLp == null) {
            tempLp = new RelativeLayout.LayoutParams(-1, -1);
        }
        final RelativeLayout.LayoutParams lp = tempLp;

        // parentView scale后显示的区域
        float imageAspectRatio = (float) (image.getWidth()) / (float) (image.getHeight());
        float scaleXY; // 缩放后所占屏幕的大小
        if (image.getWidth() > image.getHeight()) {
            // 宽图
            scaleXY = (sWidth / (sWidth / imageAspectRatio)) * thumbImage.getHeight() / thumbImage.getWidth();
        } else {
            // 长图
            scaleXY = (sHeight / (sHeight * imageAspectRatio)) * thumbImage.getWidth() / thumbImage.getHeight();
        }
        // For a wide image the expression reduces to aspect × thumbH / thumbW: a 2000 × 1000 image
        // with a 200 × 200 thumbnail gives 2. For a tall image it reduces to (1 / aspect) × thumbW
        // / thumbH. The view starts at this scale and ends at 1.
        final float endScale = scaleXY;

        // Read once before animating rather than on every frame.
        final boolean finalBackgroundAnimDisabled = isBackgroundAnimDisabled();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                parent.setTranslationX((1 - percent) * deltaX);
                parent.setTranslationY((1 - percent) * deltaY);
                // At fraction 1 the width becomes thumbW + screenWidth − thumbW, which is exactly
                // the screen width. The height uses a status-bar-reduced divisor, so it ends near,
                // not exactly at, the screen height.
                lp.width = (int) (thumbImage.getWidth() + (1 - scaleX) * ScreenUtil.getScreenWidth() * percent);
                lp.height = (int) (thumbImage.getHeight() + (1 - scaleY) * ScreenUtil.getScreenHeight() * percent);
                parent.setLayoutParams(lp);
                view.setScaleX((1 - percent) * (endScale - 1) + 1);
                view.setScaleY((1 - percent) * (endScale - 1) + 1);
                view.setVisibility(View.VISIBLE);
                headerView.setAlpha(percent);
                if (!finalBackgroundAnimDisabled) {
                    backgroundView.setAlpha(percent);
                }
                footerView.setAlpha(percent);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Plays the enter morph in reverse, returning the current page to its thumbnail bounds, and
     * calls doFinish on the last frame.
     */
    private void animateFinish() {
        int selectedIndex = viewPager.getCurrentItem();
        int[] location = getThumbBounds(selectedIndex);
        final Image image = getImage(selectedIndex);

        // There is nothing to morph without thumbnail bounds, and extreme images live in the
        // huge-image view rather than the ImageView this animation moves, so both cases close
        // immediately.
        if (location == null || isExtremeAspect(image)) {
            doFinish();
            return;
        }

        final Image thumbImage = getThumbImage(selectedIndex);
        final View view = adapter.getItemView(selectedIndex);

        float sWidth = ScreenUtil.getScreenWidth();
        float sHeight = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight(this);
        final float deltaX = location[0] + (thumbImage.getWidth() - sWidth) / 2;
        final float deltaY = location[1] + (thumbImage.getHeight() - sHeight) / 2 - ScreenUtil.getStatusBarHeight(this);
        final View parent = (View) view.getParent();
        final float scaleX = thumbImage.getWidth() / sWidth;
        final float scaleY = thumbImage.getHeight() / sHeight;

        RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        if (tempLp == null) {
            tempLp = new RelativeLayout.LayoutParams(-1, -1);
        }
        final RelativeLayout.LayoutParams lp = tempLp;

        // parentView scale后显示的区域
        float imageAspectRatio = (float) (image.getWidth()) / (float) (image.getHeight());
        float scaleXY; // 缩放后所占屏幕的大小
        if (image.getWidth() > image.getHeight()) {
            // 宽图
            scaleXY = (sWidth / (sWidth / imageAspectRatio)) * thumbImage.getHeight() / thumbImage.getWidth();
        } else {
            // 长图
            scaleXY = (sHeight / (sHeight * imageAspectRatio)) * thumbImage.getWidth() / thumbImage.getHeight();
        }
        final float endScale = scaleXY;

        final boolean finalBackgroundAnimDisabled = isBackgroundAnimDisabled();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                parent.setTranslationX(deltaX * percent);
                parent.setTranslationY(deltaY * percent);
                lp.width = (int) (thumbImage.getWidth() + (1 - scaleX) * ScreenUtil.getScreenWidth() * (1 - percent));
                lp.height = (int) (thumbImage.getHeight() + (1 - scaleY) * ScreenUtil.getScreenHeight() * (1 - percent));
                parent.setLayoutParams(lp);
                view.setScaleX(percent * (endScale - 1) + 1);
                view.setScaleY(percent * (endScale - 1) + 1);
                headerView.setAlpha(1 - percent);
                // On devices where background fading is disabled, the background is made fully
                // transparent instead of fading.
                if (finalBackgroundAnimDisabled) {
                    backgroundView.setBackgroundColor(0x00000000);
                } else {
                    backgroundView.setAlpha(1 - percent);
                }
                footerView.setAlpha(1 - percent);
                previewNumHint.setAlpha(1 - percent);
                // The animator's final frame reports fraction 1, so doFinish runs exactly when the
                // exit morph ends.
                if (percent == 1f) {
                    doFinish();
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Reads a device-model list from remote config under its own key, falling back to a built-in
     * list when the config is empty.
     */
    private boolean isBackgroundAnimDisabled() {
        String defaultBlacklist = "Hol-U10|MI 3";

        String deviceBlacklist = ConfigUtil.getConfig(this, "ImagePreviewBackgroundAnimDisable");
        if (TextUtils.isEmpty(deviceBlacklist)) {
            deviceBlacklist = defaultBlacklist;
        }
        // A plain substring test on the whole string, not split on "|", so a model name found
        // anywhere in the list matches.
        return deviceBlacklist.contains(MobileClientInfo.MODEL());
    }

    /**
     * Same check as isBackgroundAnimDisabled with a separate config key and a longer default list.
     * A match turns off both the entry and exit animations.
     */
    private boolean isAnimDisabled() {
        String defaultBlacklist = "Nexus 5|MX4|Hol-U10|MI 3|ALE-UL00";

        String deviceBlacklist = ConfigUtil.getConfig(this, "ImagePreviewAnimDisable");
        if (TextUtils.isEmpty(deviceBlacklist)) {
            deviceBlacklist = defaultBlacklist;
        }
        return deviceBlacklist.contains(MobileClientInfo.MODEL());
    }

    @Override
    public void finish() {
        // Every close path (back button, submit, tap) comes here. Without a session, thumbnail
        // bounds, pager or adapter there is nothing to animate, so the activity closes at once.
        if (isAnimDisabled() || session == null || session.getThumbBounds() == null || viewPager == null || adapter == null) {
            doFinish();
        } else {
            animateFinish();
        }
    }

    /**
     * Releases all held bitmap references before the real finish. Both the exit animation and the
     * direct paths end here.
     */
    public void doFinish() {
        if (adapter != null) {
            adapter.releaseImages();
        }
        super.finish();
    }
}
