package com.cytavel.evvivio.module.comment.view;

import android.content.Context;

import com.cytavel.evvivio.component.util.ToastUtil;

/**
 * The short notes of the comment pages, such as "reported".
 */
public class CommentToast {

    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
