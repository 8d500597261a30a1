/*
 * Declares a Retrofit interface that adds or removes a like on a post by id: POST on the v2 path
 * sets it and DELETE on the same path clears it.
 */
package com.cytavel.evvivio.netservice.api;

import com.cytavel.evvivio.netservice.model.BaseResult;

import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Liking (favouriting) a post.
 */
public interface FavoriteApi {

    @POST("v2/posts/{post_id}/like")
    Observable<BaseResult<Object>> like(@Path("post_id") String postId);

    @DELETE("v2/posts/{post_id}/like")
    Observable<BaseResult<Object>> cancelLike(@Path("post_id") String postId);
}
