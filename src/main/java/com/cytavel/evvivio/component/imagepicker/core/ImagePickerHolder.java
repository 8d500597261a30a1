package com.cytavel.evvivio.component.imagepicker.core;

import com.cytavel.evvivio.component.imagepicker.ImagePicker;

/**
 * The picker of the screen that is picking pictures now; the picker screens add to it.
 */
public class ImagePickerHolder {

    private static ImagePicker instance;

    public static ImagePicker create(int maxCount) {
        instance = new ImagePicker(maxCount);
        return instance;
    }

    public static ImagePicker getInstance() {
        return instance;
    }

    /**
     * The single-picture picker: no screen prepares one, so each call makes a new picker for one
     * picture.
     */
    public static ImagePicker get() {
        return create(1);
    }
}
