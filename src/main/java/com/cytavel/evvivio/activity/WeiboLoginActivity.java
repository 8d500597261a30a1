/*
 * Runs the Weibo OAuth login in a `WebView` and passes share data on to the posting screen. It
 * loads the authorization URL, and when the page starts loading the redirect address it takes the
 * `code` query parameter. It exchanges that code for an access token while a cancelable progress
 * dialog is shown. On success it forwards the four share extras it received, unchanged, to
 * `WeiboShareActivity` and finishes itself. On failure it shows the error type, unless the user
 * cancelled the dialog.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.WeiboAPI.WeiboShare;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WeiboLoginActivity extends Activity {
    private WebView webView;
    /**
     * These four values are only held here to be handed on after login.
     */
    private String postTitle;
    private String shareUrl;
    private String coverUrl;
    private Bitmap thumb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_login);
        Intent intent = getIntent();
        postTitle = intent.getStringExtra("PostTitle");
        shareUrl = intent.getStringExtra("ShareUrl");
        coverUrl = intent.getStringExtra("CoverUrl");
        // The thumbnail arrives as a `Parcelable` bitmap extra and is passed on the same way.
        thumb = intent.getParcelableExtra("Thumbnail");

        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);
        
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("微博登录");
        
        TextView backText = (TextView)findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.weiboView);
        // The client intercepts the redirect; the page load itself continues normally.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(WeiboShare.getAuthUrl());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Set by cancelling the progress dialog and reset on each redirect; it only hides the
         * failure toast.
         */
        private boolean canceled;
        
        @Override
        public void onPageStarted(WebView view, String urlStr, Bitmap favicon) {
            // the OAuth redirect carries the authorization code
            if (urlStr.startsWith("http://app.example")) {
                canceled = false;
                // `getQueryParameter` returns null when the redirect has no `code`, and that value
                // is passed to the token request as is.
                String code = Uri.parse(urlStr).getQueryParameter("code");
  	
                final ProgressDialog dialog = new ProgressDialog(WeiboLoginActivity.this);
                dialog.setMessage("正在授权中...");
                // Cancelling hides the dialog but does not stop the token request, so a later
                // success still opens the share screen.
                dialog.setCancelable(true);
                dialog.show();
                
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface _dialog) {
						canceled = true;
					}
				});
                
                WeiboShare.getAccessToken(code, new RequestHandler() {
					@Override
					public void onSuccess() {
						dialog.dismiss();
	                    Intent intent = new Intent(WeiboLoginActivity.this, WeiboShareActivity.class);
	                    intent.putExtra("PostTitle", postTitle);
	                    intent.putExtra("ShareUrl", shareUrl);
	                    intent.putExtra("CoverUrl", coverUrl);
	                    intent.putExtra("Thumbnail", thumb);
	                    startActivity(intent);
	                    // Finishing removes the login page from the back stack, so going back from
	                    // the share screen skips it.
	                    finish();
						
					}
					
					@Override
					public void onFailure(ServerError error) {
			  	    	dialog.dismiss();
			  	    	// A failure toast after the user cancelled would be unexpected, so it is
			  	    	// suppressed.
			  	    	if (!canceled) {
			  	    	    Utils.makeShortToast(WeiboLoginActivity.this, error.getErrorType().toString());
			  	    	}
					}
				});
            }
            // The superclass call runs for every page, including the redirect.
            super.onPageStarted(view, urlStr, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are shown as a toast with the `WebView`'s description.
            Utils.makeToast(WeiboLoginActivity.this, "Error: " + description);
        }
        
        @Override  
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
}
