/*
 * Image picker screen: the user browses images grouped in buckets, toggles selections and submits.
 * onCreate binds views, takes the shared ImageSelection from ImageSelectionFactory and starts a
 * BucketLoader, whose callback fills bucketGroup and the grid. It then wires the listeners and
 * registers on EventBus. Each select or unselect goes through ImageSelection, which enforces the
 * maximum count, and then refreshes the bottom bar. Tapping an image, or the preview button, hands
 * the preview screen a new ImagePickerSession holding this same selection through Router cache
 * entries. Back discards changes. Every finish, including submit and bus event 29, calls
 * finishSession on the selection.
 */
package com.cytavel.evvivio.module.function.imagepicker;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.event.BusEvent;
import com.cytavel.evvivio.module.function.imagepicker.view.BucketListLayout;
import com.cytavel.evvivio.module.function.imagepicker.view.BucketListLayoutContainer;
import com.cytavel.evvivio.module.function.imagepicker.view.ImageAdapter;
import com.cytavel.evvivio.module.function.imagepicker.view.ImageListLayout;
import com.cytavel.evvivio.module.imagepicker.ImagePickerSession;
import com.cytavel.evvivio.module.imagepicker.ImageSelection;
import com.cytavel.evvivio.module.imagepicker.helper.BucketLoader;
import com.cytavel.evvivio.module.imagepicker.helper.ImageSelectionFactory;
import com.cytavel.evvivio.module.imagepicker.model.Bucket;
import com.cytavel.evvivio.module.imagepicker.model.BucketGroup;
import com.cytavel.evvivio.module.imagepicker.model.Image;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {

    TextView backButton;
    TextView bucketName;
    TextView previewButton;
    TextView countText;
    TextView submitButton;
    View bucketSelector;
    View bucketSelectorArrow;
    View countContainer;
    View submitContainer;
    ImageListLayout imageList;
    BucketListLayoutContainer bucketContainer;

    /**
     * The same instance is handed to each preview session, and onResume refreshes the bar from it
     * on return.
     */
    ImageSelection imageSelection;
    /**
     * Null until onBucketsLoaded runs; hasNoBuckets treats null as empty, so the bucket name,
     * arrow and selector stay inert until then.
     */
    BucketGroup bucketGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        initViews();
        initSelection();
        bindListeners();
        // Paired with unregister in onDestroy; without it onEventMainThread would never receive
        // bus events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBottomBar();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        backButton = findView(R.id.back);
        bucketSelector = findView(R.id.bucket_selector);
        bucketSelectorArrow = findView(R.id.bucket_selector_arrow);
        bucketName = findView(R.id.bucket_name);
        previewButton = findView(R.id.preview);
        countContainer = findView(R.id.countContainer);
        countText = findView(R.id.count);
        submitContainer = findView(R.id.submit_container);
        submitButton = findView(R.id.submit);
        imageList = findView(R.id.list);
        bucketContainer = findView(R.id.bucket_container);
    }

    private void initSelection() {
        imageSelection = ImageSelectionFactory.getSelection();
        // Read once before loading starts, so onImageLoaded passes the loaded image to
        // syncSelected only if the selection was non-empty when the screen opened.
        final boolean hasSelection = imageSelection.getSelectedCount() > 0;
        new BucketLoader(this, new BucketLoader.BucketLoadListener() {
            @Override
            public void onImageLoaded(Image defaultSelection) {
                if (hasSelection) {
                    imageSelection.syncSelected(defaultSelection);
                }
            }

            @Override
            public void onBucketsLoaded(BucketGroup bucketGroup) {
                // Stored before refreshImageList so that refreshBottomBar's hasNoBuckets check
                // sees the loaded group.
                ImagePickerActivity.this.bucketGroup = bucketGroup;
                imageList.setBucketList(bucketGroup);
                refreshImageList();
            }
        }).load();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        bucketSelector.setOnClickListener(this);
        imageList.setItemClickListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onSelectClick(int position, Image image) {
                // Unselecting is always allowed, while selecting is gated by canSelectMore. With a
                // maximum of 9, for example, a tenth tap shows "最多选择9张图片" and changes nothing.
                if (image.isSelected()) {
                    imageSelection.unselect(image);
                    // Only the tapped cell is rebound, not the whole grid.
                    imageList.getAdapter().notifyItemChanged(position);
                    refreshBottomBar();
                } else {
                    // 需要check是否到达极限数量
                    if (imageSelection.canSelectMore()) {
                        imageSelection.select(image);
                        imageList.getAdapter().notifyItemChanged(position);
                        refreshBottomBar();
                    } else {
                        ToastUtil.show(getActivityContext(),
                                "最多选择" + imageSelection.getMaxCount() + "张图片");
                    }
                }
            }

            @Override
            public void onImageClick(int position, Image image) {
                // 从当前的选择中计算出Bucket，并预览该Bucket下的所有图片
                String currentBucketId = imageSelection.getCurrentBucketId();
                // The preview gets every image of the current bucket, with the tapped grid
                // position as its start index; if the bucket id is not found, nothing happens.
                Bucket currentBucket = bucketGroup.getBucket(currentBucketId);
                if (currentBucket != null) {
                    ImagePickerSession previewSession = new ImagePickerSession(currentBucket.getImages());
                    previewSession.setSelection(imageSelection);
                    // Both cache entries are set before previewImage is called, since they are the
                    // preview's only input from here.
                    Router.setCache("key_image_preview_session", previewSession);
                    Router.setCache("key_image_preview_position", position);
                    Router.previewImage(getActivityContext());
                }
            }
        });
        previewButton.setOnClickListener(this);
        submitContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bucketContainer.setOnVisibleChangeListener(new BucketListLayoutContainer.VisibleChangeListener() {
            @Override
            public void onShow() {
                // Both animators run from 0 to 1 over 200 ms: onShow maps the fraction to 0→180
                // degrees and onHide to 180→0, so halfway through either run the arrow sits at 90.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        bucketSelectorArrow.setRotation(180 * animation.getAnimatedFraction());
                    }
                });
                animator.setDuration(200);
                animator.start();
            }

            @Override
            public void onHide() {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        bucketSelectorArrow.setRotation(180 * (1 - animation.getAnimatedFraction()));
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        });
    }

    /**
     * EventBus delivers here on the main thread. Type 28 removes the carried Image from the grid,
     * and type 29 closes the picker through finish, so finishSession still runs; other types and
     * null events are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BusEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 28:
                    Image image = (Image) event.getData();
                    imageList.removeImage(image);
                    break;
                case 29:
                    finish();
                    break;
            }
        }
    }

    private void refreshImageList() {
        imageList.selectBucket(imageSelection.getCurrentBucketId());
        refreshBottomBar();
    }

    private void refreshBottomBar() {
        boolean noBucket = hasNoBuckets();
        // With no buckets loaded, the name is blanked and the arrow hidden instead of reading the
        // selection's bucket.
        bucketName.setText(noBucket ? "" : imageSelection.getCurrentBucketName());
        bucketSelectorArrow.setVisibility(noBucket ? View.GONE : View.VISIBLE);
        int selection = imageSelection.getSelectedCount();
        boolean submitEnabled = imageSelection.canSubmit();
        countText.setText(selection + "");
        // The count box appears only when canSubmit is true, and the submit text color follows the
        // same flag, so with 0 selected it may still show "0" hidden.
        countContainer.setVisibility(submitEnabled ? View.VISIBLE : View.GONE);
        submitButton.setTextColor(getResources().getColor(submitEnabled ?
                R.color.image_picker_submit_enable : R.color.image_picker_submit_disable));
    }

    private boolean hasNoBuckets() {
        return bucketGroup == null || bucketGroup.isEmpty();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                // Changes are discarded first, and then finish still runs finishSession on the
                // selection.
                imageSelection.discardChanges();
                finish();
                break;

            case R.id.bucket_selector:
                // The panel toggles only once buckets exist; before loading, taps on the selector
                // do nothing.
                if (!hasNoBuckets()) {
                    if (bucketContainer.isShowing()) {
                        bucketContainer.hide();
                    } else {
                        bucketContainer.show(bucketGroup, imageSelection.getBucketOptions(),
                                imageSelection.getCurrentBucketId(), new BucketListLayout.BucketClickListener() {
                                    @Override
                                    public void onBucketClick(Bucket bucket) {
                                        // The bucket is made current before refreshImageList, so
                                        // the grid and the bottom bar both read the new bucket id;
                                        // then the panel closes.
                                        imageSelection.selectBucket(bucket);
                                        refreshImageList();
                                        bucketContainer.hide();
                                    }
                                });
                    }
                }
                break;

            case R.id.preview:
                List<Image> preview = imageSelection.getSelectedImages();
                if (preview.size() != 0) {
                    // The preview receives a copy of the selected list starting at index 0; an
                    // empty selection opens nothing.
                    ImagePickerSession previewSession = new ImagePickerSession(new ArrayList<>(preview));
                    previewSession.setSelection(imageSelection);
                    Router.setCache("key_image_preview_session", previewSession);
                    Router.setCache("key_image_preview_position", 0);
                    Router.previewImage(this);
                }
                break;

            case R.id.submit_container:
            case R.id.submit:
                // Submitting is just finish() when canSubmit allows it; no result Intent is set
                // here, and the selected images stay reachable through the shared ImageSelection.
                if (imageSelection.canSubmit()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // imageSelection is null only if finish runs before initSelection has assigned it in
        // onCreate.
        if (imageSelection != null) {
            imageSelection.finishSession();
        }
        super.finish();
    }

}
