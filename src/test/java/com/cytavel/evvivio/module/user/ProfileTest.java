/*
 * Checks that a new avatar and nickname set in my information reach the server, the local user and
 * the profile header on the home screen's me tab. The home screen is built first and left alive,
 * so its header can be checked after changes made on later screens. The avatar path plays through
 * Robolectric's record of started activities: the pick and crop requests are popped in order and
 * answered with made-up results. The nickname screen is opened by intent and saved, and then every
 * place that shows the user is checked.
 */
package com.cytavel.evvivio.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.MyInformationActivity;
import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.UserActivity;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.module.user.view.UserProfileHeader;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The profile header of the "me" tab, and changing the avatar and nickname in my information. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(RuntimeEnvironment.getApplication())
                    .setUser(new Gson().fromJson(server.getUser(), User.class));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void newAvatarAndNicknameReachTheServerAndTheProfileHeader() throws IOException {
        // Identity answers are stored before the home screen is built.
        ConfigImpl.save(RuntimeEnvironment.getApplication(), ConfigImpl.GENDER_FEMALE, 2);
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ProgramStart.settle();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(4, false);
        ProgramStart.settle();
        UserProfileHeader header = (UserProfileHeader) home.findViewById(R.id.user_tab_profile_header);
        assertEquals("小礼", header.nameView.getText().toString());

        Activity info = ProgramStart.launch(new Intent(home, MyInformationActivity.class));
        assertEquals("小礼", ((TextView) info.findViewById(R.id.nickname)).getText().toString());

        // avatar: pick a photo, crop it, and the cropped file goes up
        info.findViewById(R.id.rl_head_icon).performClick();
        ShadowActivity shadow = shadowOf(info);
        // The first request started for a result is the photo pick, answered with a content URI as
        // if a photo were chosen.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Answering the pick starts the crop request, whose EXTRA_OUTPUT names the file the
        // cropped image goes to.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop actually runs, so the test writes a few bytes to that file itself for the upload
        // to send.
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        // Returning the crop result starts the upload, and settle waits for the server's reply.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        ProgramStart.settle();

        String avatar = server.getUser().get("avatar_url").getAsString();
        // Only the prefix is checked, since the rest of the URL is assigned by the server.
        assertEquals(true, avatar.startsWith("http://img.giftapp.example/avatar/"));
        // The same URL must also be stored in the local user.
        assertEquals(avatar, LocalConfig.getInstance(info).getUser().getAvatar_url());

        // nickname: its link goes through the router, so the screen is opened by its intent
        Activity nickname = ProgramStart.launch(new Intent(info, UserActivity.class));
        ((EditText) nickname.findViewById(R.id.nickname_input)).setText("礼物控");
        nickname.findViewById(R.id.save_nickname).performClick();
        ProgramStart.settle();

        assertEquals("礼物控", server.getUser().get("nickname").getAsString());
        // The change must show on the still-open information screen and in the home header without
        // reopening them.
        assertEquals("礼物控", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
        assertEquals("礼物控", header.nameView.getText().toString());
        // Saving the nickname must not lose the avatar URL stored earlier in the local user.
        assertEquals(avatar, LocalConfig.getInstance(home).getUser().getAvatar_url());
    }
}
