/*
 * Exercises the product page and its neighbours (item group feed, comments list, comment editor,
 * expired page) under Robolectric against a StubServer. Links in these tests stop at the router,
 * so each test opens the target activity itself: productIntent builds the item URI, and router
 * cache entries are filled by hand where a link would fill them. open builds and settles each
 * activity and records it, so tearDown can destroy them all; texts gathers visible text depth
 * first for assertions. The tests cover the page's tabs and content, rebuilding after rotation,
 * off-shelf products and failing ids, the comments flow, and the expired notice.
 */
package com.cytavel.evvivio.module.product;

import static com.cytavel.evvivio.ProgramStart.recordRoutes;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.hot_product.ItemGroupActivity;
import com.cytavel.evvivio.module.hot_product.adapter.ItemWrapperViewHolder;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.comment.activity.EditCommentActivity;
import com.cytavel.evvivio.module.comment.view.CommentEditText;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.product.view.ProductCommentListLayout;
import com.cytavel.evvivio.module.product.view.ProductImageViewPager;
import com.cytavel.evvivio.module.product.view.ProductSummaryListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A recommended product's page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private StubServer server;
    /**
     * Controllers from open, and those the rotation test builds directly, are all added here so
     * tearDown closes each.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /** A feed card's link (Router.item) ends at the router: the page opens by its intent with the link's uri. */
    static Intent productIntent(String itemId) {
        // Package-private and static so ProductBottomBarTest can reuse it; every link it builds
        // has direct_to_item=true.
        return new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .setData(Uri.parse("cytavel:/page?type=item&item_id=" + itemId + "&direct_to_item=true"));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent is used as given, so it must already name its activity class; settle runs
        // before the activity is returned, so its loads are done.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE stops the walk for its subtree; results come in depth-first
        // order, which the comments list's exact-list assertion depends on.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Taps the card of the named product in an item group's feed and gives the link it routes to. */
    private Uri linkOfCard(String name) {
        // Recording starts before the group opens, so the card's route is captured.
        final List<Uri> routed = recordRoutes();
        // The group screen takes its group id from this cache entry, g1 here.
        Router.setCache("key_item_group_id", "g1");
        ItemGroupActivity group = open(ItemGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemGroupActivity.class));
        RecyclerView list = (RecyclerView) group.findViewById(R.id.recyclerView);
        // Only attached children are checked, so the card must be laid out; each matching item
        // card is clicked, and if none matched, routed is empty and get throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // The view holder check keeps rows other than item cards from being clicked, even when
            // their text contains the name.
            if (list.getChildViewHolder(card) instanceof ItemWrapperViewHolder && texts(card).contains(name)) {
                card.performClick();
            }
        }
        return routed.get(routed.size() - 1);
    }

    @Test
    public void productFromAFeedCardShowsImagesDetailAndCommentsTabs() {
        // the card's link (Router.item) ends at the router, whose patterns are blanked: the page opens by its intent
        // with the link's uri
        Uri link = linkOfCard("情侣钥匙扣");
        assertEquals("i2", link.getQueryParameter("item_id"));
        ProductActivity activity = open(ProductActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).setData(link));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);

        // Three pages are expected, whose titles are checked next in the sliding layout.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(activity.findViewById(R.id.sliding_layout)).containsAll(Arrays.asList("单品", "详情", "评论")));
        // product tab: the images (one, then the tail page), name and price, no featured comment yet, recommended items
        ProductImageViewPager images = (ProductImageViewPager) activity.findViewById(R.id.product_image_pager);
        assertEquals(2, images.getAdapter().getCount());
        ProductSummaryListLayout summary = (ProductSummaryListLayout) activity.findViewById(R.id.product_summary_list);
        assertTrue(texts(summary).containsAll(Arrays.asList("情侣钥匙扣", "¥39.00", "还没有评论，来写第一条吧")));
        List<String> recommended = new ArrayList<>();
        for (Object item : summary.getAdapter().getItems()) {
            recommended.add(((ItemMix) item).getName());
        }
        // Names are read from the adapter rather than from views, so items not laid out still
        // count, in the server's order.
        assertEquals(Arrays.asList("永生花礼盒", "拍立得相机"), recommended);

        // With smoothScroll false the pager switches at once, so settle alone is enough and no
        // frames need drawing.
        pager.setCurrentItem(1, false);
        settle();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        // The detail tab loads the product's HTML through loadDataWithBaseURL, whose data the
        // shadow records.
        assertEquals("<p>一对两个</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        pager.setCurrentItem(2, false);
        settle();
        ProductCommentListLayout comments = (ProductCommentListLayout) activity.findViewById(R.id.product_comment_list);
        // Both the empty adapter and the empty-list text must hold for a product with no comments.
        assertEquals(0, comments.getRealAdapter().getItems().size());
        assertTrue(texts(comments).contains("还没有评论"));
    }

    @Test
    public void productPageRebuiltAfterRotationStillShowsItsImages() {
        // The page is rebuilt once from tab 0 and once from tab 2, covering a product tab that was
        // on screen and one that was off screen before rotation.
        for (int tab : new int[] {0, 2}) {
            ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class, productIntent("i2")).setup();
            opened.add(controller);
            settle();
            ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(tab, false);
            settle();
            // the restored tabs come back without getItem; the product tab needs the product before its view is built
            controller.recreate();
            settle();
            ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(0, false);
            settle();
            ProductImageViewPager images = (ProductImageViewPager) controller.get().findViewById(R.id.product_image_pager);
            assertEquals(2, images.getAdapter().getCount());
        }
    }

    @Test
    public void offShelfProductGetsOneTabAndNoBarWhileMissingOrUnknownIdsFail() {
        // Index 7 holds i8; a purchase_status of 0 is set before the page requests it, so the page
        // loads it off shelf.
        server.getState().getAsJsonArray("items").get(7).getAsJsonObject().addProperty("purchase_status", 0);
        ProductActivity offShelf = open(ProductActivity.class, productIntent("i8"));
        ViewPager pager = (ViewPager) offShelf.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("单品详情", pager.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, offShelf.findViewById(R.id.product_bottom_bar).getVisibility());

        ProductActivity unknown = open(ProductActivity.class, productIntent("nope"));
        // An id the server does not know leaves a toast and a pager without an adapter.
        assertEquals("单品加载失败", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) unknown.findViewById(R.id.view_pager)).getAdapter());

        // A link with no item_id finishes the page at once.
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).setData(Uri.parse("cytavel:/page?type=item"));
        assertTrue(open(ProductActivity.class, noId).isFinishing());
    }

    @Test
    public void allCommentsLinkOpensTheCommentsPageOfTheProduct() {
        ProductActivity product = open(ProductActivity.class, productIntent("i1"));
        product.findViewById(R.id.all_comment_text).performClick();
        settle();
        // the link goes through the router (Router.onPageLocal), whose patterns are blanked: the page opens by its
        // intent, with the cache entry the link set (the product, whose comments it lists)
        ProductCommentsActivity comments = open(ProductCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductCommentsActivity.class));

        ProductCommentListLayout list = (ProductCommentListLayout) comments.findViewById(R.id.product_comment_list);
        // The comment list yields exactly two visible texts in depth-first order, the commenter's
        // name and then the comment.
        assertEquals(Arrays.asList("木木", "花很新鲜"), texts(list));

        // writing one (Router.comment, whose route is blanked) hands the product to the comment editor's cache entry
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        // The user is set locally so the write button acts for a signed-in user; its cache entry
        // is then read back as the product.
        LocalConfig.getInstance(comments).setUser(new Gson().fromJson(user, User.class));
        comments.findViewById(R.id.product_comment).performClick();
        Product product1 = (Product) Router.getCache("key_comment_entity");
        assertEquals("i1", product1.getId());
        // the editor opens as that link opens it; what is sent shows in the product's comments from the server
        server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        // The entry is set again right before the editor opens, as the link would leave it.
        Router.setCache("key_comment_entity", product1);
        EditCommentActivity editor = open(EditCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class)
                .setData(Uri.parse("lwsal:///page?type=" + EditCommentActivity.class.getName())));
        ((CommentEditText) editor.findViewById(R.id.comment_edit_text)).getEditText().setText("送妈妈正好");
        editor.findViewById(R.id.comment_send).performClick();
        settle();
        // The comments page takes its product from this entry, so a fresh page reloads the
        // comments from the server, now including the sent one.
        Router.setCache("key_product_cache", product1);
        ProductCommentsActivity again = open(ProductCommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductCommentsActivity.class));
        assertTrue(texts(again.findViewById(R.id.product_comment_list)).contains("送妈妈正好"));
        // This class's tearDown does not sign out, so the user is cleared here.
        LocalConfig.getInstance(comments).setUser(null);

        comments.findViewById(R.id.button_back).performClick();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void expiredProductPageShowsTheNoticeOverAGreyedBar() {
        ProductExpireActivity expired = open(ProductExpireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductExpireActivity.class));

        assertTrue(texts(expired.findViewById(android.R.id.content)).contains("此礼物已过期哦~"));
        // The expired page's bar controls carry no click listeners at all, so taps on them do
        // nothing.
        assertFalse(expired.findViewById(R.id.action_market).hasOnClickListeners());
        assertFalse(expired.findViewById(R.id.button_fav).hasOnClickListeners());
        assertFalse(expired.findViewById(R.id.button_share).hasOnClickListeners());
    }
}
