/*
 * Builds one address row, either as a plain entry with an edit pen icon on the right or as a
 * choice with a radio image. bind fills the texts and picks the mode. In choice mode the row is
 * marked selected by comparing ids, either with a given selected id or with the address that
 * AddressLoader returns. The views are looked up once in the constructor and reused on every bind.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.bean.shop.Address;

public class AddressItemView extends LinearLayout {
    public static final String CLASS_NAME = AddressItemView.class.getSimpleName();

    private TextView shipNameView;
    private TextView shipPhoneView;
    private TextView shipAddressView;
    private TextView defaultNoteView;
    private ImageView radioButton;
    private ImageView rightView;

    public AddressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this LinearLayout itself, so the findViewById calls that follow
     * only succeed after inflate has run.
     */
    public AddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.list_item_address_view, this);
        radioButton = (ImageView) findViewById(R.id.radio_button);
        shipNameView = (TextView) findViewById(R.id.ship_name);
        shipPhoneView = (TextView) findViewById(R.id.ship_phone);

        defaultNoteView = (TextView) findViewById(R.id.note_default);
        shipAddressView = (TextView) findViewById(R.id.ship_address);
        rightView = (ImageView) findViewById(R.id.right_view);
    }

    /**
     * Precondition: address is non-null, and addressLoader is non-null whenever isAddressView is
     * false and selectedId is empty.
     */
    public void bind(AddressLoader addressLoader, int position, final Address address,
                     boolean isDefault, final String selectedId, boolean isAddressView) {
        // The name and address strings are format resources that each take one argument; district
        // and street are joined with no separator between them.
        shipNameView.setText(String.format(getResources().getString(R.string.name),address.getShip_name()));
        shipPhoneView.setText(address.getShip_phone());
        shipAddressView.setText(String.format(getResources().getString(R.string.address),address.getShip_district() + address.getShip_street()));
        defaultNoteView.setVisibility(isDefault ? VISIBLE : GONE);

        // Address mode hides the radio image and shows the pen icon, and selection state is never
        // updated in this branch.
        if(isAddressView){
            radioButton.setVisibility(GONE);
            rightView.setVisibility(VISIBLE);
            rightView.setImageResource(R.drawable.icon_pen_black_solid);
        }
        else{
            radioButton.setVisibility(VISIBLE);
            rightView.setVisibility(GONE);

            // A non-empty selectedId decides selection at once; otherwise the choice waits for the
            // loader's callback and compares that address's id with this row's.
            if (!TextUtils.isEmpty(selectedId)) {
                setItemSelected(selectedId.equals(address.getId()));
            } else
                addressLoader.load(new AddressLoader.AddressCallback<Address>() {
                    @Override
                    public void onLoaded(Address addressCallback) {
                        setItemSelected(addressCallback.getId().equals(address.getId()));
                    }
                });
        }
    }

    /**
     * Toggles the selected state on the name, phone and radio views so that any state-based
     * styling follows, and keeps the right icon hidden in choice mode.
     */
    private void setItemSelected(boolean selected) {
        shipNameView.setSelected(selected);
        shipPhoneView.setSelected(selected);
        radioButton.setSelected(selected);
        rightView.setVisibility(GONE);
    }
}
