/*
 * Base visitor that turns a content object into ShareParams. translate hands the object to its
 * accept method, which calls back the visit overload for its concrete type. The static helpers
 * build params from explicit values or from the model interfaces an object implements, and wrapUrl
 * appends tracking query parameters. Subclasses supply the visits plus invite and coupon
 * translation.
 */
package com.cytavel.evvivio.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.model.aspect.ContentVisitor;
import com.cytavel.evvivio.model.semantic.Browsable;
import com.cytavel.evvivio.model.semantic.HasDescription;
import com.cytavel.evvivio.model.semantic.ImageAttached;
import com.cytavel.evvivio.model.semantic.Named;
import com.cytavel.evvivio.model.semantic.Titled;

public abstract class MessageTranslator implements ContentVisitor<ShareParams> {

    /**
     * Two forms of the same query: wrapUrl uses the "?" form for a URL without a query and the "&"
     * form when one already exists.
     */
    public static final String SHARE_URL_PARAMS = "?campaign=in_app_share&channel=android&source=";
    public static final String SHARE_URL_APPEND_PARAMS = "&campaign=in_app_share&channel=android&source=";

    private final Context mContext;

    protected MessageTranslator(Context context) {
        this.mContext = context;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public interface Factory {
        MessageTranslator create(Context context);

    }

    public static ShareParams fromTemplate(String title, String text, String url) {
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(text);
        shareParams.setUrl(url);
        return shareParams;
    }

    public static ShareParams fromTemplate(String title, String text, String url, String imageUrl) {
        ShareParams shareParams = fromTemplate(title, text, url);
        shareParams.setImageUrl(imageUrl);
        return shareParams;
    }

    /**
     * Each interface sets one field. Titled is checked after Named, so an object that is both gets
     * its title; fields for interfaces it lacks stay unset.
     */
    public static ShareParams fromTemplate(Object object) {
        ShareParams shareParams = new ShareParams();

        if (object instanceof Named) {
            shareParams.setTitle(((Named) object).getName());
        }

        if (object instanceof Titled){
            shareParams.setTitle(((Titled) object).getTitle());
        }

        if (object instanceof ImageAttached){
            shareParams.setImageUrl(((ImageAttached) object).getImageUri());
        }

        if (object instanceof HasDescription) {
            shareParams.setText(((HasDescription) object).getDescriptionText());
        }

        if (object instanceof Browsable) {
            shareParams.setUrl(((Browsable) object).getUrl());
        }

        return shareParams;
    }

    public ShareParams translate(@NonNull ContentVisitable object) {
        return object.accept(this);
    }

    /**
     * Changes and returns the same params, and needs a URL already set. For example, with source
     * "weibo" a URL without "?" gains "?campaign=in_app_share&channel=android&source=weibo", while
     * a URL that has a query gains the same text starting with "&".
     */
    public static ShareParams wrapUrl(@NonNull ShareParams shareParams, String source) {
        if (shareParams.getUrl().contains("?")) {
            shareParams.setUrl(shareParams.getUrl() + SHARE_URL_APPEND_PARAMS + source);
        } else {
            shareParams.setUrl(shareParams.getUrl() + SHARE_URL_PARAMS + source);
        }
        return shareParams;
    }

    public abstract ShareParams translateInvite(String invitationCode);

    public abstract ShareParams translateCoupon(Object coupon);
}
