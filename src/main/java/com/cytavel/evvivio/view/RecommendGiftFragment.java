/*
 * Shows recommended gift items as a swipeable image carousel, optionally followed by one ad page.
 * onActivityCreated builds a GiftPagerAdapter and calls loadItems, which fetches the items and
 * then requests the ad. The pager is set up only after both responses arrive, and hasAd (1 or 0)
 * decides whether an extra last page exists. Each page loads its image asynchronously and rounds
 * its corners. Item pages open the item through MainActivity, the ad page opens the ad link, and
 * both send a tracker event.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.MainActivity;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.ItemManager;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.cytavel.evvivio.utils.ImageHelper;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGiftFragment extends Fragment {

    private GiftPagerAdapter giftPagerAdapter;
    private ViewPager viewPager;
    private PagerContainer pagerContainer;
    private CirclePageIndicator circlePageIndicator;
    private ProgressBar progressBar;
    private RelativeLayout mainLayout;
    private Handler handler;
    private Context context;

    /**
     * Both parameters are ignored, and no arguments bundle is set.
     */
    public static RecommendGiftFragment newInstance(String param1, String param2) {
        RecommendGiftFragment fragment = new RecommendGiftFragment();
        return fragment;
    }

    public RecommendGiftFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives activity recreation, but onCreateView and
        // onActivityCreated still run again, so the view fields are rebound and a new adapter and
        // request are made.
        setRetainInstance(true);
    }

    public GiftPagerAdapter getAdapter() {
        return giftPagerAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_gift, container, false);

        pagerContainer = (PagerContainer)view.findViewById(R.id.pager_container);
        viewPager = pagerContainer.getViewPager();
        // Turning off child clipping lets pages draw outside the pager's own bounds, so
        // neighbouring pages can appear inside the container.
        viewPager.setPageMargin(35);
        viewPager.setClipChildren(false);

        circlePageIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        mainLayout = (RelativeLayout)view.findViewById(R.id.main_layout);

        return view;
    }

    /**
     * Cross-fades between the content layout and the progress bar. INVISIBLE rather than GONE
     * keeps the layout's space reserved while loading.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            mainLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_in));
            mainLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            mainLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_in));
            progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_out));
            progressBar.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Built here rather than in onCreate because the adapter needs the activity as its context
        // and the view fields set by onCreateView.
        giftPagerAdapter = new GiftPagerAdapter(getActivity());
        giftPagerAdapter.loadItems(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public class GiftPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        private List<ItemModel> giftItems;
        /**
         * This initial array is replaced in initialViewPager by one sized to the real page count.
         */
        private GiftImageView[] imageViews = new GiftImageView[4];
        private Context context;
        /**
         * Either 0 or 1. It adds the optional ad page to both getCount and the imageViews size.
         */
        private int hasAd;
        private ItemManager itemManager;
        private ImageLoader imageLoader;
        private AdItem adItem;

        public GiftPagerAdapter(Context context) {
            this.context = context;
            itemManager = DataManager.sharedManager().getItemManager();
            imageLoader = ImageLoader.getInstance();
            adItem = new AdItem();
        }

        /**
         * Sizes the page array to the items plus the ad page. For example, 5 items with an ad
         * gives 6 pages: indices 0 to 4 are gifts and 5 is the ad. Setting the offscreen limit to
         * the full count keeps every page instantiated, so the async image callbacks can still
         * reach their views by index.
         */
        private void initialViewPager(final boolean isShowLoading) {
            // Both requests can finish after the fragment has detached. In that case the pager is
            // left untouched.
            if (getActivity() == null)
                return;
            imageViews = new GiftImageView[giftItems.size() + hasAd];
            RecommendGiftFragment.this.viewPager.setAdapter(this);
            RecommendGiftFragment.this.viewPager.setOffscreenPageLimit(RecommendGiftFragment.this.giftPagerAdapter.getCount());
            RecommendGiftFragment.this.circlePageIndicator.setViewPager(RecommendGiftFragment.this.viewPager);

            // The loading view is hidden only if loadItems showed it.
            if (isShowLoading)
                showLoading(false);
        }

        public List<ItemModel> getGiftItems() {
            return giftItems;
        }

        /**
         * The item request runs first and the ad request is chained inside its success. A failed
         * ad request is not an error and only sets hasAd to 0, while a failed item request stops
         * everything and shows the message.
         */
        public void loadItems(final boolean isShowLoading) {
            if (isShowLoading)
                showLoading(true);
            itemManager.requestRecommendItems(new RequestHandler() {
                @Override
                public void onSuccess() {
                    giftItems = itemManager.getItems();
                    requestAd(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            hasAd = 1;
                            initialViewPager(isShowLoading);
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            hasAd = 0;
                            initialViewPager(isShowLoading);
                        }
                    });
                }

                @Override
                public void onFailure(ServerError error) {
                    // The same detach check as in initialViewPager, done before touching the views
                    // or showing a toast.
                    if (getActivity() == null)
                        return;
                    if (isShowLoading)
                        showLoading(false);
                    Utils.makeToast(getActivity(), error.getErrorMessage());
                }
            });
        }

        @Override
        public int getCount() {
            return giftItems.size() + hasAd;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // The page view is stored by position so the image callback and click listener below
            // can reach it later.
            imageViews[position] = new GiftImageView(container.getContext());
            // Positions below the item count are gifts, and the single position after them is the
            // ad.
            if (position < giftItems.size()) {
                imageLoader.loadImage(giftItems.get(position).getCoverImageURL(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap giftBitmap = ImageHelper.getRoundedCornerBitmap(loadedImage, 16);
                        imageViews[position].getGiftImage().setImageBitmap(giftBitmap);
                        // An item with a stock of 0 shows the hint text over its image once the
                        // image has loaded.
                        if (giftItems.get(position).getStock() == 0)
                            imageViews[position].getHintText().setVisibility(View.VISIBLE);
                    }
                });


                imageViews[position].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((MainActivity)getActivity()).onImageClick(giftItems.get(position).getIdentifier());
                        Tracker tracker = ((MyApplication)getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Item")
                                .setAction("View")
                                .setLabel(giftItems.get(position).getIdentifier())
                                .build());
                    }
                });
            }
            else {
                if (adItem != null) {
                    imageLoader.loadImage(adItem.getImageURL(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Bitmap giftBitmap = ImageHelper.getRoundedCornerBitmap(loadedImage, 16);
                            imageViews[position].getGiftImage().setImageBitmap(giftBitmap);
                        }
                    });
                    imageViews[position].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Tracker tracker = ((MyApplication)getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Ad")
                                    .setAction("View")
                                    .setLabel("")
                                    .build());
                            // Opens the ad link with ACTION_VIEW, so the system chooses an app
                            // such as a browser to handle it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getURL()));
                            startActivity(intent);
                        }
                    });
                }
            }
            // Each page fills the container and is returned as its own key object, which
            // isViewFromObject compares by identity.
            container.addView(imageViews[position], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view itself, so it can be removed directly.
            View view = (View)object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same indicator icon.
            return R.drawable.bottom_indicator;
        }

        private void requestAd(final RequestHandler requestHandler) {
            // Sends a GET to "ads/market" and reads data.image_url and data.url from the response.
            // The caller's handler is also passed to AsyncJSONResponseHandler. adItem is filled
            // before the caller's onSuccess runs, so the pager is built only once the ad URLs are
            // set.
            NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "ads/market", null, new AsyncJSONResponseHandler(requestHandler) {
                @Override
                public void onSuccess(JSONObject jsonObject) throws JSONException {
                    String imageURL = jsonObject.getJSONObject("data").getString("image_url");
                    String url = jsonObject.getJSONObject("data").getString("url");
                    adItem.setImageURL(imageURL);
                    adItem.setURL(url);
                    requestHandler.onSuccess();
                }
            });

        }

        /**
         * Holds the ad image URL and the link target that requestAd fills and instantiateItem uses
         * for the ad page.
         */
        public class AdItem {

            public String imageURL;
            public String url;

            public AdItem() {}
            public String getImageURL() {
                return imageURL;
            }

            public void setImageURL(String imageURL) {
                this.imageURL = imageURL;
            }

            public String getURL() {
                return url;
            }

            public void setURL(String URL) {
                this.url = URL;
            }
        }
    }
}
