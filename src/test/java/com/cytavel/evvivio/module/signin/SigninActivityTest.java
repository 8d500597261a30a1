/*
 * Exercises the daily sign-in screen against a local StubServer whose JSON state the tests edit
 * and read directly. setUp starts the server, points the app at it through the evvivio.server
 * system property, rebuilds the API client, and logs in user u1 both in the server session and in
 * LocalConfig. tearDown clears the local user, stops the server and drops the property and client.
 * Each test opens screens by intent, clicks sign in, waits with ProgramStart.settle, then checks
 * the toast, the credit stored on the server and the calendar cells. Server state is always
 * touched under synchronized(server).
 */
package com.cytavel.evvivio.module.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.signin.activity.SigninActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Signing in today raises the credit once; a second sign-in today is refused; the calendar marks the signed days. */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    /**
     * Shared application context, used for intents and for the LocalConfig singleton.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // Port 0 lets the system choose a free port, so the address is read back through baseUrl
        // rather than assumed.
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The client is reset only after the property is set, so the requests that follow are
        // built against this test's server address.
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // The local user is the first entry of the server's users array, the same record
            // serverCredit reads, so app and server agree on u1.
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        }
    }

    @After
    public void tearDown() {
        // LocalConfig is a singleton, so the user is cleared here to keep the login from carrying
        // into the next test.
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /**
     * Reads the credit from the server's own state, so assertions check what was stored rather
     * than what the screen shows.
     */
    private int serverCredit() {
        synchronized (server) {
            return server.getState().getAsJsonArray("users").get(0).getAsJsonObject().get("credit").getAsInt();
        }
    }

    private SigninActivity open() {
        // the user tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class, new Intent(app, SigninActivity.class)).setup().get();
        // setup() has run create, start and resume, and settle then lets the screen's server calls
        // return before the caller inspects it.
        ProgramStart.settle();
        return screen;
    }

    @Test
    public void signingInTodayRaisesTheCreditOnceAndASecondSignInIsRefused() {
        // Both screens open before any sign-in, so both load today as unsigned.
        SigninActivity first = open();
        SigninActivity second = open();
        // Starting credit of 120 comes from the server's seeded user record.
        assertEquals("120", ((TextView) first.findViewById(R.id.credit)).getText().toString());

        first.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        assertEquals("签到成功，获得 10 积分", ShadowToast.getTextOfLatestToast());
        // One sign-in adds 10 points: 120 + 10 = 130, both on the server and on the first screen.
        assertEquals(130, serverCredit());
        assertEquals("130", ((TextView) first.findViewById(R.id.credit)).getText().toString());

        // the second screen still shows today unsigned: the server refuses its sign-in
        second.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        // The server enforces one sign-in per day, so the stale second screen gets the failure
        // toast and the credit stays at 130.
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertEquals(130, serverCredit());
    }

    /** Whether the calendar's cell of this day of the month is marked signed. */
    private static boolean marked(SigninActivity screen, int day) {
        GridView calendar = (GridView) screen.findViewById(R.id.calendar);
        // Cells are matched by their text, and the first cell whose text equals the day number
        // decides the result.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TextView cell = (TextView) calendar.getChildAt(i);
            if (cell.getText().toString().equals(String.valueOf(day))) {
                // the grid sets its cells' selected state itself: a marked day shows in red
                return cell.getCurrentTextColor() == Color.RED;
            }
        }
        // A missing cell fails the test here rather than being read as unmarked.
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void signingInMarksTodayAndEarlierSignedDaysStayMarkedOnReopening() {
        Calendar date = Calendar.getInstance();
        // Today is taken from the device's default calendar, so the days checked move with the run
        // date.
        int today = date.get(Calendar.DAY_OF_MONTH);
        // a day of this month signed before (yesterday; the 2nd on the 1st)
        int earlier = today > 1 ? today - 1 : 2;
        // On the 15th the earlier day is the 14th; on the 1st it is the 2nd, which still falls
        // inside this month's grid.
        date.set(Calendar.DAY_OF_MONTH, earlier);
        JsonArray signed = new JsonArray();
        signed.add(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
        synchronized (server) {
            // signed_dates is keyed by user id, and the array of yyyy-MM-dd strings replaces any
            // u1 entry already there.
            server.getState().getAsJsonObject("credit").getAsJsonObject("signed_dates").add("u1", signed);
        }
        SigninActivity first = open();
        assertEquals(false, marked(first, today));
        assertTrue(marked(first, earlier));
        first.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        assertTrue(marked(first, today));

        // A fresh screen reloads from the server, so today's mark here can only come from the
        // stored sign-in.
        SigninActivity again = open();
        assertTrue(marked(again, today));
        assertTrue(marked(again, earlier));
    }

    @Test
    public void anotherUserHasNoneOfTheFirstUsersSignInsAndSignsInToday() {
        SigninActivity first = open();
        first.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        // A second user starting at 0 credit, so the reward is easy to check after one sign-in.
        JsonObject other = JsonParser.parseString("{\"id\":\"u2\",\"nickname\":\"阿乐\",\"mobile\":\"13900000000\",\"credit\":0,\"gvip_level\":0}").getAsJsonObject();
        synchronized (server) {
            server.getState().getAsJsonArray("users").add(other);
            // Session and local user are switched together so the app and the server both act as
            // u2.
            server.getState().getAsJsonObject("session").addProperty("user_id", "u2");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(other, User.class));
        }
        // This screen loads u2's record, which has no signed dates, so its sign-in is accepted
        // even though u1 already signed in today.
        SigninActivity second = open();
        second.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        assertEquals("签到成功，获得 10 积分", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            // other is the very object added to the server's users array, so its credit shows the
            // server's update: 0 + 10 = 10.
            assertEquals(10, other.get("credit").getAsInt());
        }
    }
}
