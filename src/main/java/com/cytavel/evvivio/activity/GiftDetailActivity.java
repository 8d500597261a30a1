/*
 * Shows one gift item: its name, its price, a swipeable image pager with a circle indicator, and
 * an HTML detail page in a WebView. A bottom button leads on to voice recording. onCreate reads
 * the item ID from the launching intent, takes the ItemModel from the shared ItemManager and asks
 * the manager to load the details. On success it looks the model up again by ID and fills the
 * texts, the pager and the WebView. The content scroll view stays hidden behind a progress bar
 * until the WebView reports that the page finished or failed, or until the detail request fails.
 */
package com.cytavel.evvivio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.ItemManager;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.BottomButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailActivity extends FragmentActivity {

    /**
     * Builds one ImageView per image URL when the pager asks for it, and removes it when the pager
     * discards it. The page object is the view itself, which is why isViewFromObject compares
     * identity.
     */
    public class GiftDetailPagerAdapter extends PagerAdapter {

        private Context context;

        private List<String> imagesURL;

        public GiftDetailPagerAdapter(Context context) {
            this.context = context;
            this.imagesURL = new ArrayList<String>();
        }

        /**
         * Only swaps the list reference. Callers must call notifyDataSetChanged afterwards, as the
         * detail callback does, so that the pager reads getCount again.
         */
        public void setImages(List<String> imagesURL) {
            this.imagesURL = imagesURL;
        }

        @Override
        public int getCount() {
            return imagesURL.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // ImageLoader loads the picture into the view asynchronously. CENTER_CROP fills the
            // page and trims whatever overflows.
            ImageLoader.getInstance().displayImage(imagesURL.get(position),
                    imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GiftDetailActivity.this, FullscreenActivity.class);
                    // The URLs are copied into an ArrayList because putStringArrayListExtra takes
                    // an ArrayList while imagesURL is only typed as List. The final position makes
                    // FullscreenActivity open at the tapped image, for example index 2 of 4.
                    intent.putStringArrayListExtra("IMAGES_URL", new ArrayList<String>(imagesURL));
                    intent.putExtra("POSITION", position);
                    startActivity(intent);
                }
            });
            // instantiateItem must add the page to the container itself; destroyItem undoes this
            // by removing the view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private static final String DEBUG_TAG = "GiftDetailActivity";

    private ViewPager viewPager;
    private GiftDetailPagerAdapter giftDetailPagerAdapter;
    private CirclePageIndicator circlePageIndicator;

    private BottomButton nextButton;
    private TextView giftName;
    private TextView giftPrice;

    private WebView webView;

    private ScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Replaced by a fresh lookup when the detail request succeeds, so the bottom button sends the
     * identifier of the loaded model.
     */
    private ItemModel itemModel;
    private ItemManager itemManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);
        final TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.gift_detail);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView backText = (TextView)findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        giftName = (TextView) findViewById(R.id.gift_detail_name);
        giftPrice = (TextView) findViewById(R.id.gift_detail_price);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled so that detail pages which rely on scripts can render.
        webView.getSettings().setJavaScriptEnabled(true);
        // This client replaces the one set just above. Its page-finished and error callbacks are
        // what hide the progress bar after a successful detail load.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        giftDetailPagerAdapter = new GiftDetailPagerAdapter(this);

        // The same ID is used again in the success callback to fetch the refreshed model.
        final String itemID = getIntent().getStringExtra("GiftItemID");
        itemManager = DataManager.sharedManager().getItemManager();

        itemModel = itemManager.getItem(itemID);

        // Loading is shown before the request starts. onSuccess never hides it; the WebView
        // callbacks do that once the detail page ends.
        showLoading(true);
        itemManager.requestItemDetail(itemModel, new RequestHandler() {

            @Override
            public void onSuccess() {
                // The model is fetched again by ID instead of reusing the object that was passed
                // in, so the screen shows whatever the manager now holds.
                itemModel = itemManager.getItem(itemID);
                giftName.setText(itemModel.getName());
                // The price is prefixed with the yuan sign, so a price of 99 shows as ¥99.
                giftPrice.setText("¥" + itemModel.getPrice());

                webView.loadUrl(itemModel.getDetailURL());
                giftDetailPagerAdapter.setImages(itemModel.getImageURLs());
                giftDetailPagerAdapter.notifyDataSetChanged();

                // With a single image the indicator's lone dot is hidden. INVISIBLE keeps its
                // space so the layout does not shift.
                if (itemModel.getImageURLs().size() == 1)
                    circlePageIndicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(ServerError error) {
                Utils.makeToast(GiftDetailActivity.this, error.getErrorMessage());
                showLoading(false);
            }
        });

        nextButton = (BottomButton) findViewById(R.id.bottom_button);
        nextButton.setText("去录音吧");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-in users go to AddVoiceActivity with CodeType 1 and the current item ID.
                // Everyone else is sent to LoginActivity instead.
                if (UserInfoKeeper.logined(GiftDetailActivity.this)) {
                    Intent intent = new Intent(GiftDetailActivity.this, AddVoiceActivity.class);
                    intent.putExtra("CodeType", 1);
                    intent.putExtra("GiftItemID", itemModel.getIdentifier());
                    startActivity(intent);
                }
                else
                {
                    Intent mainIntent = new Intent(GiftDetailActivity.this, LoginActivity.class);
                    startActivity(mainIntent);
                }
            }
        });

        // The adapter must be set before setViewPager, because CirclePageIndicator throws an
        // IllegalStateException for a ViewPager that has no adapter.
        viewPager.setAdapter(giftDetailPagerAdapter);

        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.detail_indicator);
        circlePageIndicator.setViewPager(viewPager);

        // Google Analytics
        Tracker mTracker = ((MyApplication)this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        // Records one screen view named "Item" on the app tracker each time the screen is created.
        mTracker.setScreenName("Item");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passing true cross-fades from the content to a visible progress bar, and passing false
     * reverses it. INVISIBLE is used rather than GONE, so neither view changes the layout's size.
     */
    private void showLoading(boolean isShow) {

        if (isShow) {
            scrollView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            scrollView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            scrollView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressBar.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks end the loading state, so the content appears whether or not the detail page
     * loads. An error also shows a network toast.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Utils.makeToast(GiftDetailActivity.this, "网络连接错误");
            showLoading(false);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.d(DEBUG_TAG, "onPageFinished " + url);
            showLoading(false);
        }
    }

    /**
     * Logs the JavaScript alert text and then leaves the alert to the default handling.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(DEBUG_TAG, "alert: " + message);
            return super.onJsAlert(view, url, message, result);
        }
    }

}
