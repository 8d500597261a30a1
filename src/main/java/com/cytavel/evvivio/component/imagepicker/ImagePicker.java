package com.cytavel.evvivio.component.imagepicker;

import com.cytavel.evvivio.component.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for one screen (a comment, ...), at most maxCount of them.
 */
public class ImagePicker {

    private final int maxCount;
    private final List<Image> images = new ArrayList<>();

    public ImagePicker(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Forgets the picked pictures when the screen that picked them closes.
     */
    public void release() {
        images.clear();
    }
}
