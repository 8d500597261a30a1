/*
 * Shows a single article. The article id comes from the last path segment of the intent's data
 * URI, and an optional parcelled Article fills the header straight away. On every resume it
 * reattaches to, or starts, a RoboSpice request keyed by that id, then loads the returned HTML
 * into an ObservableWebView. WebView scroll events shrink the cover image, move the title and
 * slide two action panels (full and compact). The counter views in those panels mirror the
 * article's fav, comment and share counts. Fav toggles are applied to the UI first and reverted if
 * the mark request fails, and long-pressed images can be saved to the public Pictures folder.
 */
package com.cytavel.evvivio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldebex.VeldeBexConfig;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.net.content.ArticleRequest;
import com.cytavel.evvivio.net.stat.ShareArticleStatRequest;
import com.cytavel.evvivio.net.user.FavouriteArticleMarkRequest;
import com.cytavel.evvivio.util.ArticleWebViewClient;
import com.cytavel.evvivio.util.Constant;
import com.cytavel.evvivio.util.ContainerHost;
import com.cytavel.evvivio.util.GlobPre;
import com.cytavel.evvivio.util.IndeterminateLoadingDialogHelper;
import com.cytavel.evvivio.util.OnlineParamsUtil;
import com.cytavel.evvivio.util.ShareUtils;
import com.cytavel.evvivio.view.CounterView;
import com.cytavel.evvivio.view.ObservableWebView;
import com.cytavel.evvivio.view.credit.CreditToast;
import com.cytavel.evvivio.view.generic.ObservableScroll;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;
import com.tietie.foundation.io.FileRequest;
import com.tietie.foundation.util.Platforms;
import com.tietie.foundation.util.Strings;

import java.io.File;
import java.util.LinkedHashMap;

public final class ArticleActivity extends BaseActivity implements ObservableScroll.OnScrollChangedListener, View.OnClickListener {

    private ObservableWebView mWebView;
    private LinearLayout mActionPanel;
    private LinearLayout mActionPanelCompact;
    private ImageView mCoverView;
    private TextView mTitleView;

    private Article mArticle;

    private ContainerHost mContainerHost;

    private String mArticleId;
    private ShareUtils mShareAgent;
    private String category;

    /**
     * Dialog shown while the article body loads. Cancelling it finishes the activity, because the
     * screen has nothing to show without content.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper = new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_loading_article, 300, 500) {
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ArticleActivity.this.finish();
        }
    };

    /**
     * Dialog shown during an image download. isCancelable returns false so the user cannot dismiss
     * it; only the download listener's cancel calls close it.
     */
    private IndeterminateLoadingDialogHelper mLoadingDialogHelper = new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_loading, 100, 500) {
        @Override
        protected boolean isCancelable() {
            return false;
        }
    };

    /**
     * Pushes the cover-plus-title height and the action panel height into the page as body top and
     * bottom margins. Pixels are divided by display density to get CSS pixels. removeCallbacks
     * runs first so a pending copy of this runnable is not queued twice. It reposts itself every
     * 100 ms, and after thirty runs of this instance it stops reposting.
     */
    private Runnable mUpdateContentRect = new Runnable() {
        private int mCount = 30;

        private WebView getWebView() {
            return mWebView;
        }

        @Override
        public void run() {
            if (getWebView() != null) {
                getWebView().removeCallbacks(this);
    			// Example: a 600 px cover plus a 120 px title at density 3 gives a top margin of
    			// 240 CSS px, and a 150 px panel gives a bottom margin of 50.
    			getWebView().loadUrl("javascript:(function (top,bottom){console.log(\"entered\");document.body.style.marginTop=top+\"px\";document.body.style.marginBottom=bottom+\"px\";})(" +
                        (float) (getResources().getDimensionPixelSize(R.dimen.article_cover_height) + mTitleView.getMeasuredHeight()) / getResources().getDisplayMetrics().density + "," +
                        (float) mActionPanel.getMeasuredHeight() / getResources().getDisplayMetrics().density + ")");

                if (--mCount > 0) {
                    getWebView().postDelayed(this, 100);
                }
            }
        }
    };

    /**
     * The parcel is attached so onCreate can fill the title, cover and counters before the network
     * request returns.
     */
    public static Intent createIntent(Context context, Article article) {
        Intent intent = createIntent(context, article.getId());
        intent.putExtra(EXTRAS_ARTICLE, article);
        return intent;
    }

    public static Intent createIntent(Context context, Object articleId) {
        return createIntent(context, Uri.parse(VeldeBexConfig.SCHEME + "://" + VeldeBexConfig.URI_HOST + "/posts/" + articleId));
    }

    /**
     * The data URI is required, because onCreate calls getData().getLastPathSegment() without a
     * null check.
     */
    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.setData(uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        getYaActionBar().setTitle(R.string.page_title_article);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mTitleView = (TextView) findViewById(R.id.title);

        mWebView = (ObservableWebView) findViewById(R.id.web);
        mWebView.setOnScrollChangedListener(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUserAgentString(Constant.USER_AGENT_STRING);
        webSettings.setJavaScriptEnabled(true);
        // On Wi-Fi every page load goes to the network; otherwise cached content is used when
        // present, so reading works offline.
        if (Platforms.isWiFiConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new ArticleWebViewClient(this));
        mWebView.setBackgroundColor(0x00000000);

        mActionPanel = (LinearLayout) findViewById(R.id.article_action_panel);
        // The full panel starts hidden, and onScrollChanged decides its visibility once the page's
        // content height is known.
        mActionPanel.setVisibility(View.INVISIBLE);
        mActionPanelCompact = (LinearLayout) findViewById(R.id.article_action_panel_compact);
        bindClickEventToChildren(mActionPanel);
        bindClickEventToChildren(mActionPanelCompact);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        mArticleId = intent.getData().getLastPathSegment();
        // The category comes from global storage and is used only as the analytics event category.
        // When it is empty or null, the share-cancel and fav analytics events are skipped.
        category = GlobPre.getIns(this).loadObjectFromStorage("CATEGORY",String.class);
        if (extras != null && extras.containsKey(EXTRAS_ARTICLE)) {
            setArticle((Article) extras.getParcelable(EXTRAS_ARTICLE));
        }

        mContainerHost = ContainerHost.take(this);
        mContainerHost.setOnClickListener(this);

    	// Registering the WebView lets onCreateContextMenu detect long presses on images inside
    	// the page.
    	registerForContextMenu(mWebView);

        // The cover long-press offers saving only after mArticle is set. Returning false otherwise
        // leaves the press to default handling.
        mCoverView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mArticle != null) {
                    handleImage(mArticle.getImageUri());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the content container and posts the progress dialog only while the WebView has
     * rendered nothing (content height 0), so a resume after loading does not flash it.
     * addListenerIfPending reattaches to an in-flight request with the same cache key. When there
     * is none, ArticleRequestListener.onRequestNotFound starts the cache read and the network
     * fetch.
     */
    public void loadArticle() {
        mContainerHost.setActive(R.id.container_content);

        if (mWebView.getContentHeight() == 0) {
            mProgressDialogHelper.post();
        }
        getJacksonSpiceManager().addListenerIfPending(Article.class, ArticleRequest.createCacheKey(mArticleId), new ArticleRequestListener());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadArticle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the loading dialog on leaving the foreground. onResume calls loadArticle,
        // which posts it again if the page is still empty.
        mProgressDialogHelper.cancelImmediate();



    }

    /**
     * t is the vertical scroll offset in pixels. The cover shrinks from full height to 0 as t
     * grows. Once the cover is gone, the title moves up by the overflow, but never by more than
     * its own height. Example: with a 600 px cover and t = 650, distance is -50, so the cover
     * height is 0 and the title's top margin is -50.
     */
    @Override
    public void onScrollChanged(int l, int t) {
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mCoverView.getLayoutParams();
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();

        int distance = getResources().getDimensionPixelSize(R.dimen.article_cover_height) - t;
        if (distance < 0) {
            lp1.height = 0;
            lp2.topMargin = -Math.min(mTitleView.getMeasuredHeight(), -distance);
        } else {
            lp1.height = distance;
            lp2.topMargin = 0;
        }
        mCoverView.requestLayout();
        mTitleView.requestLayout();

        // getContentHeight is in CSS pixels, so it is scaled by scaleY and density into view
        // pixels. It is floored at the view height so that short pages count as filling the view.
        int contentHeight = Math.max((int) (mWebView.getContentHeight() * mWebView.getScaleY() * getResources().getDisplayMetrics().density), mWebView.getHeight());
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mActionPanel.getLayoutParams();
        // The margin is the viewport bottom minus the content bottom, and it stays negative while
        // the page end is still below the screen. Example: view 1000, t 2000, content 3200 gives
        // -200. With a 150 px panel, -200 < -150, so the panel is hidden. At t 2100 the margin is
        // -100, so the panel is visible and partly on screen.
        lp3.bottomMargin = mWebView.getMeasuredHeight() + t - contentHeight;
        if (lp3.bottomMargin < -mActionPanel.getMeasuredHeight()) {
            mActionPanel.setVisibility(View.INVISIBLE);
        } else {
            mActionPanel.setVisibility(View.VISIBLE);
            mActionPanel.requestLayout();
        }

        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) mActionPanelCompact.getLayoutParams();
        // Capped at 0, so the compact panel stays pinned until the full panel comes within its
        // height of the viewport, then slides down as the full panel rises. Example: content 3200,
        // view 1000, t 2100 and panel 150 give 3200 - 3100 - 150 = -50.
        lp4.bottomMargin = Math.min(contentHeight - (mWebView.getMeasuredHeight() + t) - mActionPanel.getMeasuredHeight(), 0);
        mActionPanelCompact.requestLayout();
    }

    /**
     * Both panels contain buttons with the same ids, so a click in either panel lands in the same
     * case. container_error retries by calling loadArticle again.
     */
    @Override
    public void onClick(View v) {
        User user;
        switch (v.getId()) {
            case R.id.container_error:
                loadArticle();
                break;
            case R.id.article_action_fav:
                // Favouriting needs a stored user; without one the login screen opens and nothing
                // changes.
                if ((user = loadObjectFromStorage("USER_STORE_KEY", User.class)) == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (mArticle != null) {
                        // The new state is the inverse of the full panel's selected state. The
                        // count moves by one in the same direction, and setArticle pushes both to
                        // the two panels before the request is sent.
                        mArticle.setLiked(!mActionPanel.findViewById(R.id.article_action_fav).isSelected());
                        mArticle.setFavCount(mArticle.getFavCount() + (mArticle.getLiked() ? 1 : -1));
                        setArticle(mArticle);
                        if (mArticle.getLiked()) {
                            ((CounterView) mActionPanelCompact.findViewById(R.id.article_action_fav)).nyan();
                        }
                        // Cancelling any pending mark request under the same key means only the
                        // latest toggle reaches the server. The cancelled one fails with
                        // RequestCancelledException, which ArticleActionListener ignores.
                        String key = FavouriteArticleMarkRequest.getCacheKey(mArticleId);
                        getSpiceHub().getJacksonSpiceManager().cancel(Object.class, key);
                        getJacksonSpiceManager().execute(new FavouriteArticleMarkRequest(mArticleId, mArticle.getLiked()), key, -1L,
                                new ArticleActionListener());

                    }
                }
                break;
            case R.id.article_action_share:
                shareToFriends();
                break;
            case R.id.article_action_comment:
                if (mArticle == null) {
                    Toast.makeText(this, R.string.error_article_not_ready, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(CommentActivity.createIntent(this, mArticle));
                }
                break;
        }
    }

    private void bindClickEventToChildren(ViewGroup vg) {
        // Attaches this activity as the click listener of direct children only; nested views are
        // not reached.
        for (int i = 0; i != vg.getChildCount(); i++) {
            vg.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Null articles are ignored. Each counter pair sits in its own try block, so a missing or
     * differently typed view in one group does not stop the other groups, the cover image or the
     * title from updating.
     */
    private void setArticle(Article article) {
        if (article != null) {
            mArticle = article;

            try {
                update(mActionPanel, R.id.article_action_fav, article.getLiked(), article.getFavCount());
                update(mActionPanelCompact, R.id.article_action_fav, article.getLiked(), article.getFavCount());
            } catch (Exception e) {
            }

            try {
                update(mActionPanel, R.id.article_action_comment, false, article.getCommentCount());
                update(mActionPanelCompact, R.id.article_action_comment, false, article.getCommentCount());
            } catch (Exception e) {
            }

            try {
                update(mActionPanel, R.id.article_action_share, false, article.getShareCount());
                update(mActionPanelCompact, R.id.article_action_share, false, article.getShareCount());
            } catch (Exception e) {
            }

            Picasso.with(this).load(article.getImageUri()).into(mCoverView);

            mTitleView.setText(article.getTitle());
        }
    }

    private void update(ViewGroup panel, int control, boolean selected, int count) {
        // The cast and the lookup throw if the id is absent or is not a CounterView; setArticle's
        // try blocks absorb that.
        CounterView cv = (CounterView) panel.findViewById(control);
        cv.setSelected(selected);
        cv.setCount(count);
    }

    private void shareToFriends() {
        // A new ShareUtils is kept in mShareAgent so that onActivityResult can forward results to
        // it.
        mShareAgent = ShareUtils.init();
        mShareAgent.shareToFriends(this, mArticle, 0, false,new ShareUtils.OnSharedListener() {
            @Override
            public void onShareSuccess(String target) {
                // Clipboard copies are not reported to the stat endpoint. The share analytics
                // event below is sent for every target.
                if (!"clipboard".equals(target)) {
                    getJacksonSpiceManager().execute(new ShareArticleStatRequest(mArticleId), new RequestListener() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // A failed stat request still shows the success toast, because the
                            // share itself already succeeded.
                            Toast.makeText(ArticleActivity.this, getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestSuccess(Object o) {
                            // The response data arrives as a LinkedHashMap. A non-empty "message"
                            // entry is shown as a credit toast, and when data is null no toast
                            // appears.
                            ApiResponse response = (ApiResponse) o;
                            Object data = response.data;
                            if (data != null) {
                                String message = (String) ((LinkedHashMap)data).get("message");
                                if (!TextUtils.isEmpty(message)) {
                                    CreditToast.showToast(ArticleActivity.this,message);
                                } else {
                                    Toast.makeText(ArticleActivity.this, getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    });
                }
                mShareAgent.sendSuccessShareAnalytic(ArticleActivity.this,target,category);
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onShareCancle() {
                // The cancel event is logged only when a category was loaded in onCreate.
                if(!TextUtils.isEmpty(category))         getAnalyticsManager(ArticleActivity.this).putEvent(category,"share","cancel",0);
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mWebView != null) {
            // Keeps the WebView's history and page across recreation; onRestoreInstanceState hands
            // the same bundle back.
            mWebView.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (mWebView != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    class ArticleRequestListener implements PendingRequestListener<Article> {

        @Override
        public void onRequestNotFound() {
            // Requests the cached copy and starts a network fetch under the same key, each with
            // its own listener. Both successes run onRequestSuccess. Only the first one loads the
            // page, because the WebView then has a URL; the later result only refreshes the
            // counters.
            getJacksonSpiceManager().getFromCache(Article.class, ArticleRequest.createCacheKey(mArticleId), 0L, new ArticleRequestListener());
            getJacksonSpiceManager().execute(new ArticleRequest(mArticleId), ArticleRequest.createCacheKey(mArticleId), -1L, new ArticleRequestListener());
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Shows the error container, whose click handler in onClick retries through
            // loadArticle.
            mProgressDialogHelper.cancel();
            Toast.makeText(ArticleActivity.this, R.string.error_article_failed, Toast.LENGTH_SHORT).show();
            mContainerHost.setActive(R.id.container_error);
            Log.e(TAG, "Article content failed to load.", spiceException);
        }

        @Override
        public void onRequestSuccess(Article article) {
            // A result without HTML is dropped, and the progress dialog stays until another result
            // or a failure arrives.
            if (article == null || article.getContentHtml() == null) {
                return;
            }
            if (mWebView.getUrl() == null) {
                String html = article.getContentHtml();
                // Only an exact "<body>" tag gets the night class, and only its first occurrence.
                if(isNightMode()) {
                    html = html.replaceFirst("<body>","<body class=\"night\">");
                }
                float marginTop = (float) (getResources().getDimensionPixelSize(R.dimen.article_cover_height) + mTitleView.getMeasuredHeight()) / getResources().getDisplayMetrics().density;
                float marginBottom = (float) mActionPanel.getMeasuredHeight() / getResources().getDisplayMetrics().density;

                String jsHookScript;
                // The remote parameter, when present, replaces the default padding script. Its
                // cla$top and cla$bottom placeholders are filled with the margins as px values.
                if (TextUtils.isEmpty(OnlineParamsUtil.get(getFilesDir().getPath(), "PostWebViewJSHookScript"))) {
                    jsHookScript = "<script>document.body.style.paddingTop='" + marginTop + "px';document.body.style.paddingBottom='" + (marginBottom) + "px';</script></body>";
                } else {
                    jsHookScript = OnlineParamsUtil.get(getFilesDir().getPath(), "PostWebViewJSHookScript").replace("cla$top", marginTop + "px").replace("cla$bottom", marginBottom + "px");
                }
                // The script is inserted before every "</body>" in the HTML.
                html = html.replace("</body>", jsHookScript + "</body>");
                // The article's content URI is the base URL, so relative links and images resolve
                // against it.
                mWebView.loadDataWithBaseURL(article.getContentUri(), html, "text/html", "UTF-8", null);
            }
            mProgressDialogHelper.cancel();
            setArticle(article);
        }
    }

    class ArticleActionListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Cancelled requests are ignored because the newer toggle that cancelled them has
            // already updated the UI.
            if (!(spiceException instanceof RequestCancelledException)) {
                // The toast uses the full panel's selected state, which is what the user asked
                // for. The state is then flipped back with a matching count change. Example: a
                // 10-count unliked article goes to liked 11 on click, then back to unliked 10 on
                // failure.
                if (mActionPanel.findViewById(R.id.article_action_fav).isSelected()) {
                    Toast.makeText(ArticleActivity.this, R.string.error_adding_to_favourite, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArticleActivity.this, R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
                }
                if (mArticle != null) {
                    mArticle.setLiked(!mArticle.getLiked());
                    mArticle.setFavCount(mArticle.getFavCount() + (mArticle.getLiked() ? 1 : -1));
                    setArticle(mArticle);
                }
                Log.e(TAG, "Article action failed.", spiceException);
            }
        }

        @Override
        public void onRequestSuccess(Object object) {
            // On success the article is fetched again under its cache key, so the counters come
            // from the server.
            getJacksonSpiceManager().execute(new ArticleRequest(mArticleId), ArticleRequest.createCacheKey(mArticleId), -1L, new ArticleRequestListener());
            if(!TextUtils.isEmpty(category))
            getAnalyticsManager(ArticleActivity.this).putEvent(category, mArticle.getLiked()?"favorite":"unfavorite", "inside", 0);

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            WebView w = (WebView) v;
            final WebView.HitTestResult result = w.getHitTestResult();
            // Check if the long press was on an image
            if (result != null && result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                String url = result.getExtra();
                if (url != null) handleImage(url);
            }
        }
    }

    public void handleImage(final String url) {
        new AlertDialog.Builder(this).setItems(R.array.option_article_image, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first option of option_article_image acts, and it saves the image.
                switch (which) {
                    case 0:
                        try {
                            // strip the size suffix before guessing the file name
                            String fileName = URLUtil.guessFileName(url.replaceAll("-[wh][0-9]+$", ""), null, null);
                            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            final File file = new File(folder, fileName);

                            // Keying by the URL's MD5 gives repeated saves of one image a shared
                            // request key. The dialog is posted after execute is called.
                            getFileSpiceManager().execute(new FileRequest(url, file), Strings.md5(url), 0, new RequestListener<File>() {
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    Toast.makeText(ArticleActivity.this, R.string.error_cannot_save_image, Toast.LENGTH_SHORT).show();
                                    mLoadingDialogHelper.cancel();
                                }

                                @Override
                                public void onRequestSuccess(File file) {
                                    Toast.makeText(ArticleActivity.this, R.string.toast_image_saved, Toast.LENGTH_SHORT).show();
                                    mLoadingDialogHelper.cancel();
                                    // Asks the media scanner to index the new file so gallery apps
                                    // see it.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                }
                            });

                            mLoadingDialogHelper.post();

                        } catch (Exception e) {
                        }
                        break;
                }
            }
        }).create().show();
    }

    @Override
    public String getScreenName() {
        return "post_view";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mShareAgent exists only after a share has started, so results arrive here only once
        // shareToFriends has run.
        if (mShareAgent != null) {
            mShareAgent.handleResult(requestCode,resultCode, data);
        }
    }
}
