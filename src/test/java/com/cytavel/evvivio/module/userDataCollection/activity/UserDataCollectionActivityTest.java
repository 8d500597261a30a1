/*
 * Walks the first-run identity screen: choose who you are, go to the next step, then either skip
 * or go on to pick styles. A skip that is confirmed marks user data as collected, sends the
 * gender, leaves the key_launch_app flag in the router cache and finishes the screen. A cancelled
 * skip stays on the screen, and the later birthday and style choices are saved. findInfo and click
 * walk the view tree to reach the choices, and reflection reaches the private style list. The last
 * test seeds a style catalog and saved ids to check that only those ids come back checked.
 */
package com.cytavel.evvivio.module.userDataCollection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.userDataCollection.view.StyleListView;
import com.cytavel.evvivio.module.userDataCollection.view.UserInfoView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Tell the app who you are; skipping the later steps still saves the first one and goes on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UserDataCollectionActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /**
     * Depth-first search that returns the first UserInfoView found, or null if there is none.
     */
    private static UserInfoView findInfo(View view) {
        if (view instanceof UserInfoView) {
            return (UserInfoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UserInfoView found = findInfo(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first: at each level the first TextView with exactly this text is clicked and that
     * level returns. A match inside a nested group does not stop the outer loop.
     */
    private static void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                click((ViewGroup) child, text);
            }
        }
    }

    @Test
    public void firstStepThenSkipSavesAndGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataCollectionActivity.class)
                .setData(Uri.parse("lwsal:///page?jump_to_main=true"));
        Activity activity = ProgramStart.launch(intent);
        View next = activity.findViewById(R.id.next_step);
        // The next step stays disabled until the first step is answered.
        assertFalse(next.isEnabled());

        UserInfoView info = findInfo(activity.getWindow().getDecorView());
        click(info, "女生");
        // The last child of the info view gives the second answer, and with both answers given the
        // next step becomes enabled.
        info.getChildAt(info.getChildCount() - 1).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        ProgramStart.settle();

        activity.findViewById(R.id.skip_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStart.settle();

        assertTrue(LocalConfig.getInstance(activity).isUserDataCollected());
        // The female choice is sent as gender "2".
        assertEquals("2", server.getIdentity().get("gender").getAsString());
        assertTrue(Router.getBooleanCache("key_launch_app"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledSkipKeepsTheBirthdayAndStylesChosenAfter() {
        Activity activity = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), UserDataCollectionActivity.class)
                .setData(Uri.parse("lwsal:///page?jump_to_main=true")));
        UserInfoView info = findInfo(activity.getWindow().getDecorView());
        click(info, "女生");
        info.getChildAt(info.getChildCount() - 1).performClick();
        activity.findViewById(R.id.next_step).performClick();
        ProgramStart.settle();

        activity.findViewById(R.id.skip_button).performClick();
        // Cancelling rather than confirming keeps the screen open on its current step.
        ShadowAlertDialog.getLatestDialog().cancel();
        activity.findViewById(R.id.next_step).performClick();
        ProgramStart.settle();
        // styleListView and styleListLayout are private fields reached by name, so renaming them
        // breaks this lookup.
        RecyclerView grid = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "styleListView"), "styleListLayout"), "getRecyclerView");
        // Clicks the second style cell, which the assertion below expects to be style id 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.complete).performClick();
        ProgramStart.settle();

        ConfigImpl saved = ConfigImpl.getSaved(activity);
        // No birthday was picked, yet one is saved, so the birthday step stores a value even when
        // left as it is.
        assertFalse(saved.getBirthday().isEmpty());
        assertEquals("2", saved.getStyles());
    }

    @Test
    public void savedStylesCheckOnlyTheirOwnIds() {
        // Seeds the style catalog read by the screen: ids 1, 2, 3 and 12.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data_collection", 0).edit()
                .putString("styles", "{\"styles\":[{\"id\":1,\"name\":\"简约\"},{\"id\":2,\"name\":\"文艺\"},"
                        + "{\"id\":3,\"name\":\"可爱\"},{\"id\":12,\"name\":\"复古\"}]}").commit();
        // Saved styles "12,3": id 12 must not also check ids 1 or 2, which share its digits.
        ConfigImpl.save(RuntimeEnvironment.getApplication(), ConfigImpl.GENDER_FEMALE, 2, "", "12,3");
        Activity activity = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), UserDataCollectionActivity.class));
        StyleListView styles = ReflectionHelpers.getField(activity, "styleListView");
        // Selected ids come back in catalog order, 3 before 12, not in the saved order.
        assertEquals("3,12", styles.getSelectedStyleStr());
    }
}
