package com.cytavel.evvivio.share.options;

/**
 * How ShareHelper presents a share: whether the platform panel is shown (otherwise the content
 * goes straight to the platform its extras name) and how much the panel dims the screen.
 */
public class ShareOptions {

    private boolean showPanel = true;
    private float dimAmount = 0.5f;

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
