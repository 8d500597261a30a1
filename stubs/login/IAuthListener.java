/*
 * Stand-in for the unknown share/login SDK's auth listener (top-level packages base, bean and
 * login; the SDK sits on ShareSDK and is served by no registry). Platform is ShareSDK's.
 */
package login;

import bean.ShareAccount;
import cn.sharesdk.framework.Platform;

public interface IAuthListener {
    void onAuthSuccess(String platform, ShareAccount account);

    void onAuthError(Platform platform, int action, Throwable throwable);

    void onAuthCancel(Platform platform, int action);
}
