/*
 * Turns incoming deep links into Activity launches. The page handler looks up the type query
 * parameter in the PageMap enum to find an Activity class name. The tags, topics, columns, posts,
 * items and local-page handlers name their class directly, and plain http or https links are
 * rewrapped as a type=url page for the browser Activity. Each launch path runs the inherited login
 * check, builds an explicit Intent that carries the Uri as data, applies cached and present-style
 * flags, lets the page callback veto, and then starts normally or for a result. Static helpers
 * recognise item and shop-item links and extract their item id.
 */
package com.cytavel.evvivio.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvivio.android.lib.base.router.RouterAnnotation;

import java.lang.reflect.Field;
import java.util.List;

public class RouterTablePage extends RouterTableImplBase {

    public static final String PATH_COLUMNS = "/columns/{id}";
    /**
     * A bare segment with no slash, because isItemScheme compares it against the entries of
     * getPathSegments().
     */
    public static final String PATH_ITEMS = "items";
    public static final String PATH_ITEMS_HOLDER = "/items/{id}";
    public static final String PATH_PAGE = "/page";
    public static final String PATH_POSTS = "/posts/{id}";
    public static final String PATH_TAGS = "/tags/{id}";
    public static final String PATH_TOPICS = "/topics/{id}";
    public static final String QUERY_PARAM_ACTIVITY_TITLE = "activity_title";
    public static final String QUERY_PARAM_ADDRESS_ID = "address_id";
    public static final String QUERY_PARAM_AUTHOR_ID = "author_id";
    public static final String QUERY_PARAM_AUTHOR_NAME = "author_name";
    public static final String QUERY_PARAM_BIND_TYPE = "bind_type";
    public static final String QUERY_PARAM_CHANGE_MOBILE = "change_mobile";
    public static final String QUERY_PARAM_COLUMN_ID = "column_id";
    public static final String QUERY_PARAM_CONTENT = "content";
    public static final String QUERY_PARAM_COUNTRY_CODE = "country_code";
    public static final String QUERY_PARAM_DIRECT_TO_ITEM = "direct_to_item";
    /**
     * When this parameter is non-empty it must be a decimal request code. The launch then uses
     * startActivityForResult, which needs the Context to be an Activity.
     */
    public static final String QUERY_PARAM_FOR_RESULT_CODE = "activity_for_result_code";
    public static final String QUERY_PARAM_INVITE_TYPE = "invite_type";
    public static final String QUERY_PARAM_ITEM_ID = "item_id";
    public static final String QUERY_PARAM_JUMP_TO_MAIN = "jump_to_main";
    public static final String QUERY_PARAM_LOCAL_ID = "local_id";
    public static final String QUERY_PARAM_NO_UPDATE_TOAST = "route_fail_no_toast";
    public static final String QUERY_PARAM_ORDER_TYPE = "order_type";
    public static final String QUERY_PARAM_PHONE = "phone_number";
    public static final String QUERY_PARAM_POST_ID = "post_id";
    public static final String QUERY_PARAM_RIGHT_ITEM_CALLBACK = "right_item_callback";
    public static final String QUERY_PARAM_RIGHT_ITEM_TITLE = "right_item_title";
    public static final String QUERY_PARAM_SHAREABLE = "shareable";
    public static final String QUERY_PARAM_SHOW_NATIVE = "show_native";
    public static final String QUERY_PARAM_STYLE = "style";
    public static final String QUERY_PARAM_TARGET = "target";
    public static final String QUERY_PARAM_TEXT_CONFIRM = "text_confirm";
    public static final String QUERY_PARAM_TEXT_HINT = "text_hint";
    public static final String QUERY_PARAM_TOPIC_ID = "topic_id";
    public static final String QUERY_PARAM_TYPE = "type";
    public static final String QUERY_PARAM_URL = "url";
    public static final String QUERY_PARAM_WEB_SETTING_PARAMS = "lws_params";
    public static final String QUERY_PROVIDER_TYPE = "providerType";
    public static final int QUERY_VALUE_BIND_TYPE_BIND = 0;
    public static final int QUERY_VALUE_BIND_TYPE_THIRD_PARTY_LOGIN = 2;
    public static final int QUERY_VALUE_BIND_TYPE_THIRD_PARTY_SIGN_UP = 1;
    public static final String QUERY_VALUE_ORDER_NORMAL = "order_normal";
    public static final String QUERY_VALUE_SYSTEM = "system";
    public static final String QUERY_VALUE_USER = "user";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    /**
     * Scheme of the route handled by pageLocal, where type holds a full Activity class name rather
     * than a PageMap key.
     */
    public static final String SCHEME_LOCAL = "lwsal";
    /**
     * Each TYPE_ value below names a PageMap constant exactly, because page resolves type with
     * PageMap.valueOf.
     */
    public static final String TYPE_AUTHOR = "author";
    public static final String TYPE_AUTHOR_COLUMN = "author_column";
    public static final String TYPE_BIND_MOBILE = "bind_phone";
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_DAILY_LUCKY = "dailylucky";
    public static final String TYPE_DAILY_LUCKY_RECORD = "daily_lucky_record";
    public static final String TYPE_ITEM = "item";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_ORDER_DETAIL = "order_detail";
    public static final String TYPE_POST = "post";
    public static final String TYPE_SHOP_ITEM = "shop_item";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_TOPIC_ALL = "topic_all";
    public static final String TYPE_URL = "url";
    public static final String TYPE_XUANLISHENQI = "xuanlishenqi";

    /**
     * Kept apart from the base field so the launch hook can be called without a cast. The
     * constructor stores the same object in both.
     */
    private RouterTablePageCallback callback;

    /**
     * One object serves two roles. As the base callback it answers needLogin, and onStartActivity
     * sees the finished Intent and returns false to stop the launch. A null callback lets every
     * launch go ahead.
     */
    public abstract static class RouterTablePageCallback implements RouterTableImplCallback{
        public abstract boolean onStartActivity(Context context, Uri uri, Intent intent);
    }

    public RouterTablePage(RouterTablePageCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Maps the type parameter to an Activity class name. Constant names are the accepted type
     * values, matched exactly and case-sensitively by valueOf. Several names share one Activity,
     * such as signin and credit_sign. Class names are resolved by reflection only at launch, so a
     * moved Activity fails then and not at compile time.
     */
    enum PageMap {
        post("com.cytavel.evvivio.module.post.PostActivity")
        , item("com.cytavel.evvivio.module.product.ProductActivity")
        , topic("com.cytavel.evvivio.module.article.topic.activity.TopicArticleListActivity")
        , topic_all("com.cytavel.evvivio.module.article.topic.activity.TopicAllActivity")
        , column("com.cytavel.evvivio.module.category.activity.ColumnActivity")
        , brands("com.cytavel.evvivio.module.brand.activity.BrandActivity")
        , invitation_code("com.cytavel.evvivio.module.credit.CreditInviteActivity")
        , code_fill("com.cytavel.evvivio.module.credit.CreditInviteActivity")
        , shop_item("com.cytavel.evvivio.module.shop.activity.ProductDetailActivity")
        , weekly_top("com.cytavel.evvivio.module.rank.WeekRankActivity")    // 本周榜
        , signin("com.cytavel.evvivio.module.signin.activity.SigninActivity")
        , credit_sign("com.cytavel.evvivio.module.signin.activity.SigninActivity")
        , dailylucky("com.cytavel.evvivio.module.luckydraw.activity.LuckyDrawActivity")
        , daily_lucky_record("com.cytavel.evvivio.module.luckydraw.activity.LuckyRecordActivity")
        , xuanlishenqi("com.cytavel.evvivio.module.amazing.activity.AmazingActivity")
        , gift_category("com.cytavel.evvivio.module.amazing.activity.AmazingActivity")
        , url("com.cytavel.evvivio.module.base.webview.activity.BrowserActivity")
        , my_coupon("com.cytavel.evvivio.module.shop.activity.CouponsActivity")
        , notification("com.cytavel.evvivio.module.notification.activity.NotificationActivity")
        , order_detail("com.cytavel.evvivio.module.shop.activity.OrderDetailActivity")
        , bind_phone("com.cytavel.evvivio.module.account.bind.activity.BindMobileActivity") /* 绑定手机 */
        , author("com.cytavel.evvivio.module.category.activity.AuthorActivity") /* 作者页面 */
        , feedback("com.cytavel.evvivio.FeedbackActivity")  /* 意见反馈 */
        , author_column("com.cytavel.evvivio.module.category.activity.AuthorColumnsActivity")  /* 作者专栏 */
        , credit_records("com.cytavel.evvivio.module.credit.CreditRecordActivity")
        , merchant("com.cytavel.evvivio.module.commodity.activity.CommodityBrandActivity")  /* 商家商品集合 */
        , shop_collection("com.cytavel.evvivio.module.commodity.activity.CommodityCollectionActivity")  /* 商品集合 */
        , present_reminder("com.cytavel.evvivio.module.giftReminder.activity.GiftRemindDetailActivity")  /* 礼物提醒详情 */
        , add_gift_remind("com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity")  /* 编辑礼物提醒 */
        , credit_lottery("com.cytavel.evvivio.module.biz.credit.activity.CreditScratchActivity")  /* 刮刮卡 */

        ;


        private final String mClz;

        PageMap(String clz) {
            mClz = clz;
        }

        public String getClz() {
            return mClz;
        }
    }

    /**
     * Registered for the cytavel scheme with path /page. For example, type=post resolves to the
     * PostActivity class name through PageMap.
     */
    @RouterAnnotation(paramRequire = QUERY_PARAM_TYPE
            , path = PATH_PAGE
            , scheme = "cytavel")
    public void page(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        // Called outside the try, so an exception from the login callback reaches the caller
        // unwrapped. When login is needed, nothing is launched here.
        boolean needLogin = needLogin(context, uri);
        try {
            if (!needLogin) {
                String type = uri.getQueryParameter(QUERY_PARAM_TYPE);
                // An unknown type makes valueOf throw IllegalArgumentException, and a null type
                // throws NullPointerException. The catch below wraps both.
                PageMap pageMap = PageMap.valueOf(type);
                // Reads the enum constant as a public static field so that a RouterAnnotation
                // placed on that constant can demand its own parameters. Constants without one
                // skip the check.
                Field field = pageMap.getClass().getField(pageMap.name());
                RouterAnnotation annotation = field.getAnnotation(RouterAnnotation.class);
                if (annotation != null) {
                    boolean paramValid = isParamValid(annotation, uri);
                    if (!paramValid) {
                        // Missing parameters stop the launch. This exception is also caught below
                        // and rethrown inside a RuntimeException.
                        throw new IllegalAccessException("lack of required params");
                    }
                }
                // Throws ClassNotFoundException if the mapped Activity class is not in the app.
                Class<?> clazz = Class.forName(pageMap.getClz());
                Intent intent = new Intent(context, clazz);
                intent.setData(uri);
                // Flags are set before the callback so it sees the Intent exactly as it will be
                // started.
                checkIntentFlag(context, uri, intent);
                boolean toNext = callback != null ? callback.onStartActivity(context, uri, intent) : true;
                if (toNext) {
                    //启动起来！
                    String forResultCode = uri.getQueryParameter(QUERY_PARAM_FOR_RESULT_CODE);
                    // For example, activity_for_result_code=7 starts for result with request code
                    // 7. A non-numeric code or a Context that is not an Activity throws here and
                    // ends in the catch below.
                    if (TextUtils.isEmpty(forResultCode)) {
                        context.startActivity(intent);
                    } else {
                        ((Activity) context).startActivityForResult(intent, Integer.parseInt(forResultCode));
                    }
                }
            }
        } catch (Exception e) {
            // Every failure inside the try, checked ones included, leaves as an unchecked
            // RuntimeException with the original as its cause.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike page, the type value is used directly as a fully qualified class name, so
     * lwsal:/page?type=com.cytavel.evvivio.FeedbackActivity opens that class without consulting
     * PageMap.
     */
    @RouterAnnotation(paramRequire = QUERY_PARAM_TYPE
            , path = PATH_PAGE
            , scheme = SCHEME_LOCAL)
    public void pageLocal(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        String type = uri.getQueryParameter(QUERY_PARAM_TYPE);
        pageDirectStartActivity(context, uri, type);
    }

    /**
     * The fixed-class handlers below pass the whole Uri, including the id segment, to the Activity
     * as Intent data. No id is parsed here.
     */
    @RouterAnnotation(path = PATH_TAGS, pathLevel = 2, scheme = "cytavel")
    public void tags(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        pageDirectStartActivity(context, uri, "com.cytavel.evvivio.module.article.channel.activity.ChannelArticleListActivity");
    }

    @RouterAnnotation(path = PATH_TOPICS, pathLevel = 2, scheme = "cytavel")
    public void topics(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        pageDirectStartActivity(context, uri, "com.cytavel.evvivio.module.article.topic.activity.TopicArticleListActivity");
    }

    @RouterAnnotation(path = PATH_COLUMNS, pathLevel = 2, scheme = "cytavel")
    public void column(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        pageDirectStartActivity(context, uri, "com.cytavel.evvivio.module.category.activity.ColumnActivity");
    }

    @RouterAnnotation(path = PATH_POSTS, pathLevel = 2, scheme = "cytavel")
    public void posts(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        pageDirectStartActivity(context, uri, "com.cytavel.evvivio.module.post.PostActivity");
    }

    /**
     * Priority 10 is above the 9 given to the generic http and https handlers, which also match
     * this Uri. Only the http scheme is registered here.
     */
    @RouterAnnotation(host = HOST_DEFAULT, path = PATH_ITEMS_HOLDER, pathLevel = 2, scheme = SCHEME_HTTP, priority = 10)
    public void httpItems(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        pageDirectStartActivity(context, uri, "com.cytavel.evvivio.module.product.ProductActivity");
    }

    //所有http/https都走这里，统一打开webview
    @RouterAnnotation(scheme = SCHEME_HTTP, pathLevel = 0, priority = 9)
    public void http(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        url(context, uri);
    }

    @RouterAnnotation(scheme = SCHEME_HTTPS, pathLevel = 0, priority = 9)
    public void https(Context context, Uri uri) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        url(context, uri);
    }

    /**
     * The original link becomes the url query parameter, percent-encoded by appendQueryParameter.
     * The empty authority puts the result in the authority-less form. The login check, the
     * callback and the for-result and page_action lookups then see only this wrapped Uri.
     */
    private void url(Context context, Uri uri) throws ClassNotFoundException {
        // 把原始链接包装成 type=url 的页面路由
        pageDirectStartActivity(context,
                Uri.EMPTY.buildUpon()
                        .scheme("cytavel")
                        .path(PATH_PAGE)
                        .authority("")
                        .appendQueryParameter(QUERY_PARAM_TYPE, TYPE_URL)
                        .appendQueryParameter(QUERY_PARAM_URL, uri.toString())
                        .build(),
                "com.cytavel.evvivio.module.base.webview.activity.BrowserActivity");
    }

    /**
     * Shared launch path for every handler except page. It resolves clz by reflection, attaches
     * the Uri as data, applies flags, lets the callback veto, and then starts. As in page,
     * needLogin runs outside the try, and any later failure is rethrown as a RuntimeException.
     */
    private void pageDirectStartActivity(Context context, Uri uri, String clz) throws ClassNotFoundException {
        boolean needLogin = needLogin(context, uri);
        try {
            if (!needLogin) {
                Class<?> clazz = Class.forName(clz);
                Intent intent = new Intent(context, clazz);
                intent.setData(uri);
                checkIntentFlag(context, uri, intent);
                boolean toNext = callback != null ? callback.onStartActivity(context, uri, intent) : true;
                if (toNext) {
                    //启动起来！
                    String forResultCode = uri.getQueryParameter(QUERY_PARAM_FOR_RESULT_CODE);
                    if (TextUtils.isEmpty(forResultCode)) {
                        context.startActivity(intent);
                    } else {
                        ((Activity) context).startActivityForResult(intent, Integer.parseInt(forResultCode));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters here. setFlags replaces every flag with the cached value, so NEW_TASK is added
     * only afterwards to survive. A cached value that is not an Integer throws ClassCastException,
     * which is logged and also skips the page_action step.
     */
    private void checkIntentFlag(Context context, Uri uri, Intent intent) {
        try {
            Object keyFlag = Router.getCache("key_intent_flag");
            if (keyFlag != null) {
                intent.setFlags((Integer) keyFlag);
            }
            String pageAction = uri.getQueryParameter("page_action");
            // page_action=present adds FLAG_ACTIVITY_NEW_TASK, which also lets a non-Activity
            // Context start the screen.
            if (pageAction != null && "present".equals(pageAction)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when uriString is null or parsing fails, but returns null when the key is absent,
     * so callers must handle both.
     */
    private static String getQuery(String uriString, String key) {
        String ret = "";
        if (uriString != null) {
            try {
                Uri uri = Uri.parse(uriString);
                ret = uri.getQueryParameter(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 是否是item scheme
     */
    public static boolean isItemScheme(Uri uri) {
        boolean isItem = false;
        if (uri != null) {
            try {
                String authority = uri.getAuthority();
                if (TextUtils.isEmpty(authority)) {
                    if (PATH_PAGE.equals(uri.getPath()) &&
                            TYPE_ITEM.equals(uri.getQueryParameter(QUERY_PARAM_TYPE)) &&
                            !TextUtils.isEmpty(uri.getQueryParameter(QUERY_PARAM_ITEM_ID))) {
                        isItem = true;
                    }
                } else {
                    List<String> paths = uri.getPathSegments();
                    if (HOST_DEFAULT.equals(authority) || HOST_DEFAULT_WWW.equals(authority)) {
                        if (paths.size() > 1 && PATH_ITEMS.equals(paths.get(0))) {
                            isItem = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isItem;
    }

    /**
     * Accepts only the authority-less form: type=shop_item on path /page with a non-empty item_id.
     * Any Uri with an authority gives false.
     */
    public static boolean isShopItemScheme(Uri uri) {
        boolean isShopItemScheme = false;
        if (uri != null) {
            try {
                String authority = uri.getAuthority();
                if (TextUtils.isEmpty(authority)) {
                    if (PATH_PAGE.equals(uri.getPath()) &&
                            TYPE_SHOP_ITEM.equals(uri.getQueryParameter(QUERY_PARAM_TYPE)) &&
                            !TextUtils.isEmpty(uri.getQueryParameter(QUERY_PARAM_ITEM_ID))) {
                        isShopItemScheme = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isShopItemScheme;
    }

    /**
     * Reads only item_id from the query, so /items/{id} links give null here.
     */
    public static String getItemId(String uriString) {
        return getQuery(uriString, QUERY_PARAM_ITEM_ID);
    }

    public static String getItemId(Uri uri) {
        String id = "";
        try {
            String authority = uri.getAuthority();
            if (TextUtils.isEmpty(authority)) {
                id = uri.getQueryParameter(QUERY_PARAM_ITEM_ID);
            } else {
                List<String> paths = uri.getPathSegments();
                id = paths.get(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

}
