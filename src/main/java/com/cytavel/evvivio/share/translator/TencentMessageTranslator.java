/*
 * Adapts generic params for QQ and QZone: after translate or translateInvite builds them, the link
 * URL is copied into titleUrl and siteUrl. Direct visit calls and translateCoupon return the
 * generic result without these copies.
 */
package com.cytavel.evvivio.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.evvivio.model.aspect.ContentVisitable;

/**
 * This class adapt to the share entity of QZone & QQ.
 */
public class TencentMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new TencentMessageTranslator(context);
        }
    };

    protected TencentMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public ShareParams translate(@NonNull ContentVisitable object) {
        final ShareParams shareParams = super.translate(object);
        // Copied after the visit, so both fields carry the URL the generic visit set.
        shareParams.setTitleUrl(shareParams.getUrl());
        shareParams.setSiteUrl(shareParams.getUrl());
        return shareParams;
    }

    @Override
    public ShareParams translateInvite(String invitationCode) {
        final ShareParams shareParams = super.translateInvite(invitationCode);
        shareParams.setTitleUrl(shareParams.getUrl());
        shareParams.setSiteUrl(shareParams.getUrl());
        return shareParams;
    }
}
