/*
 * Tests the search screen, opened by the same URI as the home screen's search entry with a
 * placeholder keyword in its query, against a StubServer. search types a keyword, sends an enter
 * key and settles so results are on screen. texts and collect gather visible text; shown keeps
 * only the expected strings, in screen order, so one equality checks presence and order at once.
 * One test covers blank input, post and item results, history and a keyword with no match. The
 * other, on a short screen, opens the price sort from the pinned product header.
 */
package com.cytavel.evvivio.module.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.search.activity.SearchActivity;
import com.cytavel.evvivio.module.search.view.SearchResultLayout;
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
import java.util.Arrays;
import java.util.List;

/** Search posts then items from the search screen, as the home screen's search entry opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchTest {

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
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // The query sets login=false and a placeholder value; the test first asserts that value is
        // the search box's hint.
        intent.setData(Uri.parse("lwsal:///page?type=" + SearchActivity.class.getName() + "&login=false&key_search_text_place_holder=礼物"));
        return ProgramStart.launch(intent);
    }

    /** Types the keyword into the search box and presses enter. */
    private static void search(Activity activity, String keyword) {
        EditText editText = (EditText) activity.findViewById(R.id.search_edit_text);
        editText.setText(keyword);
        // Only the enter key's down event is sent, and the search runs on it.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ProgramStart.settle();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(Activity activity, String... expected) {
        List<String> found = texts(activity.findViewById(R.id.search_result_layout));
        // retainAll keeps duplicates and the found order, so a string shown twice appears twice
        // and fails the equality checks.
        found.retainAll(Arrays.asList(expected));
        return found;
    }

    @Test
    public void keywordShowsMatchingPostsThenItemsAndGoesIntoHistory() {
        Activity activity = open();
        assertEquals("礼物", ((EditText) activity.findViewById(R.id.search_edit_text)).getHint().toString());

        // A keyword of only spaces makes no result layout, so the lookup returns null.
        search(activity, "  ");
        assertEquals(null, activity.findViewById(R.id.search_result_layout));

        search(activity, "香薰");
        assertEquals(Arrays.asList("相关文章（1）", "手工香薰蜡烛教程", "相关礼物（1） 默认排序", "香薰蜡烛套装"),
                shown(activity, "相关文章（1）", "手工香薰蜡烛教程", "相关礼物（1） 默认排序", "香薰蜡烛套装"));

        // The search keyword view is tapped and settled before each new search.
        activity.findViewById(R.id.search_keyword).performClick();
        ProgramStart.settle();
        search(activity, "情侣");
        assertEquals(Arrays.asList("情侣款小物清单", "情侣钥匙扣"), shown(activity, "情侣款小物清单", "情侣钥匙扣", "香薰蜡烛套装"));
        // History is stored in local_config as a JSON array, newest first; the blank search added
        // no entry.
        assertEquals("[\"情侣\",\"香薰\"]", activity.getSharedPreferences("local_config", Context.MODE_PRIVATE).getString("search_keywords", null));

        // a keyword with no match shows the lists' no-content text
        activity.findViewById(R.id.search_keyword).performClick();
        ProgramStart.settle();
        search(activity, "无此礼物");
        assertEquals(Arrays.asList("暂无内容"), shown(activity, "暂无内容"));
    }

    /** The item sort: a tap on the pinned product header opens the sort popup, a sort reloads the items in the server's price order. */
    @Test
    @Config(qualifiers = "h200dp")
    public void pinnedProductHeaderSortsItemsByPrice() {
        Activity activity = open();
        search(activity, "一");

        SearchResultLayout layout = (SearchResultLayout) activity.findViewById(R.id.search_result_layout);
        layout.scrollToProduct();
        ProgramStart.settle();
        View list = layout.getRecyclerView();
        // Drawing the list once into a bitmap places the pinned header before the touch, since
        // Robolectric draws no frames by itself.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Down and up at (10, 5), 50 ms apart, land in the list's top strip where the pinned
        // header sits, and the tap opens the sort popup.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_sort_popup).getVisibility());

        activity.findViewById(R.id.sort_price_ascending).performClick();
        ProgramStart.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.search_sort_popup).getVisibility());
        // Ascending price puts the two items in the server's price order, and the header shows a
        // count of two and the chosen sort.
        assertEquals(Arrays.asList("相关礼物（2） 价格从低到高", "情侣钥匙扣", "永生花礼盒"),
                shown(activity, "相关礼物（2） 价格从低到高", "情侣钥匙扣", "永生花礼盒"));
    }
}
