/*
 * Shows the password passed in the intent and offers two actions. Copy puts the password text on
 * the clipboard. Share sends a fixed message with the code's URL through ShareSDK to WeChat; the
 * password itself is not included in the shared message. Each action sends an analytics event
 * whose category depends on whether the code type is "Barcode".
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Manager.ShareSDK;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LookupPwdActivity extends Activity {
    /**
     * The app-wide tracker from MyApplication; both buttons send their events through it.
     */
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookup_pwd);
        tracker = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);

        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.lookup_password);
        TextView backText = (TextView)findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookupPwdActivity.this.finish();
            }
        });

        final TextView pwdText = (TextView)findViewById(R.id.pwd_text);
        final Intent intent = getIntent();
        final String pwd = intent.getStringExtra("Password");
        final String url = intent.getStringExtra("Url");
        // codeType must be non-null, because both click handlers call equals on it.
        final String codeType = intent.getStringExtra("CodeType");
        pwdText.setText(pwd);
        TextView copyText = (TextView)findViewById(R.id.copy_pwd);
        TextView shareText = (TextView)findViewById(R.id.share_pwd);
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the text shown in pwdText rather than the extra itself; with a null
                // password the TextView shows an empty string, so "" is copied.
                ClipData clip = ClipData.newPlainText("Copied Text", pwdText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Utils.makeToast(LookupPwdActivity.this, "密码已复制到剪贴板");
                // Only "Barcode" uses the barcode category; any other type is recorded under the
                // QR code category.
                if(codeType.equals("Barcode")) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EncryptedBarcodeViewPassword")
                            .setAction("CopyPassword")
                            .setLabel("")
                            .build());
                } else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EncryptedQRCodeViewPassword")
                            .setAction("CopyPassword")
                            .setLabel("")
                            .build());
                }

            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "朋友给你送了一份加密的会说话的礼物，点击即可查看密码！";
                // The share carries a fixed title, the message and the URL, and passes null as the
                // first argument; it returns a ShareError instead of throwing.
                ShareSDK.ShareError error = ShareSDK.instace().ShareMessage(null, "密码", msg, url, ShareSDK.ShareType.WECHAT);
                // Only a missing WeChat app and an unsupported WeChat version show a toast; any
                // other non-OK result fails silently.
                if(error != ShareSDK.ShareError.OK) {
                    if (error == ShareSDK.ShareError.WECHAT_NOT_FOUND) {
                        Utils.makeToast(LookupPwdActivity.this, "请先安装微信");
                    } else if (error == ShareSDK.ShareError.WECHAT_UNSUPPORT_SDK) {
                        Utils.makeToast(LookupPwdActivity.this, "当前微信版本不支持");
                    }
                }
                // The share event is sent whatever the share result was, so the counts include
                // failed attempts.
                if(codeType.equals("Barcode")) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EncryptedBarcodeViewPassword")
                            .setAction("SharePassword")
                            .setLabel("")
                            .build());
                } else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("EncryptedQRCodeViewPassword")
                            .setAction("SharePassword")
                            .setLabel("")
                            .build());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired here and in onPause.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
