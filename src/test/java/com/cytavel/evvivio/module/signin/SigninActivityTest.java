package com.cytavel.evvivio.module.signin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.signin.activity.SigninActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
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

/** J88: signing in today raises the credit once; a second sign-in today is refused. */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        }
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    private int serverCredit() {
        synchronized (server) {
            return server.getState().getAsJsonArray("users").get(0).getAsJsonObject().get("credit").getAsInt();
        }
    }

    private SigninActivity open() {
        // the user tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class, new Intent(app, SigninActivity.class)).setup().get();
        ProgramStart.settle();
        return screen;
    }

    @Test
    public void signingInTodayRaisesTheCreditOnceAndASecondSignInIsRefused() {
        SigninActivity first = open();
        SigninActivity second = open();
        assertEquals("120", ((TextView) first.findViewById(R.id.credit)).getText().toString());

        first.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        assertEquals("签到成功，获得 10 积分", ShadowToast.getTextOfLatestToast());
        assertEquals(130, serverCredit());
        assertEquals("130", ((TextView) first.findViewById(R.id.credit)).getText().toString());

        // the second screen still shows today unsigned: the server refuses its sign-in
        second.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertEquals(130, serverCredit());
    }

    @Test
    public void anotherUserHasNoneOfTheFirstUsersSignInsAndSignsInToday() {
        SigninActivity first = open();
        first.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        JsonObject other = JsonParser.parseString("{\"id\":\"u2\",\"nickname\":\"阿乐\",\"mobile\":\"13900000000\",\"credit\":0,\"gvip_level\":0}").getAsJsonObject();
        synchronized (server) {
            server.getState().getAsJsonArray("users").add(other);
            server.getState().getAsJsonObject("session").addProperty("user_id", "u2");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(other, User.class));
        }
        SigninActivity second = open();
        second.findViewById(R.id.sign_in).performClick();
        ProgramStart.settle();
        assertEquals("签到成功，获得 10 积分", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(10, other.get("credit").getAsInt());
        }
    }
}
