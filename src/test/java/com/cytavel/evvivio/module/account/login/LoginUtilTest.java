package com.cytavel.evvivio.module.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An action that needs login goes on at once when signed in, and after the login screen's answer otherwise. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    @Test
    public void loginCheckAnswersAtOnceWhenSignedInAndAfterTheLoginScreenOtherwise() {
        final List<Boolean> answers = new ArrayList<>();
        LoginUtil.LoginResultCallback callback = new LoginUtil.LoginResultCallback() {
            @Override
            public void onResult(boolean loginSuccess) {
                answers.add(loginSuccess);
            }
        };

        LoginUtil.checkLogin(RuntimeEnvironment.getApplication(), callback);
        assertTrue(answers.isEmpty());
        // its link goes through the router (lwsal page), so the helper screen is opened by its intent;
        // the login screen it asks for answers 2000 on success
        Activity helper = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginUtil.class));
        shadowOf(helper).callOnActivityResult(2001, 2000, null);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        assertTrue(helper.isFinishing());

        User user = new User();
        user.setId("u1");
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
        LoginUtil.checkLogin(RuntimeEnvironment.getApplication(), callback);
        assertEquals(2, answers.size());
        assertTrue(answers.get(1));
    }

    @Test
    public void theHelperTurnedWhileWaitingOpensNoSecondLoginScreen() {
        List<Uri> routed = ProgramStart.recordRoutes();
        Robolectric.buildActivity(LoginUtil.class).setup().recreate();
        assertEquals(1, routed.size());
    }
}
