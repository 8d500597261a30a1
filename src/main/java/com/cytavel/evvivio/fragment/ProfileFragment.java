/*
 * Shows the signed-in user's profile screen: a header with avatar, nickname and credit, an
 * unread-message badge, two pager tabs of favourite products and articles, and links to
 * notifications, orders, credit and settings. On each resume it first renders the user cached
 * under "USER_STORE_KEY", then asks the server for fresh data, stores it and renders again.
 * mUserModel holds the sign-in state, and click handlers send a null user to LoginActivity.
 * Signing out from the profile dialog clears the stored user and accounts, resets the header,
 * empties both tab lists and ends the Alibaba SDK session.
 */
package com.cytavel.evvivio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.evvivio.BrowserActivity;
import com.cytavel.evvivio.LoginActivity;
import com.cytavel.evvivio.MainActivity;
import com.cytavel.evvivio.MoreActivity;
import com.cytavel.evvivio.NotificationActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.UserActivity;
import com.cytavel.evvivio.adapter.base.PaginationAdapter;
import com.cytavel.evvivio.analytics.AnalyticsManager;
import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.fragment.base.FragmentPagerFragment;
import com.cytavel.evvivio.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.evvivio.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.ProductCollection;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.container.Articles;
import com.cytavel.evvivio.model.container.ProductCollections;
import com.cytavel.evvivio.net.user.UserSignOutRequest;
import com.cytavel.evvivio.network.UserInfoRequest;
import com.cytavel.evvivio.share.OpenPlatformService;
import com.cytavel.evvivio.util.Constant;
import com.cytavel.evvivio.util.OnlineParamsUtil;
import com.cytavel.evvivio.util.Router;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick serves both the header views and the toolbar's settings item, and it dispatches on
 * the view id.
 */
public class ProfileFragment extends PagerTabbedScrollableComplexFragment implements View.OnClickListener {

    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * getCount returns this tab count. Positions 0 and 1 are the only ones createItem maps, and
     * the same constants index getFragmentAt during sign-out.
     */
    private static final int COUNT_TAB_FAVOURITE = 2;
    private static final int TAB_FAVOURITE_PRODUCT = 0;
    private static final int TAB_FAVOURITE_ARTICLE = 1;
    private TextView mMessageCountView;
    /**
     * Null while signed out. onResume fills it from local storage and getUserInfo fills it from
     * the server, and onClick checks it to choose between a feature and LoginActivity.
     */
    private User mUserModel;
    private ImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mCreditView;

    /**
     * Both services come from AlibabaSDK in onViewCreated and are null-checked before use in
     * showPage and logoutAlibaba.
     */
    private LoginService mLoginService;
    private ItemService mItemService;

    @Override
    protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
        return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment createItem(int position) {
                // Any position other than the two tab constants gives null. getCount reports two
                // tabs, so only 0 and 1 are expected.
                ScrollablePaginationListFragment fragment = null;
                switch (position) {
                    case TAB_FAVOURITE_PRODUCT:
                        fragment = new ProductCollectionListFragment();
                        break;
                    case TAB_FAVOURITE_ARTICLE:
                        fragment = new FavouriteArticleListFragment();
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public int indexOf(Fragment fragment) {
                // Maps a tab fragment back to its position, and any other fragment gives -1.
                int index = -1;
                if (fragment instanceof FavouriteArticleListFragment) {
                    index = TAB_FAVOURITE_ARTICLE;
                }

                if (fragment instanceof ProductCollectionListFragment) {
                    index = TAB_FAVOURITE_PRODUCT;
                }
                return index;
            }

            @Override
            public int getCount() {
                return COUNT_TAB_FAVOURITE;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginService = AlibabaSDK.getService(LoginService.class);
        mItemService = AlibabaSDK.getService(ItemService.class);
        getYaActionBar().setTitle(R.string.page_title_profile);
        view.findViewById(R.id.profile).setOnClickListener(this);
        view.findViewById(R.id.notification).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.my_credit_wrapper).setOnClickListener(this);
        mCreditView = (TextView) view.findViewById(R.id.tv_my_credit);
        mAvatarView = (ImageView) view.findViewById(R.id.avatar);
        mNicknameView = (TextView) view.findViewById(R.id.nickname);
        Picasso.with(getActivity()).load(R.drawable.bg_profile).into((ImageView) view.findViewById(R.id.iv_bg));
        mMessageCountView = (TextView) view.findViewById(R.id.notification_count);
    }

    public void setUnreadMessageCounter(int num) {
        // The badge view exists only after onViewCreated, so earlier calls are ignored. A count of
        // 0 hides the badge, while 3 shows "3". INVISIBLE keeps the badge's space in the layout.
        if (mMessageCountView != null) {
            if (num == 0) {
                mMessageCountView.setVisibility(View.INVISIBLE);
            } else {
                mMessageCountView.setVisibility(View.VISIBLE);
                mMessageCountView.setText(String.valueOf(num));
            }
        }
    }

    private void getUserInfo() {
        // Runs asynchronously through the API built by createApi. On failure the cached user that
        // onResume rendered stays on screen.
        createApi(UserInfoRequest.class).getUserInfo(new Callback<ApiObject<User>>() {
            @Override
            public void success(ApiObject<User> userApiObject, Response response) {
                // An answer that comes after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                User user = userApiObject.getData();
                // Stores the fresh user under the same key that onResume reads, so the next resume
                // starts from this copy.
                saveObjectToStorage("USER_STORE_KEY", user);
                mUserModel = user;
                setUserInfo();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void setUserInfo() {
        // A null user renders the signed-out header: the default photo, the invalid-nickname text
        // and an empty credit.
        if (mUserModel != null) {
            Picasso.with(getActivity()).load(mUserModel.getAvatar_url()).into(mAvatarView);
            mNicknameView.setText(mUserModel.getNickname(getResources()));
            mCreditView.setText(mUserModel.getCredit());
        } else {
            Picasso.with(getActivity()).load(R.drawable.ig_profile_photo_default).into(mAvatarView);
            mNicknameView.setText(getString(R.string.text_nickname_invalid));
            mCreditView.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached user is rendered first, so the header is filled before the network answer
        // from getUserInfo arrives and replaces it.
        mUserModel = loadObjectFromStorage("USER_STORE_KEY", User.class);
        setUserInfo();
        // The unread count comes from MainActivity only when this fragment is hosted there. Any
        // other host leaves the badge as it is.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            int messageCount = activity.getUnreadMessageCount();
            setUnreadMessageCounter(messageCount);
        }
        getUserInfo();
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout parent) {
        super.onPopulateRightAreaItems(parent);
        // Inflates the settings item into the action bar's right area. onClick handles its id,
        // tv_menu_right, by opening MoreActivity.
        LayoutInflater inflater = getLayoutInflater(null);
        inflater.inflate(R.layout.menu_profile, parent);
        View settings = parent.findViewById(R.id.tv_menu_right);
        settings.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Features that need an account (the profile dialog, notifications and credit) go to
        // LoginActivity while mUserModel is null. The order page and settings open either way.
        switch (v.getId()) {
            case R.id.profile:
                if (mUserModel != null) {
                    showDialog();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.notification:
                Intent intent = mUserModel != null ? new Intent(getActivity(), NotificationActivity.class) : new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.my_order:
                showPage(null);
                break;
            case R.id.my_credit_wrapper:
                if (mUserModel == null) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    jumpToJifen();
                }
                break;
            case R.id.tv_menu_right:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            default:
                break;
        }
    }

    public void showPage(View view) {//打开已买到的宝贝页面
        // The online "ShowBaichuan" switch decides between the Baichuan trade page and the in-app browser
        if (null != mItemService && Boolean.parseBoolean(OnlineParamsUtil.get(getActivity().getFilesDir().toString(), "ShowBaichuan"))) {
            mItemService.showPage(getActivity(), new TradeProcessCallback() {

                @Override
                public void onPaySuccess(TradeResult tradeResult) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            }, null, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4 ");
        } else {
            // Without the item service, or with the switch off, the same order-list page opens
            // through Router instead.
            Router.launchActivity(getActivity(), "http://m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
        }
    }

    private void showDialog() {
        // Item positions drive the switch below. Position 0 opens UserActivity and position 1
        // sends the sign-out request.
        String[] dialogs = new String[]{"查看资料", "退出登录"};
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                setItems(dialogs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case 0:
                                startActivity(new Intent(getActivity(), UserActivity.class));
                                break;
                            case 1:
                                // The sign-out request runs through the RoboSpice Jackson manager,
                                // and UserLogoutListener does the local cleanup whatever the
                                // server answers.
                                getSpiceHub().getJacksonSpiceManager().execute(new UserSignOutRequest(), new UserLogoutListener());
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        // Tapping outside the list dismisses it without choosing an item.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private class UserLogoutListener implements RequestListener<Object> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed server sign-out still runs the full local cleanup, so this listener ends
            // the session on the device in both outcomes.
            onRequestSuccess(null);
        }

        @Override
        public void onRequestSuccess(Object object) {
            // Clears the stored user and the "weibo" entry, then the open-platform accounts and
            // the spice cache, so that no later read returns the old session's data.
            saveObjectToStorage("USER_STORE_KEY", null);
            saveObjectToStorage("weibo", null);
            OpenPlatformService.removeAllAccounts(getActivity());
            getSpiceHub().getJacksonSpiceManager().removeAllDataFromCache();
            mAvatarView.setImageResource(R.drawable.ig_profile_photo_default);
            mNicknameView.setText(getString(R.string.text_nickname_invalid));
            mCreditView.setText("");
            // Reloads mUserModel from the key that was just cleared, which keeps it in step with
            // storage.
            mUserModel = loadObjectFromStorage("USER_STORE_KEY", User.class);
            AnalyticsManager.getInstance(getActivity()).putEvent("user", "user_sign_out", 0);

            // Each fragment is fetched with the same tab constant that createItem used, so the
            // cast matches. A null fragment is skipped.
            FavouriteArticleListFragment articleFragment = (FavouriteArticleListFragment) getPagerAdapter().getFragmentAt(TAB_FAVOURITE_ARTICLE);
            if (articleFragment != null) {
                PaginationAdapter<Article, Articles> adapter = articleFragment.getPaginationAdapter();
                adapter.getSource().clear();
                adapter.notifyDataSetChanged();
            }

            ProductCollectionListFragment productFragment = (ProductCollectionListFragment) getPagerAdapter().getFragmentAt(TAB_FAVOURITE_PRODUCT);
            if (productFragment != null) {
                PaginationAdapter<ProductCollection, ProductCollections> adapter = productFragment.getPaginationAdapter();
                adapter.getSource().clear();
                adapter.notifyDataSetChanged();
            }

            // 注销淘宝登陆
            logoutAlibaba(null);
        }
    }

    //退出alibaba会话
    public void logoutAlibaba(View view) {
        // Nothing happens when the SDK login service was not obtained.
        if (null != mLoginService) {
            mLoginService.logout(getActivity(), new LogoutCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    private void jumpToJifen() {
        // Opens the credit page in BrowserActivity. The extras give its right-hand toolbar item a
        // title and a script call string.
        Intent intent = BrowserActivity.createIntent(getActivity(), Constant.MY_CREDIT_URL, false);
        intent.putExtra("com.cytavel.evvivio.extras.RightItemCallback", "lwsApp.goCreditRecord()");
        intent.putExtra("com.cytavel.evvivio.extras.RightItemTitle", "记录");
        startActivity(intent);
    }
}
