/*
 * Bottom action strip for a product page, with share, favorite and buy controls. bindProduct must
 * come first: every click path returns early or does nothing while the product is null. Favoriting
 * either flips a like directly or opens a list picker, depending on a local config flag. Both ways
 * update the product's liked flag and the heart's selected state. Buying sends tracking events,
 * then routes to the purchase URL, adding a gift parameter for matching hosts. Share and favorite
 * cast the view's context to Activity, so the bar must be hosted in an Activity.
 */
package com.cytavel.evvivio.module.product.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.Message;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.track.ClickTracker;
import com.cytavel.evvivio.module.config.local.LikeConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.AddToCollectionDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ProductBottomBar extends LinearLayout implements View.OnClickListener {

    private ImageButton shareButton;
    private ImageView favButton;
    private TextView marketButton;
    /**
     * Set by bindProduct. Click handlers read it and change its liked flag after favorite results,
     * so the object is shared with whoever bound it.
     */
    private Product product;
    /**
     * Created on the first share and kept, so that dismissShare can close the same helper later.
     */
    private ShareHelper shareHelper;
    /**
     * Read once from local config at construction. When it is empty, trackEvent sends nothing.
     */
    private String trackingId;

    public ProductBottomBar(Context context) {
        super(context);
        initViews();
    }

    public ProductBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors. The layout is inflated with attachToRoot true, so the
     * findViewById calls below resolve children of this bar itself.
     */
    private void initViews() {
        trackingId = LocalConfig.getInstance(getContext()).getTrackingId();
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_bottom_bar, this, true);
        shareButton = (ImageButton) findViewById(R.id.button_share);
        favButton = (ImageView) findViewById(R.id.button_fav);
        marketButton = (TextView) findViewById(R.id.action_market);

        shareButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
    }

    /**
     * Steps run in order: heart state, then source button title, then the placeholder override,
     * then hiding. A product with a missing piece, such as a null source, throws partway; the
     * error is caught and printed, and the earlier steps stay applied.
     */
    public void bindProduct(Product product) {
        try {
            this.product = product;
            // updateFavState plays the pop animation whenever the flag is true, so binding an
            // already liked product also animates.
            updateFavState(product.isLiked());
            marketButton.setText(product.getSource().getButton_title());
            // Without a purchase URL, this replaces the source title set just above with a fixed
            // placeholder label and a grey background.
            if (product.getPurchase_url() == null) {
                marketButton.setText("暂无此单品");
                marketButton.setBackgroundResource(R.drawable.rect_grey_2);
            }
            // Hiding is one way: nothing here sets the bar visible again if the same view is
            // rebound.
            if(!product.isProductOnShelves()){
                setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.button_fav:
                // ClickGuard.isFastClick drops rapid repeated taps for favorite and buy. Share has
                // no such guard.
                if (!ClickGuard.isFastClick()) {
                    toggleFavorite();
                }
                break;
            case R.id.button_share:
                share();
                break;
            case R.id.action_market:
                if (!ClickGuard.isFastClick()) {
                    // Off-shelf products do nothing on tap. Otherwise the local track, the click
                    // tracker and the BI jump event are all sent before the route.
                    if (product != null && product.isProductOnShelves()) {
                        trackEvent(getContext(), "buy", "");
                        ClickTracker.with(getContext())
                                .setType(product.getSource().getType())
                                .setItemId(product.getId())
                                .send();
                        BiEventBuilder.jumpEvent(getContext(), "open_taobao")
                                .setSkuId(product.getId())
                                .commitWithJump();
                        Router.route(getContext(), appendGiftPid(product.getPurchase_url(), product.getPurchase_id()));
                    }
                }
                break;
        }
    }

    /**
     * Sets the selected state every time, but animates only when favored. The animation uses an
     * overshoot interpolator and the platform's medium animation duration.
     */
    private void updateFavState(boolean favored) {
        favButton.setSelected(favored);
        if (favored) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            favButton.startAnimation(anim);
        }
    }

    /**
     * Without a logged-in user this only routes to login. With one, a collection dialog is created
     * for the product, and the mode is chosen by LikeConfig.isDirectLike.
     */
    private void toggleFavorite() {
        if (product != null) {
            if (LocalConfig.getInstance(getContext()).getCurrentUser() != null) {
                final AddToCollectionDialog addDialog = AddToCollectionDialog.create((Activity) getContext(), product.getId(), trackingId);
                if (LikeConfig.isDirectLike(getContext())) {
                    // Captured before the request, so the toast and the new liked state follow the
                    // requested direction, not the value at callback time.
                    final boolean enableToLike = !product.isLiked();
                    addDialog.like(enableToLike, new AddToCollectionDialog.PopupLikeListener() {

                        // Built when the listener object is created. The dialog calls onStart to
                        // show it and reads it back through getLoadingDialog.
                        private LoadingDialog loadingDialog =
                                new LoadingDialog(getContext(), getContext().getString(R.string.action_doing_tip), 1000L);

                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public LoadingDialog getLoadingDialog() {
                            return loadingDialog;
                        }

                        @Override
                        public void onResult(boolean success) {
                            Activity context = (Activity) getContext();
                            // A result that arrives after the activity is finishing is ignored
                            // entirely, including the loading dialog dismissal.
                            if (context != null && !context.isFinishing()) {
                                if (success) {
                                    ToastUtil.showRes(getContext(), (enableToLike ? R.string.like_success : R.string.cancel_like_success));
                                    product.setLiked(enableToLike);
                                    updateFavState(product.isLiked());
                                } else {
                                    ToastUtil.show(getContext(), "操作失败");
                                }
                                loadingDialog.dismiss();
                            }
                        }

                    });

                } else {
                    // List mode: the user picks a favorite list, and the pick toggles this
                    // product's membership in that list.
                    addDialog.setFavoriteCallback(new AddToCollectionDialog.FavoriteCallback() {
                        @Override
                        public void onListSelected(final FavoriteList list, final int listFavoritesCount) {
                            RxSubscriber subscriber = new RxSubscriber() {
                                @Override
                                protected void onFailure(int code, int errorType, String errorMessage) {
                                    addDialog.setLoadingVisibility(View.GONE);
                                    addDialog.dismiss();
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResult((BaseResult) o);
                                }

                                public void handleResult(BaseResult result) {
                                    // Runs only after a successful call, so the local list flag is
                                    // flipped to match what the server just did.
                                    list.setFavorited(!list.isFavorited());
                                    product.setLiked(list.isFavorited());
                                    addDialog.refreshLists();
                                    if (list.isFavorited()) {
                                        trackEvent(getContext(), "favourite", "select");
                                        Toast.makeText(getContext(), R.string.toast_product_added_to_product_collection, Toast.LENGTH_SHORT).show();
                                    } else {
                                        trackEvent(getContext(), "favourite", "unfavourite");
                                        Toast.makeText(getContext(), R.string.toast_product_remove_from_product_collection, Toast.LENGTH_SHORT).show();
                                    }
                                    addDialog.setLoadingVisibility(View.GONE);
                                    addDialog.dismiss();
                                    if ((list.isFavorited()) || listFavoritesCount <= 1) {
                                        updateFavState(list.isFavorited());
                                    } else {
                                        product.setLiked(true);
                                    }
                                }
                            };
                            addDialog.setLoadingVisibility(View.VISIBLE);
                            // The list's current flag picks the call: a list that is not favorited
                            // gets an add, a favorited one gets a remove.
                            if (!list.isFavorited()) {
                                ApiService.favoriteService(getContext())
                                        .addProduct(list.getId(), product.getId())
                                        .subscribe(subscriber);
                            } else {
                                ApiService.favoriteService(getContext())
                                        .removeProduct(list.getId(), product.getId())
                                        .subscribe(subscriber);
                            }
                        }
                    });
                    addDialog.showLists();
                }
                // The like event is committed right after the dialog is set up, in both modes,
                // before any result is known.
                BiEventBuilder.actionEvent(getContext(), "like_sku")
                        .setSkuId(product.getId())
                        .commit();
            } else {
                Router.login(getContext());
            }
        }
    }

    /**
     * The last argument is always 0 here. Nothing is sent when trackingId is empty.
     */
    private void trackEvent(Context context, String desc, String type) {
        if (!TextUtils.isEmpty(trackingId)) {
            AnalysisTracker.getInstance(context).track(trackingId, desc, type, 0);
        }
    }

    /**
     * Nothing happens without a bound product. The helper is reused across shares, so its
     * platforms and state persist.
     */
    private void share() {
        if (product == null){
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper((Activity) getContext());
        }
        ShareBean shareBean = new ShareBean(product.getName(), product.getCover_image_url(), product.getShareText(), product.getUrl());
        shareHelper.share(shareBean, shareHelper.getPlatforms(), new ShareListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String shareType) {
                // Clipboard shares are not reported to the server and show no toast from this
                // listener.
                if (!"CLIPBOARD".equals(shareType)) {
                    ApiService.productService(getContext())
                            .reportShare(product.getId(), ShareHelper.toServerType(shareType))
                            .subscribe(new RxSubscriber() {

                                @Override
                                protected void onFailure(int code, int errorType, String errorMessage) {
                                    // A failed report still shows the generic share success toast,
                                    // because the share itself has already completed.
                                    Toast.makeText(getContext(), getContext().getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                                }


                                @Override
                                public void onNext(Object o) {
                                    handleResult((BaseResult) o);
                                }

                                public void handleResult(BaseResult<Message> result) {
                                    Message message = result.getData();
                                    // A non-empty message from the server wins over the default
                                    // success text.
                                    if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                                        ToastUtil.show(getContext(), message.getMessage());
                                    } else {
                                        Toast.makeText(getContext(), getContext().getString(R.string.toast_share_success), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });
                }
            }

            @Override
            public void onCancel() {
                // A cancel is recorded only in local tracking. No server call is made.
                trackEvent(getContext(), "share", "cancel");
            }

            @Override
            public void onPlatformSelected(String platform) {
                BiEventBuilder.actionEvent(getContext(), "share_sku")
                        .setSkuId(product.getId())
                        .setShareTo(ShareHelper.toServerType(platform))
                        .commit();
            }

        });

    }

    /**
     * URLs whose host does not match, URLs with a null host, and devices without the client return
     * the URL unchanged. Example: a matching URL with query id=1 and giftPid 9 gains
     * "&m_gift_pid=9"; the same URL with no query gains "?m_gift_pid=9".
     */
    private String appendGiftPid(String url, String giftPid) {
        Uri uriTrans = Uri.parse(url);
        if (uriTrans.getHost() != null && (uriTrans.getHost().contains("tmall")
                || uriTrans.getHost().contains("taobao"))) {
            if (MobileClientInfo.checkTaobaoClient(getContext())) {
                if (uriTrans.getQueryParameterNames() != null && uriTrans.getQueryParameterNames().size() != 0) {
                    url += ("&m_gift_pid=" + giftPid);
                } else {
                    url += ("?m_gift_pid=" + giftPid);
                }
            }
        }
        return url;
    }

    /**
     * Does nothing if share was never used, because the helper is created only by share.
     */
    public void dismissShare() {
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    //移除按钮点击事件并显示为灰色
    public void resetViews() {
        // initViews is the only place that sets these listeners, so after this the bar stays inert
        // until the view is recreated.
        shareButton.setOnClickListener(null);
        favButton.setOnClickListener(null);
        marketButton.setOnClickListener(null);

        shareButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_item_share_gray));
        favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_item_favourite_gray));

        marketButton.setBackgroundColor(getResources().getColor(R.color.grey_dcd2d2));
        marketButton.setTextColor(getResources().getColor(R.color.white));
    }
}
