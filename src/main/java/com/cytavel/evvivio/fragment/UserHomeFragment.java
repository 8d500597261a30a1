/*
 * Shows another user's avatar and nickname, fetched by the id stored under "userId" in
 * newInstance. onCreateView inflates the layout, keeps the two views, starts the user request and
 * returns without waiting for it. When the reply comes, the views are filled; on failure the
 * nickname shows the network error text instead. Both callbacks first check that the fragment
 * still has a view.
 */
package com.cytavel.evvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * Another user's home page: their avatar and nickname, fetched by id.
 */
public class UserHomeFragment extends BaseFragment {

    private NetImageView avatarView;
    private TextView nicknameView;

    public static UserHomeFragment newInstance(String userId) {
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_home, container, false);
        avatarView = (NetImageView) view.findViewById(R.id.user_home_avatar);
        nicknameView = (TextView) view.findViewById(R.id.user_home_nickname);
        // A new request is started every time the view is created; its result arrives later
        // through the subscriber.
        ApiService.getUserService(getContext()).getUser(getArguments().getString("userId")).subscribe(new RxSubscriber<BaseResult<User>>() {
            @Override
            public void onNext(BaseResult<User> result) {
                // Skips the update when the fragment no longer has a view, for example after the
                // view was destroyed while the request was running.
                if (getView() != null) {
                    avatarView.setImageUrl(result.getData().getAvatar_url());
                    nicknameView.setText(result.getData().getNickname());
                }
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                if (getView() != null) {
                    // Only the nickname field is changed on failure; the avatar keeps whatever it
                    // showed.
                    nicknameView.setText(R.string.error_network);
                }
            }
        });
        return view;
    }
}
