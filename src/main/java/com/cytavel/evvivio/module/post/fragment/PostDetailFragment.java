/*
 * Shows one post by id. newInstance puts the id in the arguments, and onCreateView reads it back,
 * hooks the ItemSwitcher's over-drag triggers to the navigation callback and starts the request;
 * the answer then fills the title and the web view. The callback is set from outside and may be
 * absent, in which case triggers do nothing. Each onCreateView fetches the post again.
 */
package com.cytavel.evvivio.module.post.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.component.views.VerticalOverDragLayout;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.post.view.ItemSwitcher;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * One post: its title above its page body. Dragging on past the top of the page asks for the
 * previous post, past the bottom for the next one (when the page was opened from a list).
 */
public class PostDetailFragment extends BaseFragment {

    private String postId;
    /**
     * This is a plain field, not kept in the arguments, so a fragment the system recreates has no
     * callback until the host sets it again.
     */
    private ArticleNavigationCallback navigationCallback;
    private TextView titleView;
    private ItemSwitcher itemSwitcher;

    public static PostDetailFragment newInstance(String postId) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle args = new Bundle();
        args.putString("post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setNavigationCallback(ArticleNavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        postId = getArguments().getString("post_id");
        View root = inflater.inflate(R.layout.fragment_post_detail, container, false);
        titleView = (TextView) root.findViewById(R.id.post_title);
        itemSwitcher = (ItemSwitcher) root.findViewById(R.id.item_switcher);
        itemSwitcher.addListener(new VerticalOverDragLayout.OverDragListener() {
            @Override
            public void onTopTriggered() {
                if (navigationCallback != null) {
                    navigationCallback.showPreviousArticle();
                }
            }

            @Override
            public void onBottomTriggered() {
                if (navigationCallback != null) {
                    navigationCallback.showNextArticle();
                }
            }

            // Drag progress is not shown; only a finished over-drag moves to another post.
            @Override
            public void onTopDragging(float overDragY, float progress) {
            }

            @Override
            public void onBottomDragging(float overDragY, float progress) {
            }
        });
        loadPost();
        return root;
    }

    private void loadPost() {
        ApiService.getPostService(getActivity()).getPost(postId).subscribe(new RxSubscriber<BaseResult<Post>>() {
            @Override
            public void onNext(BaseResult<Post> result) {
                // The answer can arrive after the fragment has left its activity, and its views
                // are then not updated.
                if (!isAdded()) {
                    return;
                }
                Post post = result.getData();
                titleView.setText(post.getTitle());
                // A null base URL makes the page's base about:blank, so relative links and images
                // in the HTML do not resolve against a server.
                itemSwitcher.getVerticalFlingWebView().loadDataWithBaseURL(null, post.getContentHtml(), "text/html", "utf-8", null);
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                // getActivity is null once the fragment is detached, hence the same check before
                // the toast.
                if (isAdded()) {
                    ToastUtil.show(getActivity(), message);
                }
            }
        });
    }

    /**
     * The post page came back to the front: the page is shown as it was.
     */
    public void onHostRestart() {
    }

    /**
     * Implemented by the host that knows the list: showPreviousArticle runs on a top trigger,
     * showNextArticle on a bottom one.
     */
    public interface ArticleNavigationCallback {
        void showPreviousArticle();

        void showNextArticle();
    }
}
