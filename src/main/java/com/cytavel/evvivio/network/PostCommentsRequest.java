package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Description：对评论列表操作
 */

public interface PostCommentsRequest {
    /**
     * 对评论点赞
     * @param id 评论id
     * @param callback
     */
    @PUT("/post_comments/{post_comment_id}/like")
    void requestLikeComment(@Path("post_comment_id") String id, Callback<ApiObject> callback);

    /**
     * 对评论取消点赞
     * @param id 评论id
     * @param callback
     */
    @DELETE("/post_comments/{post_comment_id}/like")
    void requestDeleteLikeComment(@Path("post_comment_id") String id, Callback<ApiObject> callback);
}
