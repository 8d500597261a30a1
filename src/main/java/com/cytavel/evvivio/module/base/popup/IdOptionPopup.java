/*
 * Shows the popup_id_option layout as a dialog for one Id item. Any tap closes it, and a tap on
 * the option also reports the item to the OptionListener given at creation.
 */
package com.cytavel.evvivio.module.base.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.base.Id;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The option sheet of a list item that is not a comment: one option, which goes to the listener.
 */
public class IdOptionPopup extends Dialog implements View.OnClickListener {

    private final Id item;
    private final OptionPanel.OptionListener listener;

    private IdOptionPopup(Activity activity, Id item, OptionPanel.OptionListener listener) {
        super(activity);
        this.item = item;
        this.listener = listener;
        setContentView(R.layout.popup_id_option);
        findViewById(R.id.popup_option).setOnClickListener(this);
        findViewById(R.id.popup_cancel).setOnClickListener(this);
    }

    public static IdOptionPopup create(Activity activity, Id item, OptionPanel.OptionListener listener) {
        return new IdOptionPopup(activity, item, listener);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Dismissing first closes the sheet even when there is no listener. The sheet is then
        // already closing by the time the listener runs.
        dismiss();
        if (v.getId() == R.id.popup_option && listener != null) {
            listener.onCommentOptionClick(v, item);
        }
    }
}
