/*
 * Shows a country list with sticky headers. When a row is tapped, the chosen CountryInfo is posted
 * on the default EventBus as message type 26 and the screen closes. LoginActivity handles type 26
 * by passing the code to its login view.
 */
package com.cytavel.evvivio.module.account.login.activity;

import android.os.Bundle;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.login.CountryInfo;
import com.cytavel.evvivio.module.account.login.view.StickyHeaderCountryView;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;

import de.greenrobot.event.EventBus;

public class CountryCodeSelectActivity extends LwsBaseActivity implements StickyHeaderCountryView.OnItemClickedListener {

    private StickyHeaderCountryView countryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        getTitleBar().setTitle(R.string.country_choose);
        countryView = (StickyHeaderCountryView)findViewById(R.id.sticky_header_country_view);
        countryView.setOnItemClickedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClicked(View view, CountryInfo info) {
        // The choice goes back through the bus rather than through setResult, so it reaches
        // whatever subscriber is registered for type 26 when the post happens.
        EventBus.getDefault().post(new EventMessage(26,info));
        finish();
    }
}
