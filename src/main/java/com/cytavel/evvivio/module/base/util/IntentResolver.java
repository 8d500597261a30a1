package com.cytavel.evvivio.module.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Turns a link the app cannot show itself (another scheme, a file to open) into an Intent for an
 * installed app.
 */
public class IntentResolver {

    /**
     * An Intent for the link ("intent:" links are parsed, any other becomes a VIEW intent), or
     * null when no installed app takes it.
     */
    public static Intent buildIntent(Context context, Uri uri) {
        Intent intent;
        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            try {
                intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return null;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        return resolvable(context, intent);
    }

    public static Intent resolve(Context context, Uri uri) {
        return buildIntent(context, uri);
    }

    /**
     * A VIEW intent for a downloaded file of the given type, or null when no app opens it.
     */
    public static Intent buildViewIntent(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        return resolvable(context, intent);
    }

    /**
     * Links that hand over to a dialer, mail or message app: the page stays open behind them.
     */
    public static boolean shouldKeepPage(Uri uri) {
        String scheme = uri.getScheme();
        return "tel".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme)
                || "sms".equalsIgnoreCase(scheme) || "smsto".equalsIgnoreCase(scheme);
    }

    private static Intent resolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? null : intent;
    }
}
