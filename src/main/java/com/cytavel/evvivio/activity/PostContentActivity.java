/*
 * Shows one post: it reads the cover URL, title, date, content URL, like state, id and share URL
 * from the launching intent, then loads the cover into an image view and the body into a WebView.
 * The like button toggles the like through the shared StrategyManager. It changes isLiked and the
 * button background only when the server call succeeds. A logged-out tap sets a flag in
 * UNLOGINED_LIKE_PREF and opens LoginActivity, and the next onStart sends the like and clears the
 * flag. Leaving by the back text or the back key stores isLiked in LIKE_PREF and returns it as the
 * isLiked result extra.
 */
package com.cytavel.evvivio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.StrategyManager;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;

public class PostContentActivity extends FragmentActivity {
	/**
	 * Name of the preference file where the current like state is written under the key isLiked
	 * whenever the screen is left by either back path.
	 */
	public static final String LIKE_PREF = "com.cytavel.evvivio.like";
	/**
	 * Name of the preference file holding the isUnloginedLike flag, which carries a like tapped
	 * while logged out across the login screen.
	 */
	public static final String UNLOGINED_LIKE_PREF = "com.cytavel.evvivio.unlogined";
	private TextView likeBtn;
	private TextView shareBtn;
	private String contentUrl;
	private String postTitle;
	private ScrollView scrollView;
	private String coverUrl;
	private ImageView cover;
	private TextView title;
	private TextView date;
	private WebView webView;
	private RelativeLayout footer;
	/**
	 * Local like state of this post; it starts from the intent, is forced false when logged out,
	 * and afterwards changes only inside request success callbacks.
	 */
	private boolean isLiked;
	/**
	 * Post id sent with like and unlike requests; -1 when the intent has no Id extra.
	 */
	private int id;
	private String shareUrl;
	private StrategyManager manager;
	/**
	 * A 256 by 256 copy of the cover, set once the cover finishes loading; it stays null while
	 * loading or after a failed load and is then passed as null to ShareActivity.
	 */
	private Bitmap thumb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_content);

		// The cover is cached in memory and on disk, so reopening the same post can show it
		// without fetching it again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		Intent intent = getIntent();
		coverUrl = intent.getStringExtra("CoverUrl");
		postTitle = intent.getStringExtra("Title");
		// Missing extras fall back to 0 for Date, false for isLiked and -1 for Id.
		Integer dateText = intent.getIntExtra("Date", 0);
		contentUrl = intent.getStringExtra("ContentUrl");
		isLiked = intent.getBooleanExtra("isLiked", false);
		id = intent.getIntExtra("Id", -1);
		shareUrl = intent.getStringExtra("ShareUrl");

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);

		TextView actionbarTitle = (TextView) findViewById(R.id.title);
		actionbarTitle.setText("攻略详情");

		TextView backText = (TextView) findViewById(R.id.txt_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same steps as onBackPressed, so both ways out save the like state and report it
				// to the caller.
				writeToPreference();
				Intent intent = new Intent();
				intent.putExtra("isLiked", isLiked);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		manager = DataManager.sharedManager().getStrategyManager();

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		cover = (ImageView) findViewById(R.id.cover);
		title = (TextView) findViewById(R.id.titlee);
		date = (TextView) findViewById(R.id.date);
		webView = (WebView) findViewById(R.id.webview);
		footer = (RelativeLayout) findViewById(R.id.footer);
		shareBtn = (TextView) findViewById(R.id.share_bottom);
		likeBtn = (TextView) findViewById(R.id.like_bottom);

		// A logged-out user never sees the post as liked, whatever the caller passed in the
		// intent.
		if (!UserInfoKeeper.logined(PostContentActivity.this)) {
			isLiked = false;
		}

		if (isLiked) {
			likeBtn.setBackgroundResource(R.drawable.liked);

		} else {
			likeBtn.setBackgroundResource(R.drawable.like_selector);
		}

		likeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserInfoKeeper.logined(PostContentActivity.this)) {
					// The tracking event goes out before the request; the view changes only in
					// onSuccess, so a failed request leaves isLiked and the background as they
					// were and shows the server's message.
					if (!isLiked) {
						Utils.sendAction(getApplication(), "Post", "Like", "Post");
						manager.requestLike(id, new RequestHandler() {

							@Override
							public void onSuccess() {
								likeBtn.setBackgroundResource(R.drawable.liked);
								isLiked = true;
							}

							@Override
							public void onFailure(ServerError serverError) {
								Utils.makeShortToast(PostContentActivity.this,
										serverError.getErrorMessage());
							}
						});
					} else {
						Utils.sendAction(getApplication(), "Post", "Unlike", "Post");
						manager.requestUnLike(id, new RequestHandler() {

							@Override
							public void onSuccess() {
								likeBtn.setBackgroundResource(R.drawable.like_selector);
								isLiked = false;
							}

							@Override
							public void onFailure(ServerError serverError) {
								Utils.makeShortToast(PostContentActivity.this,
										serverError.getErrorMessage());
							}
						});
					}
				} else {
					// The flag is written before LoginActivity starts; this activity is not
					// finished, so its onStart runs again when the user comes back.
					writeToPreferenceWhenUnlogined();
					Intent intent1 = new Intent(PostContentActivity.this,
							LoginActivity.class);
					startActivity(intent1);
				}
			}
		});

		ImageLoader.getInstance().displayImage(coverUrl, cover, options, new ImageLoadingListener() {
		    @Override
		    public void onLoadingStarted(String imageUri, View view) {
		    }
		    @Override
		    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		    }
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    	// Scaled with filtering to a fixed 256 by 256, whatever the cover's aspect ratio.
		    	thumb = Bitmap.createScaledBitmap(loadedImage, 256, 256, true);
		    }
		    @Override
		    public void onLoadingCancelled(String imageUri, View view) {
		    }
	    }, new ImageLoadingProgressListener() {
	    	@Override
	    	public void onProgressUpdate(String imageUri, View view, int current, int total) {
	    	}
		});
		title.setText(postTitle);
		date.setText(Utils.getDateCurrentTimeZone(dateText));
		webView.loadUrl(contentUrl);

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PostContentActivity.this,
						ShareActivity.class);
				intent.putExtra("PostTitle", postTitle);
				intent.putExtra("ShareUrl", shareUrl);
				// The bitmap goes in as a Parcelable extra; it is null if the cover has not
				// finished loading.
				intent.putExtra("Thumbnail", thumb);
				intent.putExtra("CoverUrl", coverUrl);
				startActivity(intent);
			}
		});
		Utils.sendScreen(getApplication(), "Post");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause and resume of this screen to the Umeng analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void writeToPreference() {
		SharedPreferences preferences = getSharedPreferences(LIKE_PREF,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isLiked", isLiked);
		editor.commit();
	}

	/**
	 * The flag is a single boolean with no post id; it is acted on by whichever
	 * PostContentActivity next runs onStart, since every instance reads the same preference file.
	 */
	private void writeToPreferenceWhenUnlogined() {
		SharedPreferences preferences = getSharedPreferences(UNLOGINED_LIKE_PREF,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isUnloginedLike", true);
		editor.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		// This also runs on the first start, when the flag is normally false. Example: a
		// logged-out tap sets the flag and the login screen opens; when the user returns, onStart
		// sends requestLike(id) for this post.
		SharedPreferences preferences = getSharedPreferences(UNLOGINED_LIKE_PREF,
				MODE_PRIVATE);
		boolean isUnloginedLike = preferences.getBoolean("isUnloginedLike",
				false);
		if (isUnloginedLike) {
			manager.requestLike(id, new RequestHandler() {

				@Override
				public void onSuccess() {
					likeBtn.setBackgroundResource(R.drawable.liked);
					isLiked = true;
				}

				@Override
				public void onFailure(ServerError serverError) {
					Utils.makeShortToast(PostContentActivity.this,
							serverError.getErrorMessage());
				}
			});
		}
		// The flag is cleared right after the request is sent, not in its callbacks, so a failed
		// like only shows a toast and is not retried on later starts.
		clearPreference();
	}

	private void clearPreference() {
		SharedPreferences preferences = getSharedPreferences(UNLOGINED_LIKE_PREF,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isUnloginedLike", false);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// Sends isLiked back with RESULT_OK; PostsActivity, which opens this screen for a result,
		// only logs the callback and reloads its posts in onStart.
		writeToPreference();
		Intent intent = new Intent();
		intent.putExtra("isLiked", isLiked);
		setResult(RESULT_OK, intent);
		finish();
	}
}
