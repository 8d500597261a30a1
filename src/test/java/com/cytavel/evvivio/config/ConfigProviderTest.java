/*
 * Registers ConfigProvider under its authority and inserts one key/value row tagged with cong_what
 * 2. It then reads values back through getType on a path made of that tag and the key. The asserts
 * fix three rules: a different tag or a path without a key gives null, and delete on the stored
 * path reports zero rows and leaves the value readable.
 */
package com.cytavel.evvivio.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another process sets a configuration value through the provider and reads it back by its path. */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    @Test
    public void aValueSetThroughTheProviderIsReadBackByItsPath() {
        Robolectric.setupContentProvider(ConfigProvider.class, "com.cytavel.evvivio.config");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri base = Uri.parse("content://com.cytavel.evvivio.config");

        ContentValues values = new ContentValues();
        values.put("config_key", "web_host");
        values.put("config_value", "http://www.giftapp.example/");
        values.put("cong_what", "2");
        resolver.insert(base, values);

        // Here getType returns the stored value itself, not a MIME type. The path is the cong_what
        // tag followed by the key.
        assertEquals("http://www.giftapp.example/", resolver.getType(Uri.withAppendedPath(base, "2/web_host")));
        assertNull(resolver.getType(Uri.withAppendedPath(base, "1/web_host")));
        assertNull(resolver.getType(Uri.withAppendedPath(base, "2")));
        assertEquals(0, resolver.delete(Uri.withAppendedPath(base, "2/web_host"), null, null));
        assertEquals("http://www.giftapp.example/", resolver.getType(Uri.withAppendedPath(base, "2/web_host")));
    }
}
