package com.cytavel.evvivio.component.imagepicker;

import com.cytavel.evvivio.component.imagepicker.model.Image;

import java.util.List;

/**
 * The pictures an image preview pages through, handed over in the router's cache
 * ("key_image_preview_session"): the originals, their thumbnails as shown and where each
 * thumbnail sits on the screen.
 */
public class ImagePickerSession {

    private final List<Image> images;
    private List<Image> thumbImages;
    private int[][] imageBounds;
    private ImagePicker picker;

    public ImagePickerSession(List<Image> images) {
        this.images = images;
    }

    public static ImagePickerSession create(List<Image> images, List<Image> thumbImages, int[][] imageBounds) {
        ImagePickerSession session = new ImagePickerSession(images);
        session.thumbImages = thumbImages;
        session.imageBounds = imageBounds;
        return session;
    }

    /**
     * The picker whose selection the preview shows and changes.
     */
    public void attach(ImagePicker picker) {
        this.picker = picker;
    }

    public ImagePicker getPicker() {
        return picker;
    }

    public boolean hasPicker() {
        return picker != null;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Image> getThumbImages() {
        return thumbImages;
    }

    public int[][] getImageBounds() {
        return imageBounds;
    }

    public int getCount() {
        return images.size();
    }

    public Image getImage(int position) {
        return images.get(position);
    }
}
