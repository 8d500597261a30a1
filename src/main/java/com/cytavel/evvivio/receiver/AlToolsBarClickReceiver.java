/*
 * Handles broadcasts carrying a directive extra and turns each known directive into an action.
 * Comments opens the product comments screen, while share and favorites open a transparent
 * activity and pass the same directive on. Favorites also requires a logged-in user and routes to
 * login otherwise. A null intent, a missing directive or an unknown value does nothing.
 */
package com.cytavel.evvivio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.evvivio.TransparentActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.product.ProductCommentsActivity;
import com.cytavel.evvivio.module.product.ProductHolder;
import com.cytavel.evvivio.router.Router;

public class AlToolsBarClickReceiver extends android.content.BroadcastReceiver {
    public AlToolsBarClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            String directive = intent.getStringExtra("directive");
            intent.getStringExtra("productId");
            if (directive == null) {
                return;
            }
            switch(directive){
                case "comments":{
                    // the comments page reads the product of the open Taobao page from the router cache
                    Router.setCache("key_product_cache", ProductHolder.getProduct());
                    Intent newIntent = new Intent(context,ProductCommentsActivity.class);
                    // A receiver's context is not an Activity, so each start needs
                    // FLAG_ACTIVITY_NEW_TASK to launch.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newIntent);
                    break;
                }
                case "share":{
                    Intent newIntent = new Intent(context,TransparentActivity.class);
                    newIntent.putExtra("directive","share");
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newIntent);
                    break;
                }
                case "favorites":{
                    // A null user from the local config is treated as logged out.
                    if(LocalConfig.getInstance(context).getUser() != null){
                        Intent newIntent = new Intent(context,TransparentActivity.class);
                        newIntent.putExtra("directive","favorites");
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newIntent);
                    }else {
                        // Stores the new-task flag in the router cache ahead of Router.login,
                        // since the context passed on is the receiver's and not an Activity.
                        Router.setCache("key_intent_flag", Intent.FLAG_ACTIVITY_NEW_TASK);
                        Router.login(context);
                    }
                    break;
                }
                default:break;
            }
        }
    }
}
