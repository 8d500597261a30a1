/*
 * Shows the signed-in user's avatar, nickname and identity, and lets each row start an edit. Text
 * comes from LocalConfig and ConfigImpl, and it is reloaded in onStart, on EventBus message type
 * 1, and after an avatar update. Changing the avatar runs as a chain. The image picker result is
 * cropped square into a cache file, then an upload token is fetched. The file is sent as a
 * multipart form, and the returned key is passed to updateAvatar. Each step is a nested
 * RxSubscriber that starts the next request from its onNext. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.cytavel.evvivio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.QiniuToken;
import com.cytavel.evvivio.bean.QiniuUploadInfo;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.DataLoader;
import com.cytavel.evvivio.module.base.util.ImageKeyUtil;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 我的信息界面，有 “头像”，“昵称”，“身份”三项
 */
public class MyInformationActivity extends LwsBaseActivity implements View.OnClickListener{
    private NetImageView headIcon;
    private TextView nicknameView;
    private TextView identityView;
    /**
     * Last user read from LocalConfig; replaced by loadUserInfo and by the server response in
     * onProfileUpdated.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        getAppActionBar().setTitle(R.string.my_information);

        headIcon = (NetImageView) findViewById(R.id.head_icon);
        nicknameView = (TextView) findViewById(R.id.nickname);
        identityView = (TextView) findViewById(R.id.idendity);

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_head_icon).setOnClickListener(this);
        findViewById(R.id.rl_identity).setOnClickListener(this);

        // Registered after the views are looked up, because an incoming event calls loadUserInfo,
        // which writes to them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start lets changes made on the nickname or user-type screens show
        // when the user comes back.
        loadUserInfo();
    }

    private void loadUserInfo() {
        DataLoader.load(this, new DataLoader.DataLoaderCallback() {
            @Override public void onLoaded() {
                // The user is read only inside the callback, once DataLoader reports the data is
                // loaded.
                user = LocalConfig.getInstance(getActivity()).getUser();
                if (user != null) {
                    // A null or empty avatar URL falls back to a bundled drawable picked by
                    // ConfigImpl.isGirl().
                    if (TextUtils.isEmpty(user.getAvatar_url())) {
                        headIcon.setImageResources(ConfigImpl.getInstance(MyInformationActivity.this).isGirl()? R.drawable.me_avatar_girl : R.drawable.me_avatar_boy);
                    } else {
                        headIcon.setImageUrl(user.getAvatar_url());
                    }
                    // Concatenating with an empty string turns whatever getNickname returns into a
                    // String for setText.
                    nicknameView.setText(user.getNickname() + "");
                }
            }
        });
        // Runs straight away, without waiting for the DataLoader callback, because it reads only
        // ConfigImpl and not the user.
        updateIdentityText();
    }

    /**
     * Gender 2 gives "女孩" and any other value gives "男孩". The user-type name is appended after a
     * space, so gender 2 with a type name T shows "女孩 T".
     */
    public void updateIdentityText() {
        String sex = "男孩";
        String type = "";
        ConfigImpl config = ConfigImpl.getInstance(this);
        if (config.getGender() == 2) {
            sex = "女孩";
        }
        type = ConfigImpl.getUserTypeName(config.getUserType());
        identityView.setText(sex+" " + type);
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onRelease() {
    }

    @Override public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.rl_head_icon:
                // Opens the image chooser; its result returns through onActivityResult with
                // Crop.REQUEST_PICK.
                Crop.pickImage(MyInformationActivity.this);
                break;
            case R.id.rl_nickname:
                Router.pageLocal(MyInformationActivity.this, "com.cytavel.evvivio.UserActivity");
                break;
            case R.id.rl_identity:
                Router.selectUserType(MyInformationActivity.this, false);
                break;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers events to this method on the main thread. Only type 1 is acted on; every
     * other type is ignored.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        int type = eventMessage.getType();
        switch (type) {
            case 1:
                loadUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 9162：选图返回，6709：裁剪返回
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Logger.debug("beaginCrop");
            // A pick result is used only with RESULT_OK. A crop result is passed on with any
            // result code, and handleCropResult sorts success from error.
            cropImage(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            Logger.debug("gandleCrop");
            handleCropResult(resultCode, result);
        }
    }

    /**
     * Each crop writes to the same "cropped" file in the cache directory, replacing the previous
     * one. asSquare fixes a 1:1 aspect ratio.
     */
    private void cropImage(Uri source) {
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare().start(MyInformationActivity.this);
    }

    private void handleCropResult(int resultCode, Intent result) {
        // A cancelled crop matches neither branch, so nothing happens.
        if (resultCode == RESULT_OK) {
            File outFile = new File(Crop.getOutput(result)
                    .getPath());
            ApiService.getUploadTokenService(MyInformationActivity.this).getUploadToken("").subscribe(new AvatarTokenCallback(outFile));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // 裁剪出错
            Toast.makeText(MyInformationActivity.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the cropped file while the token request is in flight, so uploadAvatar can attach it
     * once the token arrives.
     */
    class AvatarTokenCallback extends RxSubscriber {
        File file;

        protected AvatarTokenCallback(File file) {
            this.file = file;
        }

        @Override public void onNext(Object o) {
            // onNext receives an untyped Object, so it is cast to the token result type.
            uploadAvatar((BaseResult<QiniuToken>) o);
        }
        @Override public void onFailure(int code, int type, String message) {
            if (getActivity() != null) {
                Toast.makeText(MyInformationActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }


        public void uploadAvatar(BaseResult<QiniuToken> baseResult) {
            QiniuToken token = baseResult.getData();
            // The object key is built by ImageKeyUtil from the "avatar" prefix and the file. The
            // same key is the form's key field and, with ".jpg" appended, the uploaded file name.
            String key = ImageKeyUtil.generateKey("avatar", file);
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("key", key).addFormDataPart("token", token.getUptoken()).addFormDataPart("file",
                    key + ".jpg", RequestBody.create(MultipartBody.FORM, file)).build();
            // The upload result is handled by QiniuUploadCallback, which carries the chain on.
            ApiService.getQiniuService(getActivity()).upload(requestBody).subscribe(new QiniuUploadCallback());
        }
    }

    class QiniuUploadCallback extends RxSubscriber {
        @Override public void onNext(Object o) {
            onUploadInfoReceived((QiniuUploadInfo) o);
        }
        @Override
        public void onFailure(int code, int type, String message) {
            if (getActivity() != null) {
                Toast.makeText(MyInformationActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }

        public void onUploadInfoReceived(QiniuUploadInfo uploadInfo) {
            // The key returned by the upload, not the locally generated one, is sent to the user
            // service as the new avatar.
            ApiService.getUserService(getActivity()).updateAvatar(uploadInfo.getKey()).subscribe(new UpdateProfileCallback());
        }
    }

    class UpdateProfileCallback extends RxSubscriber {
        @Override public void onNext(Object o) {
            onProfileUpdated((BaseResult<User>) o);
        }
        @Override public void onFailure(int code, int type, String message) {
            if (getActivity() != null) {
                Toast.makeText(MyInformationActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }

        public void onProfileUpdated(BaseResult<User> body) {
            // Skips everything if the activity is gone by the time the last request returns.
            if (getActivity() != null) {
                user = body.getData();
                // Saving the returned user to LocalConfig comes before loadUserInfo, which reads
                // it back from there to redraw the avatar.
                LocalConfig.getInstance(getActivity()).setUser(user);

                AnalysisTracker.getInstance(MyInformationActivity.this).trackEvent("user", "user_profile_edit", 0);
                loadUserInfo();
                // Tells other subscribers about the change; this activity's own handler reacts
                // only to type 1, so this type-47 message does not reload it again.
                EventBus.getDefault().post(new EventMessage(47));
            }
        }
    }

    @Override
    public String getPageName() {
        return "me_profile";
    }

}
