/*
 * Hosts the three record lists and switches between them through CreditRecordSwitchTab: selecting
 * a tab shows its layout, hides the other two and auto-refreshes it the first time. parseArguments
 * reads whether the link asks for the lottery tab, and initViews selects that tab through the tab
 * view's click path. Between onCreate and onDestroy the activity listens on the default EventBus
 * for CreditExchanger's events, updating the exchange or lottery row that changed or toasting an
 * error message.
 */
package com.cytavel.evvivio.module.credit;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.credit.view.CreditRecordSwitchTab;
import com.cytavel.evvivio.module.credit.view.ExchangeRecordLayout;
import com.cytavel.evvivio.module.credit.view.LotteryRecordLayout;
import com.cytavel.evvivio.router.Router;

import de.greenrobot.event.EventBus;

/**
 * Credit records in three tabs: bonus (0), exchange (1) and lottery (2). A list loads the first
 * time its tab is shown; the lottery tab opens first when the link asks for it.
 */
public class CreditRecordActivity extends LwsBaseActivity implements CreditRecordSwitchTab.OnSwitchTabChangeListener {

    private CreditRecordSwitchTab switchTab;
    /**
     * Indexed by tab, 0 bonus, 1 exchange, 2 lottery; each must be a DialogBaseListLayout for the
     * refresh cast.
     */
    private View[] tabLayouts;
    private boolean showLottery;
    /**
     * Per-tab flag so going back to a tab does not reload it.
     */
    private boolean[] loaded = new boolean[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach it only while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_record;
    }

    @Override
    protected boolean parseArguments(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // Only the string "true", in any case, opens the lottery tab; a missing link or parameter
        // gives false.
        showLottery = uri != null && Boolean.parseBoolean(uri.getQueryParameter(Router.KEY_CREDIT_RECORD_SHOW_LOTTERY));
        return true;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.credit_record_title);
        switchTab = findView(R.id.credit_record_switch_tab);
        tabLayouts = new View[]{findView(R.id.bonus_record_layout), findView(R.id.exchange_record_layout), findView(R.id.lottery_record_layout)};
        switchTab.setOnSwitchTabChangeListener(this);
        // Runs after the listener is attached so this first selection can reach onTabSelected and
        // load that list.
        switchTab.performTabClick(showLottery ? 2 : 0);
    }

    @Override
    public void onTabSelected(int index) {
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // E.g. opening on tab 2 loads the lottery list; the first visit to tab 1 loads it once,
        // and later visits show what is already there.
        if (!loaded[index]) {
            loaded[index] = true;
            ((DialogBaseListLayout) tabLayouts[index]).autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage eventMessage) {
        // Codes match CreditExchanger's events; the data of 45, 62 and 65 is the record that
        // changed.
        switch (eventMessage.getCode()) {
            case 45:
                ((ExchangeRecordLayout) tabLayouts[1]).updateRecordStatus(eventMessage.getData());
                break;
            case 62:
                ((LotteryRecordLayout) tabLayouts[2]).updateRecordStatus(eventMessage.getData());
                break;
            case 65:
                // A prize sent by id alone posts a null record, which has no row to reset.
                if (eventMessage.getData() != null) {
                    ((LotteryRecordLayout) tabLayouts[2]).resetRecordStatus(eventMessage.getData());
                }
                break;
            case 46:
            case 63:
                // Error events carry the server's message as a String.
                Toast.makeText(getContext(), (String) eventMessage.getData(), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
