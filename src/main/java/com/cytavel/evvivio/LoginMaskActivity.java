/*
 * Full-screen login prompt that shows the image at the URL stored under "login_mask_image_url" and
 * closes at once when none is stored. The close button finishes it. The login button starts
 * LoginActivity with request code 1003, and any result for that code closes this screen too. In
 * the background, a path read from FileCache is prefetched into Fresco's disk cache and, on
 * success, stored as the new image URL.
 */
package com.cytavel.evvivio;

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
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.util.FileCache;
import com.cytavel.evvivio.view.NetImageView;

public class LoginMaskActivity extends RetrofitBaseActivity implements View.OnClickListener {
    private NetImageView maskImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_login_mask_view);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        loadMaskImage();
    }

    private void loadMaskImage() {
        maskImage = (NetImageView) findViewById(R.id.login_mask_iv);
        String imageUri = getPreference("login_mask_image_url", String.class);
        // finish does not return, so the prefetch still runs when no URL is stored.
        if (TextUtils.isEmpty(imageUri)) {
            finish();
        } else {
            maskImage.setImageURI(Uri.parse(imageUri));
        }
        prefetchMaskImage();
    }

    private void prefetchMaskImage() {
        // The file cache entry shares its key with the preference. Its value is used as an image
        // URI.
        final String filePath = FileCache.read(getFilesDir().toString(), "login_mask_image_url");
        if (!TextUtils.isEmpty(filePath)) {
            ImageRequest imageRequest = ImageRequest.fromUri(filePath);
            Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, this).subscribe(new BaseDataSubscriber<Void>() {
                @Override
                protected void onNewResultImpl(DataSource<Void> dataSource) {
                    // The preference is replaced only after the prefetch succeeds, so the next
                    // opening shows an image already in the disk cache. The callbacks run on the
                    // UI thread through the executor passed below.
                    putPreference("login_mask_image_url", filePath);
                }

                @Override
                protected void onFailureImpl(DataSource<Void> dataSource) {
                    Logger.log(dataSource.getFailureCause().getMessage());
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.login:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, 1003);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for any resultCode, so a cancelled login also closes the prompt.
        if (requestCode == 1003) {
            finish();
        }
    }

}
