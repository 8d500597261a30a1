package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.Article;
import com.cytavel.evvivio.bean.comment.Comments;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Description：文章模块
 */

public interface PostsRequest {

    /**
     * 获取文章
     * @param post_id 文章id
     * @param callback 回调
     */
    @GET("/posts/{post_id}")
    void getPostInfo(@Path("post_id") String post_id, Callback<ApiObject<Article>> callback);

    /**
     * 点赞文章
     * @param post_id 文章id
     * @param callback
     */
    @POST("/posts/{post_id}/like")
    void likePost(@Path("post_id") String post_id, Callback<ApiObject> callback);

    /**
     * 取消点赞文章
     * @param post_id 文章id
     * @param callback
     */
    @DELETE("/posts/{post_id}/like")
    void unlikePost(@Path("post_id") String post_id, Callback<ApiObject> callback);


    /**
     * 上传分享次数
     * @param post_id 文章id
     * @param callback
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/shares_count")
    void postSharesCount(@Path("post_id") String post_id,
                         @Field("type") String type, Callback<ApiObject> callback);

    /**
     * 获取文章评论
     * @param post_id 文章id
     * @param callback
     */
    @GET("/posts/{post_id}/comments")
    void getComments(@Path("post_id") String post_id,@QueryMap Map<String,String> options, Callback<ApiObject<Comments>> callback);

    /**
     * 删除文章评论
     * @param post_id 文章id
     * @param comment_id 评论id
     * @param callback
     */
    @DELETE("/posts/{post_id}/comments/{comment_id}")
    void requestDeleteComment(@Path("post_id")String post_id, @Path("comment_id")String comment_id ,
                             Callback<ApiObject> callback);

    /**
     * 发送评论
     * @param post_id 文章id
     * @param content 评论内容
     * @param callback
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/comments")
    void requestSendComment(@Path("post_id")String post_id, @Field("content")String content, Callback<ApiObject> callback);

    /**
     * 回复评论
     * @param post_id 文章id
     * @param content 评论内容
     * @param reply_to_id 回复评论id
     * @param callback
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/comments")
    void requestSendComment(@Path("post_id")String post_id, @Field("content")String content, @Field("reply_to_id")String reply_to_id, Callback<ApiObject> callback);

    /**
     * 热门评论
     * @param post_id 文章id
     * @param callback
     */
    @GET("/posts/{post_id}/hot_comments")
    void getHotComments(@Path("post_id") String post_id,@QueryMap Map<String,String> options, Callback<ApiObject<Comments>> callback);
}
