/*
 * Shows the picked images as cells of view type 0. While fewer than maxCount images are held, one
 * more cell of type 1, inflated from addLayoutId, is added at the end. Clicks leave the adapter
 * through OnPictureActionListener: the add cell reports onAddClicked, and each delete button
 * reports its holder's current position. setImages and removeImage are the only methods that
 * change the list, and each redraws every cell. maxCount starts at 0, which means no add cell
 * until setMaxCount is called.
 */
package com.cytavel.evvivio.module.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a comment, each with a delete button, and after them an add cell while
 * fewer than maxCount are picked.
 */
public class CommentPicturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * setImages keeps the caller's list rather than a copy, so removeImage removes from that same
     * list.
     */
    private List<Image> images = new ArrayList<>();
    private int maxCount;
    private int addLayoutId;
    private OnPictureActionListener listener;

    public CommentPicturesAdapter(Context context) {
        this.context = context;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAddLayoutId(int addLayoutId) {
        this.addLayoutId = addLayoutId;
    }

    public void setOnPictureActionListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    public void setImages(List<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return images.size();
    }

    public void removeImage(int position) {
        images.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the images can only be the add cell, which getItemCount places at
        // index images.size().
        return position < images.size() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With maxCount 3, two images give 3 cells, the last one being the add cell; three images
        // give 3 cells and no add cell.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so the holder is an empty anonymous subclass and
        // every lookup goes through itemView.
        View view = View.inflate(context, viewType == 0 ? R.layout.item_recycle_comment_image : addLayoutId, null);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
            // The add cell has no picture to bind.
            return;
        }
        ((NetImageView) holder.itemView.findViewById(R.id.comment_picture)).setImageUrl("file://" + images.get(position).getPath());
        holder.itemView.findViewById(R.id.comment_picture_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (listener != null) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it still points at this picture after an earlier removal; RecyclerView
                    // reports -1 while the cell has no position.
                    listener.onPictureDeleted(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnPictureActionListener {
        void onPictureDeleted(int position);

        void onAddClicked();
    }
}
