/*
 * Shows the device's images grouped into buckets in a grid, lets the user switch buckets from a
 * drop-down panel, and opens a preview screen for a tapped image or for the current selection. The
 * picker comes from ImagePickerHolder and is reset on creation. The bucket list arrives through
 * the BucketLoader callback and stays null until then, so the title, the arrow and the selector
 * treat that case as having no buckets. Preview state passes to the next screen through two Router
 * cache keys. Every path out of the screen goes through finish, which releases the picker.
 */
package com.cytavel.evvivio.module.base.imagepicker.singleimagepicker;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.view.OneImageListLayout;
import com.cytavel.evvivio.module.base.imagepicker.view.BucketListLayout;
import com.cytavel.evvivio.module.base.imagepicker.view.BucketListLayoutContainer;
import com.cytavel.evvivio.module.base.imagepicker.view.ImageGridAdapter;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OneImagePickerActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initData() {
    }

    TextView  backButton;
    View bucketSelector;
    View bucketSelectorArrow;
    TextView bucketNameText;

    OneImageListLayout imageList;
    BucketListLayoutContainer bucketContainer;

    /**
     * Shared picker from ImagePickerHolder; it holds the current bucket and the selection this
     * screen reads.
     */
    ImagePicker picker;
    /**
     * Null until the loader callback runs; hasNoBuckets treats null like an empty list.
     */
    BucketList bucketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_one_image_picker);

        // Views must be bound first because the loader callback in initPicker writes to imageList.
        bindViews();
        initPicker();
        bindListeners();

        // Lets the bus deliver EventMessage to onEventMainThread; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the bucket name from the picker again each time the screen returns to the
        // foreground.
        refreshBucketTitle();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindViews() {
        backButton = findView(R.id.back);
        bucketSelector = findView(R.id.bucket_selector);
        bucketSelectorArrow = findView(R.id.bucket_selector_arrow);
        bucketNameText = findView(R.id.bucket_name);
        imageList = findView(R.id.list);
        bucketContainer = findView(R.id.bucket_container);
    }

    private void initPicker() {
        picker = ImagePickerHolder.get();
        // Resets the shared picker so this screen starts from its reset state and not from what an
        // earlier user left in it.
        picker.reset();

        new BucketLoader(this, new BucketLoader.BucketLoaderCallback() {
            @Override
            public void onImageRemoved(Image image) {
            }

            @Override
            public void onBucketListLoaded(BucketList result) {
                // Stored before refreshImageList so that refreshBucketTitle sees the loaded list.
                bucketList = result;
                imageList.setBucketList(bucketList);
                refreshImageList();
            }
        }).load();
    }

    protected void bindListeners() {
        backButton.setOnClickListener(this);
        bucketSelector.setOnClickListener(this);
        imageList.setItemClickListener(new ImageGridAdapter.ItemClickListener() {
            @Override
            public void onItemPreviewClick(int position, Image image) {
            }

            @Override
            public void onItemClick(int position, Image image) {
                // 展示大图
                String bucketId = picker.getCurrentBucketId();
                // If the current bucket id is not in the list, the tap does nothing.
                Bucket bucket = bucketList.getBucket(bucketId);
                if (bucket != null) {
                    // The session wraps the whole bucket, so the preview can page from the tapped
                    // position through the bucket's other images.
                    ImagePickerSession session = new ImagePickerSession(bucket.getImages());
                    session.attach(picker);
                    Router.setCache("key_image_preview_session", session);
                    Router.setCache("key_image_preview_position", position);
                    Router.previewOneImage(getActivityContext());
                }
            }
        });
        bucketContainer.setOnVisibleChangeListener(new BucketListLayoutContainer.VisibleChangeListener() {
            @Override
            public void onShow() {
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Turns the arrow from 0 to 180 degrees over 200 ms; at fraction 0.5 it
                        // stands at 90 degrees.
                        bucketSelectorArrow.setRotation(180f * animation.getAnimatedFraction());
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
                        // Reverses the show animation, taking the arrow from 180 back to 0
                        // degrees.
                        bucketSelectorArrow.setRotation(180f * (1f - animation.getAnimatedFraction()));
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        });
    }

    /**
     * EventBus calls this on the main thread; only type 29 is acted on, and it closes the screen.
     */
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            switch (event.getType()) {
                case 29:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshImageList() {
        imageList.changeBucket(picker.getCurrentBucketId());
        refreshBucketTitle();
    }

    private void refreshBucketTitle() {
        boolean noBuckets = hasNoBuckets();
        // With no buckets the title is blank and the arrow is removed from layout.
        bucketNameText.setText(noBuckets ? "" : picker.getBucketName());
        bucketSelectorArrow.setVisibility(noBuckets ? View.GONE : View.VISIBLE);
    }

    private boolean hasNoBuckets() {
        // Null covers the time before the loader delivers its result.
        return bucketList == null || bucketList.isEmpty();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if(v.getId() == R.id.back) {
            // Resets the picker before leaving; finish then releases it as well.
            picker.reset();
            finish();
        } else if (v.getId() == R.id.bucket_selector) {
            // The selector ignores taps until buckets exist.
            if (!hasNoBuckets()) {
                if (bucketContainer.isShowing()) {
                    bucketContainer.hide();
                } else {
                    // The panel gets the picked bucket ids and the current id; choosing a bucket
                    // switches the picker, reloads the grid and title, then closes the panel.
                    bucketContainer.show(bucketList, picker.getPickedBucketIds(), picker.getCurrentBucketId(), new BucketListLayout.BucketClickListener() {
                        @Override
                        public void onBucketClick(Bucket bucket) {
                            picker.setBucket(bucket);
                            refreshImageList();
                            bucketContainer.hide();
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.preview) {
            // 预览已选中的图片
            List<Image> list = picker.getSelectedImages();
            // Nothing to preview when the selection is empty.
            if (list.size() == 0) {
                return;
            }
            // The session gets its own copy of the selection and opens at position 0, the first
            // selected image.
            ImagePickerSession session = new ImagePickerSession(new ArrayList<>(list));
            session.attach(picker);
            Router.setCache("key_image_preview_session", session);
            Router.setCache("key_image_preview_position", 0);
            Router.previewOneImage(this);
        } else if(v.getId()==R.id.submit_container || v.getId() == R.id.submit){
            // Submit closes the screen only when something is selected; otherwise the tap is
            // ignored.
            if (picker.hasSelection()) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // picker is still null if finish runs before initPicker assigns it.
        if (picker != null) {
            picker.release();
        }
        super.finish();
    }
}
