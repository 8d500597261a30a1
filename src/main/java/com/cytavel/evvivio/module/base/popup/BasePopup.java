/*
 * Dialog base for input popups. A subclass passes its content view, bindViews wires the title,
 * text field and submit and cancel buttons, and taps are handed to a PopupActionListener. Submit
 * passes a SubmitCallback so the listener can finish asynchronously; the popup is dismissed only
 * when the listener reports success.
 */
package com.cytavel.evvivio.module.base.popup;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * A popup over the page (motherView) with a title, a text field and cancel / submit buttons. The
 * action listener decides what cancel and submit do; a submit that succeeds closes the popup.
 */
public class BasePopup extends Dialog implements View.OnClickListener {

    /**
     * Protected so subclasses can read the comment the popup acts on; this class only stores it.
     */
    protected Comment comment;
    private PopupActionListener popupActionListener;
    private TextView titleView;
    private EditText editText;
    private TextView submitButton;

    protected BasePopup(View motherView, View content) {
        super(motherView.getContext());
        setContentView(content);
        // bindViews looks up popup_title, popup_edit, popup_submit and popup_cancel in the
        // content. A missing submit or cancel view makes its setOnClickListener call throw.
        bindViews(content);
    }

    public void bindViews(View popupView) {
        titleView = (TextView) popupView.findViewById(R.id.popup_title);
        editText = (EditText) popupView.findViewById(R.id.popup_edit);
        submitButton = (TextView) popupView.findViewById(R.id.popup_submit);
        submitButton.setOnClickListener(this);
        popupView.findViewById(R.id.popup_cancel).setOnClickListener(this);
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setPopupActionListener(PopupActionListener popupActionListener) {
        this.popupActionListener = popupActionListener;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // With no listener, neither button does anything, cancel included, because closing is left
        // to the listener.
        if (popupActionListener == null) {
            return;
        }
        if (v.getId() == R.id.popup_submit) {
            popupActionListener.submit(new SubmitCallback() {
                @Override
                public void onSubmitSuccess() {
                    dismiss();
                }

                @Override
                public void onSubmitFailed() {
                }
            });
        } else {
            // Cancel only reports to the listener; the popup stays open unless the listener
            // dismisses it.
            popupActionListener.onCancel();
        }
    }

    public interface PopupActionListener {
        void onCancel();

        void submit(SubmitCallback callback);
    }

    public interface SubmitCallback {
        void onSubmitSuccess();

        void onSubmitFailed();
    }
}
