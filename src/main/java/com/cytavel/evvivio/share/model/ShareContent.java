package com.cytavel.evvivio.share.model;

import com.cytavel.evvivio.bean.share.ShareBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A share a web page asks for: the content, extra values (such as the platform to share to
 * straight away) and whether to skip the platform panel.
 */
public class ShareContent {

    private ShareBean shareData = new ShareBean();
    private Map<String, String> extras = new HashMap<>();
    private boolean directShare;

    public ShareBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareBean shareData) {
        this.shareData = shareData;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public void setDirectShare(boolean directShare) {
        this.directShare = directShare;
    }
}
