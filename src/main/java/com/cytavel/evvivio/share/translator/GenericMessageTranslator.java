/*
 * Builds ShareParams for each content type without platform-specific changes. Content visits start
 * from the fields fromTemplate reads off the model, then set a web link built from the host and
 * the object's id. The App share and invites come from string resources, and coupons yield empty
 * params; the platform translators extend this class and adjust the result.
 */
package com.cytavel.evvivio.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform.ShareParams;

import com.veldebex.VeldeBexConfig;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.model.App;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.Product;
import com.cytavel.evvivio.model.Topic;
import com.cytavel.evvivio.model.WebLocation;

/**
 * Message translator don't know the target platform, which is called "generic platform".
 */
public class GenericMessageTranslator extends MessageTranslator {

    /**
     * Lets callers build this translator through the Factory interface, since the constructor is
     * protected.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new GenericMessageTranslator(context);
        }
    };

    protected GenericMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public ShareParams visit(Article object) {
        final ShareParams shareParams = fromTemplate(object);
        shareParams.setUrl("http://" + VeldeBexConfig.URI_WEB_HOST + "/posts/" + object.getId());

        return shareParams;
    }

    @Override
    public ShareParams visit(Product object) {
        final ShareParams shareParams = fromTemplate(object);
        String title = shareParams.getTitle();
        // The fixed phrase is placed before whatever title the template produced.
        shareParams.setTitle("这个美物好棒，超喜欢～ " + title);
        shareParams.setUrl("http://" + VeldeBexConfig.URI_WEB_HOST + "/items/" + object.getId());

        return shareParams;
    }

    @Override
    public ShareParams visit(Topic object) {
        final ShareParams shareParams = fromTemplate(object);
        shareParams.setUrl("http://" + VeldeBexConfig.URI_WEB_HOST + "/channels/" + object.getId());

        return shareParams;
    }

    @Override
    public ShareParams visit(WebLocation object) {
        // Web locations keep the URL that fromTemplate read from the object.
        return fromTemplate(object);
    }

    @Override
    public ShareParams visit(App object) {
        // Ignores the object; every field comes from string resources.
        ShareParams shareParams = new ShareParams();
        shareParams.setImageUrl(getContext().getString(R.string.url_app_icon));
        shareParams.setTitle(getContext().getString(R.string.app_share_message_title));
        shareParams.setText(getContext().getString(R.string.app_share_message_text));
        shareParams.setUrl(getContext().getString(R.string.url_app_download));
        return shareParams;
    }

    @Override
    public ShareParams translateInvite(String invitationCode) {
        ShareParams shareParams = new ShareParams();
        shareParams.setImageUrl(getContext().getString(R.string.url_app_icon));
        shareParams.setTitle(getContext().getString(R.string.app_invite_message_title));
        shareParams.setText(getContext().getString(R.string.app_invite_message_text));
        // The argument is used unchanged as the link, so callers must pass a full URL.
        shareParams.setUrl(invitationCode);
        return shareParams;
    }

    @Override
    public ShareParams translateCoupon(Object coupon) {
        // The coupon argument is not read, and the result has no fields set.
        ShareParams shareParams = new ShareParams();
        return shareParams;
    }
}
