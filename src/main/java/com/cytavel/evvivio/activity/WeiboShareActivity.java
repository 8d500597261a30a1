/*
 * Lets the user edit and post a Weibo status with an attached thumbnail. The text box is prefilled
 * with the post title, the share URL and an attribution suffix, and the keyboard is opened.
 * Tapping the right-hand action checks the text length, reads the stored access token and uploads
 * the text and bitmap through `StatusesAPI`. Success shows a toast and closes the screen; failure
 * shows a toast and keeps the text for another try.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.WeiboAPI.AccessTokenKeeper;
import com.cytavel.evvivio.data.WeiboAPI.StatusesAPI;
import com.cytavel.evvivio.utils.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

public class WeiboShareActivity extends Activity {
    private String coverUrl;
    private String postTitle;
    private String shareUrl;
    private Bitmap thumb;
    /**
     * Read by the share click handler, which uses the current text at tap time.
     */
    EditText weiboEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weibo_share);

        Intent intent = getIntent();

        coverUrl = intent.getStringExtra("CoverUrl");
        postTitle = intent.getStringExtra("PostTitle");
        shareUrl = intent.getStringExtra("ShareUrl");
        thumb = intent.getParcelableExtra("Thumbnail");
        
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);
        
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("分享微博");
        
        TextView backText = (TextView)findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView rightText = (TextView)findViewById(R.id.right_text);
        rightText.setText("分享");
        
        weiboEdit = (EditText) findViewById(R.id.weibo_edit);
        // Title and URL are concatenated with no separator; a missing extra appears as the text
        // "null".
        weiboEdit.setText(this.postTitle + shareUrl + " （分享自 @礼物说）");
        weiboEdit.requestFocus();
        // Shows the soft keyboard at once so the user can edit the prefilled text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// `length` counts UTF-16 characters, so 140 characters are accepted and 141 are
		    	// rejected; an empty box is refused before any request.
		    	if (weiboEdit.length() == 0) {
	    			Utils.makeShortToast(WeiboShareActivity.this, "微博不能为空");
	    		} else if (weiboEdit.length() > 140) {
	    			Utils.makeShortToast(WeiboShareActivity.this, "微博内容已超过140字限制");
	    		} else {
	    		    // The token is read from storage on every tap, so it reflects the latest saved
	    		    // login.
	    		    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(WeiboShareActivity.this);
	    	        StatusesAPI api = new StatusesAPI(accessToken);
	    	        // The thumbnail bitmap received from the intent is attached as the status
	    	        // image.
	    	        api.upload(weiboEdit.getText().toString(), thumb, "", "", 
	    		    new RequestListener() {

						@Override
						public void onComplete(String response) {
							Utils.makeShortToast(WeiboShareActivity.this, "分享微博成功！");
							// Only success closes the screen.
							finish();

						}

						@Override
						public void onWeiboException(WeiboException e) {
							// On failure the screen stays open with the text intact.
							Utils.makeShortToast(WeiboShareActivity.this, "分享微博失败");
							
						}
			        	
			        });
		    	}
			}
        });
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
}
