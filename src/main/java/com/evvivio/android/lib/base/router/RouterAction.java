/*
 * The work a matched route performs. RouterTableItem turns any exception thrown here into
 * FAILURE_EXEC_ACTION.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;

/**
 * 路由动作
 */
public interface RouterAction {
    void call(Context context, Uri uri) throws InvocationTargetException, IllegalAccessException;
}
