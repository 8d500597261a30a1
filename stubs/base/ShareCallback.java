/*
 * Stand-in for the unknown share/login SDK's share callback (top-level packages base, bean and
 * login; the SDK sits on ShareSDK and is served by no registry).
 */
package base;

public interface ShareCallback {
    void onSuccess(String platform);

    void onCancel();
}
