/*
 * Shows one item's cover image with rounded corners and passes taps to MainActivity with the
 * item's identifier. When created with a model, the fragment keeps that model and also stores its
 * identifier and cover URL in the arguments. When recreated through the empty constructor,
 * onActivityCreated rebuilds a model from those two arguments. The image loads asynchronously
 * after the view exists, and the loader callback draws into the view made by onCreateView.
 */
package com.cytavel.evvivio.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.MainActivity;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.utils.ImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class GiftImageFragment extends Fragment {
    private ItemModel itemModel;

    private static final String DEBUG_TAG = "GiftImageFragment";
    private static final String ARG_IDENTIFIER = "identifier";
    private static final String ARG_COVER_IMAGE_URL = "coverImageURL";
    private ImageLoader imageLoader;

    private ImageView imageView;

    /**
     * Describes the shape of an image-tap callback. The click handler here calls
     * MainActivity.onImageClick directly with the identifier.
     */
    public interface OnImageClickListener {
        public void onImageClick(String identifier);
    }

    public GiftImageFragment() {
        imageLoader = ImageLoader.getInstance();
        // Required empty public constructor
    }

    /**
     * setRetainInstance(true) keeps this instance and its model across configuration changes. The
     * identifier and cover image also go into the arguments, which the system hands back when it
     * recreates the fragment through the empty constructor.
     */
    public GiftImageFragment(ItemModel itemModel) {
        this.itemModel = itemModel;
        this.setRetainInstance(true);
        imageLoader = ImageLoader.getInstance();
        Bundle args = new Bundle();
        args.putString(ARG_IDENTIFIER, itemModel.getIdentifier());
        args.putString(ARG_COVER_IMAGE_URL, itemModel.getCoverImageURL());
        setArguments(args);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null root leaves the layout's top-level layout_ attributes unapplied, and the fragment
        // manager attaches the returned view to container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gift_image, null);

        imageView = (ImageView)view.findViewById(R.id.fra_gift_image);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null only after recreation through the empty constructor, because a retained instance
        // keeps its model. The rebuilt model carries just the identifier and cover URL.
        if (itemModel == null) {
            itemModel = new ItemModel();
            itemModel.setIdentifier(getArguments().getString(ARG_IDENTIFIER));
            itemModel.setCoverImageURL(getArguments().getString(ARG_COVER_IMAGE_URL));
        }
        // Loads asynchronously. The listener sets the image only when loading completes, so a
        // failed load leaves the view without an image.
        imageLoader.loadImage(itemModel.getCoverImageURL(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d(DEBUG_TAG, imageUri);

                // Rounds the corners through ImageHelper before the bitmap is shown.
                Bitmap giftBitmap = ImageHelper.getRoundedCornerBitmap(loadedImage, 16);
                imageView.setImageBitmap(giftBitmap);
            }
        });

        // The host must be MainActivity, or the cast in this click handler throws
        // ClassCastException.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).onImageClick(itemModel.getIdentifier());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class ViewHolder {
        ImageView giftImageView;
        public ViewHolder(ImageView giftImageView) {
            this.giftImageView = giftImageView;
        }
    }
}
