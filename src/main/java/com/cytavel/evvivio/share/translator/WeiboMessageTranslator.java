/*
 * Adapts generic params for Weibo, where the message text carries the link. Content visits go
 * through wrap, which adds tracking parameters with source "weibo" and then sets the text to the
 * title plus a signature resource formatted with that URL. App and invite shares swap in the
 * download icon and format their text with the link before wrapUrl runs, so that text holds the
 * URL without the tracking query.
 */
package com.cytavel.evvivio.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.model.App;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.Product;
import com.cytavel.evvivio.model.Topic;
import com.cytavel.evvivio.model.WebLocation;

/**
 * WeiBo share entity needs more specific approach to distinguish different content visitable object,
 * and share target url need to append some parameters.
 */
public class WeiboMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new WeiboMessageTranslator(context);
        }
    };

    protected WeiboMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public ShareParams visit(Article object) {
        // Each content visit runs the generic translation first, then wrap.
        return wrap(super.visit(object));
    }

    @Override
    public ShareParams visit(Product object) {
        return wrap(super.visit(object));
    }

    @Override
    public ShareParams visit(Topic object) {
        return wrap(super.visit(object));
    }

    @Override
    public ShareParams visit(WebLocation object) {
        return wrap(super.visit(object));
    }

    @Override
    public ShareParams visit(App object) {
        final ShareParams shareParams = super.visit(object);
        // Replaces the generic app icon with the download icon resource.
        shareParams.setImageUrl(getContext().getString(R.string.url_app_download_icon));
        shareParams.setText(getContext().getString(R.string.app_share_message_text_weibo, shareParams.getUrl()));
        return wrapUrl(shareParams, "weibo");
    }

    @Override
    public ShareParams translateInvite(String invitationCode) {
        final ShareParams shareParams = super.translateInvite(invitationCode);
        shareParams.setText(getContext().getString(R.string.app_invite_message_text_weibo, shareParams.getUrl()));
        shareParams.setImageUrl(getContext().getString(R.string.url_app_download_icon));
        return wrapUrl(shareParams, "weibo");
    }

    @Override
    public ShareParams translateCoupon(Object coupon) {
        final ShareParams shareParams = super.translateCoupon(coupon);
        return wrap(shareParams);
    }

    /**
     * The URL is wrapped first, so the signature is formatted with the tracked URL. The title is
     * used as it stands.
     */
    public ShareParams wrap(@NonNull ShareParams shareParams) {
        wrapUrl(shareParams, "weibo");
        shareParams.setText(shareParams.getTitle() + getContext().getString(R.string.share_message_weibo_signature, shareParams.getUrl()));
        return shareParams;
    }
}
