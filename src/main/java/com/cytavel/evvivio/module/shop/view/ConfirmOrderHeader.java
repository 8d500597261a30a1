/*
 * Inflates the confirm-page header and keeps its state in its views plus one type field that the
 * click handler toggles. The page fills it through setAddress and setIdentity and reads the
 * entered name, ID number, type and phrase through the getters when it submits. Tapping the
 * address sets a cache key naming this page, then opens the address manager.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.router.Router;

/**
 * Top of the confirm page: the shipping address (tap to choose another), the real name and ID
 * number that cross-border (HaiTao) orders need, and the choice between shipping to oneself
 * (type "1") and sending to a friend with a phrase (type "4").
 */
public class ConfirmOrderHeader extends LinearLayout implements View.OnClickListener {

    private final TextView addressView;
    private final View identityLayout;
    private final EditText identityNameInput;
    private final EditText identityNoInput;
    private final View sendFriendEntry;
    private final EditText phraseInput;
    /**
     * Starts at "1"; only taps on the send-friend entry change it, flipping between "1" and "4".
     */
    private String type = "1";

    public ConfirmOrderHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_confirm_order_header, this);
        addressView = (TextView) findViewById(R.id.confirm_order_address);
        identityLayout = findViewById(R.id.confirm_order_identity);
        identityNameInput = (EditText) findViewById(R.id.confirm_order_identity_name);
        identityNoInput = (EditText) findViewById(R.id.confirm_order_identity_no);
        sendFriendEntry = findViewById(R.id.confirm_order_send_friend);
        phraseInput = (EditText) findViewById(R.id.confirm_order_phrase);
        addressView.setOnClickListener(this);
        sendFriendEntry.setOnClickListener(this);
    }

    public void setAddress(Address address) {
        // Null shows the prompt text; otherwise name and phone, then district and street on a
        // second line.
        addressView.setText(address == null ? getResources().getString(R.string.please_write_address)
                : address.getShip_name() + " " + address.getShip_phone() + "\n" + address.getShip_district() + address.getShip_street());
    }

    public void setIdentity(String no, String name) {
        // The identity fields appear only once this is called, and nothing here hides them again.
        identityLayout.setVisibility(VISIBLE);
        identityNoInput.setText(no);
        identityNameInput.setText(name);
    }

    public String getIdentityName() {
        // Trimmed, so input of only spaces comes back empty.
        return identityNameInput.getText().toString().trim();
    }

    public String getIdentityNo() {
        return identityNoInput.getText().toString().trim();
    }

    /**
     * Hiding the entry leaves type as it was; hidden before any tap, it stays "1".
     */
    public void hideSendFriendEntry() {
        sendFriendEntry.setVisibility(GONE);
    }

    public String getType() {
        return type;
    }

    public String getPhrase() {
        // Not trimmed, unlike the identity getters, and returned whatever type is.
        return phraseInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_order_address) {
            // The cache is set before navigating, so it is in place when the address page starts.
            Router.setCache("key_address_from", "from_confirm_order_activity");
            Router.pageLocal(getContext(), "com.cytavel.evvivio.module.address.AddressManagerActivity");
        } else if (v.getId() == R.id.confirm_order_send_friend) {
            // Each tap flips the type; the entry's selected state and the phrase field's
            // visibility follow it, so the phrase shows only for "4".
            type = "4".equals(type) ? "1" : "4";
            v.setSelected("4".equals(type));
            phraseInput.setVisibility("4".equals(type) ? VISIBLE : GONE);
        }
    }
}
