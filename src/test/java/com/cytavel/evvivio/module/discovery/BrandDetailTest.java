/*
 * Launches the brand particulars screen for brand b1 against a fresh stub server and walks the
 * resulting view tree. It checks that the brand's header texts and its own items are visible, that
 * another brand's item is not, and that exactly one WebView was loaded with the introduction
 * markup. setUp and tearDown bracket every test with a new stub server and the evvivio.server
 * property. collect gathers visible texts and WebViews in one pass.
 */
package com.cytavel.evvivio.module.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.module.brand.activity.BrandParticularsActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A brand's page (from a row of the brand list): its header, its items and its introduction. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BrandDetailTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The stub's base URL goes into the property before resetClient runs, so each test starts
        // with a fresh stub and a reset client.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Depth-first walk. A WebView is recorded before the visibility check, so it counts even when
     * it is itself not visible. A non-visible view still returns early, so nothing below a hidden
     * parent is seen. Texts come only from visible TextViews with non-empty text.
     */
    private static void collect(View view, List<String> texts, List<WebView> webViews) {
        if (view instanceof WebView) {
            webViews.add((WebView) view);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, webViews);
            }
        }
    }

    @Test
    public void aBrandsPageShowsTheBrandItsItemsAndItsIntroduction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandParticularsActivity.class);
        // The type parameter carries the activity's class name and id=b1 picks the brand whose
        // page opens.
        intent.setData(Uri.parse("cytavel:///page?type=" + BrandParticularsActivity.class.getName() + "&id=b1"));
        Activity brand = ProgramStart.launch(intent);
        List<String> texts = new ArrayList<>();
        List<WebView> webViews = new ArrayList<>();
        collect(brand.getWindow().getDecorView(), texts, webViews);
        assertTrue(texts.toString(), texts.contains("拾光") && texts.contains("记录美好时光"));
        // b1's items, not another brand's
        assertTrue(texts.toString(), texts.contains("星空投影灯") && texts.contains("巧克力礼盒"));
        assertFalse(texts.contains("手工皂礼盒"));
        // the second page is the brand's introduction
        assertEquals(1, webViews.size());
        // shadowOf exposes the WebView's last loadDataWithBaseURL call; its data field must be
        // exactly this markup.
        assertEquals("<p>拾光</p>", shadowOf(webViews.get(0)).getLastLoadDataWithBaseURL().data);
    }
}
