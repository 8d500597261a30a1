/*
 * Compound row that shows a receiver's address, name and phone number, with a right arrow that can
 * be hidden. All three constructors call init, which inflates R.layout.receiver_button into this
 * layout and caches the child views that the setters write to.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class ReceiverButton extends RelativeLayout {

    private TextView addressText;
    private TextView nameText;
    private TextView phoneText;

    private ImageView rightArrow;

    public ReceiverButton(Context context) {
        super(context);
        init();
    }

    public ReceiverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReceiverButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.receiver_button, this);
        // The inner root layout is found by id first, and the four children are then looked up
        // inside it.
        RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.receiver_button_layout);
        addressText = (TextView)rootLayout.findViewById(R.id.text_location);
        nameText = (TextView)rootLayout.findViewById(R.id.text_name);
        phoneText = (TextView)rootLayout.findViewById(R.id.text_phone);
        rightArrow = (ImageView)rootLayout.findViewById(R.id.right_arrow);
    }

    public void setAddress(String address) {
        addressText.setText(address);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setPhone(String phone) {
        phoneText.setText(phone);
    }

    public void hideRightArrow() {
        rightArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when all three fields have text. Only the length is checked, so text made
     * of spaces still counts as filled.
     */
    public boolean isValid() {
        return (addressText.getText().length() != 0 && nameText.getText().length() != 0 && phoneText.getText().length() != 0);
    }
}
