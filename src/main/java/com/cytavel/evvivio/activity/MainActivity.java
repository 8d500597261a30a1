/*
 * Runs the app's main screen, where five fragments (profile, channels, recommended gifts, scanner,
 * more) share one container, and a screen is switched by hiding all of them and showing one. The
 * sliding menu's item clicks drive the switch, and currentFragmentIndex records which screen is
 * shown, which also decides what the top bar's title and right-hand text say and do. The index
 * survives recreation through the saved-instance bundle, and an intent extra can force it to the
 * profile screen. At startup the activity builds a custom action bar, adds the fragments and asks
 * the server for version data; a newer version leads to a dialog that can download a package with
 * DownloadTask and hand it to the system installer. Lifecycle callbacks also refresh the menu
 * header, pass activity results to the visible profile sub-fragment and report to the analytics
 * libraries.
 */
package com.cytavel.evvivio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.ChannelsFragment;
import com.cytavel.evvivio.view.GiftImageFragment;
import com.cytavel.evvivio.view.LoginFragment;
import com.cytavel.evvivio.view.MenuListAdapter;
import com.cytavel.evvivio.view.MenuListFragment;
import com.cytavel.evvivio.view.MoreFragment;
import com.cytavel.evvivio.view.ProfileFragment;
import com.cytavel.evvivio.view.RecommendGiftFragment;
import com.cytavel.evvivio.view.ScannerFragment;
import com.cytavel.evvivio.view.UserInfoFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends BaseActivity implements
        MenuListFragment.OnMenuItemClickListener, GiftImageFragment.OnImageClickListener {

    private static final String DEBUG_TAG = "MainActivity";
    /**
     * Passed to both the crash manager and the update manager registrations.
     */
    public static final String APP_ID = "YOUR_HOCKEYAPP_APP_ID";

    /**
     * Main-thread handler used only to post the runnable that ends the back-press exit window.
     */
    private Handler handler = new Handler();
    /**
     * Length of the double-back-to-exit window in milliseconds, so 2000 gives the user two seconds
     * for the second press.
     */
    private static final int interval = 2000;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs interval milliseconds after a back press and disarms the exit, so the next
            // press shows the hint again instead of finishing.
            isBackPressed = false;
        }
    };

    // fragment instances
    Fragment profileFragment;
    Fragment channelsFragment;
    Fragment scannerFragment;
    Fragment recommendFragment;
    Fragment moreFragment;

    // top bar
    private ImageButton menuButton;
    private TextView titleText;
    private TextView leftText;
    private TextView rightText;

    private ProgressDialog downloadDialog;
    private AlertDialog upgradeDialog;

    /**
     * Screen numbering follows the menu positions in onMenuItemClick: 0 profile, 1 channels, 2
     * recommended gifts, 3 scanner, 4 more; it starts on channels unless it is restored or
     * overridden in onCreate.
     */
    private int currentFragmentIndex = 1;

    /**
     * Set by the first back press and cleared by the delayed runnable; while it is true, a back
     * press finishes the activity.
     */
    private boolean isBackPressed = false;
    // whether the fragment switch was triggered from code rather than the sliding menu
    private boolean isTransFragmentFromCode = false;

    /**
     * Replaced on every "update" click and held in a field so the progress dialog's cancel
     * listener can cancel the running download.
     */
    private DownloadTask downloadTask;

    /**
     * Analytics tracker that gets one screen-view hit per menu switch in onMenuItemClick.
     */
    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tracker = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);

        // Hides the default home and title and shows R.layout.actionbar_main instead, so the top
        // bar shows only the custom view.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);

        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_main);

        // Left text ends profile editing without saving: it turns editing off and resets the right
        // text to its edit label, but only while the user-info sub-fragment is visible.
        leftText = (TextView) findViewById(R.id.left_txt);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // terminate user info edit
                ProfileFragment profileFragment = (ProfileFragment) getProfileFragment();
                UserInfoFragment userInfoFragment = profileFragment.getUserInfoFragment();

                if (userInfoFragment != null && userInfoFragment.isVisible()) {
                    userInfoFragment.setEditable(false);
                    rightText.setText(R.string.edit);
                }
            }
        });

        titleText = (TextView) findViewById(R.id.title);

        // The button with the back_button id opens and closes the sliding menu through the
        // inherited toggle().
        menuButton = (ImageButton) findViewById(R.id.back_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });

        ImageButton optionMenuButton = (ImageButton) findViewById(R.id.option_button);
        optionMenuButton.setVisibility(View.INVISIBLE);

        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        // What the right text does depends on the current screen: orders (or login) on 2, scan
        // records on 3, liked items (or login, which also finishes this activity) on 1, and edit
        // mode on 0; screen 4 has no branch, so the click does nothing there.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragmentIndex == 2) {
                    if (UserInfoKeeper.logined(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, MyOrderActivity.class));
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                } else if (currentFragmentIndex == 3) {
                    startActivity(new Intent(MainActivity.this, ScanRecordActivity.class));
                } else if (currentFragmentIndex == 1) {
                    if (UserInfoKeeper.logined(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, MyLikeActivity.class));
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                } else if (currentFragmentIndex == 0) {
                    ProfileFragment profileFragment = (ProfileFragment) getProfileFragment();
                    UserInfoFragment userInfoFragment = profileFragment.getUserInfoFragment();
                    if (userInfoFragment != null && userInfoFragment.isVisible()) {
                        // Edit toggle with three outcomes: not editing switches to editing and
                        // relabels the text "finished"; editing with changes calls updateAccount
                        // and leaves the label for that path to handle; editing without changes
                        // just leaves edit mode.
                        if (userInfoFragment.editable()) {

                            if (userInfoFragment.isUpdated()) {
                                userInfoFragment.updateAccount();
                            } else {
                                userInfoFragment.setEditable(false);
                                rightText.setText(R.string.edit);
                            }
                        } else {
                            userInfoFragment.setEditable(true);
                            rightText.setText(R.string.finished);
                        }
                    }
                }
            }
        });

        // Restored before initFragments so that showCurrentFragment shows the screen the user was
        // on before recreation.
        if (savedInstanceState != null) {
            currentFragmentIndex = savedInstanceState.getInt("CurrentFragmentIndex");
        }

        // Get the intent and extract the tab information from that
        Intent intent = getIntent();

        if (intent != null) {
            // This extra overrides even a restored index, sending the user to the profile screen
            // (where login happens) with a toast.
            if (intent.getBooleanExtra("isFromGiftDetail", false)) {
                currentFragmentIndex = 0;
                Utils.makeShortToast(this, "请先登录");
            }
        }

        // Must run after the top-bar views above are found, because showCurrentFragment writes to
        // titleText and rightText.
        initFragments();

        // true marks an automatic check: when no newer version exists, it stays silent instead of
        // showing the up-to-date toast.
        checkUpdate(true);

        Log.d(DEBUG_TAG, "onCreate");
    }

    private void checkForUpdates() {
        // Registers the update manager under APP_ID.
        UpdateManager.register(this, APP_ID);
    }

    private void checkForCrashes() {

        // Returning true from shouldAutoUploadCrashes makes the crash manager send stored crash
        // reports without asking the user.
        CrashManager.register(this, APP_ID, new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(DEBUG_TAG, "onStart");

        // Done on every start so that a login or logout made in another activity shows in the menu
        // header on return.
        updateMenuHeader();

        // update user profile fragment if user has logged in
        ProfileFragment profileFragment = (ProfileFragment) getProfileFragment();
        // The profile view is refreshed from stored user info only when a user is logged in.
        if (profileFragment != null && UserInfoKeeper.logined(this)) {
            profileFragment.displayUserInfo(UserInfoKeeper.readUserInfo(this));
        }

        ChannelsFragment channelsFragment = (ChannelsFragment) getChannelsFragment();
        if (channelsFragment != null && !UserInfoKeeper.logined(this)) {
        }

        // check whether jump from post activity, if the case, recover some data
        SharedPreferences preferences = getSharedPreferences(
                "com.cytavel.evvivio.damn", MODE_PRIVATE);
        // Another screen can leave this flag in the named preferences; when it is set, this
        // activity reopens PostsActivity with the stored collection id (default -1) and title
        // (default empty) and finishes.
        boolean isFromPosts = preferences.getBoolean("isFromPosts", false);

        if (isFromPosts) {
            String collectionTitle = preferences.getString("CollectionTitle", "");
            int collectionID = preferences.getInt("CollectionId", -1);

            Intent intent = new Intent(this, PostsActivity.class);
            intent.putExtra("CollectionId", collectionID);
            intent.putExtra("CollectionTitle", collectionTitle);
            startActivity(intent);
            finish();

            // The flag is cleared so the redirect happens once; this still runs after finish(),
            // because finish() only schedules the activity's end.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFromPosts", false);
            editor.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(DEBUG_TAG, "onPause");

        // Pairs with MobclickAgent.onResume so that Umeng can measure the time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(DEBUG_TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();

        // set HockeyApp crash listener
        checkForCrashes();

        // Marks the menu entry that matches the restored or current screen; index 0 goes through
        // the menu fragment's own setCheckedPosition, while the others check the list row
        // directly.
        if (currentFragmentIndex == 0) {
            getMenuFragment().setCheckedPosition(0);
        } else {
            setMenuItemClicked(currentFragmentIndex);
        }

        // Umeng screen open tracker
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(DEBUG_TAG, "onSaveInstanceState");

        // Saved under the same key that onCreate reads back.
        outState.putInt("CurrentFragmentIndex", currentFragmentIndex);
    }

    @Override
    public void onBackPressed() {
        // Each press schedules a reset. For example, a press at 0 s shows the hint and a second
        // press at 1.5 s finishes; if the second press comes at 2.5 s, the reset at 2 s has
        // already run, so the hint shows again.
        handler.postDelayed(runnable, interval);

        if (!isBackPressed) {
            Utils.makeShortToast(this, "再按一次退出程序");
            isBackPressed = true;
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on only on the profile screen, to whichever of the login or user-info
        // sub-fragments is visible; this uses the field set in initFragments rather than a new
        // lookup.
        if (currentFragmentIndex == 0) {
            LoginFragment loginFragment = ((ProfileFragment) profileFragment).getLoginFragment();
            UserInfoFragment userInfoFragment = ((ProfileFragment) profileFragment).getUserInfoFragment();

            if (loginFragment != null && loginFragment.isVisible()) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            } else if (userInfoFragment != null && userInfoFragment.isVisible()) {
                userInfoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        Log.d(DEBUG_TAG, "onActivityResult");
    }

    /**
     * Loads the stored user info into the menu adapter's header, sets the adapter again so the
     * list redraws, and checks row 0.
     */
    public void updateMenuHeader() {
        MenuListAdapter adapter = (MenuListAdapter) getMenuFragment().getListAdapter();
        UserInfoKeeper.UserInfoBundle bundle = UserInfoKeeper.readUserInfo(this);

        adapter.setHeaderItem(bundle);
        getMenuFragment().setListAdapter(adapter);
        getMenuFragment().getListView().setItemChecked(0, true);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public ImageButton getMenuButton() {
        return menuButton;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public int getCurrentFragmentIndex() {
        return currentFragmentIndex;
    }

    /**
     * Callers set this to true before they start a switch from code, so that case 0 of
     * onMenuItemClick does not toggle the menu; case 0 consumes it by resetting it, and other
     * cases leave it untouched.
     */
    public void setTransMode(boolean isTransFragmentFromCode) {
        this.isTransFragmentFromCode = isTransFragmentFromCode;
    }

    /**
     * Only changes which menu row is highlighted; it does not switch fragments.
     */
    public void setMenuItemClicked(int position) {
        getMenuFragment().getListView().setItemChecked(position, true);
    }

    @Override
    public void onImageClick(String itemID) {
        // start activity to display details
        Intent intent = new Intent(this, GiftDetailActivity.class);
        intent.putExtra("GiftItemID", itemID);

        startActivity(intent);
    }

    @Override
    public void onMenuItemClick(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.hide(getProfileFragment());
        fragmentTransaction.hide(getScannerFragment());
        fragmentTransaction.hide(getRecommendGiftFragment());
        fragmentTransaction.hide(getChannelsFragment());
        fragmentTransaction.hide(getMoreFragment());

        switch (position) {
            case 0: {
                if (!isTransFragmentFromCode) {
                    toggle();
                } else {
                    isTransFragmentFromCode = false;
                }

                ProfileFragment fragment = (ProfileFragment) getProfileFragment();
                fragmentTransaction.show(fragment);
                currentFragmentIndex = 0;
                titleText.setText("个人主页");

                // hide right bar menu if user has not logged in
                if (fragment.getLoginFragment() != null && fragment.getLoginFragment().isVisible()) {
                    rightText.setVisibility(View.INVISIBLE);
                } else {
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText(R.string.edit);
                }

                // track screen
                tracker.setScreenName("Account");
                tracker.send(new HitBuilders.AppViewBuilder().build());
                break;
            }
            case 1: {
                toggle();
                ChannelsFragment channelsFragment = (ChannelsFragment) getChannelsFragment();
                fragmentTransaction.show(channelsFragment);
                currentFragmentIndex = 1;
                titleText.setText(R.string.gift_strategy);

                rightText.setVisibility(View.VISIBLE);
                rightText.setText("我的喜欢");

                // Clears liked marks on the channels list when no one is logged in, so the likes
                // of a logged-out user do not stay on screen.
                if (!UserInfoKeeper.logined(this)) {
                    channelsFragment.clearLikedStatus();
                }

                // track screen
                tracker.setScreenName("Feed");
                tracker.send(new HitBuilders.AppViewBuilder().build());

                break;
            }
            case 2: {
                toggle();
                RecommendGiftFragment recommendFragment =
                        (RecommendGiftFragment) getRecommendGiftFragment();
                fragmentTransaction.show(recommendFragment);
                currentFragmentIndex = 2;
                titleText.setText(R.string.recommend_gift);

                rightText.setVisibility(View.VISIBLE);
                rightText.setText(R.string.order);

                // track screen
                tracker.setScreenName("Mall");
                tracker.send(new HitBuilders.AppViewBuilder().build());

                break;
            }
            case 3: {
                toggle();

                ScannerFragment scannerFragment = (ScannerFragment) getScannerFragment();
                fragmentTransaction.show(scannerFragment);
                currentFragmentIndex = 3;

                // The title follows the scanner's current mode, as reported by isBar().
                if (scannerFragment.isBar()) {
                    titleText.setText(R.string.title_activity_scan);
                } else {
                    titleText.setText("留声二维码");
                }

                rightText.setVisibility(View.VISIBLE);
                rightText.setText("扫码记录");

                // track screen
                tracker.setScreenName("Scan");
                tracker.send(new HitBuilders.AppViewBuilder().build());

                break;
            }
            case 4: {
                toggle();

                MoreFragment moreFragment = (MoreFragment) getMoreFragment();
                fragmentTransaction.show(moreFragment);

                currentFragmentIndex = 4;
                titleText.setText(R.string.more);

                rightText.setVisibility(View.INVISIBLE);

                // track screen
                tracker.setScreenName("More");
                tracker.send(new HitBuilders.AppViewBuilder().build());

                break;
            }
        }
        // A single commit, so the hides, the show and the fragment changes apply together.
        fragmentTransaction.commit();
    }

    /**
     * Looks up the fragment by its class-name tag, the tag initFragments adds it under; if none is
     * found, a new, unadded instance is created, built with the current login state, so calls made
     * before initFragments commits each return a different object.
     */
    public Fragment getProfileFragment() {
        ProfileFragment result = (ProfileFragment) getSupportFragmentManager().
                findFragmentByTag(ProfileFragment.class.getName());

        if (result == null) {
            result = ProfileFragment.newInstance(UserInfoKeeper.logined(this));
        }

        return result;
    }

    /**
     * Same lookup-or-create rule as getProfileFragment, with the same class-name tag used in
     * initFragments.
     */
    public Fragment getChannelsFragment() {
        ChannelsFragment result = (ChannelsFragment) getSupportFragmentManager().
                findFragmentByTag(ChannelsFragment.class.getName());

        if (result == null) {
            result = ChannelsFragment.newInstance(null, null);
        }

        return result;
    }

    /**
     * The scanner is the only fragment whose factory also receives this activity.
     */
    public Fragment getScannerFragment() {
        ScannerFragment result = (ScannerFragment) getSupportFragmentManager().
                findFragmentByTag(ScannerFragment.class.getName());

        if (result == null) {
            result = ScannerFragment.newInstance(this, null, null);
        }

        return result;
    }

    public Fragment getRecommendGiftFragment() {
        RecommendGiftFragment result = (RecommendGiftFragment) getSupportFragmentManager().
                findFragmentByTag(RecommendGiftFragment.class.getName());

        if (result == null) {
            result = RecommendGiftFragment.newInstance(null, null);
        }

        return result;
    }

    public Fragment getMoreFragment() {
        MoreFragment result = (MoreFragment) getSupportFragmentManager().
                findFragmentByTag(MoreFragment.class.getName());

        if (result == null) {
            result = MoreFragment.newInstance(null, null);
        }

        return result;
    }

    // manage all fragments here
    private void initFragments() {
        // After recreation, the fragment manager brings back the tagged fragments, so these
        // lookups return them and the isAdded checks below skip adding them twice.
        profileFragment = getProfileFragment();
        scannerFragment = getScannerFragment();
        recommendFragment = getRecommendGiftFragment();
        moreFragment = getMoreFragment();

        channelsFragment = getChannelsFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!profileFragment.isAdded()) {
            fragmentTransaction.add(R.id.main, profileFragment, ProfileFragment.class.getName());
        }

        if (!channelsFragment.isAdded()) {
            fragmentTransaction.add(R.id.main, channelsFragment,
                    ChannelsFragment.class.getName());
        }

        if (!recommendFragment.isAdded()) {
            fragmentTransaction.add(R.id.main, recommendFragment,
                    RecommendGiftFragment.class.getName());
        }

        if (!scannerFragment.isAdded()) {
            fragmentTransaction.add(R.id.main, scannerFragment,
                    ScannerFragment.class.getName());
        }

        if (!moreFragment.isAdded()) {
            fragmentTransaction.add(R.id.main, moreFragment,
                    MoreFragment.class.getName());
        }

        // Hides and shows in the same transaction as the adds, so only the current screen is
        // visible when the fragments first appear.
        showCurrentFragment(fragmentTransaction, currentFragmentIndex);

        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            // Runs the transaction at once so that later tag lookups (in onStart, onActivityResult
            // and onMenuItemClick) find the added fragments instead of creating new ones.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Uses the cached fields, so it needs initFragments to have set them; cases 0 and 4 leave
     * rightText as it was, unlike onMenuItemClick, which sets it for every screen.
     */
    public void showCurrentFragment(FragmentTransaction fragmentTransaction, int index) {
        fragmentTransaction.hide(profileFragment);
        fragmentTransaction.hide(scannerFragment);
        fragmentTransaction.hide(recommendFragment);
        fragmentTransaction.hide(moreFragment);
        fragmentTransaction.hide(channelsFragment);

        switch (index) {
            case 0:
                fragmentTransaction.show(profileFragment);
                titleText.setText("个人主页");
                break;
            case 1:
                fragmentTransaction.show(channelsFragment);
                titleText.setText(R.string.gift_strategy);

                rightText.setVisibility(View.VISIBLE);
                rightText.setText("我的喜欢");

                break;
            case 2:
                fragmentTransaction.show(recommendFragment);
                titleText.setText(R.string.recommend_gift);
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(R.string.order);
                break;
            case 3:
                fragmentTransaction.show(scannerFragment);
                titleText.setText(R.string.title_activity_scan);
                rightText.setVisibility(View.VISIBLE);
                rightText.setText("扫码记录");
                break;
            case 4:
                fragmentTransaction.show(moreFragment);
                titleText.setText(R.string.more);
                break;
        }
    }

    /**
     * Asks the server's "updates" path for the android_release channel and compares the versions
     * it returns with the installed version code. If supported_version is higher, the user gets a
     * forced dialog; otherwise, if current_version is higher, an optional one; otherwise only a
     * manual check shows a toast. For example, with supported 5, current 8 and installed 6, the
     * optional dialog appears; with installed 4, the forced one appears.
     */
    public void checkUpdate(final boolean isAutoUpdate) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel", "android_release");

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "updates",
                params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform's default charset before parsing it as JSON.
                String responseStr = new String(bytes);
                JSONTokener jsonParser = new JSONTokener(responseStr);

                try {
                    JSONObject response = (JSONObject) jsonParser.nextValue();
                    // A response whose message is not "OK" does nothing; JSON errors below are
                    // only printed.
                    if (response.getString("message").equals("OK")) {
                        final JSONObject data = response.getJSONObject("data");
                        // check the supported version information
                        if (data.getInt("supported_version") > Utils.getAppVersionCode(MainActivity.this)) {
                            // Forced-update dialog: cancelling it finishes the activity, and
                            // cancelling the download that it starts also finishes the activity.
                            upgradeDialog = new AlertDialog.Builder(MainActivity.this).
                                    setCancelable(true).
                                    setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // start download new version
                                            downloadTask = new DownloadTask(MainActivity.this);

                                            downloadDialog = new ProgressDialog(MainActivity.this);

                                            downloadDialog.setMessage("正在下载新版本");
                                            downloadDialog.setIndeterminate(true);
                                            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            downloadDialog.setCancelable(true);
                                            downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialogInterface) {
                                                    downloadTask.cancel(true);
                                                    finish();
                                                }
                                            });

                                            try {
                                                // The URL is read from the captured data object at
                                                // click time; if the key is missing, only a stack
                                                // trace is printed and no download starts.
                                                downloadTask.execute(data.getString("update_url"));

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    // force the user to update our app
                                    finish();
                                }
                            }).setMessage("您当前使用版本过低，请升级到最新版本").setTitle("版本过低").create();

                            upgradeDialog.show();
                        } else if (data.getInt("current_version") > Utils.getAppVersionCode(MainActivity.this)) {
                            // Optional-update dialog with a cancel button; cancelling its download
                            // only stops the task and keeps the activity open.
                            upgradeDialog = new AlertDialog.Builder(MainActivity.this).
                                    setCancelable(true).
                                    setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            upgradeDialog.dismiss();
                                        }
                                    }).
                                    setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // start download new version
                                            downloadTask = new DownloadTask(MainActivity.this);

                                            downloadDialog = new ProgressDialog(MainActivity.this);

                                            downloadDialog.setMessage("正在下载新版本");
                                            downloadDialog.setIndeterminate(true);
                                            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            downloadDialog.setCancelable(true);
                                            downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()  {
                                                @Override
                                                public void onCancel(DialogInterface dialogInterface) {
                                                    downloadTask.cancel(true);
                                                }
                                            });

                                            try {
                                                downloadTask.execute(data.getString("update_url"));

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setMessage(data.getString("update_info")).
                                    setTitle("发现新版本（" + data.getString("current_version") + ")").create();

                            upgradeDialog.show();
                        } else if (!isAutoUpdate) {
                            Utils.makeToast(MainActivity.this, "您当前已是最新版本");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Shown even on an automatic check, so a failed startup request is visible to the
                // user.
                Utils.makeToast(MainActivity.this, "网络连接错误");
            }
        });
    }

    /**
     * Downloads one URL to a fixed file while a progress dialog shows. It returns null on success
     * or cancel and an error text otherwise; onPostExecute treats null as success and starts the
     * installer.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        /**
         * Set in doInBackground and read in onPostExecute to build the installer URI.
         */
        private File apkPath;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // keep the CPU awake while downloading
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running during the download; the outer finally
            // releases it on every exit path.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

            wl.acquire();

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                // Only the first argument is used, as the URL to fetch.
                URL url = new URL(strings[0]);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 ok, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // Written with a new FileOutputStream on each run, so an earlier package at this
                // path is overwritten.
                apkPath = Utils.getFile("/Cytavel/update/cytavel.apk");
                output = new FileOutputStream(apkPath);

                byte data[] = new byte[1024];
                // total is a long so that total * 100 cannot overflow; for example, 512000 of
                // 1024000 bytes gives 51200000 / 1024000 = 50 percent.
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // After cancel(true), AsyncTask calls onCancelled instead of
                        // onPostExecute, so this null does not reach the install step.
                        return null;
                    }

                    total += count;

                    // publishing the progress
                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The exception's text becomes the result, which onPostExecute shows as a toast.
                return e.toString();
            } finally {
                // Nested finally blocks make sure the wake lock is released even if closing or
                // disconnecting throws.
                try {
                    try {
                        if (output != null) {
                            output.close();
                        }

                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                } finally {
                    wl.release();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the dialog that the click handler built before it called execute.
            downloadDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // if we get here, length is known, now set indeterminate to false
            downloadDialog.setIndeterminate(false);
            downloadDialog.setMax(100);
            downloadDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            downloadDialog.dismiss();
            if (s != null) {
                Utils.makeToast(MainActivity.this, s);
            } else {
                Utils.makeToast(MainActivity.this, "下载完成");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath.toString()),
                        "application/vnd.android.package-archive");

                startActivity(intent);
            }
            super.onPostExecute(s);
        }
    }
}
