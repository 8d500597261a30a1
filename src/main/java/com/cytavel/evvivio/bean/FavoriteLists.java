/*
 * Pairs one page of favourites lists with the paging block of the same response, and only stores
 * the two values.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class FavoriteLists {
    private List<FavoriteList> favorite_lists;
    private Paging paging;

    public FavoriteLists() {
    }

    public List<FavoriteList> getFavorite_lists() {
        return favorite_lists;
    }

    public void setFavorite_lists(List<FavoriteList> favorite_lists) {
        this.favorite_lists = favorite_lists;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
