/*
 * Hosts a FavoritePostsLayout, built in code to fill the whole page, and starts its first load
 * when the view is created. refresh and updatePost reload it later; both do nothing until
 * onCreateView has run.
 */
package com.cytavel.evvivio.module.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.user.view.FavoritePostsLayout;

/**
 * The liked posts tab of my favourites.
 */
public class FavoritePostFragment extends BaseFragment {

    /**
     * Null until onCreateView; refresh checks it, so calls made before the view exists are
     * ignored.
     */
    private FavoritePostsLayout postsLayout;

    public static FavoritePostFragment newInstance() {
        return new FavoritePostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        postsLayout = new FavoritePostsLayout(getContext());
        postsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        postsLayout.autoRefresh();
        return postsLayout;
    }

    public void refresh() {
        if (postsLayout != null) {
            postsLayout.autoRefresh();
        }
    }

    /**
     * A post liked or unliked elsewhere (event 34): the list is asked for again.
     */
    public void updatePost(Post post) {
        // The post passed in is not read; the whole list is loaded again instead.
        refresh();
    }
}
