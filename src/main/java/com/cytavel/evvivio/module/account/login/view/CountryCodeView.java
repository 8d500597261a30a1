/*
 * A compound view that shows a country code as text resolved by CountryNameResolver, starting at
 * "86". Tapping it opens CountryCodeSelectActivity. The selection comes back over the EventBus to
 * LoginActivity, which calls setCountryCode on the login view.
 */
package com.cytavel.evvivio.module.account.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.account.login.CountryNameResolver;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CountryCodeView extends LinearLayout implements View.OnClickListener {
    private TextView codeText;
    private String countryCode;
    public CountryCodeView(Context context) {
        super(context);
        init();
    }

    public CountryCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, which the findViewById call just after it relies on.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_country_code_view, this, true);
        codeText = (TextView)findViewById(R.id.textView);
        setCountryCode("86");
        setOnClickListener(this);
    }

    public void setCountryCode(String countryCode) {
        // The raw code is kept apart from the displayed text, so getCountryCode returns for
        // example "86", not the resolved name.
        this.countryCode = countryCode;
        codeText.setText(CountryNameResolver.resolve(countryCode));
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // This opens the picker without expecting a result; the chosen value arrives only through
        // the type 26 event.
        Router.pageLocal(getContext(), "com.cytavel.evvivio.module.account.login.activity.CountryCodeSelectActivity");
    }
}
