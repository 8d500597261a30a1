package com.cytavel.evvivio.module.post.controller;

import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.column.BasePostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of posts a reader steps through with next/previous on the post page. A list screen
 * hands over its items and the one tapped; only the posts among them are kept (columns,
 * collections and shop collections are skipped). When the reader passes the last post, a
 * controller that can return to its list gives the post page data to ask the list for more; once
 * more posts arrive the listener hears onNextArticle.
 */
public abstract class PostListController {

    private final List<String> postIds = new ArrayList<>();
    private int currentIndex = -1;
    private boolean waitingForMore;
    private PostListControllerListener listener;

    /**
     * Replaces the list and makes the post at position (an index into items) the current one. A
     * position outside items, or an item that is not a post, leaves no current post.
     */
    protected void select(List<? extends BasePostInfo> items, int position) {
        String selectedId = null;
        if (items != null && position >= 0 && position < items.size() && isPost(items.get(position))) {
            selectedId = items.get(position).getId();
        }
        fill(items);
        currentIndex = selectedId == null ? -1 : postIds.indexOf(selectedId);
        waitingForMore = false;
    }

    /**
     * Replaces the list and keeps the current post current. If the reader was waiting for more
     * posts and the new list has one after the current post, the listener hears onNextArticle.
     */
    protected void update(List<? extends BasePostInfo> items) {
        String currentId = getCurrentPostId();
        fill(items);
        currentIndex = currentId == null ? -1 : postIds.indexOf(currentId);
        if (waitingForMore && hasNext()) {
            waitingForMore = false;
            if (listener != null) {
                listener.onNextArticle();
            }
        }
    }

    private void fill(List<? extends BasePostInfo> items) {
        postIds.clear();
        if (items != null) {
            for (BasePostInfo item : items) {
                if (isPost(item)) {
                    postIds.add(item.getId());
                }
            }
        }
    }

    private boolean isPost(BasePostInfo item) {
        return item != null && (!(item instanceof ChannelItem) || ((ChannelItem) item).isTypePost());
    }

    public String getCurrentPostId() {
        return currentIndex >= 0 && currentIndex < postIds.size() ? postIds.get(currentIndex) : null;
    }

    public boolean hasNext() {
        return currentIndex >= 0 && currentIndex + 1 < postIds.size();
    }

    public boolean hasPrevious() {
        return currentIndex > 0;
    }

    public void moveToNext() {
        if (hasNext()) {
            currentIndex++;
        }
    }

    public void moveToPrevious() {
        if (hasPrevious()) {
            currentIndex--;
        }
    }

    /**
     * Whether the list screen can be asked for more posts after the last one.
     */
    public boolean canReturnToList() {
        return false;
    }

    /**
     * What the post page sends to the list screen to ask for more posts; from now on the
     * controller waits for them.
     */
    public Object getReturnData() {
        waitingForMore = true;
        return null;
    }

    public void setListener(PostListControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Forgets the list and the listener when the post page closes.
     */
    public void release() {
        postIds.clear();
        currentIndex = -1;
        waitingForMore = false;
        listener = null;
    }

    public interface PostListControllerListener {
        void onNextArticle();
    }
}
