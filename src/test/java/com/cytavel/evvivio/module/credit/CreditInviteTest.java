/*
 * Tests the invitation page against a new StubServer whose session is u1. fill opens
 * CreditInviteActivity with a router-style data URI, types a code, taps submit and settles, and
 * the test compares the server's coupons array before and after. A code works once: the first
 * submission adds one coupon and finishes the page with RESULT_OK, while the second shows an error
 * toast and leaves both the page and the coupon count unchanged.
 */
package com.cytavel.evvivio.module.credit;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The invitation page shows the user's code and takes a code for a coupon, once. */
@RunWith(RobolectricTestRunner.class)
public class CreditInviteTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // forgetLastTap is called here and again before the second submission, so both submissions
        // start from the same reset state.
        AddressTest.forgetLastTap();
        synchronized (server) {
            // Only the server session is set to u1; no LocalConfig user is set in this class.
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private CreditInviteActivity fill(String code) {
        // the coupons page's link goes through the router: the page opens by its intent with the link's query
        CreditInviteActivity page = (CreditInviteActivity) launch(new Intent(RuntimeEnvironment.getApplication(), CreditInviteActivity.class)
                .setData(Uri.parse("lwsal:///page?type=invitation_code&invite_type=1&activity_for_result_code=16")));
        ((EditText) page.findViewById(R.id.invite_code_input)).setText(code);
        // Submit is clicked directly, and settle waits for the work the click started before the
        // page is returned.
        page.findViewById(R.id.invite_code_submit).performClick();
        settle();
        return page;
    }

    @Test
    public void codeGivesCouponOnce() {
        // Worked example: with n coupons stored, the first fill leaves n + 1 and the second still
        // n + 1.
        int coupons = server.getState().getAsJsonArray("coupons").size();
        CreditInviteActivity page = fill("gift50");
        // The user's own code is EVU1, shown through the invite_my_code_format string.
        assertEquals(page.getString(R.string.invite_my_code_format, "EVU1"), ((TextView) page.findViewById(R.id.invite_my_code)).getText().toString());
        assertEquals(coupons + 1, server.getState().getAsJsonArray("coupons").size());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        AddressTest.forgetLastTap();
        page = fill("gift50");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(coupons + 1, server.getState().getAsJsonArray("coupons").size());
    }
}
