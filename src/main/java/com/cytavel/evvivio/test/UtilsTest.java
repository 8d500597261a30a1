/*
 * Checks Utils.sha1 against a fixed expected string for a fixed input and key, and that sha1Key
 * returns the key text.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.utils.Utils;

import junit.framework.TestCase;

public class UtilsTest extends TestCase {

    public void testSha1() throws Exception {

        String sha1 = Utils.sha1("txtkrjfd6b", "YOUR_SHA1_KEY");
        String target = "S7JAngGB9xNkZx4VLSczC/gv+OE=";

        assertEquals(target, sha1);
    }

    public void testSha1Key() {
        assertEquals("YOUR_SHA1_KEY", Utils.sha1Key());
    }
}
