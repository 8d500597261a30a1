package com.cytavel.evvivio.component.imagepicker;

import com.cytavel.evvivio.component.imagepicker.model.Bucket;
import com.cytavel.evvivio.component.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for one screen (a comment, ...), at most maxCount of them, and the album the
 * picker screen shows.
 */
public class ImagePicker {

    private final int maxCount;
    private final List<Image> images = new ArrayList<>();
    private List<String> pickedBucketIds = new ArrayList<>();
    private String currentBucketId = "bucket_all";
    private String currentBucketName = Bucket.createDefault().getBucketName();

    public ImagePicker(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Image> getSelectedImages() {
        return images;
    }

    public int getSelectedCount() {
        return images.size();
    }

    public boolean hasSelection() {
        return !images.isEmpty();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean canSelectMore() {
        return images.size() < maxCount;
    }

    public void selectImage(Image image) {
        image.setChecked(true);
        images.add(image);
        pickedBucketIds.add(currentBucketId);
    }

    /**
     * The picture chosen in the single-picture preview: it replaces any picked before.
     */
    public void onImagePicked(Image image) {
        reset();
        selectImage(image);
    }

    public void unselectImage(Image image) {
        image.setChecked(false);
        onImageRemoved(image);
    }

    /**
     * Drops a picture from the selection (unselected, or gone from the device).
     */
    public void onImageRemoved(Image image) {
        int index = images.indexOf(image);
        if (index >= 0) {
            images.remove(index);
            pickedBucketIds.remove(index);
        }
    }

    public List<String> getPickedBucketIds() {
        return pickedBucketIds;
    }

    public String getCurrentBucketId() {
        return currentBucketId;
    }

    public String getBucketName() {
        return currentBucketName;
    }

    public void setBucket(Bucket bucket) {
        currentBucketId = bucket.getBucketId();
        currentBucketName = bucket.getBucketName();
    }

    /**
     * Discards the selection.
     */
    public void reset() {
        for (Image image : images) {
            image.setChecked(false);
        }
        images.clear();
        pickedBucketIds.clear();
    }

    /**
     * The picker screen closes: the next one opens on the default album. The picked pictures stay
     * for the screen that asked for them.
     */
    public void release() {
        currentBucketId = "bucket_all";
        currentBucketName = Bucket.createDefault().getBucketName();
    }
}
