/*
 * Shows the state of a gift order with a hint line, an action line, an action time and a send
 * button. bindStatus switches on the status code and sets the text and visibility of each view.
 * setOnClickListener is overridden to store the listener rather than attach it to this view, and
 * the send button is the only view wired to onClick, which forwards the click to that stored
 * listener.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.GiftOrderStatus;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PresentStatusView extends LinearLayout implements View.OnClickListener {

    TextView statusHint;
    TextView actionText;
    TextView actionTimeText;
    TextView sendButton;

    GiftOrderStatus orderStatus;
    OnClickListener clickListener;

    public PresentStatusView(Context context) {
        super(context);
        init();
    }

    public PresentStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresentStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_present_status_view, this, true);
        findViews();
        doNothing();
        setupClickListener();
    }

    private void setupClickListener() {
        sendButton.setOnClickListener(this);
    }

    private void doNothing() {

    }

    private void findViews() {
        statusHint = (TextView) findViewById(R.id.present_status_hint);
        actionText = (TextView) findViewById(R.id.present_action);
        actionTimeText = (TextView) findViewById(R.id.present_action_time);
        sendButton = (TextView) findViewById(R.id.present_action_send);
    }

    /**
     * Codes 1 to 4 each set every view's visibility; any other code changes nothing, so the views
     * keep their previous state. Code 1 shows the send button only when role equals 2. Codes 2 and
     * 3 build the action line from the receiver's nickname and show the update time, and code 4
     * hides everything except the action line.
     */
    public void bindStatus(int role, GiftOrderStatus status) {
        this.orderStatus = status;
        switch (status.getStatus()) {
            case 1:
                statusHint.setVisibility(GONE);
                actionText.setText("微信好友暂未领取");
                actionTimeText.setVisibility(GONE);
                sendButton.setVisibility(VISIBLE);
                if (role != 2) {
                    sendButton.setVisibility(GONE);
                }
                break;
            case 2:
                statusHint.setVisibility(VISIBLE);
                statusHint.setText("等待对方接收礼物");
                statusHint.setTextColor(getResources().getColor(R.color.accent));
                actionText.setText(status.getReceiver_nickname() + "已拆开礼物");
                actionTimeText.setVisibility(VISIBLE);
                actionTimeText.setText(DateFormatter.format(status.getUpdate_at
                        (), "yyyy MM-dd H:i"));
                sendButton.setVisibility(GONE);

                break;
            case 3:
                statusHint.setVisibility(VISIBLE);
                statusHint.setText("礼物会尽快送到对方手中");
                statusHint.setTextColor(Color.parseColor("#b4b4b4"));
                actionText.setText(status.getReceiver_nickname() + "已接收");
                actionTimeText.setVisibility(VISIBLE);
                actionTimeText.setText(DateFormatter.format(status.getUpdate_at
                        (), "yyyy MM-dd H:i"));
                sendButton.setVisibility(GONE);

                break;
            case 4:
                statusHint.setVisibility(GONE);
                actionText.setText("送好友订单已取消");
                actionTimeText.setVisibility(GONE);
                sendButton.setVisibility(GONE);
                break;
        }
    }

    /**
     * Clicks on the view itself no longer reach l; it is called only from onClick, which only the
     * send button triggers.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }


    /**
     * The click is passed to the event trace hook before the stored listener, and a null listener
     * is skipped.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        switch (v.getId()) {
            case R.id.present_action_send:
                break;
        }
    }
}
