/*
 * Hosts a UserTabView whose lifetime follows the fragment's view. The view is built in
 * onCreateView, its user data is refreshed on every onResume, and the reference is cleared in
 * onDestroyView.
 */
package com.cytavel.evvivio.module.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.notification.manager.NotificationManager2;
import com.cytavel.evvivio.module.user.view.UserTabView;

/**
 * The "me" page of the home screen: one UserTabView.
 */
public class UserTabFragment extends Fragment {

    private UserTabView userTabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userTabView = new UserTabView(getActivity());
        // The badge starts from the counts the home screen last fetched.
        userTabView.updateNotification(NotificationManager2.getInstance().getNotification());
        return userTabView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab, so the user data reloads even when the view was kept.
        userTabView.refreshUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on getUserTabView returns null, so any caller that pushes updates into it must
        // check for null.
        userTabView = null;
    }

    public UserTabView getUserTabView() {
        return userTabView;
    }
}
