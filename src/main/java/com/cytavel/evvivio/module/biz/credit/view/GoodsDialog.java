/*
 * A system alert that shows a won coupon's title and short description, with an OK button that
 * only closes it.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.credit.ScratchObject;

/**
 * The coupon a scratch won: its title and description.
 */
public class GoodsDialog {

    private final Context context;

    public GoodsDialog(Context context) {
        this.context = context;
    }

    /**
     * The dialog is built on the context passed here, not the one from the constructor.
     */
    public void show(Context context, ScratchObject object) {
        // A null or empty title falls back to the default "恭喜获得礼券" heading.
        String title = object.getTitle();
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "恭喜获得礼券" : title)
                .setMessage(object.getShort_description())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
