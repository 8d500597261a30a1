/*
 * Shows one scanning help picture and closes when the action bar's right-hand title is tapped. The
 * picture is the QR-code guide or the bar-code guide, depending on a value cached under
 * "key_is_qr_code" through Router. The same choice sets the page name that getPageName reports.
 */
package com.cytavel.evvivio.module.biz.zebra;

import android.os.Bundle;
import android.view.View;

import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public final class ZebraGuideActivity extends LwsBaseActivity implements View.OnClickListener {

    /**
     * Set only in onCreate, so getPageName returns null before onCreate has run.
     */
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zebra_guide);

        // the QR code guide is shown unless a scan mode has been cached
        Object isQrCode = Router.getCache("key_is_qr_code");
        // A missing cache entry counts as QR mode. A value that is present must be a Boolean,
        // because it is cast without a check.
        if(isQrCode == null || ((Boolean) isQrCode).booleanValue()) {
            pageName = "scan_qr_code_help";
            NetImageView qrImage = (NetImageView) findViewById(R.id.guide_qr_code);
            qrImage.setVisibility(View.VISIBLE);
            qrImage.setImageResources(R.drawable.ig_zebra_guide_qr_code);
        } else {
            pageName = "scan_bar_code_help";
            NetImageView barImage = (NetImageView) findViewById(R.id.guide_bar_code);
            barImage.setVisibility(View.VISIBLE);
            barImage.setImageResources(R.drawable.ig_zebra_guide_bar_code);
        }

        getAppActionBar().setTitle("使用帮助");
        // The activity passes itself as the click listener, which is how taps on the right title
        // reach onClick.
        getAppActionBar().setRightTitle(R.string.menu_action_i_know, this);
    }

    @Override
    protected int getToolbarMenuResId() {
        return 0;
    }

    @Override
    protected void onPreLoad() {

    }

    @Override
    protected void onPostLoad() {

    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Only the right-title id closes the screen, and any other view routed here is ignored.
        if(view.getId() == R.id.action_bar_right_title) finish();
    }

    @Override
    public String getPageName() {
        return pageName;
    }
}
