package com.cytavel.evvivio.share.options;

/**
 * How ShareHelper presents a share: whether the platform panel is shown (otherwise the content
 * goes straight to the platform its extras name) and how much the panel dims the screen (0 not at
 * all to 255 black, as TransparentActivity gives it).
 */
public class ShareOptions {

    private boolean showPanel = true;
    private float dimAmount = 128;

    public boolean isShowPanel() {
        return showPanel;
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }
}
