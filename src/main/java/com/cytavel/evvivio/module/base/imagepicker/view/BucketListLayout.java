/*
 * Shows the image folders (buckets) as a one-page list, built from a BucketList handed in by the
 * caller. The caller first sets the list, the highlighted bucket id, the ids that get a dot, and
 * the click listener, and then triggers a refresh. onRefresh delivers every bucket at once and
 * marks the pager as having no more pages. Each row shows a resized cover from the bucket's first
 * image, the name with its image count, a highlight for the current bucket and an optional dot. A
 * tap passes that row's bucket to the listener.
 */
package com.cytavel.evvivio.module.base.imagepicker.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cytavel.evvivio.component.imagepicker.model.Bucket;
import com.cytavel.evvivio.component.imagepicker.model.BucketList;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ListItemHolder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BucketListLayout extends DialogBaseListLayout<Bucket> {

    /**
     * Data source for onRefresh; while it is null, a refresh delivers an empty page.
     */
    BucketList bucketList;
    /**
     * Square edge in pixels used to decode cover thumbnails, so full-size photos are not decoded
     * for small covers.
     */
    int coverSize;
    /**
     * Bucket ids whose rows show the dot; null means no row shows it.
     */
    List<String> pickedBucketIds;
    /**
     * Bucket id whose row gets the highlighted background, compared with TextUtils.equals so a
     * null id matches no real bucket.
     */
    String currentBucketId;

    BucketClickListener itemClickListener;

    public interface BucketClickListener {
        void onBucketClick(Bucket bucket);
    }

    public BucketListLayout(Context context) {
        super(context);
        initCoverSize();
    }

    public BucketListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCoverSize();
    }

    public BucketListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCoverSize();
    }

    private void initCoverSize() {
        coverSize = getResources().getDimensionPixelSize(R.dimen.image_picker_bucket_cover_size);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onLoadEnd() {

    }

    /**
     * The whole bucket list goes out as a single page.
     */
    @Override
    public void onRefresh(PtrLayout rtListLayout, PtrPager ptrPager, PtrCallback<PtrPageData<Bucket>> callback) {
        // We make this list layout only has one page.
        if (bucketList != null) {
            callback.onSuccess(PtrPageData.of(bucketList.getBuckets()));
            // Marks the pager as exhausted; onLoadMore is empty, so there is nothing further to
            // load.
            ptrPager.setHasMore(false);
        } else {
            // No data has been set yet, so an empty page is delivered and the pager's more-flag is
            // left untouched.
            callback.onSuccess(PtrPageData.of(new ArrayList<Bucket>()));
        }
    }

    @Override
    public void onLoadMore(PtrLayout rtListLayout, PtrPager ptrPager, PtrCallback<PtrPageData<Bucket>> callback) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, PtrAdapter<Bucket> ptrAdapter) {
        // Inflated without a parent, so the root has no layout params until bind creates them.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_image_picker_bucket, null);
        return new BucketViewHolder(v);
    }

    /**
     * Pull-to-refresh is turned off; the list is loaded by calling forceRefresh after the data is
     * set.
     */
    @Override
    protected boolean canRefresh(PtrFrameLayout ptrLayout, View content, View header) {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, PtrAdapter<Bucket> ptrAdapter) {
        BucketViewHolder holder = (BucketViewHolder) viewHolder;
        holder.bind(i, ptrAdapter.getItem(i));
    }

    public void setBucketList(BucketList bucketList) {
        this.bucketList = bucketList;
    }

    public void setPickedBucketList(List<String> bucketList) {
        this.pickedBucketIds = bucketList;
    }

    public void setCurrentBucketId(String currentBucketId) {
        this.currentBucketId = currentBucketId;
    }

    public void setItemClickListener(BucketClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One bucket row. It keeps the bound bucket so a click reports the bucket from the latest
     * bind, even after the holder is recycled.
     */
    private class BucketViewHolder extends ListItemHolder<Bucket> implements View.OnClickListener {

        View container;
        NetImageView cover;
        TextView nameText;
        View dot;

        Bucket bucket;

        public BucketViewHolder(View itemView) {
            super(itemView);
            container = findView(R.id.container);
            cover = findView(R.id.bucket_cover);
            nameText = findView(R.id.bucket_name);
            dot = findView(R.id.dot);
        }

        @Override
        public void bind(int position, Bucket itemData) {
            bucket = itemData;

            // The params are null the first time because the row was inflated without a parent.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Forces the row to span the list's own width, since it did not get parent params at
            // inflation.
            layoutParams.width = getWidth();
            container.setLayoutParams(layoutParams);

            // The first image's local path becomes a file URI, decoded down to coverSize by
            // coverSize, for example a 4000x3000 photo shrunk to a small square.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + itemData.getFirstImage().getPath()))
                    .setResizeOptions(new ResizeOptions(coverSize, coverSize))
                    .build();
            // Reusing the old controller lets the cover view switch requests when a recycled row
            // is rebound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(cover.getController())
                    .build();
            cover.setController(controller);

            // Builds text such as "Camera (12) ", with the trailing space kept.
            nameText.setText(itemData.getBucketName() + " (" + itemData.getImageCount() + ") ");

            // Only the current bucket gets a solid colour; every other row goes back to the state
            // drawable, which clears any highlight left from a recycled row.
            if (TextUtils.equals(currentBucketId, bucket.getBucketId())) {
                container.setBackgroundColor(getResources().getColor(R.color.image_picker_bucket_down));
            } else {
                container.setBackgroundResource(R.drawable.bg_bucket);
            }

            // The visibility is set in both branches so a recycled row does not keep a dot from
            // its earlier bucket.
            if (pickedBucketIds != null && pickedBucketIds.contains(itemData.getBucketId())) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }

            container.setOnClickListener(this);
        }

        /**
         * The click is logged to the event tracer before it is dispatched; with no listener set,
         * the tap does nothing further.
         */
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (itemClickListener != null) {
                itemClickListener.onBucketClick(bucket);
            }
        }
    }
}
