/*
 * Builds three centred rows in code, each a click target of this dialog, and opens them at the
 * bottom of the window. onClick reports rows 0 and 1 to the listener and lets row 2 (cancel) just
 * close the sheet. keepShowing is cleared before each callback, so a listener that wants the sheet
 * to stay open has to call setKeepShowing(true) during that same callback, and that holds for one
 * tap only.
 */
package com.cytavel.evvivio.module.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The menu of a favourite list, from the bottom of the screen: share the list (0), delete the
 * list (1), cancel. The share entry is shown faded while the list holds nothing; a listener that
 * calls setKeepShowing(true) keeps the sheet open after its choice.
 */
public class ActionSheetDialog extends Dialog implements View.OnClickListener {

    private ActionSheetListener listener;
    private boolean keepShowing;

    private ActionSheetDialog(Context context, boolean hasData) {
        super(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        int[] titles = {R.string.share_favorite_list, R.string.delete_favorite_list, R.string.cancel};
        for (int i = 0; i < titles.length; i++) {
            TextView item = new TextView(context);
            // The row's index doubles as its id, which onClick hands on as the choice.
            item.setId(i);
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            // Minimum row height of 48 dp in pixels.
            item.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
            item.setOnClickListener(this);
            sheet.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only the look changes: the faded share row still takes taps and reports 0.
        sheet.getChildAt(0).setAlpha(hasData ? 1f : 0.4f);
        setContentView(sheet);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public static ActionSheetDialog newInstance(Context context, boolean hasData) {
        return new ActionSheetDialog(context, hasData);
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public void setKeepShowing(boolean keepShowing) {
        this.keepShowing = keepShowing;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        keepShowing = false;
        // Cancel has id 2, so it skips the listener and only dismisses.
        if (v.getId() < 2 && listener != null) {
            listener.onItemSelected(v.getId());
        }
        if (!keepShowing) {
            dismiss();
        }
    }

    public interface ActionSheetListener {
        void onItemSelected(int index);
    }
}
