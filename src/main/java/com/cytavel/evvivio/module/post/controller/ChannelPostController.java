package com.cytavel.evvivio.module.post.controller;

import com.cytavel.evvivio.bean.column.BasePostInfo;

import java.util.List;

/**
 * The posts of the home channel the reader opened a post from (provider type
 * "param_post_list_type_channel"). The channel lists hand over their whole item list after each
 * load, and the list with the tapped position on a tap. At the end of the list the post page asks
 * the channel (EventMessage 11 with the channel id) to load more.
 */
public class ChannelPostController extends PostListController {

    private static final ChannelPostController instance = new ChannelPostController();

    private String channelId;

    private ChannelPostController() {
    }

    public static ChannelPostController getInstance() {
        return instance;
    }

    /**
     * A tap on the post at position of the channel's list.
     */
    public void setCurrentListWithPosition(List<? extends BasePostInfo> items, int position, String channelId) {
        this.channelId = channelId;
        select(items, position);
    }

    public void setCurrentPost(List<? extends BasePostInfo> items, int position, String channelId) {
        setCurrentListWithPosition(items, position, channelId);
    }

    public void savePostsAt(List<? extends BasePostInfo> items, int position, String channelId) {
        setCurrentListWithPosition(items, position, channelId);
    }

    /**
     * The channel's list after a load. Lists of other channels than the one being read are
     * ignored.
     */
    public void setCurrentList(List<? extends BasePostInfo> items, String channelId) {
        if (this.channelId != null && this.channelId.equals(channelId)) {
            update(items);
        }
    }

    public void cachePosts(List<? extends BasePostInfo> items, String channelId) {
        setCurrentList(items, channelId);
    }

    public void savePosts(List<? extends BasePostInfo> items, String channelId) {
        setCurrentList(items, channelId);
    }

    @Override
    public boolean canReturnToList() {
        return channelId != null;
    }

    /**
     * The id of the channel to load more posts in.
     */
    @Override
    public Object getReturnData() {
        super.getReturnData();
        return channelId;
    }

    @Override
    public void release() {
        super.release();
        channelId = null;
    }
}
