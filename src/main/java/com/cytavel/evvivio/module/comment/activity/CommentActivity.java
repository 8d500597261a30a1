/*
 * Hosts the comment list for one post. onCreate reads the post cached under "key_article", builds
 * a CommentListFragment for it, puts it in the container and registers on the default EventBus.
 * Both an event of type 30 and a result for request code 1004 reload the list through the
 * fragment's refresh. onDestroy removes the bus registration made in onCreate.
 */
package com.cytavel.evvivio.module.comment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.util.ScrollUtils;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.comment.fragment.CommentListFragment;
import com.cytavel.evvivio.router.Router;

import de.greenrobot.event.EventBus;

/**
 * 评论
 */
public class CommentActivity extends LwsBaseActivity {

    private CommentListFragment commentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);
        // 设置标题
        this.getAppActionBar().setTitle(R.string.article_action_comment);
        // 设置容器
        Post article = (Post) Router.getCache("key_article");
        commentFragment = CommentListFragment.newInstance(article);
        // Committing with state loss allowed stops the commit from throwing if state was already
        // saved, but the fragment change may then not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, commentFragment).commitAllowingStateLoss();
        ScrollUtils.attach(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData() {

    }

    public void onEventMainThread(EventMessage message) {
        switch (message.getType()) {
            case 30:
                if (commentFragment!= null) {
                    commentFragment.refresh();
                }
                break;
        }
    }

    @Override
    public String getPageName() {
        return "post_comment";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1004 is the request code ArticleCommentListView passes when it opens the hot
            // comments screen, so coming back from there reloads the comments.
            case 1004:
                if (commentFragment != null) {
                    commentFragment.refresh();
                }
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
