/*
 * Shows a full-screen pager of images whose inputs come from Router cache entries. Each page first
 * shows a thumbnail placeholder. It then shows either a Fresco-decoded bitmap in a zoomable
 * ImageView or, for images with an extreme aspect ratio, a SubsamplingScaleImageView fed from the
 * URI or from a file downloaded into the cache directory. When the session has a picker, the
 * header and footer let the user toggle the current image and submit, posting EventBus messages;
 * without one, only an "n/total" hint is shown. Entry and exit animations move and resize the page
 * between the session's thumbnail bounds and full screen, skipped on listed device models.
 * finish() runs the exit animation, and doFinish closes the adapter's Fresco references.
 */
package com.cytavel.evvivio.module.base.imagepicker;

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
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.HashUtils;
import com.cytavel.evvivio.component.util.ImageDownloader;
import com.cytavel.evvivio.component.util.ToastUtil;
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
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片预览，支持单张和多张，支持额外参数配置
 *
 * 参数从Router的缓存中读取：key_image_preview_session、key_image_preview_position、
 * key_image_preview_finish_on_click、key_image_preview_on_long_click_save
 *
 * 超长、超宽的图片用SubsamplingScaleImageView显示，其余图片用fresco解码后显示在ImageView中
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Source of the images, thumbnails, thumbnail bounds and optional picker; when it is null,
   * onCreate finishes before any view is inflated.
   */
  ImagePickerSession session;
  InterceptViewPager viewPager;
  PreviewPagerAdapter pagerAdapter;
  View submitContainer;
  View header;
  View footer;
  View background;
  View back;
  TextView count;
  TextView previewNumHint;
  TextView submit;
  ImageButton pickButton;
  View countContainer;
  /**
   * Page index given at launch. isCurrentPosition compares against this value, not the pager's
   * current item, so the entry animation only ever targets the page the preview was opened on.
   */
  int position;

  /**
   * 缩放进入动画的时长
   */
  int animDuration = 200;
  /**
   * Height-to-width limit used by isExtremeRatio: ratios above 4 or below 0.25 count as extreme.
   */
  float maxRatio = 4;

  /**
   * 是否支持点击关闭
   */
  boolean finishOnClick = false;
  /**
   * 是否长按保存到本地
   */
  boolean longClickSave = false;
  /**
   * Set when the first entry animation starts, so later bitmap loads never animate again.
   */
  boolean entryAnimated;
  /**
   * Holds the saver made by the most recent saveBitmap call.
   */
  private BitmapSaver imageSaver;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    session = (ImagePickerSession) Router.getCache("key_image_preview_session");
    // The position must be present in the cache, because casting a missing value to Integer and
    // unboxing it throws.
    position = (Integer) Router.getCache("key_image_preview_position");
    finishOnClick = Router.getBooleanCache("key_image_preview_finish_on_click");
    longClickSave = Router.getBooleanCache("key_image_preview_on_long_click_save");

    // With no session nothing is inflated, and finish() sees the null session and calls doFinish
    // directly, without animating.
    if (session == null) {
      finish();
    } else {
      setContentView(R.layout.activity_image_preview);
      Window window = getWindow();
      // ARGB value with alpha 1 of 255, a nearly transparent black behind the layout.
      window.getDecorView().setBackgroundColor(0x01000000);

      initViews();
      initAdapter();
      bindListeners();
    }
  }

  /**
   * The layout is set with setContentView in onCreate instead.
   */
  @Override protected int getContentLayoutId() {
    return 0;
  }

  @Override protected void initToolbar() {

  }

  @Override protected void initData() {
  }

  protected void initViews() {
    header = findView(R.id.header);
    footer = findView(R.id.footer);
    background = findView(R.id.background);
    back = findView(R.id.back);
    pickButton = findView(R.id.pick_button);
    countContainer = findView(R.id.countContainer);
    count = findView(R.id.count);
    previewNumHint = findView(R.id.preview_num_hint);
    submitContainer = findView(R.id.submit_container);
    submit = findView(R.id.submit);
    viewPager = findView(R.id.view_pager);
  }

  /**
   * setCurrentItem runs after setAdapter so the pager opens on the launch page; an offscreen limit
   * of 1 keeps one page on each side instantiated.
   */
  private void initAdapter() {
    pagerAdapter = new PreviewPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOffscreenPageLimit(1);
    viewPager.setCurrentItem(position);
  }

  protected void bindListeners() {
    back.setOnClickListener(this);
    pickButton.setOnClickListener(this);
    submit.setOnClickListener(this);
    submitContainer.setOnClickListener(this);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

      // loadItem only loads the current page, so this is where a neighbour page that was
      // instantiated offscreen gets its image once it is selected.
      @Override public void onPageSelected(int position) {
        refreshPickState();
        pagerAdapter.loadItem(position);
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();

    // The picker state is refreshed on each resume, as well as on page changes and pick toggles.
    refreshPickState();
  }

  /**
   * With a picker, this shows the count badge and the enabled submit colour only when at least one
   * image is selected, sets the pick icon from the current image's checked flag and hides the
   * hint. Without a picker, it hides header and footer and shows a 1-based hint: current item 2 of
   * 5 pages gives "3/5".
   */
  private void refreshPickState() {
    if (session.hasPicker()) {
      int pickedNum = session.getPicker().getSelectedCount();
      if (pickedNum > 0) {
        count.setText("" + pickedNum);
        countContainer.setVisibility(View.VISIBLE);
        submit.setTextColor(getResources().getColor(R.color.image_picker_submit_enable));
      } else {
        submit.setTextColor(getResources().getColor(R.color.image_picker_submit_normal));
        countContainer.setVisibility(View.GONE);
      }

      Image image = session.getImage(viewPager.getCurrentItem());

      pickButton.setImageResource(image.isChecked() ?
              R.drawable.icon_choose_choosed :
              R.drawable.icon_choose_fault);

      previewNumHint.setVisibility(View.GONE);
    } else {
      header.setVisibility(View.GONE);
      footer.setVisibility(View.GONE);
      previewNumHint.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
    }
  }

  /**
   * Back goes through the overridden finish(), so it may animate. The pick button toggles the
   * current image's selection. Submit posts an event only when something is selected.
   */
  @Override public void onClick(View v) {
    NBSEventTrace.onClickEvent(v);
    if (v.getId() == R.id.back) {
      finish();
    } else if (v.getId() == R.id.pick_button) {
      ImagePicker picker = session.getPicker();
      if (picker != null) {
        int currentPosition = viewPager.getCurrentItem();
        Image image = session.getImage(currentPosition);
        // Unselecting always succeeds; selecting needs canSelectMore. Either way the state is
        // refreshed, then an event with code 28 carrying the image is posted. When the picker is
        // full, a toast shows the maximum and no event is posted.
        if (image.isChecked()) {
          picker.unselectImage(image);

          refreshPickState();
          EventBus.getDefault().post(new EventMessage(28, image));
        } else {
          if (picker.canSelectMore()) {
            picker.selectImage(image);

            refreshPickState();
            EventBus.getDefault().post(new EventMessage(28, image));
          } else {
            ToastUtil.show(this, "最多选择" + picker.getMaxCount() + "张图片");
          }
        }
      }
    } else if (v.getId() == R.id.submit_container || v.getId() == R.id.submit) {
      ImagePicker picker = session.getPicker();
      // With no picker or nothing selected, tapping submit does nothing and the activity stays
      // open.
      if (picker != null && picker.getSelectedCount() > 0) {
        EventBus eventBus = EventBus.getDefault();
        int what = 29;
        EventMessage eventMessage = new EventMessage(what);
        eventBus.post(eventMessage);

        finish();
      }
    }
  }

  /**
   * The listener is attached only after BitmapDecoder delivers a bitmap, so a long press before
   * that, or after a failed decode, saves nothing.
   */
  public void bindLongClickSave(final View view, Uri uri) {
    if (longClickSave) {
      BitmapDecoder.decode(this, uri, new
              BitmapDecoder.BitmapLoadCallback() {
                @Override public void onBitmapLoaded(Bitmap bitmap) {
                  view.setOnLongClickListener(new BitmapLongClickListener(bitmap));
                }

                @Override public void onLoadFailed() {
                }
              });
    }
  }

  /**
   * Example: 1000x5000 gives 5.0 > 4, which is extreme; 1000x300 gives 0.3, not below 0.25, so it
   * is shown in the ordinary ImageView.
   */
  private boolean isExtremeRatio(Image image) {
    float ratio = (float) image.getHeight() / image.getWidth();
    return ratio > maxRatio || ratio < 1 / maxRatio;
  }

  /**
   * 引入缩放功能
   */
  private void attachPhotoZoom(ImageView imageView) {
    // A new attacher is made each time a bitmap is shown; taps finish the activity only when
    // finishOnClick was passed in.
    PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
    attacher.setMaximumScale(15);
    if (finishOnClick) {
      attacher.setOnPhotoTapListener(swipeListener);
    }
  }

  /**
   * Tapping on the photo calls the overridden finish(), which may run the exit animation.
   */
  private PhotoViewAttacher.OnPhotoTapListener swipeListener = new PhotoViewAttacher.OnPhotoTapListener() {
    @Override public void onPhotoTap(View view, float x, float y) {
      finish();
    }

    public void onOutsidePhotoTap() {

    }
  };

  /**
   * Click listener for the huge-image view, which has no PhotoViewAttacher.
   */
  private View.OnClickListener finishClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      NBSEventTrace.onClickEvent(v);
      finish();
    }
  };

  /**
   * Returns null when the session has no list or the position is past its end; getThumbImageAt
   * follows the same rule.
   */
  private Image getImageAt(int position) {
    List<Image> images = session.getImages();
    if (images != null && images.size() > position) {
      return images.get(position);
    }
    return null;
  }

  private Image getThumbImageAt(int position) {
    List<Image> thumbImages = session.getThumbImages();
    if (thumbImages != null && thumbImages.size() > position) {
      return thumbImages.get(position);
    }
    return null;
  }

  /**
   * Returns the bounds only when they have at least two entries, read as x and y by the
   * animations. A null result makes the entry use the plain scale-in and makes the exit finish
   * without animating.
   */
  private int[] getImageBoundsAt(int position) {
    int[][] bounds = session.getImageBounds();

    int[] currentOriginalBounds = null;
    if (bounds != null && bounds.length > position) {
      currentOriginalBounds = bounds[position];
    }

    if (currentOriginalBounds != null && currentOriginalBounds.length > 1) {
      return currentOriginalBounds;
    }

    return null;
  }

  /**
   * Keeps the bitmap decoded when the listener was bound; returning false leaves the long press
   * unconsumed.
   */
  class BitmapLongClickListener implements View.OnLongClickListener {
    private Bitmap bitmap;

    public BitmapLongClickListener(Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    @Override public boolean onLongClick(View v) {
      saveBitmap(bitmap);
      return false;
    }
  }

  /**
   * Both maps are keyed by page index. itemViews is filled in instantiateItem; closeableRefs holds
   * the Fresco reference that keeps each shown bitmap alive. destroyItem removes the entries for a
   * page and closes its reference.
   */
  private class PreviewPagerAdapter extends PagerAdapter {
    Map<Integer, View> itemViews = new HashMap<>();
    Map<Integer, CloseableReference<CloseableImage>> closeableRefs = new HashMap<>();

    @Override public int getCount() {
      return session.getCount();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, final int position) {
      // Inflated without a parent; the view is added to the container below.
      final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_view, null);
      itemViews.put(position, view);
      // The view must already be in itemViews, because loadItem looks it up there.
      loadItem(position);

      container.addView(view);
      return view;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      itemViews.remove(position);
      CloseableReference<CloseableImage> cRef = closeableRefs.get(position);
      if (cRef != null) {
        cRef.close();
        closeableRefs.remove(position);
      }

      container.removeView((View) object);
    }

    /**
     * 释放所有持有的图片引用
     */
    public void releaseReferences() {
      // Every held reference is closed, and then the map is cleared. Exceptions are only printed,
      // so doFinish still goes on to finish the activity.
      if (closeableRefs != null) {
        try {
          for (Map.Entry<Integer, CloseableReference<CloseableImage>> entry : closeableRefs.entrySet()) {
            CloseableReference<CloseableImage> cRef = entry.getValue();
            if (cRef != null) {
              cRef.close();
            }
          }
          closeableRefs.clear();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * 只有当前页才加载图片
     * @param position 页码
     */
    public void loadItem(final int position) {
      // Requires that the page is instantiated; the view is looked up in itemViews.
      final View view = itemViews.get(position);
      final NetImageView imageThumbnail = (NetImageView) view.findViewById(R.id.image_thumbnail);
      final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
      final SubsamplingScaleImageView hugeImage = (SubsamplingScaleImageView) view.findViewById(R.id.huge_image);
      final View loadingFailed = view.findViewById(R.id.loading_failed);
      final View loading = view.findViewById(R.id.loading);

      // Off-screen pages are skipped here and loaded later from onPageSelected.
      if (viewPager.getCurrentItem() == position) {
        loadPreviewImage(position, imageThumbnail, imageView, hugeImage, loading, loadingFailed);
      }
    }

    /**
     * 返回该页显示图片的ImageView
     * @param position 页码
     * @return
     */
    public View getItemView(int position) {
      View itemView = itemViews.get(position);
      return itemView.findViewById(R.id.image_view);
    }

    private void loadPreviewImage(final int position, final NetImageView imageThumbnail,
                                  final ImageView imageView, final SubsamplingScaleImageView hugeImage,
                                  final View loading, final View loadingFailed) {
      // A null URI leaves the page untouched: no spinner, thumbnail or error is shown.
      final int[] imageBounds = getImageBoundsAt(position);
      final Image thumbImage = getThumbImageAt(position);
      final Image image = getImageAt(position);
      Uri uri = image.getUri();

      if (uri != null) {
        final boolean isExtremeImage = isExtremeRatio(image);

        // Extreme images never count as cached, so they always get the spinner and thumbnail. For
        // the others, this flag also chooses the thumbnail-style entry animation in showBitmap.
        final boolean inFrescoCache = !isExtremeImage && isInFrescoCache(uri);

        loadingFailed.setVisibility(View.GONE);

        if (!inFrescoCache) {
          loading.setVisibility(View.VISIBLE);

          // While the full image loads, the thumbnail image's path is shown as a placeholder.
          if (thumbImage != null && thumbImage.getUri() != null) {
            imageThumbnail.setVisibility(View.VISIBLE);
            imageThumbnail.setImageUrl(thumbImage.getUri().toString());
          }
        }

        if (isExtremeImage) {
          loadFullImage(position, imageThumbnail, hugeImage, loading, loadingFailed);
        } else {
          CloseableReference<CloseableImage> closeableRef = closeableRefs.get(position);
          // When this page already holds a bitmap that is not recycled, the ImageView still shows
          // it, so only the spinner is hidden and no new decode starts.
          if (closeableRef != null) {
            CloseableBitmap closeableBitmap = (CloseableBitmap) closeableRef.get();
            if (closeableBitmap != null && closeableBitmap.getUnderlyingBitmap() != null && !closeableBitmap.getUnderlyingBitmap().isRecycled()) {
              loading.setVisibility(View.GONE);
              return;
            }
          }

          BitmapDecoder.decode(
              getContext(), uri,
              new BitmapDecoder.ReferenceLoadCallback() {
                @Override
                public void onReferenceLoaded(CloseableReference<CloseableImage> closeableRef) {
                  // The reference is kept so the bitmap in the ImageView stays valid. It is closed
                  // in destroyItem or releaseReferences, or when a later decode of this page replaces it.
                  CloseableReference<CloseableImage> previousRef = closeableRefs.put(position, closeableRef);
                  // The cast assumes the decoded image is a CloseableBitmap.
                  CloseableBitmap closeableBitmap = (CloseableBitmap) closeableRef.get();
                  Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                  showBitmap(bitmap, position, imageThumbnail, imageView, loading, loadingFailed, inFrescoCache, imageBounds, image, thumbImage);
                  // The new bitmap is put on screen before the old reference is closed, and the
                  // identity check keeps the reference just stored from being closed.
                  if (previousRef != null && previousRef != closeableRef) {
                    previousRef.close();
                  }
                }

                @Override
                public void onLoadFailed() {
                  showFailed(imageThumbnail, hugeImage, loading, loadingFailed);
                }
              });
        }
      }
    }

    /**
     * The entry animation runs once, only for the launch page, and only on models not listed in
     * isAnimDisabled. The view is hidden first; the animator's first frame makes it visible again.
     */
    private void showBitmap(Bitmap bitmap, int position, NetImageView imageThumbnail, ImageView imageView, View loading, View loadingFailed, boolean inFrescoCache, int[] imageBounds, Image image,
                            Image thumbImage) {
      loading.setVisibility(View.GONE);
      imageThumbnail.setVisibility(View.GONE);
      imageView.setImageBitmap(bitmap);
      attachPhotoZoom(imageView);

      if (longClickSave) {
        imageView.setOnLongClickListener(new BitmapLongClickListener(bitmap));
      }

      if (isCurrentPosition(position) && !entryAnimated && !isAnimDisabled()) {
        entryAnimated = true;
        imageView.setVisibility(View.GONE);
        // The thumbnail-style entry is used only when the bitmap was already in Fresco's memory
        // cache and the session gave bounds; otherwise the image scales in from half size.
        if (inFrescoCache && imageBounds != null) {
          animateEnterFromThumbnail(imageView, imageBounds, image, thumbImage);
        } else {
          animateScaleIn(imageView, 0.5f);
        }
      } else {
        imageView.setVisibility(View.VISIBLE);
      }
    }

    /**
     * 显示超长或超宽的图片，必要时先下载到缓存目录再用SubsamplingScaleImageView显示
     * @param position
     * @param imageThumbnail
     * @param hugeView
     * @param loading
     * @param loadingFailed
     */
    private void loadFullImage(final int position, final NetImageView imageThumbnail, final SubsamplingScaleImageView hugeView, final View loading, final View loadingFailed) {
      // The download target is a file in the app cache directory, named from the hash of the URI
      // string.
      final Image image = getImageAt(position);
      final Uri uri = image.getUri();
      final String path = getCachePath(getContext(), uri);
      hugeView.setMaxScale(10);

      if (finishOnClick) {
        hugeView.setOnClickListener(finishClickListener);
      }

      bindLongClickSave(hugeView, uri);

      // isReady means this view already has an image from an earlier load, so it is only made
      // visible. Images for which isNormal is true are given to the view by URI. All others are
      // downloaded first.
      if (hugeView.isReady()) {
        showLoaded(imageThumbnail, hugeView, loading, loadingFailed);
      } else if (image.isNormal()) {
        hugeView.setImage(ImageSource.uri(image.getUri()));
        showLoaded(imageThumbnail, hugeView, loading, loadingFailed);
      } else {
        new Thread(new Runnable() {
          @Override public void run() {
            // The download blocks on this worker thread; the result is posted back through the
            // view so the visibility changes run on the main thread.
            final boolean downloaded = ImageDownloader.download(uri.toString(), path);

            if (hugeView != null) {
              hugeView.post(new Runnable() {
                @Override public void run() {
                  if (downloaded) {
                    hugeView.setImage(ImageSource.uri(path));
                    showLoaded(imageThumbnail, hugeView, loading, loadingFailed);
                  } else {
                    showFailed(imageThumbnail, hugeView, loading, loadingFailed);
                  }
                }
              });
            }
          }
        }).start();
      }
    }

    private String getCachePath(Context context, Uri uri) {
      return context.getCacheDir().getPath() + File.separator + HashUtils.hash(uri.toString()) + ".jpg";
    }

    /**
     * Shows the huge-image view and hides the spinner and thumbnail; loadingFailed is not touched
     * here.
     */
    private void showLoaded(View imageThumbnail, View hugeView, View loading, View loadingFailed) {
      hugeView.setVisibility(View.VISIBLE);
      loading.setVisibility(View.GONE);
      imageThumbnail.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner, thumbnail and huge view and shows the failure view. The same method
     * serves failed decodes of ordinary images.
     */
    private void showFailed(View imageThumbnail, View hugeView, View loading, View loadingFailed) {
      loading.setVisibility(View.GONE);
      imageThumbnail.setVisibility(View.GONE);
      hugeView.setVisibility(View.GONE);
      loadingFailed.setVisibility(View.VISIBLE);
    }
  }

  private boolean isCurrentPosition(int position) {
    return this.position == position;
  }

  /**
   * Checks Fresco's bitmap memory cache only, so an image that is on disk alone counts as not
   * cached.
   */
  private boolean isInFrescoCache(Uri uri) {
    return Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
  }

  /**
   * Scales linearly from startScale to 1 over animDuration (200 ms) after a 100 ms delay; with
   * 0.5, the scale at fraction 0.5 is 0.75. Visibility is set on each frame, so the view appears
   * with the first frame rather than before the delay.
   */
  private void animateScaleIn(final View view, final float startScale) {
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        float scale = startScale + value * (1 - startScale);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setVisibility(View.VISIBLE);
      }
    });

    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(animDuration);

    animator.setStartDelay(100);
    animator.start();
  }

  /**
   * Reverses the geometry of animateFinish over 300 ms. The parent's translation shrinks to 0, its
   * layout grows from thumbnail size to the screen, the view's scale falls from scaleForFinish to
   * 1, and header, footer and background fade in.
   */
  private void animateEnterFromThumbnail(final View view, final int[] imageBounds, final Image image, final Image thumbImage) {
    final float screenW = DensityUtil.getScreenWidth();
    // Usable height is the screen minus the status bar; it centres the thumbnail vertically and
    // gives scaleYBegin.
    final float screenH = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(this);
    final float difW = (thumbImage.getWidth() - screenW) / 2;

    // Offset of the thumbnail from where the parent is laid out, using bounds[0] and bounds[1]:
    // with bounds x 100, thumbW 300 and screenW 1080, difW is -390 and translateX is -290. It
    // shrinks to 0 as the animation runs.
    final float translateX = (imageBounds[0] + difW);
    // Example: bounds y 400, thumbnail height 300, screen 1920 and status bar 60 give screenH
    // 1860, then 400 + (300 − 1860)/2 − 60 = −440.
    final float translateY = imageBounds[1] + (thumbImage.getHeight() - screenH) / 2 - DensityUtil.getStatusBarHeight(ImagePreviewActivity.this);

    final View parent = (View) view.getParent();
    final float scaleXBegin = (float) thumbImage.getWidth() / screenW;
    final float scaleYBegin = (float) thumbImage.getHeight() / screenH;

    //尽量获取传递布局的parent布局参数，不能获取说明没有设置参数，补一个填充，因为整个填满了
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
    final RelativeLayout.LayoutParams finalParams = params == null ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : params;

    float ratio = (float) image.getWidth() / image.getHeight();
    final float scaleForFinish;
    if (image.getWidth() > image.getHeight()) {
      float actualHeight = screenW / ratio;
      // scale reduces to width/height for the wider side.
      float scale = screenW / (actualHeight + 0.f);
      // For a wide image scale reduces to w/h, so the start scale is (w/h)·(thumbH/thumbW): a
      // 1600x900 image from a 300x300 thumbnail starts at 1.78, filling the square so it looks
      // cropped like the thumbnail. Screen size cancels out.
      scaleForFinish = scale * thumbImage.getHeight() / thumbImage.getWidth();
    } else {
      // For a tall or square image scale reduces to h/w: a 900x1600 image from a 300x300 thumbnail
      // starts at 1.78 as well; a square one starts at thumbW/thumbH.
      float actualWidth = ratio * screenH;
      float scale = screenH / (actualWidth + 0.f);
      scaleForFinish = scale * thumbImage.getWidth() / thumbImage.getHeight();
    }

    // The model check is done once, before the animation starts, not on every frame.
    final boolean isModelHold = isModelAnimDisabled();

    ValueAnimator animator = ValueAnimator.ofFloat(0, 1.f);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        parent.setTranslationX(translateX * (1 - value));
        parent.setTranslationY(translateY * (1 - value));

        // The parent grows from the thumbnail size to the screen: with thumbW 300 and screenW 1080
        // the width is 300 at fraction 0 and 1080 at fraction 1.
        finalParams.width = (int) (thumbImage.getWidth() + DensityUtil.getScreenWidth() * (1 - scaleXBegin) * value);
        finalParams.height = (int) (thumbImage.getHeight() + DensityUtil.getScreenHeight() * (1 - scaleYBegin) * value);
        parent.setLayoutParams(finalParams);

        // The view scale eases from scaleForFinish to 1: a start of 1.78 is 1.39 at fraction 0.5.
        view.setScaleY(1 + (scaleForFinish - 1) * (1 - value));
        view.setScaleX(1 + (scaleForFinish - 1) * (1 - value));
        view.setVisibility(View.VISIBLE);

        header.setAlpha(value);

        // On models listed in isModelAnimDisabled, the background keeps its alpha instead of
        // fading in.
        if (!isModelHold) {
          background.setAlpha(value);
        }

        footer.setAlpha(value);
      }
    });

    animator.setDuration(300);
    animator.start();
  }

  /**
   * Uses the pager's current item, not the launch page. It finishes directly when there are no
   * bounds, when the image is extreme (it is shown in the huge view, not in image_view), or when
   * there is no thumbnail. Otherwise it runs the entry motion in reverse over 300 ms and also
   * fades the page hint.
   */
  private void animateFinish() {
    int position = viewPager.getCurrentItem();
    final int[] imageBounds = getImageBoundsAt(position);

    final Image image = getImageAt(position);
    if (imageBounds == null || isExtremeRatio(image)) {
      doFinish();
    } else {
      final Image thumbImage = getThumbImageAt(position);
      if (thumbImage == null) {
        doFinish();
        return;
      }

      // The page must be in itemViews; the view returned is the ordinary ImageView of that page.
      final View view = pagerAdapter.getItemView(position);
      final float screenW = DensityUtil.getScreenWidth();
      final float screenH = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(this);
      final float difW = (thumbImage.getWidth() - screenW) / 2;

      final float translateX = (imageBounds[0] + difW);
      final float translateY = imageBounds[1] + (thumbImage.getHeight() - screenH) / 2 - DensityUtil.getStatusBarHeight(ImagePreviewActivity.this);

      final View parent = (View) view.getParent();
      final float scaleXBegin = (float) thumbImage.getWidth() / screenW;
      final float scaleYBegin = (float) thumbImage.getHeight() / screenH;

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
      final RelativeLayout.LayoutParams finalParams = params == null ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : params;

      float ratio = (float) image.getWidth() / image.getHeight();
      final float scaleForFinish;
      if (image.getWidth() > image.getHeight()) {
        float actualHeight = screenW / ratio;
        float scale = screenW / (actualHeight + 0.f);
        scaleForFinish = scale * thumbImage.getHeight() / thumbImage.getWidth();
      } else {
        float actualWidth = ratio * screenH;
        float scale = screenH / (actualWidth + 0.f);
        scaleForFinish = scale * thumbImage.getWidth() / thumbImage.getHeight();
      }

      final boolean isModelHold = isModelAnimDisabled();

      ValueAnimator animator = ValueAnimator.ofFloat(0, 1.f);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          float value = animation.getAnimatedFraction();
          parent.setTranslationX(translateX * value);
          parent.setTranslationY(translateY * value);

          // The parent shrinks back from screen size to thumbnail size as the fraction goes from 0
          // to 1.
          finalParams.width = (int) (thumbImage.getWidth() + DensityUtil.getScreenWidth() * (1 - scaleXBegin) * (1 - value));
          finalParams.height = (int) (thumbImage.getHeight() + DensityUtil.getScreenHeight() * (1 - scaleYBegin) * (1 - value));
          parent.setLayoutParams(finalParams);

          view.setScaleY(1 + (scaleForFinish - 1) * value);
          view.setScaleX(1 + (scaleForFinish - 1) * value);

          header.setAlpha(1 - value);

          if (isModelHold) {
            // On listed models the background colour is cleared on each frame instead of fading
            // out.
            background.setBackgroundColor(0);
          } else {
            background.setAlpha(1 - value);
          }

          footer.setAlpha(1 - value);

          previewNumHint.setAlpha(1 - value);

          // On the final frame the animated fraction is 1, which triggers the real finish.
          if (value == 1) {
            doFinish();
          }
        }
      });

      animator.setDuration(300);
      animator.start();
    }
  }

  /**
   * 当前机型是否关闭背景透明度动画，机型列表优先读取配置
   * @return
   */
  private boolean isModelAnimDisabled() {
    // A configured list, when non-empty, replaces the built-in one. The match is a substring test
    // on the whole string, so a model named "MI 3" matches, and so would any model name that
    // appears inside the list.
    String configModels = AppConfig.getString("ImagePreviewBackgroundAnimDisable");
    if (TextUtils.isEmpty(configModels)) {
      configModels = "Hol-U10|MI 3|ALE-UL00";
    }
    return configModels.contains(MobileClientInfo.MODEL());
  }

  /**
   * 当前机型是否关闭进入和退出动画，机型列表优先读取配置
   * @return
   */
  private boolean isAnimDisabled() {
    // Same lookup as isModelAnimDisabled with its own key and list; a match turns off both the
    // entry and the exit animations.
    String configModels = AppConfig.getString("ImagePreviewAnimDisable");
    if (TextUtils.isEmpty(configModels)) {
      configModels = "Nexus 5|MX4|Hol-U10|MI 3|ALE-UL00";
    }
    return configModels.contains(MobileClientInfo.MODEL());
  }

  @Override public void finish() {
    // Direct finish when animations are off or when onCreate stopped before setting up the pager;
    // otherwise animateFinish ends by calling doFinish.
    if (isAnimDisabled() || session == null || session.getImageBounds() == null || viewPager == null || pagerAdapter == null) {
      doFinish();
    } else {
      animateFinish();
    }
  }

  public void doFinish() {
    if (pagerAdapter != null) {
      // References are closed before the activity finishes; overridePendingTransition(0, 0) drops
      // the window transition.
      pagerAdapter.releaseReferences();
    }

    super.finish();
    overridePendingTransition(0, 0);
  }

  private void saveBitmap(Bitmap bitmap) {
    // A saver is created for each bitmap passed, so the image on screen is the one saved.
    imageSaver = BitmapSaver.create(this, bitmap);
    imageSaver.save();
  }
}
