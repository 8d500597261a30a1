/*
 * Stand-in for the unknown share/login SDK's cancel error (top-level packages base, bean and
 * login; the SDK sits on ShareSDK and is served by no registry). It is the cause of an auth error
 * when the user cancelled.
 */
package base;

public class CancelledByUserException extends Exception {
    public CancelledByUserException() {
    }
}
