/*
 * Opens the home page of the user whose id arrives in the "userId" intent extra by placing a
 * UserHomeFragment for that id in the container.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.evvivio.fragment.UserHomeFragment;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;

public class UserHomePageActivity extends LwsBaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homepage);

        String userId = getIntent().getStringExtra("userId");

        // With a missing or empty id no fragment is added and the container stays empty.
        if (!TextUtils.isEmpty(userId)) {
            UserHomeFragment fragment = UserHomeFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

    }
}
