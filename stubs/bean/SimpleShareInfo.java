/*
 * Stand-in for the unknown share/login SDK's share content (top-level packages base, bean and
 * login; the SDK sits on ShareSDK and is served by no registry).
 */
package bean;

public class SimpleShareInfo {
    private String title;
    private String shareText;
    private String url;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
