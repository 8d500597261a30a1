/*
 * Shows a comment's network images as a RecyclerView: hidden when there are none, one large image
 * sized from its aspect ratio, a 2x2 grid for four images, or three columns for any other count
 * above one. setData drives everything: updateCounts fills the shared rowCount and columnCount
 * fields, applyLayoutSize reads them to size the view, then a GridLayoutManager and the
 * ImageAdapter are set up. The adapter derives the display size of each cell, plus two
 * picker-model lists (original and thumbnail paths). On a tap it puts these lists and the
 * estimated screen position of every cell into the Router cache before opening the preview screen.
 */
package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.bean.comment.Image;
import com.cytavel.evvivio.bean.comment.ViewInfo;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.imagepicker.ImagePickerSession;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class GridCommentNetImageView extends RecyclerView {
    /**
     * Gap added to the right of each column in width and position maths; also one of the two gaps
     * subtracted when getCellSize splits the screen width.
     */
    private static final int spacing = DensityUtil.dpToPx(3.0F);
    private static final int horizontalMargin = DensityUtil.dpToPx(10.0F);
    private static final int verticalSpacing = DensityUtil.dpToPx(3.0F);
    private int rowCount;
    private int columnCount;
    /**
     * Only read when a new ImageAdapter is built, so setImageAutoRecycle has no effect on an
     * adapter that already exists.
     */
    private boolean autoRecycle = true;

    public GridCommentNetImageView(Context context) {
        super(context);
        initDecoration();
    }

    public GridCommentNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDecoration();
    }

    public GridCommentNetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDecoration();
    }


    private void initDecoration() {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View v, RecyclerView parent, State state) {
                // Every item gets this top offset, including the first row, which is why
                // computeSize adds one verticalSpacing per row.
                outRect.top = verticalSpacing;
            }
        });
    }

    public void setData(List<Image> images) {
        if (images == null || images.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Must run before applyLayoutSize, because computeSize reads the rowCount field that this
        // sets.
        updateCounts(images);
        applyLayoutSize(images, columnCount);
        setLayoutManager(new GridLayoutManager(getContext(), images.size() == 1 ? 1 : columnCount));
        // Reusing the existing adapter keeps its loadOriginal flag, and only replaces the images
        // and their derived lists.
        if (getAdapter() != null && getAdapter() instanceof ImageAdapter) {
            ((ImageAdapter) getAdapter()).setImages(images);
        } else {
            setAdapter(new ImageAdapter(images, autoRecycle));
        }
    }

    private void updateCounts(List<Image> images) {
        if (images.size() > 1) {
            // Four images use a 2x2 block instead of a three-wide row plus a lone fourth cell;
            // other counts use three columns, with rows rounded up, e.g. 5 images give (5+2)/3 = 2
            // rows and 7 give 3.
            columnCount = images.size() == 4 ? 2 : 3;
            rowCount = images.size() != 4 ? (images.size() + 2) / 3 : 2;
        } else if (images.size() == 1) {
            columnCount = 1;
            rowCount = 1;
        } else {
            columnCount = 0;
            rowCount = 0;
        }
    }

    private void applyLayoutSize(List<Image> images, int columnCount) {
        int[] size = computeSize(images, columnCount);
        if (size != null) {
            // The cast requires this view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            params.leftMargin = horizontalMargin;
            setLayoutParams(params);
        }
    }

    private int[] computeSize(List<Image> images, int columnCount) {
        if (images.size() > 1) {
            int cellSize = GridImageHolder.getCellSize();
            // Width is columns times (cell plus spacing), and height is rows times (cell plus
            // verticalSpacing); e.g. a cell of 334 px, with spacing of 9 px and 3 columns, gives
            // 1029 px wide.
            return new int[]{(cellSize + spacing) * columnCount, cellSize * rowCount + verticalSpacing * rowCount};
        } else if (images.size() == 1) {
            ViewInfo viewInfo = SingleImageHolder.sizeFor(images.get(0).getWidth(), images.get(0).getHeight());
            return new int[]{viewInfo.getWidth(), viewInfo.getHeight()};
        } else {
            return null;
        }
    }

    public void setImageAutoRecycle(boolean autoRecycle) {
        this.autoRecycle = autoRecycle;
    }

    class ImageAdapter extends Adapter<ViewHolder> {
        private List<Image> images;
        private List<ViewInfo> viewInfos;
        private List<com.cytavel.evvivio.component.imagepicker.model.Image> previewImages;
        private List<com.cytavel.evvivio.component.imagepicker.model.Image> thumbnails;
        private boolean loadOriginal = true;

        public ImageAdapter(List<Image> images, boolean autoRecycle) {
            this.images = images;
            // The view's autoRecycle value becomes the loadOriginal flag, which is passed to every
            // CommentImageView in onBindViewHolder.
            this.loadOriginal = autoRecycle;
            rebuildSizes(images);
        }

        public void setImages(List<Image> images) {
            this.images = images;
            rebuildSizes(images);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder type depends on the list size when the holder is created; both types wrap
            // a fresh CommentImageView.
            return images.size() > 1
                    ? new GridImageHolder(new CommentImageView(getContext()))
                    : new SingleImageHolder(new CommentImageView(getContext()));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CommentImageView imageView = (CommentImageView) holder.itemView;
            imageView.setImage(images.get(position).getThumbnail(), viewInfos.get(position), loadOriginal);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Repeated fast taps are ignored, so only one preview screen opens per burst.
                    if (!ClickGuard.isFastClick()) {
                        int[][] imagePositions = computePositions(imageView, images, holder.getAdapterPosition());
                        // All four cache entries must be set before previewImage, since the
                        // preview screen reads its images, start index and behaviour flags from
                        // them.
                        Router.setCache("key_image_preview_session", ImagePickerSession.create(previewImages, thumbnails, imagePositions));
                        Router.setCache("key_image_preview_position", holder.getAdapterPosition());
                        Router.setCache("key_image_preview_finish_on_click", true);
                        Router.setCache("key_image_preview_on_long_click_save", true);
                        Router.previewImage(getContext());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Rebuilds all three derived lists, which must stay index-aligned with images; thumbnails
         * reads viewInfos, so that list is built first.
         */
        private void rebuildSizes(List<Image> images) {
            viewInfos = buildViewInfos(images);
            previewImages = buildPreviewImages(images);
            thumbnails = buildThumbnails(images, viewInfos);
        }

        private List<com.cytavel.evvivio.component.imagepicker.model.Image> buildPreviewImages(List<Image> images) {
            List<com.cytavel.evvivio.component.imagepicker.model.Image> previewImages = new ArrayList<>();
            for (Image image : images) {
                com.cytavel.evvivio.component.imagepicker.model.Image previewImage = new com.cytavel.evvivio.component.imagepicker.model.Image();
                // Both picker lists give each image state 1; originals keep the source pixel size,
                // while thumbnails get the on-screen cell size.
                previewImage.setState(1);
                previewImage.setWidth(image.getWidth());
                previewImage.setHeight(image.getHeight());
                previewImage.setPath(image.getOriginal());
                previewImages.add(previewImage);
            }
            return previewImages;
        }

        private List<com.cytavel.evvivio.component.imagepicker.model.Image> buildThumbnails(List<Image> images, List<ViewInfo> viewInfos) {
            List<com.cytavel.evvivio.component.imagepicker.model.Image> thumbnails = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                com.cytavel.evvivio.component.imagepicker.model.Image thumbnailImage = new com.cytavel.evvivio.component.imagepicker.model.Image();
                ViewInfo viewInfo = viewInfos.get(i);
                thumbnailImage.setState(1);
                thumbnailImage.setWidth(viewInfo.getWidth());
                thumbnailImage.setHeight(viewInfo.getHeight());
                thumbnailImage.setPath(images.get(i).getThumbnail());
                thumbnails.add(thumbnailImage);
            }
            return thumbnails;
        }

        private List<ViewInfo> buildViewInfos(List<Image> images) {
            if (images.size() > 1) {
                return buildGridViewInfos(images);
            } else {
                List<ViewInfo> viewInfos = new ArrayList<>();
                // Reached for size 1 only, because setData never passes an empty list.
                viewInfos.add(SingleImageHolder.sizeFor(images.get(0).getWidth(), images.get(0).getHeight()));
                return viewInfos;
            }
        }

        private List<ViewInfo> buildGridViewInfos(List<Image> images) {
            List<ViewInfo> gridViewInfos = new ArrayList<>();
            for (Image image : images) {
                gridViewInfos.add(GridImageHolder.gridSizeFor(image.getWidth(), image.getHeight()));
            }
            return gridViewInfos;
        }

        private int[][] computePositions(View imageView, List<Image> images, int selectedPosition) {
            // Only the tapped view is measured; every other cell is placed relative to it from its
            // grid offset, e.g. in three columns, tapping index 4 (row 1, column 1) puts index 0
            // one cell up and one cell left.
            int[][] positions = new int[images.size()][2];
            int[] screenLocation = new int[2];
            imageView.getLocationOnScreen(screenLocation);
            int[] selectedCellPoint = indexToCell(selectedPosition);
            for (int i = 0; i < images.size(); i++) {
                int[] delta = indexToCell(i);
                delta[0] -= selectedCellPoint[0];
                delta[1] -= selectedCellPoint[1];
                positions[i] = offsetFor(screenLocation, delta[0], delta[1]);
            }
            return positions;
        }

        // returns {row, column} of the grid cell at the given index
        private int[] indexToCell(int index) {
            // With three columns, index 5 gives row 5/3 = 1 and column 5 - 3 = 2.
            int delta_y = index / columnCount;
            int delta_x = index - columnCount * delta_y;
            return new int[]{delta_y, delta_x};
        }

        /**
         * Takes the row delta first and the column delta second, matching the order indexToCell
         * returns; negative deltas move left or up.
         */
        private int[] offsetFor(int[] rawLocation, int deltaY, int deltaX) {
            int cellSize = GridImageHolder.getCellSize();
            int offsetX = rawLocation[0] + (cellSize + spacing) * deltaX;
            int offsetY = rawLocation[1] + (cellSize + verticalSpacing) * deltaY;
            return new int[]{offsetX, offsetY};
        }
    }

    static class GridImageHolder extends ViewHolder {
        public GridImageHolder(CommentImageView imageView) {
            super(imageView);
        }

        public static ViewInfo gridSizeFor(float fw, float fh) {
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.setPicWidthHeight(fw, fh);
            int cellSize = getCellSize();
            // Every grid cell is the same square, whatever the picture shape; only the
            // long-picture flag depends on the source size.
            viewInfo.setWidthHeight(cellSize, cellSize);
            float ratio = fh / fw;
            // Marks pictures more than four times taller than wide, or more than four times wider
            // than tall, as long pictures.
            if ((fh > fw && ratio > 4) || (fh < fw && ratio * 4 < 1)) {
                viewInfo.setLongPic(true);
            }
            return viewInfo;
        }

        public static int getCellSize() {
            // Three cells share the screen width minus both side margins and two gaps; e.g. a 1080
            // px screen at density 3 gives (1080 - 60 - 18) / 3 = 334 px.
            return (DensityUtil.getScreenWidth() - horizontalMargin * 2 - spacing * 2) / 3;
        }
    }

    static class SingleImageHolder extends ViewHolder {
        private static final int maxSide = DensityUtil.dpToPx(236.0F);
        private static final int minSide = DensityUtil.dpToPx(177.0F);

        public SingleImageHolder(CommentImageView imageView) {
            super(imageView);
        }

        public static ViewInfo sizeFor(float fw, float fh) {
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.setPicWidthHeight(fw, fh);
            float ratio = fh / fw;
            // Square pictures fill maxSide by maxSide; other shapes keep maxSide on the longer
            // side.
            if (fh == fw) {
                viewInfo.setWidthHeight(maxSide, maxSide);
            } else if (fh > fw) {
                if (ratio < 4) {
                    // Scales the width to the aspect and rounds it to the nearest pixel; e.g. a
                    // 600x900 picture gets a width of two thirds of maxSide.
                    viewInfo.setWidthHeight((int) (maxSide * fw / fh + 0.5f), maxSide);
                } else {
                    // At a 4:1 height-to-width ratio or beyond, the box is fixed at minSide by
                    // maxSide instead of a very thin strip, and the picture is flagged as long.
                    viewInfo.setWidthHeight(minSide, maxSide);
                    viewInfo.setLongPic(true);
                }
            } else {
                // Wide counterpart: below 4:1 width-to-height, the height scales; at 4:1 or
                // beyond, the box is fixed at maxSide by minSide and flagged long.
                if (ratio * 4 > 1) {
                    viewInfo.setWidthHeight(maxSide, (int) (maxSide * fh / fw + 0.5f));
                } else {
                    viewInfo.setWidthHeight(maxSide, minSide);
                    viewInfo.setLongPic(true);
                }
            }

            return viewInfo;
        }
    }
}
