/*
 * Shows one post, identified by the intent's data URI, in a PostDetailFragment. If the URI's
 * query_providerType names a known list type, a shared list controller is chosen and the fragment
 * gets a navigation callback. Previous or next then swaps in a new fragment with slide animations,
 * or at the end can post a return-to-list event. The activity also acts as the controller's
 * listener: it releases the controller on back press and clears the listener in onDestroy.
 */
package com.cytavel.evvivio.module.post;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.post.controller.ChannelPostController;
import com.cytavel.evvivio.module.post.controller.ColumnPostController;
import com.cytavel.evvivio.module.post.controller.PostListController;
import com.cytavel.evvivio.module.post.controller.SimplePostController;
import com.cytavel.evvivio.module.post.fragment.PostDetailFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PostActivity extends LwsBaseActivity implements PostListController.PostListControllerListener {

    private String postId;
    private String providerType;

    private PostListController postListController;

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate with setContentView rather than through this id.
        return 0;
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onReleaseData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);

        getAppActionBar().setTitle("攻略详情");

        Uri uri = getIntent().getData();
        // A missing data Uri makes parsePostId throw inside its try, so it returns false and the
        // activity finishes.
        boolean isSuccess = parsePostId(uri);
        if (!isSuccess) {
            finish();
        } else {
            providerType = uri.getQueryParameter("query_providerType");

            PostDetailFragment fragment = PostDetailFragment.newInstance(postId);
            if (!TextUtils.isEmpty(providerType)) {
                postListController = createListController(providerType);
                if (postListController != null) {
                    postListController.setListener(this);
                    fragment.setNavigationCallback(new ArticleNavigationListener());
                    fragment.setHasOptionsMenu(true);
                }
            }
            // With an unknown or absent provider type, the fragment is shown with no navigation
            // callback.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Accepts two URI forms. Without an authority, the post_id query parameter is used. With one,
     * the second path segment is used, so the path /post/123 gives "123". Fewer than two segments
     * throws, is caught, and returns false.
     */
    private boolean parsePostId(Uri uri) {
        try {
            if (TextUtils.isEmpty(uri.getAuthority())) {
                postId = uri.getQueryParameter("post_id");
            } else {
                List<String> segments = uri.getPathSegments();
                postId = segments.get(1);
            }
            return !TextUtils.isEmpty(postId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This assigns the field as a side effect. An unmatched type leaves it unchanged, which is
     * null on the single call from onCreate, so no navigation is set up.
     */
    private PostListController createListController(String providerType) {
        switch (providerType) {
            case "param_post_list_type_column":
                postListController = ColumnPostController.getInstance();
                break;
            case "param_post_list_type_simple":
                postListController = SimplePostController.getInstance();
                break;
            case "param_post_list_type_channel":
                postListController = ChannelPostController.getInstance();
                break;
            default:
                break;
        }
        return postListController;
    }

    @Override
    public void onRestart() {
        super.onRestart();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Nothing happens unless a live fragment is in the container; the cast assumes it is a
        // PostDetailFragment.
        if (fragment == null || fragment.isRemoving() || fragment.isDetached()) {
            return;
        }
        ((PostDetailFragment) fragment).onHostRestart();
    }

    @Override
    public void onBackPressed() {
        if (postListController != null) {
            // The controller is released only on this back-press path, not when the activity
            // closes in other ways.
            postListController.release();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (postListController != null) {
            // The shared controller outlives this activity, so drop the reference to it.
            postListController.setListener(null);
        }
        super.onDestroy();
    }

    private void showArticleFragment(int enterAnim, int exitAnim) {

        // The controller must already have moved. An empty id leaves the current fragment in
        // place.
        String newPostId = postListController.getCurrentPostId();
        if (TextUtils.isEmpty(newPostId)) {
            return;
        }
        PostDetailFragment fragment = PostDetailFragment.newInstance(newPostId);
        fragment.setNavigationCallback(new ArticleNavigationListener());
        fragment.setHasOptionsMenu(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(R.id.container, fragment);

        // The commit is skipped once the activity is finishing, so no fragment is swapped into a
        // closing screen.
        if(!isFinishing()) {
            transaction.commit();
        }
    }

    /**
     * Installed only when a controller exists, so its methods can use postListController without a
     * null check.
     */
    class ArticleNavigationListener implements PostDetailFragment.ArticleNavigationCallback {

        @Override
        public void showPreviousArticle() {
            if (postListController.hasPrevious()) {
                postListController.moveToPrevious();
                showArticleFragment(R.animator.article_down_in,
                        R.animator.article_down_out);
            } else {
                ToastUtil.show(getActivityContext(), "没有更多攻略了");
            }
        }

        @Override
        public void showNextArticle() {
            if (postListController.hasNext()) {
                postListController.moveToNext();
                showArticleFragment(R.animator.article_up_in,
                        R.animator.article_up_out);
            } else if (postListController.canReturnToList()) {
                EventMessage event = new EventMessage(11);
                event.setData(postListController.getReturnData());
                EventBus.getDefault().post(event);
            } else {
                ToastUtil.show(getActivityContext(), "没有更多攻略了");
            }
        }
    }

    /**
     * Called by the controller as its listener. It works like showNextArticle without the
     * return-to-list branch and is ignored once the activity is finishing.
     */
    @Override
    public void onNextArticle() {
        if(!isFinishing()){
            if (postListController.hasNext()) {
                postListController.moveToNext();
                showArticleFragment(R.animator.article_up_in,
                        R.animator.article_up_out);
            } else {
                ToastUtil.show(this, "没有更多攻略了");
            }
        }
    }
}
