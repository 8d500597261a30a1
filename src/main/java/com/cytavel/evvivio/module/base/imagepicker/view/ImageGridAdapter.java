/*
 * Holds one square cell of the image picker's RecyclerView. create inflates the given layout at
 * width by width, and bind stores the position and Image and loads the picture at that size.
 * onClick routes taps to the listener using whatever bind last stored. The check and preview views
 * are optional in the layout, so each is null-checked.
 */
package com.cytavel.evvivio.module.base.imagepicker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * One cell of the picker grid: the picture, square, and its check mark. A tap on the cell is an
 * item click; a tap on the preview corner (where the layout has one) asks for a preview.
 */
public class ImageGridAdapter extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(int position, Image item);

        void onItemPreviewClick(int position, Image item);
    }

    private final NetImageView imageView;
    private final View checkView;
    /**
     * Null when the layout has no R.id.preview; every tap then counts as an item click.
     */
    private final View previewView;
    private final int width;
    private int position;
    private Image image;
    private ItemClickListener itemClickListener;

    private ImageGridAdapter(View itemView, int width) {
        super(itemView);
        this.width = width;
        imageView = (NetImageView) itemView.findViewById(R.id.image);
        checkView = itemView.findViewById(R.id.check);
        previewView = itemView.findViewById(R.id.preview);
        itemView.setOnClickListener(this);
        if (previewView != null) {
            previewView.setOnClickListener(this);
        }
    }

    public static ImageGridAdapter create(Context context, int width, int layoutId) {
        // Inflating with no parent drops the root's layout params from the XML, so the square size
        // is set here explicitly.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, width));
        return new ImageGridAdapter(view, width);
    }

    public void bind(int position, Image image) {
        this.position = position;
        this.image = image;
        imageView.setImageUrlResized(image.getUri(), width, width);
        if (checkView != null) {
            // The check view's selected state follows image.isChecked(). It is reapplied on every
            // bind because holders are recycled across positions.
            checkView.setSelected(image.isChecked());
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Without a listener, taps are ignored. A tap before the first bind would pass position 0
        // and a null image.
        if (itemClickListener == null) {
            return;
        }
        // The preview view has its own click listener, so a tap on it arrives here with v ==
        // previewView and does not also count as an item click.
        if (v == previewView) {
            itemClickListener.onItemPreviewClick(position, image);
        } else {
            itemClickListener.onItemClick(position, image);
        }
    }
}
