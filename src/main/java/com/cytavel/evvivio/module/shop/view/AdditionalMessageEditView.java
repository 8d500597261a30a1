/*
 * A compound view for entering an optional message: it inflates its layout, then links an edit
 * field with a pencil hint and an operation icon. A text watcher keeps the operation icon's
 * selected state equal to "field not empty" and hides the pencil while text is present. Clicking
 * the icon either clears the text or focuses the field depending on that state, and getText
 * returns the trimmed message.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AdditionalMessageEditView extends RelativeLayout implements View.OnClickListener {


    private EditText messageEditText;

    private ImageView operationIcon;
    private ImageView pencilIcon;

    public AdditionalMessageEditView(Context context) {
        super(context);
        initViews();
    }

    public AdditionalMessageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdditionalMessageEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_additional_message, this, true);

        pencilIcon = (ImageView) findViewById(R.id.icon_pencil);

        operationIcon = (ImageView) findViewById(R.id.message_operation_icon);
        operationIcon.setOnClickListener(this);

        messageEditText = (EditText) findViewById(R.id.message_edit_text);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The selected state doubles as the not-empty flag read by onClick and by the
                // field's own click listener.
                operationIcon.setSelected(editable.length() > 0);
                pencilIcon.setVisibility(operationIcon.isSelected() ? GONE : VISIBLE);
                // Shows a toast saying at most 22 characters can be entered; it fires each time an
                // edit leaves exactly 22 characters.
                if(editable.length() == 22) {
                    ToastUtil.show(getContext(), "最多可输入22个字");
                }
            }
        });
        messageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                pencilIcon.setVisibility(operationIcon.isSelected() ? GONE : VISIBLE);
                messageEditText.requestFocus();
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if(v.getId() == R.id.message_operation_icon) {
            // A selected icon means text is present, so a click clears it, and the watcher then
            // deselects the icon. Otherwise the click moves focus to the field.
            if(operationIcon.isSelected()) {
                messageEditText.setText("");
            } else {
                messageEditText.requestFocus();
            }
        }
    }

    /**
     * Leading and trailing whitespace are dropped, so a message of only spaces comes back empty.
     */
    public String getText() {
        return messageEditText.getText().toString().trim();
    }

    public EditText getEditText() {
        return messageEditText;
    }
}
