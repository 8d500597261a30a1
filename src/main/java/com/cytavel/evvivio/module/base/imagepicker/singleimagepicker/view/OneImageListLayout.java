/*
 * Image grid that works like ImageListLayout, except that each cell is inflated from the
 * single-pick item layout; the parent's onCreateViewHolder gets that layout through the overridden
 * layout-id hook.
 */
package com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.imagepicker.view.ImageListLayout;

public class OneImageListLayout extends ImageListLayout {

    public OneImageListLayout(Context context) {
        super(context);
    }

    public OneImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneImageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getImageViewHolderLayoutId() {
        return R.layout.item_one_image_picker;
    }
}
