/*
 * Builds a fresh AlertDialog on each show from the options given at creation, pre-checking the one
 * whose code matches selectedId. A pick records its code so the next show checks it, tells the
 * optional listener the code and name, and dismisses the dialog.
 */
package com.cytavel.evvivio.module.afterSale.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.evvivio.bean.after_sale.ConfigParam;

import java.util.ArrayList;

/**
 * A single-choice list of config options (code and name); the chosen one goes to the listener.
 */
public class ConfigSelectDialog {

    private final Activity activity;
    private final ArrayList<ConfigParam> params;
    private final int titleRes;
    /**
     * -1 means nothing chosen yet; show checks no row unless an option's code equals this value.
     */
    private int selectedId = -1;
    private OnConfigSelectedListener listener;

    private ConfigSelectDialog(Activity activity, ArrayList<ConfigParam> params, int titleRes) {
        this.activity = activity;
        this.params = params;
        this.titleRes = titleRes;
    }

    public static ConfigSelectDialog newInstance(Activity activity, ArrayList<ConfigParam> params, int titleRes) {
        return new ConfigSelectDialog(activity, params, titleRes);
    }

    public void setOnConfigSelectedListener(OnConfigSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int id) {
        selectedId = id;
    }

    public void show() {
        String[] names = new String[params.size()];
        // Stays -1 when no code matches, so no row is checked; if two options share the code, the
        // later one is checked.
        int checked = -1;
        for (int i = 0; i < params.size(); i++) {
            names[i] = params.get(i).getCn();
            if (params.get(i).getCode() == selectedId) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigParam param = params.get(which);
                        // Recorded before the listener runs, so a show called from the listener
                        // already checks this option.
                        selectedId = param.getCode();
                        if (listener != null) {
                            listener.onConfigSelected(param.getCode(), param.getCn());
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface OnConfigSelectedListener {
        void onConfigSelected(int id, String name);
    }
}
