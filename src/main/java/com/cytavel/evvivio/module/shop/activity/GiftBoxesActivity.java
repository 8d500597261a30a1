/*
 * Shows the gift-box list for one order position, which comes from the launching URI's query on a
 * fresh start or from saved state on recreation. The position is handed to the list layout before
 * its first refresh and is saved on every state save. The screen closes itself when no valid
 * position can be read, or when an EventBus message of type 55 arrives; it stays registered from
 * onCreate until onDestroy.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.shop.view.GiftBoxesListLayout;

import de.greenrobot.event.EventBus;

public class GiftBoxesActivity extends LwsBaseActivity {

    private int orderPosition;

    private GiftBoxesListLayout boxesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_box_list);

        EventBus.getDefault().register(this);

        // Registration above happens first, so a screen that finishes here stays subscribed until
        // onDestroy unregisters it.
        if (!readOrderPosition(savedInstanceState)) {
            finish();
        } else {
            setupViews();
            loadBoxes();
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Returns false only when a fresh start has no URI data or the stored value is negative. An
     * absent or empty query value leaves orderPosition at its default 0, which passes. A
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    private boolean readOrderPosition(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Uri fromSchema = getIntent().getData();

            if (fromSchema == null) {
                return false;
            }

            String value = fromSchema.getQueryParameter("key_order_position_for_choose_gift_box");

            if (!TextUtils.isEmpty(value)) {
                orderPosition = Integer.parseInt(value);
            }
        } else {
            orderPosition = savedInstanceState.getInt("key_order_position_for_choose_gift_box");
        }

        return orderPosition >= 0;
    }

    protected void setupViews() {
        this.getAppActionBar().setTitle("星选礼盒定制");

        boxesLayout = (GiftBoxesListLayout) findViewById(R.id.gift_boxes_layout);
        boxesLayout.setOrderPosition(orderPosition);
    }

    /**
     * Relies on setupViews having assigned boxesLayout first.
     */
    private void loadBoxes() {
        boxesLayout.resetAndRefresh();
    }

    public void onEventMainThread(EventMessage eventMsg) {
        if (eventMsg != null) {
            switch (eventMsg.getType()) {
                case 55:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_order_position_for_choose_gift_box", orderPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
