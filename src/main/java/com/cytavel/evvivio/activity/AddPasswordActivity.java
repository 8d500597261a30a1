/*
 * Collects a password for a code and submits it to the server. onCreate reads the code type, id
 * and widgets from the launching intent. The submit action checks the length, then posts either a
 * secret QR code or a barcode through the shared QRCodeManager. On success, the returned URL and
 * the password are saved as a CodeModel through CodeManager, handed to AddSuccessActivity, and
 * this screen closes. On failure, the submit action is turned back on and an error toast is shown.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.application.MyApplication.TrackerName;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.CodeManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.QRCodeManager;
import com.cytavel.evvivio.data.Model.CodeModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AddPasswordActivity extends Activity {
	private EditText pwdEdit;
	private QRCodeManager qrCodeManager;
	private Tracker tracker;
	/**
	 * Taken from the "CodeType" extra and 0 when absent; the value 4 selects the secret QR code
	 * request.
	 */
	private int codeType;
	/**
	 * Id from the "CodeId" extra; it is sent with the request and stored as the saved code's sn.
	 */
	private String codeId;
	/**
	 * Passed unchanged from the "Widgets" extra to the post call.
	 */
	private String widgets;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_password);
		pwdEdit = (EditText)findViewById(R.id.password_edit);
		pwdEdit.requestFocus();
		// Opens the soft keyboard together with the focused password field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		qrCodeManager = DataManager.sharedManager().getQrCodeManager();
		
		MyApplication application = (MyApplication) getApplication();
		tracker = application.getTracker(TrackerName.APP_TRACKER);
		
		Intent intent = getIntent();
		// Without an intent the fields keep 0 and null, so a submit would take the barcode branch.
		if (intent != null) {
			codeType = intent.getIntExtra("CodeType", 0);
			codeId = intent.getStringExtra("CodeId");
			widgets = intent.getStringExtra("Widgets");
		}
		
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.add_password);
		
		TextView txtBack = (TextView) findViewById(R.id.txt_back);
		txtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText(R.string.submit);
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// length() counts characters, so entries of 1 to 20 pass; a 21-character entry is
				// rejected with a toast and nothing is sent.
				if (pwdEdit.length() == 0) {
					Utils.makeToast(AddPasswordActivity.this, "请先添加密码");
				} else if (pwdEdit.length() > 20) {
					Utils.makeToast(AddPasswordActivity.this, "只能输入20个以内的字符");
				} else {
					final String pwd = pwdEdit.getText().toString();
					// Disabled until the request answers, so repeated taps cannot send a second
					// request. onFailure turns it back on, while onSuccess closes the screen
					// instead.
					rightText.setEnabled(false);
					// code type 4 is the encrypted QR code, everything else is a barcode
					if (codeType == 4) {
						tracker.send(new HitBuilders.EventBuilder().setCategory("EncryptedQRCode").setAction("AddPassword").setLabel("").build());
						qrCodeManager.postSecretQRCode(codeId, pwd, widgets, new RequestHandler() {

							@Override
							public void onSuccess(String url) {
								// The locally saved record pairs the code id with the
								// server-returned URL and the current time.
								CodeModel code = new CodeModel();
								code.sn = codeId;
								code.type = "SecretQRCode";
								code.url = url;
								code.time = Utils.getDateTime();
								// The password that was sent with the request is what gets
								// stored and shown.
								code.pwd = pwd;

								CodeManager codeManager = new CodeManager(AddPasswordActivity.this);
								codeManager.insertCode(code);
								
								Intent intent = new Intent(AddPasswordActivity.this, AddSuccessActivity.class);
								intent.putExtra("Password", pwd);
								intent.putExtra("Url", url);
								startActivity(intent);
								
								// Finishing here takes this screen off the back stack, so leaving
								// the success screen does not return to the form.
								finish();
							}

							@Override
							public void onFailure(ServerError serverError) {
								rightText.setEnabled(true);
								// A password already taken gets its own message asking for another
								// one; any other error shows the name of its error type.
								if (serverError.getErrorType() == ServerError.ErrorType.SECRET_USED) {
									Toast.makeText(AddPasswordActivity.this, "此密码已经有人使用，请换一个密码", Toast.LENGTH_SHORT).show();
								} else {
									Utils.makeToast(AddPasswordActivity.this, serverError.getErrorType().toString());
								}
							}
							
						});
					} else {
						tracker.send(new HitBuilders.EventBuilder().setCategory("EncryptedBarcode").setAction("AddPassword").setLabel("").build());
						qrCodeManager.postBarCode(codeId, pwd, widgets, new RequestHandler() {

							@Override
							public void onSuccess(String url) {
								CodeModel code = new CodeModel();
								code.sn = codeId;
								code.type = "Barcode";
								code.url = url;
								code.time = Utils.getDateTime();
								code.pwd = pwd;
								
								CodeManager codeManager = new CodeManager(AddPasswordActivity.this);
								codeManager.insertCode(code);
								
								Intent intent = new Intent(AddPasswordActivity.this, AddSuccessActivity.class);
								intent.putExtra("Password", pwd);
								intent.putExtra("Url", url);
								startActivity(intent);
								
								finish();
							}

							@Override
							public void onFailure(ServerError serverError) {
								rightText.setEnabled(true);
								// Unlike the QR branch, other errors here show a fixed message
								// asking the user to submit again.
								if (serverError.getErrorType() == ServerError.ErrorType.SECRET_USED) {
									Toast.makeText(AddPasswordActivity.this, "此密码已经有人使用，请换一个密码", Toast.LENGTH_SHORT).show();
								} else {
									Utils.makeToast(AddPasswordActivity.this, "提交密码不成功，请重新提交");
								}
							}
							
						});
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session follows the screen's
		// visibility.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
