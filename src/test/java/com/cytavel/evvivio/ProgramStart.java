package com.cytavel.evvivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.evvivio.module.usertype.activity.UserTypeSelectActivity;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.evvivio.android.lib.base.router.RouterResponse;
import com.evvivio.android.lib.base.router.impl.RouterEmptyCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the stand-in server on 127.0.0.1, boots the Application from the manifest,
 * launches the launcher activity and follows the app, as a new user would, to the main screen, printing what each
 * screen shows. Run with {@code mvn -B test -Dtest=ProgramStart}; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    private static int shots;
    private static StubServer server;

    /** Runs before Robolectric boots the Application, so that its first requests already reach the stand-in server. */
    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        System.out.println("stand-in server on " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        System.out.println("first start");
        follow(new Intent(launcher));
        System.out.println("second start");
        follow(new Intent(launcher));
    }

    private static void follow(Intent next) {
        for (int screen = 0; next != null && screen < 8; screen++) {
            Activity activity = launch(next);
            show(activity);
            if (activity instanceof com.cytavel.evvivio.module.homepage.MainActivity) {
                return;
            }
            next = advance(activity);
        }
    }

    /** Does on each screen what a new user does, and gives the intent of the screen that comes next. */
    static Intent advance(Activity activity) {
        if (activity instanceof TourActivity) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_tour);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View finish = pager.getChildAt(i).findViewById(R.id.finish);
                if (finish != null) {
                    finish.performClick();
                }
            }
        } else if (activity instanceof UserTypeSelectActivity) {
            activity.findViewById(R.id.sex_girl_wrapper).performClick();
            activity.findViewById(R.id.next_step_btn).performClick();
            activity.findViewById(R.id.old_view_college_bg).performClick();
            activity.findViewById(R.id.finish_btn).performClick();
        }
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null && activity instanceof UserTypeSelectActivity) {
            // its link to the home screen goes through the router (Router.pageLocal), whose patterns are blanked:
            // the home screen is opened by its intent, with the cache entry the link sets
            Router.setCache("key_launch_app", true);
            next = new Intent(activity, com.cytavel.evvivio.module.homepage.MainActivity.class);
        }
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the stand-in server's answers, which arrive on the main thread, and the layout passes reach the screen:
     * the main looper's clock moves on until nothing has come in for a second (1.5 s at least, 10 s at most).
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 100 && (i < 15 || quiet < 10); i++) {
            boolean arrived = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = arrived ? 0 : quiet + 1;
        }
        idle();
    }

    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records each link the app hands to the router, from now on, in the list it gives. */
    public static List<Uri> recordRoutes() {
        final List<Uri> routed = new ArrayList<>();
        Router.getInstance().addListener(new RouterEmptyCallback() {
            @Override
            public Uri onParse(Uri uri) {
                routed.add(uri);
                return uri;
            }

            @Override
            public void onSuccess(RouterResponse response) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        return routed;
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        dump(activity.getWindow().getDecorView(), "  ");
        picture(activity);
    }

    /** A PNG of the screen under target/screens, where this machine can draw one. */
    private static void picture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("   picture: " + file);
        } catch (IOException e) {
            System.out.println("   no picture: " + e);
        }
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
