/*
 * Hosts a photo picker: a BucketLoader fills a grid with images grouped by bucket, taps toggle
 * images in a shared ImagePicker selection, and a dropdown switches buckets. Views must be bound
 * before the loader starts, because its callback writes into the grid. Previews hand an
 * ImagePickerSession to the Router cache before navigating. EventBus messages let other screens
 * remove an image or close this one, and finish always releases the shared selection.
 */
package com.cytavel.evvivio.module.base.imagepicker;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.component.imagepicker.ImagePicker;
import com.cytavel.evvivio.component.imagepicker.ImagePickerSession;
import com.cytavel.evvivio.component.imagepicker.data.BucketLoader;
import com.cytavel.evvivio.component.imagepicker.core.ImagePickerHolder;
import com.cytavel.evvivio.component.imagepicker.model.Bucket;
import com.cytavel.evvivio.component.imagepicker.model.BucketList;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.imagepicker.view.BucketListLayout;
import com.cytavel.evvivio.module.base.imagepicker.view.BucketListLayoutContainer;
import com.cytavel.evvivio.module.base.imagepicker.view.ImageGridAdapter;
import com.cytavel.evvivio.module.base.imagepicker.view.ImageListLayout;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {

    TextView backButton;
    View bucketSelector;
    View bucketSelectorArrow;
    TextView bucketName;
    TextView previewButton;
    View countContainer;
    TextView countText;
    View submitContainer;
    TextView submitButton;

    ImageListLayout imageList;
    BucketListLayoutContainer bucketContainer;

    /**
     * Shared selection taken from ImagePickerHolder; preview sessions attach to this same object,
     * so their changes show up here.
     */
    ImagePicker imageSelection;
    /**
     * Stays null until the loader callback runs, which is why isBucketListEmpty checks for null as
     * well as for emptiness.
     */
    BucketList bucketList;

    @Override
    protected int getLayoutId() {

        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The order matters: bindViews must fill the fields before initSelection and bindListeners
        // use them, and EventBus registration comes last, once the listeners exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        bindViews();
        initSelection();
        bindListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every return, for example from the preview screen, so the count and submit state
        // show any selection changes made there.
        refreshUi();
    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops events from reaching an activity whose views
        // are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindViews() {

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

        imageSelection = ImagePickerHolder.getInstance();
        // Read once, when the picker opens, so later selections do not affect whether removed
        // images are forwarded to the selection.
        boolean hasSelected = imageSelection.getSelectedCount() > 0;
        final BucketLoader loader = new BucketLoader(this, new BucketLoader.BucketLoaderCallback() {
            @Override
            public void onBucketListLoaded(BucketList result) {

                // Storing the result first matters, because refreshImages and refreshUi both read
                // bucketList.
                bucketList = result;
                imageList.setBucketList(bucketList);
                refreshImages();
            }

            @Override
            public void onImageRemoved(Image image) {

                // Forwards a removal only if something was already selected when the picker
                // opened.
                if (hasSelected)
                    imageSelection.onImageRemoved(image);
            }
        });
        loader.load();
    }

    protected void bindListeners() {

        backButton.setOnClickListener(this);
        bucketSelector.setOnClickListener(this);
        imageList.setItemClickListener(new ImageGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Image item) {

                // A checked item is always unselected, even when the limit has been reached. Only
                // new selections go through canSelectMore.
                if (item.isChecked()) {
                    imageSelection.unselectImage(item);
                    imageList.getAdapter().refreshItem(position);
                    ImagePickerActivity.this.refreshUi();
                } else if (imageSelection.canSelectMore()) {
                    imageSelection.selectImage(item);
                    imageList.getAdapter().refreshItem(position);
                    ImagePickerActivity.this.refreshUi();
                } else {
                    // Toast saying that at most getMaxCount images can be chosen, for example 9 if
                    // the maximum is 9.
                    ToastUtil.showToast(getContext(), "最多选择" + imageSelection.getMaxCount() + "张图片");
                }
            }

            @Override
            public void onItemPreviewClick(int position, Image item) {

                String bucketId = imageSelection.getCurrentBucketId();
                // If the current bucket id matches no bucket, the preview tap does nothing.
                Bucket bucket = bucketList.getBucket(bucketId);
                if (bucket != null) {
                    ImagePickerSession session = new ImagePickerSession(bucket.getImages());
                    session.attach(imageSelection);
                    // The preview screen reads the session and the start index from these two
                    // cache keys, so both must be set before previewImage is called.
                    Router.setCache("key_image_preview_session", session);
                    Router.setCache("key_image_preview_position", position);
                    Router.previewImage(getContext());
                }
            }
        });
        previewButton.setOnClickListener(this);
        submitContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bucketContainer.setOnVisibleChangeListener(new BucketListLayoutContainer.VisibleChangeListener() {
            @Override
            public void onShow() {

                // Turns the arrow from 0 to 180 degrees over 200 ms; at fraction 0.5 the rotation
                // is 90 degrees.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float value = 180f * animation.getAnimatedFraction();
                        bucketSelectorArrow.setRotation(value);
                    }
                });
                animator.setDuration(200);
                animator.start();
            }

            @Override
            public void onHide() {

                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        // Mirror of onShow: the rotation goes from 180 back to 0, so at fraction
                        // 0.25 it is 135 degrees.
                        float value = 180f * (1f - animation.getAnimatedFraction());
                        bucketSelectorArrow.setRotation(value);
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        });
    }

    /**
     * EventBus calls this on the main thread, so the grid can be changed directly. Null events and
     * types other than 28 and 29 are ignored.
     */
    public void onEventMainThread(EventMessage event) {

        if (event != null) {
            switch (event.getType()) {
                case 28: {
                    // Type 28 carries the Image to drop from the grid. Type 29 simply closes the
                    // picker.
                    Image image = (Image) event.getData();
                    imageList.removeImage(image);
                    break;
                }
                case 29: {
                    finish();
                    break;
                }
            }
        }
    }

    private void refreshImages() {

        // Redraws the grid for whatever bucket the selection currently points at, then updates the
        // header and footer.
        imageList.changeBucket(imageSelection.getCurrentBucketId());
        refreshUi();
    }

    private void refreshUi() {

        boolean isEmpty = isBucketListEmpty();
        // While the buckets are not loaded, or there are none, the name is blank and the arrow is
        // hidden, matching onClick, which ignores selector taps in that state.
        bucketName.setText(isEmpty ? "" : imageSelection.getBucketName());
        bucketSelectorArrow.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        int count = imageSelection.getSelectedCount();
        boolean enabled = imageSelection.hasSelection();
        countText.setText(count + "");
        // The count badge and the submit colour both follow hasSelection, while the text shows the
        // raw selected count.
        countContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        submitButton.setTextColor(getResources().getColor(enabled ? R.color.image_picker_submit_enable : R.color.image_picker_submit_disable));
    }

    private boolean isBucketListEmpty() {

        return bucketList == null || bucketList.isEmpty();
    }

    @Override
    public void onClick(View v) {

        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.back) {
            // Back discards the current picks before closing; finish then releases the selection
            // as well.
            imageSelection.reset();
            finish();
        } else if (v.getId() == R.id.bucket_selector) {
            // Taps on the selector toggle the dropdown. It passes the picked bucket ids and the
            // current id so the list can mark them.
            if (!isBucketListEmpty()) {
                if (bucketContainer.isShowing()) {
                    bucketContainer.hide();
                } else {
                    bucketContainer.show(bucketList, imageSelection.getPickedBucketIds(), imageSelection.getCurrentBucketId(), new BucketListLayout.BucketClickListener() {
                        @Override
                        public void onBucketClick(Bucket bucket) {

                            // Switching buckets updates the selection first, because refreshImages
                            // reads the current bucket id from it.
                            imageSelection.setBucket(bucket);
                            refreshImages();
                            bucketContainer.hide();
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.preview) {
            List<Image> list = imageSelection.getSelectedImages();
            if (list.size() != 0) {
                // The preview gets a copy of the selected list, starting at index 0, so changes to
                // the live selection during preview do not change the list being paged.
                ImagePickerSession session = new ImagePickerSession(new ArrayList<>(list));
                session.attach(imageSelection);
                Router.setCache("key_image_preview_session", session);
                Router.setCache("key_image_preview_position", 0);
                Router.previewImage(this);
            }
        } else if (v.getId() == R.id.submit_container || v.getId() == R.id.submit) {
            // Submit only closes the picker when at least one image is selected; otherwise taps
            // are ignored.
            if (imageSelection.hasSelection())
                finish();
        }
    }

    @Override
    public void finish() {

        // The null check covers finish being called before initSelection has set the field.
        if (imageSelection != null)
            imageSelection.release();
        super.finish();
    }
}
