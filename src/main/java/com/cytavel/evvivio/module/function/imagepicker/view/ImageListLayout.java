/*
 * Shows the images of one bucket in a four-column grid in which a pull gesture never refreshes,
 * with spacing added by an item decoration. loadData reads the images of the bucket named by
 * bucketName from the stored BucketGroup, and selectBucket changes that name and forces a reload.
 * The item width is computed once from the screen width, so that four items plus their gaps fill
 * the row. Holders come from ImageAdapter, and the click listener is set on them at each bind.
 */
package com.cytavel.evvivio.module.function.imagepicker.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.function.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.imagepicker.model.BucketGroup;
import com.cytavel.evvivio.module.imagepicker.model.Image;
import com.cytavel.evvivio.module.ptr.PtrHandler;
import com.cytavel.evvivio.module.ptr.adapter.ListAdapter;
import com.cytavel.evvivio.module.ptr.adapter.ListItem;
import com.cytavel.evvivio.module.ptr.view.PtrDataCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class ImageListLayout extends DialogBaseListLayout<Image> {

    BucketGroup bucketList;
    /**
     * Default key passed to getBucket until selectBucket replaces it.
     */
    String bucketName = "bucket_all";
    ImageAdapter.ImageClickListener itemClickListener;
    /**
     * The width formula in initDimensions uses four columns and three gaps as literals, matching
     * this value.
     */
    private final int columnCount = 4;
    private int horizontalSpace;
    private int edgeSpace;
    private int itemWidth;

    public ImageListLayout(Context context) {
        super(context);
        initDimensions();
    }

    public ImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public ImageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    private void initDimensions() {
        horizontalSpace = getResources().getDimensionPixelSize(R.dimen.image_picker_item_space);
        edgeSpace = getResources().getDimensionPixelSize(R.dimen.image_picker_item_space_edge);
        // Screen width minus three inner gaps and two edges, split four ways with integer
        // division; at 1080 px with a gap of 6 and an edge of 12, (1080-18-24)/4 = 259.
        itemWidth = (getResources().getDisplayMetrics().widthPixels - 3 * horizontalSpace - 2 * edgeSpace) / 4;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    public void setBucketList(BucketGroup bucketList) {
        this.bucketList = bucketList;
    }

    /**
     * While bucketList is null the call does nothing and does not even store the name.
     */
    public void selectBucket(String bucketName) {
        if (bucketList != null) {
            this.bucketName = bucketName;
            refreshForce();
        }
    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected void onRetry() {

    }

    @Override
    public void loadData(PtrLayout layout, PtrHandler handler, PtrDataCallback<ListItem<Image>> callback) {
        if (bucketList != null) {
            // The bucket found for bucketName is dereferenced directly; every image in it arrives
            // in one callback and hasMore is cleared.
            callback.onDataLoaded(ListItem.of(bucketList.getBucket(bucketName).getImages()));
            handler.setHasMore(false);
        } else {
            callback.onDataLoaded(ListItem.of(new ArrayList<Image>()));
        }
    }

    @Override
    public void loadMoreData(PtrLayout layout, PtrHandler handler, PtrDataCallback<ListItem<Image>> callback) {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int pos, ListAdapter<Image> adapter) {
        return ImageAdapter.createViewHolder(getContext(), itemWidth);
    }

    /**
     * The listener is set again at every bind, so a new listener reaches rows as they rebind.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int pos, ListAdapter<Image> adapter) {
        ((ImageAdapter) holder).bind(pos, adapter.getItem(pos));
        ((ImageAdapter) holder).setClickListener(itemClickListener);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView requestList) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        // A new decoration is added each time this runs, so the spacing is applied once per call.
        requestList.addItemDecoration(new SpacingItemDecoration());
        return layoutManager;
    }

    public void setItemClickListener(ImageAdapter.ImageClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Removes the image from the adapter only; the BucketGroup stays as it was, so a later reload
     * brings the image back.
     */
    public void removeImage(Image image) {
        int position = getListAdapter().indexOf(image);
        getListAdapter().removeItem(position);
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_no_picture;
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offsets in a row add up to 2*edge + 3*gap, the same amount taken out in the
            // itemWidth formula. Position 0 gets left=edge and right=gap, position 5 (5%4=1) gets
            // left=0 and right=gap, and position 3 gets right=edge.
            int pos = parent.getChildAdapterPosition(view);
            // Only the first row gets a top margin; every item gets the bottom gap below.
            if (pos < columnCount) {
                outRect.top = edgeSpace;
            }
            if (pos % columnCount == 0) {
                outRect.left = edgeSpace;
                outRect.right = horizontalSpace;
            } else if (pos % columnCount == columnCount - 1) {
                outRect.left = 0;
                outRect.right = edgeSpace;
            } else {
                outRect.left = 0;
                outRect.right = horizontalSpace;
            }
            outRect.bottom = horizontalSpace;
        }
    }
}
