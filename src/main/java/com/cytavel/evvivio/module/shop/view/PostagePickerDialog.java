/*
 * Builds a list dialog of one order's postage options, each row showing the title and amount text.
 * Choosing a row rewrites selectStatus across the list so only the chosen entry is 1, then tells
 * the listener; cancelling calls onCancel. Because the list's own objects change, a later read
 * such as CartParams.postagesToJson sees the choice.
 */
package com.cytavel.evvivio.module.shop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.evvivio.bean.shop.Postage;

import java.util.List;

/**
 * Picks the postage option of one order; the picked one is marked selected in the list.
 */
public class PostagePickerDialog {

    private final AlertDialog dialog;

    private PostagePickerDialog(Activity activity, final List<Postage> postages, final PostageSelectListener listener) {
        String[] titles = new String[postages.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = postages.get(i).getTitle() + " " + postages.get(i).getAmount_notation();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Every entry is rewritten, clearing an earlier pick: choosing row 2 of 3
                        // leaves statuses 0, 0, 1.
                        for (int i = 0; i < postages.size(); i++) {
                            postages.get(i).setSelectStatus(i == which ? 1 : 0);
                        }
                        listener.onPostageSelected(postages.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public static PostagePickerDialog create(Activity activity, List<Postage> postages, int orderIndex, PostageSelectListener listener) {
        return new PostagePickerDialog(activity, postages, listener);
    }

    /**
     * create only builds the dialog; nothing appears until this is called.
     */
    public void showPicker() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface PostageSelectListener {
        void onPostageSelected(Postage postage);

        void onCancel();
    }
}
