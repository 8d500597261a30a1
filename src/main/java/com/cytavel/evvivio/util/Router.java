/*
 * Turns a URI into a screen launch and reports whether it was handled. When the query has
 * login=true and no user is stored, it opens the login screen with the URI attached and stops.
 * Otherwise, URIs whose scheme contains http open the in-app browser in a new task. Those whose
 * scheme contains "cytavel" choose a screen from the type parameter when the path is /page, or
 * from the first path segment on the fixed host. Any other scheme goes to the system ACTION_VIEW
 * handler, or shows a toast when none can take it.
 */
package com.cytavel.evvivio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.evvivio.ArticleActivity;
import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.BrandActivity;
import com.cytavel.evvivio.BrowserActivity;
import com.cytavel.evvivio.LoginActivity;
import com.cytavel.evvivio.NewTopicArticleActivity;
import com.cytavel.evvivio.ProductActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.TopicActivity;
import com.cytavel.evvivio.activity.credit.CreditInviteActivity;
import com.cytavel.evvivio.bean.User;
import com.tietie.foundation.util.Platforms;

import java.util.List;

/**
 * 根据uri跳转到对应页面
 */
public class Router {
    // 以新任务栈的方式启动Activity
    private static Intent filter(Intent intent){
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    public static boolean launchActivity(Context context, String address) {
        return launchActivity(context, Uri.parse(address));
    }

    public static boolean launchActivity(Context context, Uri uri) {
        String bshouldLogin = uri.getQueryParameter("login");
        // Only the exact lowercase value "true" triggers the check, and the cast below requires
        // the context to be a BaseActivity.
        if(!TextUtils.isEmpty(bshouldLogin)
               && bshouldLogin.equals("true")){
            User user = ((BaseActivity)context).getStorageUpstream().loadObjectFromStorage(Constant.USER_STORE_KEY, User.class);
            if(user == null)
            {
                Intent loginIntent = new Intent(context, LoginActivity.class);

                //uri传递至Login成功，则跳转
                loginIntent.putExtra("jump_uri",uri);

                context.startActivity(loginIntent);

                // Reports true because the login screen has taken over the request, even though
                // the target screen has not opened yet.
                return true;
            }
        }



        // Router applies to Http & Https, not other Url like mail, phone
        if (uri.getScheme().contains("http")) {
            // The scheme test uses contains, so both http and https match. The browser intent
            // always gets the new-task flag, while /page targets get it only with
            // page_action=present.
            context.startActivity(filter(BrowserActivity.createIntent(context, uri)));
        } else if (uri.getScheme().contains("cytavel")) {
            // App Page
            if (uri.getPath().equals("/page")) {
                String type = uri.getQueryParameter("type");

                Intent target = null;
                if (type != null) {
                    // 跳转浏览器界面(显示单页url)
                    if (type.equals("url")) {
                        String strRightItemTitle = uri.getQueryParameter("right_item_title");
                        String strRightItemCallBack = uri.getQueryParameter("right_item_callback");
                        String urlSinglePage = uri.getQueryParameter("url");
                        // This decodes again on top of getQueryParameter's own decoding, so a
                        // doubly encoded url loses one extra level: %253A becomes %3A, then a
                        // colon.
                        urlSinglePage = Uri.decode(urlSinglePage);    //对URL解码

                        String strPageAction = uri.getQueryParameter("page_action");
                        String strTitle = uri.getQueryParameter("title");


                        boolean bShowRightTitle = false;
                        // The right item shows only for a non-empty title, but an empty title
                        // still reaches the extras block below.
                        if(strRightItemTitle!=null && strRightItemTitle.length()!=0){
                            bShowRightTitle = true;
                        }

                        if (strTitle != null) {
                            target = BrowserActivity.createIntent(context, urlSinglePage, strTitle,bShowRightTitle);
                        } else {
                            target = BrowserActivity.createIntent(context, urlSinglePage,bShowRightTitle);
                        }

                        if(strPageAction != null)
                        {
                            // present is applied again by the shared check below; setting the same
                            // flag a second time has no further effect.
                            if(strPageAction.equals("present"))
                                target = filter(target);
                        }

                        //分享内容回调
                        if(strRightItemTitle != null) {
                            strRightItemCallBack = Uri.decode(strRightItemCallBack);
                            strRightItemTitle = Uri.decode(strRightItemTitle);

                            target.putExtra("com.cytavel.evvivio.extras.RightItemCallback",strRightItemCallBack);
                            target.putExtra("com.cytavel.evvivio.extras.RightItemTitle",strRightItemTitle);
                        }
                    }
                    // 跳转文章页面(使用文章id来展示)
                    if (type.equals("post")) {
                        String postId = uri.getQueryParameter("post_id");
                        target = ArticleActivity.createIntent(context, postId);
                    }
                    // 跳转产品页面
                    if (type.equals("item")) {
                        String itemId = uri.getQueryParameter("item_id");
                        target = ProductActivity.createIntent(context, itemId);
                    }
                    // 跳转主题页面
                    if (type.equals("topic")) {
                        String topicId = uri.getQueryParameter("topic_id");
                        target = NewTopicArticleActivity.createIntent(context, topicId);
                    }
                    // 跳转主题聚合页面
                    if (type.equals("topic_all")) {
                        target = TopicActivity.createIntent(context);
                    }

                    // 跳转品牌聚合页面
                    if(type.equals("brands")) {
                        target = new Intent(context, BrandActivity.class);
                    }

                    // 跳转邀请聚合页面
                    if(type.equals("invitation_code")) {
                        target = new Intent(context, CreditInviteActivity.class);
                    }

                    // page_action为present时以新任务栈启动
                    if(target != null && uri.getQueryParameter("page_action") != null)
                    {
                        String pageAction = uri.getQueryParameter("page_action");
                        if (pageAction.equals("present")) {
                            target = filter(target);
                        }
                    }

                    if (target != null) {
                        context.startActivity(target);
                    } else {
                        // An unknown type starts nothing and reports false.
                        return false;
                    }
                } else {
                    // A /page URI without a type parameter reports false.
                    return false;
                }
            }
            else if(uri.getHost().equals("gift-app.example")) {
                List<String> pathSegments = uri.getPathSegments();
                // No path segments, or a first segment other than topics or posts, reports false;
                // the path /posts/12 opens ArticleActivity with that URI.
                if (pathSegments.isEmpty()) {
                    return false;
                } else if (pathSegments.get(0).equals("topics")) {
                    Intent intent = new Intent(context, NewTopicArticleActivity.class);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else if (pathSegments.get(0).equals("posts")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    return false;
                }
            }
        } else {
            Intent handleIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Platforms.checkIntent gates the launch; a toast replaces it when the check fails,
            // and the method returns true in both cases.
            if (Platforms.checkIntent(context.getApplicationContext(), handleIntent)) {
                context.startActivity(handleIntent);
            } else {
                Toast.makeText(context, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }
}
