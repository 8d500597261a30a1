/*
 * Adapts generic params for WeChat. The App share gets a WeChat-specific text resource, and the
 * results of translate and translateInvite are marked as webpage shares. translateCoupon and
 * direct visit calls for other types keep the generic result.
 */
package com.cytavel.evvivio.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.model.App;
import com.cytavel.evvivio.model.aspect.ContentVisitable;

public class WechatMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new WechatMessageTranslator(context);
        }
    };

    protected WechatMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public ShareParams visit(App object) {
        // Keeps the generic image, title and URL, replacing only the text.
        final ShareParams shareParams = super.visit(object);
        shareParams.setText(getContext().getString(R.string.app_share_message_text_wechat));
        return shareParams;
    }

    @Override
    public ShareParams translate(@NonNull ContentVisitable object) {
        // An App shared through translate gets both its WeChat text and the webpage type, because
        // accept calls the visit override above.
        final ShareParams shareParams = super.translate(object);
        shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
        return shareParams;
    }

    @Override
    public ShareParams translateInvite(String invitationCode) {
        final ShareParams shareParams = super.translateInvite(invitationCode);
        shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
        return shareParams;
    }
}
