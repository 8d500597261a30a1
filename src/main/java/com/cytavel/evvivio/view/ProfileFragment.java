/*
 * Hosts the profile tab, switching the child container R.id.profile between a login page and a
 * user-info page depending on the flag passed to newInstance. oauthBind reads the stored user info
 * and binds it under the "weibo" provider through the shared AccountManager. On success, or when
 * the account already exists, it goes on to oauthSignIn. A successful sign-in marks the user as
 * logged in, saves the account model into UserInfoKeeper, shows a fresh user-info page, and
 * refreshes the menu header and the activity's right-hand text. The methods that cast
 * getActivity() to MainActivity require the fragment to be attached to a MainActivity.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.MainActivity;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.AccountManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.OauthModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.Utils;

public class ProfileFragment extends Fragment {

    /**
     * Bundle key for the login flag: newInstance writes it and onCreate reads it back.
     */
    private static final String LOGINED = "is_logined";
    private boolean isLogined;

    private LoginFragment loginFragment;
    private UserInfoFragment userInfoFragment;

    private AccountManager manager;

    public static ProfileFragment newInstance(boolean isLogined) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean(LOGINED, isLogined);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is created without arguments, isLogined stays false and onCreateView
        // shows the login page.
        if (getArguments() != null) {
            isLogined = getArguments().getBoolean(LOGINED);
        }
        manager = DataManager.sharedManager().getAccountManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        // The stored user info is read again each time the view is created rather than cached, so
        // a recreated view shows the latest saved data.
        if (isLogined)
            displayUserInfo(UserInfoKeeper.readUserInfo(getActivity()));
        else
            displayLoginInfo();

        return root;
    }

    /**
     * A single LoginFragment is kept. It is created lazily and added only once, and on later calls
     * it is just shown again while any user-info page is hidden in the same transaction.
     */
    public void displayLoginInfo() {
        if (loginFragment == null)
            loginFragment = new LoginFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!loginFragment.isAdded()) {
            ft.add(R.id.profile,loginFragment);
        }
        if (userInfoFragment != null)
            ft.hide(userInfoFragment);
        ft.show(loginFragment);
        ft.commit();
    }

    /**
     * Unlike the login page, the user-info page is rebuilt on every call. The old fragment is
     * removed and a new one is built from the bundle in one transaction, so newly saved data
     * always appears.
     */
    public void displayUserInfo(UserInfoKeeper.UserInfoBundle bundle) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (userInfoFragment != null)
            ft.remove(userInfoFragment);
        userInfoFragment = UserInfoFragment.newInstance(bundle);
        if (!userInfoFragment.isAdded()) {
            ft.add(R.id.profile,userInfoFragment);
        }
        if (loginFragment != null)
            ft.hide(loginFragment);
        ft.show(userInfoFragment);
        ft.commit();
    }

    public TextView getRightText() {
        return ((MainActivity) getActivity()).getRightText();
    }

    /**
     * Puts the stored user info into the menu list's header, sets the same adapter again so the
     * list redraws, then checks row 0.
     */
    public void updateMenuHeader() {
        MenuListAdapter adapter = (MenuListAdapter)((MainActivity) getActivity()).getMenuFragment().getListAdapter();
        UserInfoKeeper.UserInfoBundle item = UserInfoKeeper.readUserInfo(getActivity());
        adapter.setHeaderItem(item);
        ((MainActivity) getActivity()).getMenuFragment().setListAdapter(adapter);
        ((MainActivity) getActivity()).getMenuFragment().getListView().setItemChecked(0,true);
    }

    public void oauthBind() {
        UserInfoKeeper.UserInfoBundle infoBundle = UserInfoKeeper.readUserInfo(getActivity());
        OauthModel model = new OauthModel();
        model.setOauthProvider("weibo");
        model.setOauthUID(infoBundle.getUid());
        model.setOauthToken(infoBundle.getToken());
        model.setNickName(infoBundle.getUserName());
        model.setDescription(infoBundle.getUserIntro());
        model.setAvatarUrl(infoBundle.getAvatarUrl());
        // The location is split on single spaces: the first part becomes the province and the
        // second, if present, the city. For example, "Beijing Haidian" gives province "Beijing"
        // and city "Haidian", while "Beijing" leaves the city unset. Any parts after the second
        // are ignored.
        model.setProvince(infoBundle.getLocation().split(" ")[0]);
        if (infoBundle.getLocation().split(" ").length > 1)
            model.setCity(infoBundle.getLocation().split(" ")[1]);
        manager.oauthBind(model, new RequestHandler() {
            @Override
            public void onSuccess() {
                oauthSignIn();
                Utils.makeShortToast(getActivity(), "绑定成功！");
            }

            @Override
            public void onFailure(ServerError error) {
                // An account that is already bound is handled like a successful bind and goes
                // straight to sign-in. Any other error is only shown as a toast.
                if (error.getErrorType() == ServerError.ErrorType.OAUTH_ACCOUNT_EXIST)
                    oauthSignIn();
                else
                    Utils.makeShortToast(getActivity(), error.getErrorMessage());
            }
        });
    }

    /**
     * Sends only the provider, uid and token, because the profile fields were already sent during
     * binding.
     */
    private void oauthSignIn() {
        UserInfoKeeper.UserInfoBundle infoBundle = UserInfoKeeper.readUserInfo(getActivity());
        OauthModel model = new OauthModel();
        model.setOauthProvider("weibo");
        model.setOauthUID(infoBundle.getUid());
        model.setOauthToken(infoBundle.getToken());
        manager.oauthSignIn(model, new RequestHandler() {
            @Override
            public void onSuccess() {
                // The response can arrive after the fragment has detached. Without this check,
                // every call below would receive a null activity.
                if (getActivity() == null)
                    return;
                UserInfoKeeper.setLogined(getActivity(), true);
                Utils.makeShortToast(getActivity(), "登录成功！");
                // The account model must be persisted before the next line, because readUserInfo
                // reads the saved copy rather than the manager.
                UserInfoKeeper.updateUserInfo(getActivity(), manager.getAccountModel());
                displayUserInfo(UserInfoKeeper.readUserInfo(getActivity()));
                updateMenuHeader();
                // The right-hand text becomes an edit button only while tab index 0 is the current
                // one.
                if (((MainActivity)getActivity()).getCurrentFragmentIndex() == 0) {
                    getRightText().setVisibility(View.VISIBLE);
                    getRightText().setText(R.string.edit);
                }
            }

            @Override
            public void onFailure(ServerError error) {
                Utils.makeShortToast(getActivity(), error.getErrorMessage());
            }
        });
    }

    public LoginFragment getLoginFragment() {
        return loginFragment;
    }

    public UserInfoFragment getUserInfoFragment() {
        return userInfoFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
