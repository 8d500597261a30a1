/*
 * Shows a promotional login image with close and login buttons, using an image URL that an earlier
 * prefetch saved locally. If no URL is saved the screen closes at once, but it still prefetches
 * the image named in the online config so a later launch can show it. The local URL is replaced
 * only after Fresco reports that the image reached its disk cache. Login opens the login screen
 * with request 1003, and any result for that request closes this screen.
 */
package com.cytavel.evvivio.module.account.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class LoginMaskActivity extends BaseActivity implements View.OnClickListener {

    private NetImageView maskImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_mask_view);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        loadMaskImage();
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

    private void loadMaskImage() {
        maskImage = (NetImageView)findViewById(R.id.login_mask_iv);
        String maskImageUrl =  LocalConfig.getInstance(this).getLoginMaskImageUrl();
        if(TextUtils.isEmpty(maskImageUrl)) {
            // finish() does not return from this method, so the prefetch below still runs on this
            // path.
            finish();
        } else {
            maskImage.setImageURI(Uri.parse(maskImageUrl));
        }
        prefetchMaskImage();
    }

    private void prefetchMaskImage(){
        final String imageUrl = AppConfig.getString("LoginMaskImageUrl");
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            // store the url locally only once the image has been prefetched
            Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, LoginMaskActivity.this)
                    .subscribe(new BaseDataSubscriber<Void>() {
                        @Override
                        protected void onNewResultImpl(DataSource<Void> dataSource) {
                            // Only this success path stores the URL, so the next launch shows an
                            // image that has already been fetched to disk.
                            LocalConfig.getInstance(getActivity()).setLoginMaskImageUrl(imageUrl);
                        }

                        @Override
                        protected void onFailureImpl(DataSource<Void> dataSource) {
                            // A failed prefetch is only logged, and whatever URL was saved before
                            // stays in place.
                            Throwable throwable = dataSource.getFailureCause();
                            if(throwable != null) {
                                Logger.logMessage(throwable.getMessage());
                            }
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.login:
                Router.loginForResult(this, 1003);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen closes whether the login succeeded or was cancelled, because only the
        // request code is checked.
        if(requestCode == 1003) {
            finish();
        }
    }
}
