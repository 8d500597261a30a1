/*
 * Shows the image buckets of a BucketGroup as a list in which a pull gesture never refreshes, and
 * reports row taps to a BucketClickListener. The caller fills the fields through the setters, and
 * a later reload runs loadData, which hands over every bucket in one callback. Each row has a
 * cover decoded from the bucket's first image, the name with its image count, a highlight when its
 * id equals currentBucketId, and a dot when its id is in pickedBucketIds. Setters change only
 * fields, so rows already on screen keep their old look until the list reloads.
 */
package com.cytavel.evvivio.module.function.imagepicker.view;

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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.function.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.function.ptrlist.view.PtrListViewHolder;
import com.cytavel.evvivio.module.imagepicker.model.Bucket;
import com.cytavel.evvivio.module.imagepicker.model.BucketGroup;
import com.cytavel.evvivio.module.ptr.PtrHandler;
import com.cytavel.evvivio.module.ptr.adapter.ListAdapter;
import com.cytavel.evvivio.module.ptr.adapter.ListItem;
import com.cytavel.evvivio.module.ptr.view.PtrDataCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BucketListLayout extends DialogBaseListLayout<Bucket> {

    /**
     * Source of all rows; while null, loadData delivers an empty list.
     */
    BucketGroup bucketList;
    /**
     * Ids that get the dot; null is treated the same as an empty list.
     */
    List<String> pickedBucketIds;
    /**
     * Compared with TextUtils.equals, so a null id highlights only a bucket whose id is also null.
     */
    String currentBucketId;
    /**
     * Pixel size read from a dimen resource and used as both width and height of the cover decode
     * target.
     */
    int coverSize;
    BucketClickListener itemClickListener;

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

    /**
     * Every constructor calls this after super, so coverSize is set before any row can bind.
     */
    private void initCoverSize () {
        coverSize = getResources().getDimensionPixelSize(R.dimen.image_picker_bucket_cover_size);
    }

    /**
     * Returning false means a pull gesture never starts a refresh, so data changes only when a
     * reload is forced.
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected void onRetry() {

    }

    /**
     * All buckets arrive in one callback and hasMore is cleared, matching the empty loadMoreData;
     * in the null branch setHasMore is not called.
     */
    @Override
    public void loadData(PtrLayout layout, PtrHandler handler, PtrDataCallback<ListItem<Bucket>> callback) {
        if (bucketList != null) {
            callback.onDataLoaded(ListItem.of(bucketList.getBuckets()));
            handler.setHasMore(false);
        } else {
            callback.onDataLoaded(ListItem.of(new ArrayList<Bucket>()));
        }
    }

    @Override
    public void loadMoreData(PtrLayout layout, PtrHandler handler, PtrDataCallback<ListItem<Bucket>> callback) {
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int pos, ListAdapter<Bucket> adapter) {
        // Inflated with a null parent, so the XML root layout params are dropped; bind supplies
        // them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_picker_bucket, null);
        return new BucketViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int pos, ListAdapter<Bucket> adapter) {
        // The cast holds because createViewHolder only ever returns BucketViewHolder.
        BucketViewHolder bucketViewHolder = (BucketViewHolder) holder;
        bucketViewHolder.bind(pos, adapter.getItem(pos));
    }

    public void setBucketList(BucketGroup bucketList) {
        this.bucketList = bucketList;
    }

    public void setPickedBucketList(List<String> pickedBucketIds) {
        this.pickedBucketIds = pickedBucketIds;
    }

    public void setCurrentBucketId(String currentBucketId) {
        this.currentBucketId = currentBucketId;
    }

    public void setItemClickListener(BucketClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Keeps the bucket from the latest bind so a tap reports the row's current bucket, not one
     * from before recycling.
     */
    private class BucketViewHolder extends PtrListViewHolder<Bucket> implements View.OnClickListener{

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

        @SuppressWarnings("All")
        public void bind(int pos, Bucket bucket) {
            this.bucket = bucket;
            // The container may have no params after the null-parent inflate, so new
            // match-parent/wrap-content params are made; the width is then forced to getWidth() on
            // every bind.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) container.getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            lp.width = getWidth();
            container.setLayoutParams(lp);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + bucket.getFirstImage().getPath()))
                    .setResizeOptions(new ResizeOptions(coverSize, coverSize))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(cover.getController())
                    .build();
            cover.setController(controller);
            // A bucket named Camera holding 12 images shows "Camera (12) ", with a trailing space.
            nameText.setText(bucket.getName() + " (" + bucket.getImageCount() + ") ");
            // The current bucket gets a flat color, while the others get the bg_bucket drawable;
            // both branches set a background, so recycled rows never keep a stale highlight.
            if (TextUtils.equals(currentBucketId, bucket.getId())) {
                container.setBackgroundColor(getResources().getColor(R.color.image_picker_bucket_down));
            } else {
                container.setBackgroundResource(R.drawable.bg_bucket);
            }
            if (pickedBucketIds != null && pickedBucketIds.contains(bucket.getId())) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
            // Set on every bind; the holder itself handles the tap and reads the bucket field.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the tap to NBSEventTrace, then forwards it only when a listener has been
            // set.
            NBSEventTrace.onClickEvent(v);
            if (itemClickListener != null) {
                itemClickListener.onBucketClick(bucket);
            }
        }
    }

    public interface BucketClickListener{
        void onBucketClick(Bucket bucket);
    }
}
