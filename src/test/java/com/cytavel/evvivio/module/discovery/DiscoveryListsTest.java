/*
 * Opens each discovery list screen with the kind of link intent the app builds, lets it fetch from
 * a fresh stub server, and compares the texts it shows with values read back from the stub's own
 * JSON state. open builds and launches the intent; texts flattens visible TextView texts.
 * serverValues picks one field out of a named array of that state, and assertShowsInOrder checks
 * relative order while ignoring unrelated texts. Some screens take their input from Router's
 * cache, which a test fills before launching. tapText clicks a text and waits for the app to
 * settle.
 */
package com.cytavel.evvivio.module.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.component.views.actionBar.AppActionBar;
import com.cytavel.evvivio.module.brand.activity.BrandActivity;
import com.cytavel.evvivio.module.amazing.activity.AmazingActivity;
import com.cytavel.evvivio.module.article.topic.activity.TopicAllActivity;
import com.cytavel.evvivio.module.article.topic.activity.TopicArticleListActivity;
import com.cytavel.evvivio.module.commodity.activity.CommodityBrandActivity;
import com.cytavel.evvivio.module.commodity.activity.CommodityCollectionActivity;
import com.cytavel.evvivio.module.giftrankings.GiftRankingsListActivity;
import com.cytavel.evvivio.module.hot_product.ItemGroupActivity;
import com.cytavel.evvivio.module.search.activity.SearchArticleListActivity;
import com.cytavel.evvivio.module.taobaoSearch.activity.TaoBaoSearchActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The list screens of discovery, opened as the app's links open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DiscoveryListsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The property is set before resetClient, so every test begins with the new stub's address
        // and a reset client.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /** The intent the app's lwsal:///page link gives the screen, with the link's query. */
    static Activity open(Class<? extends Activity> screen, String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // login=false is always appended, and the caller's query is concatenated right after it,
        // so it must be empty or start with &. For example, open(AmazingActivity.class, "&id=s3")
        // yields type=<class name>&login=false&id=s3.
        intent.setData(Uri.parse("lwsal:///page?type=" + screen.getName() + "&login=false" + query));
        return ProgramStart.launch(intent);
    }

    /**
     * Returns the non-empty texts of visible TextViews under view, in depth-first, child-index
     * order; assertShowsInOrder relies on that order.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A non-visible view ends the walk here, so texts under a hidden parent never count, even
        // if the children themselves are visible.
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

    /**
     * For each id in turn, this scans the whole named array and adds the field of every entry
     * whose id matches. The result therefore follows the order of the ids passed, not the array's
     * order. A null id matches every entry and returns the whole array in array order. An id with
     * no entry adds nothing. With a non-null id, every entry scanned needs an id field, and each
     * matched entry needs the requested field.
     */
    private List<String> serverValues(String list, String field, String... ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            for (JsonElement e : server.getState().getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (id == null || id.equals(o.get("id").getAsString())) {
                    out.add(o.get(field).getAsString());
                }
            }
        }
        return out;
    }

    /**
     * Keeps the shown texts that occur in expected, in shown order, then requires that list to
     * equal expected. With expected [A, B] and shown [x, B, A], found is [B, A] and the assertion
     * fails. A text shown twice also fails, since both copies stay in found.
     */
    private static void assertShowsInOrder(List<String> expected, List<String> shown) {
        List<String> found = new ArrayList<>(shown);
        found.retainAll(expected);
        assertEquals(expected, found);
    }

    @Test
    public void brandListShowsTheServersBrands() {
        Activity brands = open(BrandActivity.class, "");
        // The (String) null cast passes one null id. Without the cast, null would be taken as the
        // varargs array itself and the loop in serverValues would throw.
        assertShowsInOrder(serverValues("brands", "name", (String) null), texts(brands.findViewById(com.cytavel.evvivio.R.id.brand_list)));
    }

    @Test
    public void allTopicsShowsEveryTopic() {
        Activity topics = open(TopicAllActivity.class, "");
        assertShowsInOrder(serverValues("topics", "title", (String) null), texts(topics.findViewById(com.cytavel.evvivio.R.id.list)));
    }

    @Test
    public void moreArticlesShowsOnlyThePostsMatchingTheKeyword() {
        Activity articles = open(SearchArticleListActivity.class, "&key_search_keyword=" + Uri.encode("礼物"));
        List<String> shown = texts(articles.findViewById(com.cytavel.evvivio.R.id.search_article_list));
        List<String> all = serverValues("posts", "title", (String) null);
        List<String> expected = new ArrayList<>();
        for (String title : all) {
            if (title.contains("礼物")) {
                expected.add(title);
            }
        }
        // Guards the expectation itself: the stub must hold exactly two post titles containing the
        // keyword, so an empty result cannot pass vacuously.
        assertEquals(2, expected.size());
        // Narrows all post titles to those shown, keeping server order, then requires exactly the
        // matching ones. A shown non-matching title or a missing match fails, while shown texts
        // that are not post titles are simply dropped.
        all.retainAll(shown);
        assertEquals(expected, all);
    }

    @Test
    public void productCollectionShowsItsHeaderAndShopItems() {
        Activity collection = open(CommodityCollectionActivity.class, "&id=sc1");
        List<String> shown = texts(collection.findViewById(com.cytavel.evvivio.R.id.commodity_collection_layout));
        assertTrue(shown.toString(), shown.containsAll(serverValues("shop_collections", "title", "sc1")));
        assertTrue(shown.toString(), shown.containsAll(serverValues("shop_collections", "introduction", "sc1")));
        // The expected order s4, s3, s5 is set by the ids passed, not by the order of the stub's
        // shop_items array.
        assertShowsInOrder(serverValues("shop_items", "title", "s4", "s3", "s5"), shown);
    }

    @Test
    public void giftRankingShowsTheChannelsRankedItems() {
        // The query gives both the channel id and its display name; only items i1, i2 and i5 are
        // expected, in that order.
        Activity ranking = open(GiftRankingsListActivity.class, "&arg_channel_id=2&arg_channel_name=" + Uri.encode("送女友榜"));
        List<String> shown = texts(ranking.findViewById(com.cytavel.evvivio.R.id.list));
        assertShowsInOrder(serverValues("items", "name", "i1", "i2", "i5"), shown);
    }

    @Test
    public void itemGroupShowsTheGroupsTitleAndItems() {
        // a hot-list entry of type item_list sets the group id in the router's cache, then opens the screen
        Router.setCache("key_item_group_id", "g1");
        Activity group = open(ItemGroupActivity.class, "");
        AppActionBar bar = (AppActionBar) group.findViewById(com.cytavel.evvivio.R.id.app_action_bar);
        // The group title is looked for only in the action bar and the items only in the list, so
        // the two checks read separate parts of the screen.
        assertTrue(texts(bar).toString(), texts(bar).containsAll(serverValues("item_groups", "title", "g1")));
        assertShowsInOrder(serverValues("items", "name", "i8", "i2"), texts(group.findViewById(com.cytavel.evvivio.R.id.list)));
    }

    @Test
    public void aTappedTopicShowsItsTitleAndPosts() {
        // The topic list is opened first, as it would be before a topic is tapped; the returned
        // activity is not used.
        open(TopicAllActivity.class, "");
        // the topic link (Router.topics) finds no route: the topic screen opens by the link's intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicArticleListActivity.class);
        // type=topic with topic_id=t1 selects the topic, and the expected posts 101, 104 and 108
        // are looked up by id in the stub's posts array.
        intent.setData(Uri.parse("cytavel:///page?type=topic&topic_id=t1"));
        Activity topic = ProgramStart.launch(intent);
        AppActionBar bar = (AppActionBar) topic.findViewById(com.cytavel.evvivio.R.id.app_action_bar);
        assertTrue(texts(bar).toString(), texts(bar).containsAll(serverValues("topics", "title", "t1")));
        assertShowsInOrder(serverValues("posts", "title", "101", "104", "108"), texts(topic.findViewById(com.cytavel.evvivio.R.id.container)));
    }

    @Test
    public void aMerchantsPageShowsTheMerchantAndItsShopItems() {
        Activity merchant = open(CommodityBrandActivity.class, "&id=b1");
        AppActionBar bar = (AppActionBar) merchant.findViewById(com.cytavel.evvivio.R.id.app_action_bar);
        assertTrue(texts(bar).toString(), texts(bar).containsAll(serverValues("brands", "name", "b1")));
        List<String> shown = texts(merchant.findViewById(com.cytavel.evvivio.R.id.commodity_brand_layout));
        assertTrue(shown.toString(), shown.containsAll(serverValues("brands", "desc", "b1")));
        // The name and desc both come from the stub's brands entry b1, and only shop items s3 then
        // s5 are expected in the layout.
        assertShowsInOrder(serverValues("shop_items", "title", "s3", "s5"), shown);
    }

    /**
     * Clicks the first view, in depth-first order, whose text equals text exactly, then settles.
     * If none matches, it throws an AssertionError listing the visible texts under root.
     */
    private static void tapText(View root, String text) {
        View found = findText(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        found.performClick();
        ProgramStart.settle();
    }

    private static View findText(View view, String text) {
        // Unlike collect, this walk ignores visibility, so a hidden TextView with the same text
        // can be found before a visible one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theGiftFindersFiltersAndSortChangeTheItemsShown() {
        Activity finder = open(AmazingActivity.class, "");
        View list = finder.findViewById(com.cytavel.evvivio.R.id.list_content);
        // Unfiltered, the finder must show every item of the stub in server order.
        assertShowsInOrder(serverValues("items", "name", (String) null), texts(list));

        // category: romantic
        tapText(finder.findViewById(com.cytavel.evvivio.R.id.gift_selection_view), "类别");
        // The tab in gift_selection_view opens the options, which are tapped inside rl_content.
        // The chosen label must then appear in the selection bar.
        tapText(finder.findViewById(com.cytavel.evvivio.R.id.rl_content), "浪漫");
        assertShowsInOrder(serverValues("items", "name", "i1", "i2", "i5"), texts(list));
        assertTrue(texts(finder.findViewById(com.cytavel.evvivio.R.id.gift_selection_view)).contains("浪漫"));

        // sorted by price, low to high
        finder.findViewById(com.cytavel.evvivio.R.id.action_bar_right_icon).performClick();
        ShadowPopupMenu sort = org.robolectric.Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // Item index 1 of the latest popup menu is the sort picked. It is fired through the
        // listener the shadow captured rather than by a view click, and settle lets the new list
        // load.
        sort.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1));
        ProgramStart.settle();
        assertShowsInOrder(serverValues("items", "name", "i2", "i1", "i5"), texts(list));

        // and 100 to 300 yuan
        tapText(finder.findViewById(com.cytavel.evvivio.R.id.gift_selection_view), "价格");
        tapText(finder.findViewById(com.cytavel.evvivio.R.id.rl_content), "100-300 元");
        List<String> shown = texts(list);
        // Only membership is checked after the price range: i1 must remain and i2's name must be
        // gone; order is not asserted here.
        assertTrue(shown.toString(), shown.containsAll(serverValues("items", "name", "i1")));
        // serverValues returns a list, so get(0) takes i2's single name for the contains check.
        assertTrue(shown.toString(), !shown.contains(serverValues("items", "name", "i2").get(0)));
    }

    @Test
    public void aSubCategoryShowsItsItemsWithoutTheFilters() {
        // A title plus the sub-category id s3 opens the same activity as a category view, whose
        // filter bar must be GONE.
        Activity category = open(AmazingActivity.class, "&title=" + Uri.encode("实用") + "&id=s3");
        assertEquals(View.GONE, category.findViewById(com.cytavel.evvivio.R.id.gift_selection_view).getVisibility());
        assertShowsInOrder(serverValues("items", "name", "i4", "i6"), texts(category.findViewById(com.cytavel.evvivio.R.id.list_content)));
    }

    @Test
    public void taobaoSearchShowsTheMatchingItemsInTheSortPicked() {
        // the link puts the query in the router's cache
        Router.setCache("key_taobao_search_query", "一");
        Activity results = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), TaoBaoSearchActivity.class));
        View list = results.findViewById(com.cytavel.evvivio.R.id.list);
        // Plain equality rather than assertShowsInOrder: shownNames keeps every shown item name,
        // so an extra item or a duplicate fails.
        assertEquals(serverValues("items", "name", "i1", "i2"), shownNames(list));
        tapText(results.findViewById(com.cytavel.evvivio.R.id.tb_search_sort_view), "价格从低到高");
        assertEquals(serverValues("items", "name", "i2", "i1"), shownNames(list));

        // no query: nothing to search, the screen closes
        Router.setCache("key_taobao_search_query", null);
        // With the cache entry set to null, the launched activity must already be finishing when
        // launch returns.
        assertTrue(ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), TaoBaoSearchActivity.class)).isFinishing());
    }

    /**
     * Filters the list's texts down to names of any item in the stub, in shown order and keeping
     * duplicates.
     */
    private List<String> shownNames(View list) {
        List<String> shown = texts(list);
        shown.retainAll(serverValues("items", "name", (String) null));
        return shown;
    }
}
