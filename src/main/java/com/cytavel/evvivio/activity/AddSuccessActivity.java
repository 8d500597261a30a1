/*
 * Shows the password just set and lets the user copy it or share its link, then return home. The
 * password and link arrive as the "Password" and "Url" extras. Copying puts the displayed text on
 * the clipboard, and sharing sends the link through ShareSDK; each action also sends an analytics
 * event. Both the done action and the back key start MainActivity with FLAG_ACTIVITY_CLEAR_TOP
 * instead of just finishing.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.application.MyApplication.TrackerName;
import com.cytavel.evvivio.data.Manager.ShareSDK;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AddSuccessActivity extends Activity {
	/**
	 * Share link from the "Url" extra; it stays null when that extra is absent.
	 */
	private String url;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_success);
		
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(R.string.share_password);
		
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		// INVISIBLE hides the back control while keeping its space in the action bar layout.
		leftLayout.setVisibility(View.INVISIBLE);
		
		MyApplication application = (MyApplication) getApplication();
		tracker = application.getTracker(TrackerName.APP_TRACKER);
		
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText("完成");
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddSuccessActivity.this, MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
				// screens above it, this one included, are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		final TextView pwdText = (TextView) findViewById(R.id.pwd_text);
		Intent intent = getIntent();
		if (intent != null) {
			String pwd = intent.getStringExtra("Password");
			pwdText.setText(pwd);
			url = intent.getStringExtra("Url");
		}
		
		TextView copyText = (TextView) findViewById(R.id.copy_pwd);
		TextView shareText = (TextView) findViewById(R.id.share_pwd);
		
		copyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies whatever the password view shows, which is the "Password" extra set in
				// onCreate.
				ClipData clip = ClipData.newPlainText("Copied Text", pwdText.getText().toString());
				clipboard.setPrimaryClip(clip);
				
				Utils.makeToast(AddSuccessActivity.this, "密码已复制到剪贴板");
				
				tracker.send(new HitBuilders.EventBuilder().setCategory("EncryptedQRCodeSharePassword").setAction("CopyPassword").setLabel("").build());
			}
		});
		
		shareText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareContent = "朋友给你送了一份加密的会说话的礼物，点击即可查看密码！";
				ShareSDK.ShareError shareError = ShareSDK.instace().ShareMessage(null, "密码", shareContent, url, ShareSDK.ShareType.WECHAT);
				// Only a missing or unsupported client gets a toast. Other non-OK results pass
				// silently, and the event below is sent whatever the result.
				if (shareError != ShareSDK.ShareError.OK) {
					if (shareError == ShareSDK.ShareError.WECHAT_NOT_FOUND) {
						Utils.makeToast(AddSuccessActivity.this, "请先安装微信");
					} else if (shareError == ShareSDK.ShareError.WECHAT_UNSUPPORT_SDK) {
						Utils.makeToast(AddSuccessActivity.this, "当前微信版本不支持");
					}
				}
				
				tracker.send(new HitBuilders.EventBuilder().setCategory("EncryptedQRCodeSharePassword").setAction("SharePassword").setLabel("").build());
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back routes home the same way as the done action
		// rather than finishing this screen.
		Intent intent = new Intent(AddSuccessActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
