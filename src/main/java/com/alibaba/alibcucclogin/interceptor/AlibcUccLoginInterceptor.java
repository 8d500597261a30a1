/*
 * Intercepts routed URLs that match configured login or logout patterns. Config entries with the
 * biz code "login" or "logout" have their pattern checked against the request's raw URL, in list
 * order. A login match starts a trust login and ends the scan with true. A logout match starts a
 * logout, and the scan continues. Entries with other codes are skipped, and the method returns
 * false unless a login pattern matched.
 */
package com.alibaba.alibcucclogin.interceptor;

import android.app.Activity;
import android.os.Bundle;

import com.ali.user.open.ucc.UccCallback;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.base.AlibcUrlCheck;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.container.AlibcContainerManager;
import com.alibaba.alibcprotocol.manager.AlibcInterceptCenter;
import com.alibaba.alibcprotocol.route.RouteRequest;
import com.alibaba.alibcprotocol.route.config.AlibcConfigService;
import com.alibaba.alibcprotocol.route.model.BizPatternDO;
import com.alibaba.alibcucclogin.AlibcUccLogin;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.List;
import java.util.Map;

public class AlibcUccLoginInterceptor implements AlibcInterceptCenter.IUrlInterceptor {
    private static final String TAG = "AlibcUccLoginInterceptor";

    public static String getTag() {
        return TAG;
    }

    @Override
    public boolean interceptor(RouteRequest routeRequest, Bundle bundle) {
        List<BizPatternDO> bizPatterns = AlibcConfigService.getInstance().getConfig().getBizPattern();
        // Stays null when the trade context holds no activity. trustLogin then reports -1, which
        // sends the h5 container back.
        Activity activity = null;
        if (AlibcTradeContext.getInstance().mActivity != null) {
            activity = AlibcTradeContext.getInstance().mActivity.get();
        }

        String url = routeRequest.getRawUrl();

        for (BizPatternDO bizPattern : bizPatterns) {
            String bizCode = bizPattern.getBizCode();
            if ("login".equals(bizCode)) {
                String pattern = bizPattern.getPattern();
                if (AlibcUrlCheck.regularCheck(pattern, url)) {
                    // Example: a URL that matches a login pattern before init has succeeded goes
                    // to trustLogin, which calls onFail with -3. goBack("h5", true) then runs
                    // instead of reload.
                    AlibcUccLogin.getInstance().trustLogin(activity, new UccCallback() {
                        @Override
                        public final void onSuccess(String bizAppKey, Map loginResult) {
                            AlibcLogger.i(getTag(), "免登成功");
                            AlibcContainerManager.reload("h5");
                        }

                        @Override
                        public final void onFail(String bizAppKey, int errCode, String errMsg) {
                            AlibcContainerManager.goBack("h5", true);
                        }
                    });
                    // Returning here skips every later entry, so the first matching login pattern
                    // decides.
                    return true;
                }
            } else if ("logout".equals(bizCode)) {
                String pattern = bizPattern.getPattern();
                if (AlibcUrlCheck.regularCheck(pattern, url)) {
                    AlibcLogger.d(TAG, "拦截到logoutUrl,调用login sdk登出接口");
                    // The outcome is only logged and the loop goes on. A URL matching a logout
                    // pattern and a later login pattern therefore starts a logout and then a trust
                    // login.
                    AlibcUccLogin.getInstance().logout(new AlibcLoginCallback() {
                        @Override
                        public final void onSuccess(String openId, String nickName) {
                            AlibcLogger.d(AlibcUccLoginInterceptor.getTag(), "登出成功");
                        }

                        @Override
                        public final void onFailure(int code, String msg) {
                            AlibcLogger.d(AlibcUccLoginInterceptor.getTag(), "登出失败");
                        }
                    });
                }
            }
        }

        // Reached when no login pattern matched, including after a logout match, so logout URLs
        // are not reported as intercepted.
        return false;
    }
}
