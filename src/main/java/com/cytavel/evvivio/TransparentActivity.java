/*
 * Runs a single action on the product in ProductHolder from a nearly transparent activity, then
 * closes itself. The intent extra "directive" picks the action. "share" opens the share panel. Any
 * other value opens AddToCollectionDialog, either as a direct like toggle or as a favorite-list
 * picker, depending on LikeConfig. With no signed-in user, the login screen opens instead. The
 * work starts on the first window focus change and is guarded by handled, so it runs once.
 * Outcomes go out as a broadcast carrying isLiked and as EventBus message type 5.
 */
package com.cytavel.evvivio;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.share.options.ShareOptions;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.LikeConfig;
import com.cytavel.evvivio.module.product.ProductHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.AddToCollectionDialog;

import de.greenrobot.event.EventBus;

public class TransparentActivity extends LwsBaseActivity {

    /**
     * Set once the first focus change has been handled, so later focus returns from dialogs or
     * other apps do not start the action again.
     */
    private boolean handled;
    private ShareHelper shareHelper;
    /**
     * 0 for sharing and 1 for the collection dialog. The default of 0 also covers the login route.
     */
    private int resultType;
    /**
     * Taken from LocalConfig once per launch and used to tag page analytics in trackSelection.
     */
    private String pageSource;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // ARGB 0x01000000 has alpha 1 out of 255, so the window is all but invisible over the
        // previous screen.
        getWindow().getDecorView().setBackgroundColor(0x01000000);
        handled = false;
        pageSource = LocalConfig.getInstance(this).getPageSource();
        // Clearing the stored value right after reading it keeps it from being applied to a later
        // launch.
        LocalConfig.getInstance(this).setPageSource(null);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onRelease() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (shareHelper != null) {
            // Passed on so the share helper can react when the user returns from the app chosen
            // for sharing.
            shareHelper.onHostRestart();
        }
        // After sharing, coming back from the other app closes this activity. Coming back from the
        // login screen does the same, since resultType keeps its default 0 on that route.
        if (handled && resultType == 0) {
            finish();
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (handled) {
            return;
        }
        if (LocalConfig.getInstance(this).getUser() == null) {
            Router.login(this);
            // Marked handled so the action does not start as soon as focus returns from login.
            handled = true;
            return;
        }
        String action = getIntent().getStringExtra("directive");
        if ("share".equals(action)) {
            resultType = 0;
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            final Product product = ProductHolder.getProduct();
            if (product == null) {
                // A missing product closes the activity without setting handled.
                finish();
                return;
            }
            ShareBean shareBean = new ShareBean(product.getName(), product.getCover_image_url(),
                    product.getShareText(), product.getUrl());
            ShareOptions shareOptions = shareHelper.getShareOptions();
            shareOptions.setDimAmount(getPopupDimAmount());
            // Error, cancel and success all finish the activity.
            shareHelper.share(shareBean, shareOptions, new ShareListener() {
                @Override public void onError(String message) {
                    finish();
                }

                @Override public void onCancel() {
                    finish();
                }

                @Override public void onSuccess(String platform) {
                    finish();
                }

                @Override public void onPlatformSelected(String shareTo) {
                    // Records which target was picked, converted to the server's share type.
                    BiEventBuilder.newEvent(getActivity(), "share_sku").setShareTo(ShareHelper.toServerType(shareTo)).commit();
                }
            });

        } else {
            final Product product = ProductHolder.getProduct();
            // With no product or an empty id, no dialog opens, but handled is still set below.
            if (product != null && !TextUtils.isEmpty(product.getId())) {
                resultType = 1;
                final AddToCollectionDialog dialog = AddToCollectionDialog.create(this, product.getId(), pageSource);
                // Direct-like mode flips the like state at once, with no list picking.
                if (LikeConfig.isDirectLike(getActivity())) {
                    final boolean liked = product.isLiked();
                    // Asks for the opposite of the product's current state; liked is captured
                    // first so the toast and flag use the state before the click.
                    dialog.like(!liked, new AddToCollectionDialog.PopupLikeListener() {

                        private final LoadingDialog loadingDialog = new LoadingDialog(getActivity(),
                                getString(R.string.action_doing_tip), 300L);

                        @Override public LoadingDialog getLoadingDialog() {
                            return loadingDialog;
                        }

                        @Override public void onStart() {
                            loadingDialog.show();
                        }

                        // finish runs after both success and failure. The UI updates run only
                        // while the activity is neither gone nor finishing.
                        @Override public void onResult(boolean success) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (success) {
                                    ToastUtil.show(getActivity(), liked ? R.string.cancel_like_success : R.string.like_success);
                                    // The local product is updated only after the server reports
                                    // success, and it is then broadcast and announced on EventBus.
                                    product.setLiked(!liked);
                                    broadcastLikeState(getActivity(), !liked);
                                    notifyProductChanged();
                                } else {
                                    ToastUtil.showText(getActivity(), "操作失败");
                                }
                                loadingDialog.dismiss();
                            }
                            finish();
                        }
                    });
                } else {
                    dialog.setFavoriteCallback(new AddToCollectionDialog.FavoriteCallback() {
                        @Override public void onListSelected(final FavoriteList favoriteList, final int position) {
                            // One subscriber serves both the add and the remove request chosen
                            // below.
                            RxSubscriber subscriber = new RxSubscriber() {
                                @Override public void onNext(Object o) {
                                    onFavoriteChanged((BaseResult<Object>)o);
                                }
                                @Override protected void onFailure(int code, int type, String message) {
                                    Logger.debug(message);
                                    dialog.setLoadingVisibility(View.GONE);
                                    dialog.dismiss();
                                }

                                public void onFavoriteChanged(BaseResult<Object> body) {
                                    // The list's flag flips only after the server succeeds. The
                                    // new value then picks the toast and the analytics operation.
                                    favoriteList.setFavorited(!favoriteList.isFavorited());
                                    dialog.refreshLists();
                                    if (favoriteList.isFavorited()) {
                                        trackSelection(getActivity(), "favourite", "select");
                                        Toast.makeText(getActivity(), R.string.toast_product_added_to_product_collection,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        trackSelection(getActivity(), "favourite", "unfavourite");
                                        Toast.makeText(getActivity(), R.string.toast_product_remove_from_product_collection,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.setLoadingVisibility(View.GONE);
                                    dialog.dismiss();

                                    // Removing from one of several lists (position is how many
                                    // lists held the product) leaves the list unfavorited, and
                                    // the product stays liked.
                                    if (!favoriteList.isFavorited() && position > 1) {
                                        product.setLiked(true);
                                    }
                                    // Worked cases: adding gives true. Removing with position 3
                                    // gives false for the list but true here, and the product is
                                    // set liked. Removing with position 1 gives false, and
                                    // product.liked is not changed in this method.
                                    broadcastLikeState(getActivity(), favoriteList.isFavorited() || position > 1);
                                    notifyProductChanged();
                                }
                            };
                            dialog.setLoadingVisibility(View.VISIBLE);
                            // The call is chosen from the flag before it flips: unfavorited lists
                            // get addToList, favorited ones get removeFromList.
                            if (!favoriteList.isFavorited()) {
                                ApiService.getFavoriteService(getActivity()).addToList(favoriteList.getId(), product.getId()).subscribe(subscriber);
                            } else {
                                ApiService.getFavoriteService(getActivity()).removeFromList(favoriteList.getId(), product.getId()).subscribe(subscriber);
                            }
                        }
                    });
                    dialog.setDismissListener(new AddToCollectionDialog.PopupDismissListener() {
                        @Override public void onDismiss(boolean addToCollection) {
                            // Only a dismiss that reports addToCollection as true closes the
                            // activity.
                            if (addToCollection)
                                finish();
                        }
                    });
                    dialog.showWithDim(getPopupDimAmount());
                }
                // Logged for both dialog modes whenever a product with an id is present.
                BiEventBuilder.newEvent(getActivity(), "like_sku").commit();
            }
        }
        handled = true;
    }

    private void broadcastLikeState(Context context, boolean like) {
        Intent intent = new Intent();
        // Any receiver registered for this action gets the new like state in the isLiked extra.
        intent.setAction("com.cytavel.ALIWEB_TITLE_RIGHT_FAVOURT_CLICK");
        intent.putExtra("isLiked", like);
        context.sendBroadcast(intent);
    }

    private void notifyProductChanged() {
        EventBus.getDefault().post(new EventMessage(5));
    }

    private void trackSelection(Context context, String module, String operation) {
        // Without a page source, no page event is tracked.
        if (!TextUtils.isEmpty(pageSource)) {
            AnalysisTracker.getInstance(context).trackPageEvent(pageSource, module, operation, 0);
        }
    }

    /**
     * The config value is a pipe-separated list of model substrings, with "MI 3" as the default.
     * If Build.MODEL contains any entry, the result is 32; otherwise it is 128. For example, the
     * value "A|B" with model "XB2" matches "B" and returns 32. Any exception falls through to 128.
     */
    private int getPopupDimAmount() {
        try {
            // 配置中列出的机型使用不同的遮罩值
            String models = AppConfig.getString("BaidchuanPopWindowDim", "MI 3");
            String[] modelArray = models.split("\\|");
            String model = Build.MODEL;
            for (String modelName : modelArray) {
                if (model.contains(modelName)) {
                    return 32;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 128;
    }
}
