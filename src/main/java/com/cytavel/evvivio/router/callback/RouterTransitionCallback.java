/*
 * Router callback whose success handler first runs the base class's success handling and then
 * calls afterStartActivity, an empty hook that subclasses can override to act after the
 * transition.
 */
package com.cytavel.evvivio.router.callback;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.RouterResponse;
import com.evvivio.android.lib.base.router.impl.RouterSimpleCallback;

public class RouterTransitionCallback extends RouterSimpleCallback {
    @Override
    public boolean onRequest(Context context, Uri uri) {
        return false;
    }

    @Override
    public void onSuccess(RouterResponse response) {
        super.onSuccess(response);

        afterStartActivity();
    }

    public void afterStartActivity() {

    }
}
