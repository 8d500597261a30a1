/*
 * Four-column grid of a bucket's images, fed from a BucketList as one page per bucket. The caller
 * sets the BucketList, and changeBucket picks which bucket's images are shown and reloads. Cell
 * width is worked out from the screen width and the spacing dimensions. A grid decoration adds
 * exactly that spacing, so the four cells plus gaps fill the width. Each bind passes the current
 * click listener to the cell holder.
 */
package com.cytavel.evvivio.module.base.imagepicker.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.component.imagepicker.model.BucketList;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class ImageListLayout extends DialogBaseListLayout<Image> {
    private int itemSpacing;
    private int edgeSpacing;
    private int itemWidth;

    public ImageListLayout(Context context) {
        super(context);
        initDimens();
    }

    public ImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public ImageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    @Override
    protected void init() {

    }

    private void initDimens() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.image_picker_item_space);
        edgeSpacing = getResources().getDimensionPixelSize(R.dimen.image_picker_item_space_edge);
        // Splits the screen width into four cells after three inner gaps and two edge gaps. With a
        // width of 1080, itemSpacing 4 and edgeSpacing 8, that is (1080 - 12 - 16) / 4 = 263 px,
        // rounded down.
        itemWidth = (getResources().getDisplayMetrics().widthPixels - itemSpacing * (spanCount - 1)
                - edgeSpacing * 2) / spanCount;
    }

    @Override
    protected void onLoadEnd() {

    }

    @Override
    protected boolean canRefresh(PtrFrameLayout ptrLayout, View content, View header) {
        return false;
    }

    BucketList bucketList;
    /**
     * Default bucket id asked for until changeBucket picks another.
     */
    String bucketId = "bucket_all";

    public void setBucketList(BucketList bucketList) {
        this.bucketList = bucketList;
    }

    /**
     * Ignored while no BucketList is set: both the id change and the reload are skipped.
     */
    public void changeBucket(String bucketId) {
        if (bucketList != null) {
            this.bucketId = bucketId;
            forceRefresh();
        }
    }

    @Override
    public void onRefresh(PtrLayout rtListLayout, PtrPager ptrPager,
                          PtrCallback<PtrPageData<Image>> callback) {
        // We make this list layout only has one page.
        if (bucketList != null) {
            // Delivers all images of the selected bucket as the only page.
            callback.onSuccess(PtrPageData.of(bucketList.getBucket(bucketId).getImages()));
            ptrPager.setHasMore(false);
        } else {
            callback.onSuccess(PtrPageData.of(new ArrayList<Image>()));
        }
    }

    @Override
    public void onLoadMore(PtrLayout rtListLayout, PtrPager ptrPager,
                           PtrCallback<PtrPageData<Image>> callback) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, PtrAdapter<Image> ptrAdapter) {
        // Each holder is created with the precomputed cell width and the layout id from the
        // overridable hook.
        return ImageGridAdapter.create(getContext(), itemWidth, getImageViewHolderLayoutId());
    }

    /**
     * Hook for subclasses to supply a different cell layout while keeping the grid behaviour.
     */
    public int getImageViewHolderLayoutId() {
        return R.layout.item_image_picker;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, PtrAdapter<Image> ptrAdapter) {
        ImageGridAdapter holder = (ImageGridAdapter) viewHolder;
        holder.bind(i, ptrAdapter.getItem(i));
        // Set on every bind so recycled holders pick up the listener currently held here.
        holder.setItemClickListener(itemClickListener);
    }

    /**
     * A compile-time constant, so initDimens, which runs from the constructor, already sees 4.
     */
    private final int spanCount = 4;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView rtListView) {
        GridLayoutManager lm = new GridLayoutManager(getContext(), spanCount);

        // The spacing decoration is added each time a layout manager is created for this view.
        rtListView.addItemDecoration(new GridSpacingDecoration());

        return lm;
    }

    ImageGridAdapter.ItemClickListener itemClickListener;

    public void setItemClickListener(ImageGridAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Adds offsets that match the gaps in initDimens: per row, an edge gap on the left, an item
     * gap after each of the first three columns, and an edge gap on the right.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only the first row gets top padding; every row gets itemSpacing below it.
            if (position < spanCount) {
                outRect.top = edgeSpacing;
            }

            // For example, position 5 is column 1 (5 % 4), so it gets no left offset and an item
            // gap on the right; position 7 is the last column and gets the edge gap on the right.
            if (position % spanCount == 0) {
                outRect.left = edgeSpacing;
                outRect.right = itemSpacing;
            } else if (position % spanCount == spanCount - 1) {
                outRect.left = 0;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = 0;
                outRect.right = itemSpacing;
            }

            outRect.bottom = itemSpacing;
        }
    }

    /**
     * Asks the adapter to rebind the cell at this image's index so the cell redraws its current
     * state.
     */
    public void removeImage(Image image) {
        int index = getListAdapter().indexOf(image);
        getListAdapter().notifyItemChanged(index);
    }

    /**
     * Layout shown when the selected bucket has no images.
     */
    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_no_picture;
    }
}
