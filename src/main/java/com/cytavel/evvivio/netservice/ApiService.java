/*
 * Builds the shared HTTP stack and declares the backend endpoints as nested Retrofit interfaces.
 * One lazily created OkHttp client carries the persistent cookie jar and an interceptor that sets
 * the User-Agent and passes the reply's Date header, when usable, to ServerTime. Two lazily built
 * Retrofits share that client, one per host, each with Gson conversion and a call adapter that
 * subscribes on io and observes on the main looper. Accessors hand out a new proxy from one of
 * them, many as aliases of one interface. resetClient drops the cached client and Retrofits for a
 * rebuild from ServerEnvConfig; the cookie jar stays.
 */
package com.cytavel.evvivio.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.evvivio.bean.Banners;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.ChannelItems;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.FavoriteLists;
import com.cytavel.evvivio.bean.FeaturedComments;
import com.cytavel.evvivio.bean.GiftMallChannels;
import com.cytavel.evvivio.bean.GiftRankChannels;
import com.cytavel.evvivio.bean.ItemListInfo;
import com.cytavel.evvivio.bean.ItemListWrapper;
import com.cytavel.evvivio.bean.ItemWrappers;
import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.bean.MessageBean;
import com.cytavel.evvivio.bean.PostList;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.ProductRecommend;
import com.cytavel.evvivio.bean.QiniuToken;
import com.cytavel.evvivio.bean.QiniuUploadInfo;
import com.cytavel.evvivio.bean.SecondaryBanners;
import com.cytavel.evvivio.bean.SmsAccount;
import com.cytavel.evvivio.bean.TopicArticles;
import com.cytavel.evvivio.bean.TopicPosts;
import com.cytavel.evvivio.bean.Upgrade;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.after_sale.AfterSaleParams;
import com.cytavel.evvivio.bean.after_sale.AfterSaleResult;
import com.cytavel.evvivio.bean.after_sale.RefundAmount;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.bean.brand.Brands;
import com.cytavel.evvivio.bean.category.Groups;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.comment.Comments;
import com.cytavel.evvivio.bean.column.AuthorWrapper;
import com.cytavel.evvivio.bean.column.Columns;
import com.cytavel.evvivio.bean.credit.BonusRecords;
import com.cytavel.evvivio.bean.credit.ExchangeDetail;
import com.cytavel.evvivio.bean.credit.InvitationCode;
import com.cytavel.evvivio.bean.credit.ExchangeRecords;
import com.cytavel.evvivio.bean.credit.ScratchLottery;
import com.cytavel.evvivio.bean.credit.ScratchRecords;
import com.cytavel.evvivio.bean.credit.ScratchRollingMessage;
import com.cytavel.evvivio.bean.credit.ScratchTopBg;
import com.cytavel.evvivio.bean.credit.Signin;
import com.cytavel.evvivio.bean.credit.SigninInfo;
import com.cytavel.evvivio.bean.credit_mall.CreditGiftResult;
import com.cytavel.evvivio.bean.daily_lucky.AcquiredInfo;
import com.cytavel.evvivio.bean.gift_reminder.GiftRemindConfigParams;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderCoupon;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderData;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminderData;
import com.cytavel.evvivio.bean.giftbox.GiftBoxes;
import com.cytavel.evvivio.bean.lucky.PastAwards;
import com.cytavel.evvivio.bean.lucky.Records;
import com.cytavel.evvivio.bean.mall.MallShopItemRecommendWrapper;
import com.cytavel.evvivio.bean.mall.MallShopItemWrapper;
import com.cytavel.evvivio.bean.mall.ShopBrandCollection;
import com.cytavel.evvivio.bean.mall.ShopBrandCollectionWrapper;
import com.cytavel.evvivio.bean.mall.ShopItemCollectionWrapper;
import com.cytavel.evvivio.bean.member_center.GvipItemsResult;
import com.cytavel.evvivio.bean.member_center.UserGvipResult;
import com.cytavel.evvivio.bean.notification.NotificationV4;
import com.cytavel.evvivio.bean.notification.Notifications;
import com.cytavel.evvivio.bean.notification.PushSetting;
import com.cytavel.evvivio.bean.notification.SystemNotifications;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.bean.post.Posts;
import com.cytavel.evvivio.bean.rank.RankItems;
import com.cytavel.evvivio.bean.rank.RankSchedules;
import com.cytavel.evvivio.bean.search.SearchChannelsWrapper;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;
import com.cytavel.evvivio.bean.shop.Areas;
import com.cytavel.evvivio.bean.shop.AreasVersion;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.bean.shop.ChargeStatusResult;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.bean.shop.Express;
import com.cytavel.evvivio.bean.shop.GiftOrderStatus;
import com.cytavel.evvivio.bean.shop.Message;
import com.cytavel.evvivio.bean.shop.Order;
import com.cytavel.evvivio.bean.shop.OrderNos;
import com.cytavel.evvivio.bean.shop.Orders;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.bean.shop.ShopItem;
import com.cytavel.evvivio.bean.shopcart.Cart;
import com.cytavel.evvivio.bean.shopcart.CartApiObject;
import com.cytavel.evvivio.bean.shopcart.CartGroups;
import com.cytavel.evvivio.bean.zebra.ZebraCodeState;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.module.config.local.impl.ServerEnvConfig;
import com.cytavel.evvivio.module.homepage.model.HomeChannels;
import com.cytavel.evvivio.netservice.api.FavoriteApi;
import com.cytavel.evvivio.netservice.cookie.PersistentCookieJar;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.netservice.time.ServerTime;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The app's backend. Every accessor hands out a Retrofit service on the API host of
 * ServerEnvConfig (file uploads go to its upload host). Calls run on an io thread and deliver
 * their result on the main thread, so screens subscribe an RxSubscriber directly. Answers are
 * {"code":..,"message":..,"data":..} envelopes read into BaseResult; the session lives in
 * cookies kept by PersistentCookieJar.
 */
public class ApiService {

    /**
     * Shared by the Retrofit converter and parseBody, so error bodies are read with the same Gson
     * settings as successful ones; Gson instances are thread-safe, so io threads use it without a
     * lock.
     */
    private static final Gson GSON = new Gson();

    /**
     * Target of observeOn: each task is posted to the main Looper through a new Handler, so
     * subscriber callbacks run on the UI thread in posting order and never inline, even when the
     * emission already happens on the main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    /**
     * Made once from the application context and not cleared by resetClient, so stored cookies
     * outlive a client rebuild; only clearCookies empties it.
     */
    private static PersistentCookieJar cookieJar;
    /**
     * client, retrofit and uploadRetrofit are built lazily under ApiService's class lock and
     * nulled together by resetClient; both Retrofits wrap the same client, so they share cookies
     * and the interceptor.
     */
    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static Retrofit uploadRetrofit;

    // ------------------------------------------------------------------ client

    private static synchronized OkHttpClient client(Context context) {
        // The jar must exist before the client builder below takes it; using the application
        // context keeps the static jar from pinning the caller's Activity.
        if (cookieJar == null) {
            cookieJar = new PersistentCookieJar(context.getApplicationContext());
        }
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // header replaces any User-Agent already on the request rather than
                            // adding a second one; trim drops surrounding whitespace and line
                            // breaks, which OkHttp refuses in a header value.
                            Request request = chain.request().newBuilder()
                                    .header("User-Agent", UserAgentConfig.USER_AGENT.trim())
                                    .build();
                            // proceed performs the rest of the chain and the network exchange; an
                            // IOException here goes straight to the caller and skips the time sync
                            // below.
                            okhttp3.Response response = chain.proceed(request);
                            // getDate parses the HTTP Date header and yields null when it is
                            // missing or unparseable, so only replies with a usable date touch
                            // ServerTime; error statuses count as much as successes.
                            Date serverDate = response.headers().getDate("Date");
                            if (serverDate != null) {
                                ServerTime.sync(serverDate);
                            }
                            return response;
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * Not locked itself, but client(context) is, so each Retrofit built here gets the cached
     * client. Each call makes a new Retrofit; create, createUpload and ApiClient.getTaobaoService
     * keep theirs in a field. Retrofit's baseUrl throws if a host value that has a path does not
     * end in '/'.
     */
    static Retrofit build(Context context, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(context))
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .build();
    }

    /**
     * The API host is read only while retrofit is null, so a changed ServerEnvConfig takes effect
     * after resetClient. Retrofit.create returns a new proxy on each call while the parsed
     * annotations stay cached in the Retrofit, so fetching a service per request costs little.
     */
    static synchronized <S> S create(Context context, Class<S> service) {
        if (retrofit == null) {
            retrofit = build(context, ServerEnvConfig.getInstance(context).getApiHost());
        }
        return retrofit.create(service);
    }

    /**
     * Same lazy pattern as create, but on the upload host and in its own field, so uploads never
     * reuse the API-host Retrofit, though they do share the client.
     */
    private static synchronized <S> S createUpload(Context context, Class<S> service) {
        if (uploadRetrofit == null) {
            uploadRetrofit = build(context, ServerEnvConfig.getInstance(context).getUploadHost());
        }
        return uploadRetrofit.create(service);
    }

    /**
     * Forgets the session cookies, in memory and on disk.
     */
    public static synchronized void clearCookies() {
        // Before the first request the jar does not exist and there is nothing to clear. The
        // client keeps holding this same jar object, so later calls go out without the cleared
        // cookies.
        if (cookieJar != null) {
            cookieJar.clear();
        }
    }

    /**
     * Drops the HTTP client, so the next call builds a new one on the current server.
     */
    public static synchronized void resetClient() {
        // The cookie jar is kept, so the session survives; calls already in flight finish on the
        // old client. The next create or createUpload rebuilds with the hosts ServerEnvConfig
        // returns at that time.
        client = null;
        retrofit = null;
        uploadRetrofit = null;
    }

    /**
     * Reads a JSON body (usually the error body of a failed call) into the given type without
     * using it up, so it can be read again. Returns null when there is none or it isn't that JSON.
     */
    public static <T> T parseBody(Class<T> type, ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            // request(Long.MAX_VALUE) pulls the whole body into the source's buffer, returning
            // false at end of stream rather than throwing; reading from a clone of that buffer
            // leaves the bytes in place, so a later string() or a second parseBody still sees
            // them. The whole body is held in memory.
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            // Decoded as UTF-8 whatever charset the Content-Type names.
            String json = source.buffer().clone().readUtf8();
            // For example {"code":.., "message":"x"} read into a type with a message field gives
            // an object whose message is "x"; JSON keys the type lacks are ignored.
            return GSON.fromJson(json, type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /**
     * A second name for parseBody, identical in behaviour.
     */
    public static <T> T parseErrorBody(Class<T> type, ResponseBody body) {
        return parseBody(type, body);
    }

    /**
     * Retrofit's RxJava adapter (subscribing on the io scheduler), with the results handed to the
     * main thread.
     */
    private static class MainThreadCallAdapterFactory extends CallAdapter.Factory {

        /**
         * Made with the io scheduler, so each call subscribes, and so runs the blocking HTTP
         * exchange, on an io thread.
         */
        private final CallAdapter.Factory rxFactory = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> delegate =
                    (CallAdapter<Object, Object>) rxFactory.get(returnType, annotations, retrofit);
            if (delegate == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // Passing responseType through lets the Gson converter see the inner type:
                    // Observable<BaseResult<User>> gives BaseResult<User>, and
                    // Observable<Response<BaseResult<SigninInfo>>> gives BaseResult<SigninInfo>,
                    // with the Response wrapper kept by the Rx adapter.
                    return delegate.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // The cast holds for the Observable return types declared in these interfaces,
                    // so service methods here must return Observable. observeOn moves only the
                    // emissions; the subscription and the HTTP call still start on io.
                    return ((Observable<?>) delegate.adapt(call)).observeOn(MAIN_THREAD);
                }
            };
        }
    }

    // ------------------------------------------------------------------ accessors

    public static Api get(Context context) {
        // Api is the nested interface below, not the URL builder in the net package, which this
        // file does not import. get, getInstance, getService and getApi are interchangeable; each
        // returns a new proxy on the shared API-host Retrofit.
        return create(context, Api.class);
    }

    public static Api getInstance(Context context) {
        return create(context, Api.class);
    }

    public static Api getService(Context context) {
        return create(context, Api.class);
    }

    public static Api getApi(Context context) {
        return create(context, Api.class);
    }

    public static AccountService getAccountService(Context context) {
        return create(context, AccountService.class);
    }

    public static OauthService getOauthService(Context context) {
        return create(context, OauthService.class);
    }

    public static UserService getUserService(Context context) {
        return create(context, UserService.class);
    }

    /**
     * Alias of getUserService.
     */
    public static UserService getUserApi(Context context) {
        return create(context, UserService.class);
    }

    /**
     * The token comes from the API host; getTokenService is an alias, and the upload itself goes
     * through getQiniuService.
     */
    public static UploadTokenService getUploadTokenService(Context context) {
        return create(context, UploadTokenService.class);
    }

    public static UploadTokenService getTokenService(Context context) {
        return create(context, UploadTokenService.class);
    }

    public static QiniuService getQiniuService(Context context) {
        // createUpload, not create: this proxy targets the upload host. getUploadService below is
        // the same.
        return createUpload(context, QiniuService.class);
    }

    public static QiniuService getUploadService(Context context) {
        return createUpload(context, QiniuService.class);
    }

    public static PushService getPushService(Context context) {
        return create(context, PushService.class);
    }

    public static PushSettingService getPushSettingService(Context context) {
        return create(context, PushSettingService.class);
    }

    public static NotificationService getNotificationService(Context context) {
        return create(context, NotificationService.class);
    }

    public static ChannelService getChannelService(Context context) {
        return create(context, ChannelService.class);
    }

    public static BannerService getBannerService(Context context) {
        return create(context, BannerService.class);
    }

    public static PromoService getPromoService(Context context) {
        return create(context, PromoService.class);
    }

    public static PostService getPostService(Context context) {
        return create(context, PostService.class);
    }

    /**
     * FavoriteApi comes from the api package but still runs on the shared API-host Retrofit and
     * its cookies.
     */
    public static FavoriteApi favoriteApi(Context context) {
        return create(context, FavoriteApi.class);
    }

    public static LikeService likeService(Context context) {
        return create(context, LikeService.class);
    }

    public static CommentService getCommentService(Context context) {
        return create(context, CommentService.class);
    }

    /**
     * Same interface as getCommentService.
     */
    public static CommentService getArticleCommentService(Context context) {
        return create(context, CommentService.class);
    }

    public static CommentLikeService getCommentLikeService(Context context) {
        return create(context, CommentLikeService.class);
    }

    public static ReportService getReportService(Context context) {
        return create(context, ReportService.class);
    }

    public static PostCommentApi postCommentApi(Context context) {
        return create(context, PostCommentApi.class);
    }

    public static ItemCommentApi itemCommentApi(Context context) {
        return create(context, ItemCommentApi.class);
    }

    public static ProductService getProductService(Context context) {
        return create(context, ProductService.class);
    }

    /**
     * Alias of getProductService.
     */
    public static ProductService productService(Context context) {
        return create(context, ProductService.class);
    }

    public static ProductApi getProductApi(Context context) {
        return create(context, ProductApi.class);
    }

    /**
     * favoriteService, getFavoriteService, itemFavoriteService and favorites all return this
     * FavoriteService; FavoriteApi above is a different interface.
     */
    public static FavoriteService favoriteService(Context context) {
        return create(context, FavoriteService.class);
    }

    public static FavoriteService getFavoriteService(Context context) {
        return create(context, FavoriteService.class);
    }

    public static FavoriteService itemFavoriteService(Context context) {
        return create(context, FavoriteService.class);
    }

    public static FavoriteService favorites(Context context) {
        return create(context, FavoriteService.class);
    }

    public static SearchService getSearchService(Context context) {
        return create(context, SearchService.class);
    }

    /**
     * Alias of getSearchService.
     */
    public static SearchService getSearchApi(Context context) {
        return create(context, SearchService.class);
    }

    public static CategoryApi getCategoryApi(Context context) {
        return create(context, CategoryApi.class);
    }

    public static BrandService getBrandService(Context context) {
        return create(context, BrandService.class);
    }

    public static CollectionService getCollectionService(Context context) {
        return create(context, CollectionService.class);
    }

    public static ColumnService getColumnService(Context context) {
        return create(context, ColumnService.class);
    }

    public static RankService createRankService(Context context) {
        return create(context, RankService.class);
    }

    public static HotItemsService hotItems(Context context) {
        return create(context, HotItemsService.class);
    }

    public static ItemGroupService itemGroups(Context context) {
        return create(context, ItemGroupService.class);
    }

    public static ShopApi getShopApi(Context context) {
        return create(context, ShopApi.class);
    }

    public static ChargeApi chargeApi(Context context) {
        return create(context, ChargeApi.class);
    }

    public static GiftOrderApi giftOrderApi(Context context) {
        return create(context, GiftOrderApi.class);
    }

    public static PresentApi presentApi(Context context) {
        return create(context, PresentApi.class);
    }

    public static GiftBoxApi getGiftBoxApi(Context context) {
        return create(context, GiftBoxApi.class);
    }

    /**
     * getOrderApi and orderService both give this file's OrderService, which adds confirmOrder;
     * ApiClient.getOrderService returns a separate interface on the same routes.
     */
    public static OrderService getOrderApi(Context context) {
        return create(context, OrderService.class);
    }

    public static OrderService orderService(Context context) {
        return create(context, OrderService.class);
    }

    public static ExpressApi getExpressApi(Context context) {
        return create(context, ExpressApi.class);
    }

    public static InvitationService getInvitationService(Context context) {
        return create(context, InvitationService.class);
    }

    public static AfterSaleService getAfterSaleService(Context context) {
        return create(context, AfterSaleService.class);
    }

    /**
     * getCouponApi and couponService return this file's CouponService, a different type from
     * ApiClient.CouponService though the route is the same.
     */
    public static CouponService getCouponApi(Context context) {
        return create(context, CouponService.class);
    }

    public static CouponService couponService(Context context) {
        return create(context, CouponService.class);
    }

    /**
     * getGiftReminderService, giftRemind and getGiftRemindApi are three aliases of one interface.
     */
    public static GiftReminderService getGiftReminderService(Context context) {
        return create(context, GiftReminderService.class);
    }

    public static GiftReminderService giftRemind(Context context) {
        return create(context, GiftReminderService.class);
    }

    public static GiftReminderService getGiftRemindApi(Context context) {
        return create(context, GiftReminderService.class);
    }

    public static CreditService getCreditService(Context context) {
        return create(context, CreditService.class);
    }

    /**
     * Alias of getCreditService.
     */
    public static CreditService getCreditApi(Context context) {
        return create(context, CreditService.class);
    }

    public static LuckyService getLuckyService(Context context) {
        return create(context, LuckyService.class);
    }

    public static MemberCenterService getMemberCenterService(Context context) {
        return create(context, MemberCenterService.class);
    }

    public static ZebraService getZebraService(Context context) {
        return create(context, ZebraService.class);
    }

    public static ConfigService getConfigService(Context context) {
        return create(context, ConfigService.class);
    }

    // ------------------------------------------------------------------ services

    /**
     * The general calls: home channels, system notifications, topics, rankings, upgrade, cart,
     * checkout, areas, credit mall, daily lucky draw, mall, gift reminder items.
     */
    public interface Api {

        /**
         * Same request and result type as ChannelService.getChannelItems.
         */
        @GET("v2/channels/{channel_id}/items")
        Observable<BaseResult<ChannelItems>> getChannelItems(@Path("channel_id") String channelId, @QueryMap Map<String, String> params);

        @GET("v2/system_notifications")
        Observable<BaseResult<SystemNotifications>> getNotifications(@QueryMap Map<String, String> params);

        /**
         * An int field is sent as its decimal text, e.g. source 2 becomes source=2 in the form
         * body; being primitive, it is never left out.
         */
        @FormUrlEncoded
        @POST("v2/notifications/mark_as_read")
        Observable<BaseResult<Object>> markNotificationsRead(@Field("source") int source);

        /**
         * Retrofit URL-encodes path values, and a null path argument makes the call throw instead
         * of being sent; NotificationService.deleteNotification is the same route with a long id.
         */
        @DELETE("v2/notifications/{source}/{notification_id}")
        Observable<BaseResult<Object>> deleteNotification(@Path("source") int source, @Path("notification_id") String notificationId);

        /**
         * Named request, it reads the topic list; the map's entries become query parameters.
         */
        @GET("v2/topics")
        Observable<BaseResult<TopicArticles>> request(@QueryMap Map<String, String> params);

        @GET("v2/topics/{topic_id}/posts")
        Observable<BaseResult<TopicPosts>> getTopicPosts(@Path("topic_id") String topicId, @QueryMap Map<String, String> params);

        @GET("v2/ranks/{channel_id}/items")
        Observable<BaseResult<ItemsMixWrapper>> getRankingItems(@Path("channel_id") String channelId, @QueryMap Map<String, String> params);

        @GET("v2/upgrade")
        Observable<BaseResult<Upgrade>> checkUpgrade(@QueryMap Map<String, String> params);

        /**
         * Answers a CartApiObject rather than a BaseResult, as do addToCart, updateCart and
         * deleteItem below.
         */
        @GET("v2/cart")
        Observable<CartApiObject<Cart>> getCartApi();

        @FormUrlEncoded
        @POST("v2/cart")
        Observable<CartApiObject<Cart>> addToCart(@Field("sku_id") String skuId, @Field("count") int count);

        /**
         * PUT carries a body, so a form is allowed here: the sku goes into the path and only count
         * into the form.
         */
        @FormUrlEncoded
        @PUT("v2/cart/{sku_id}")
        Observable<CartApiObject<Cart>> updateCart(@Path("sku_id") String skuId, @Field("count") int count);

        @DELETE("v2/cart/{sku_id}")
        Observable<CartApiObject<Cart>> deleteItem(@Path("sku_id") String skuId);

        /**
         * Same request as ApiClient.CheckoutApi.getCheckoutCoupons.
         */
        @FormUrlEncoded
        @POST("v2/checkout/coupons")
        Observable<BaseResult<Coupons>> getCoupons(@Field("skus") String skus);

        /**
         * Unlike ShopApi.getPostages, this one also sends the shipping district; a null districtId
         * is left out of the form.
         */
        @FormUrlEncoded
        @POST("v2/checkout/postages")
        Observable<BaseResult<Postages>> getPostages(@Field("skus") String skus, @Field("ship_district_id") String districtId);

        /**
         * One of three checkout/asserts variants, beside ShopApi.checkoutsAsserts and
         * ApiClient.CheckoutApi.checkout, each with its own field set; Retrofit omits any field
         * whose argument is null, so unused fields can be passed as null.
         */
        @FormUrlEncoded
        @POST("v2/checkout/asserts")
        Observable<AssertApiObject<Asserts>> checkout(@Field("address_id") String addressId,
                                                      @Field("ship_district_id") String districtId,
                                                      @Field("ship_street") String street,
                                                      @Field("ship_zip_code") String zipCode,
                                                      @Field("skus") String skus,
                                                      @Field("coupons") String coupons,
                                                      @Field("type") String type,
                                                      @Field("gifts") String gifts,
                                                      @Field("amounts") String amounts);

        /**
         * Places the orders; identity_no / identity_name go with cross-border orders, phrase with
         * one sent to a friend (type 4).
         */
        @FormUrlEncoded
        @POST("v2/checkout")
        Observable<BaseResult<OrderNos>> submitOrder(@FieldMap Map<String, String> fields);

        @GET("v2/areas/version")
        Observable<BaseResult<AreasVersion>> getAreasVersion();

        @GET("v2/areas")
        Observable<BaseResult<Areas>> getAreas();

        @GET("v2/addresses")
        Observable<BaseResult<Addresses>> getAddresses();

        /**
         * The long district id and the int type are primitives and always sent, as decimal text;
         * the String fields are omitted when null.
         */
        @FormUrlEncoded
        @POST("v2/addresses/add")
        Observable<BaseResult<Address>> addAddress(@Field("ship_name") String name, @Field("ship_phone") String phone,
                                                   @Field("ship_district_id") long districtId, @Field("ship_street") String street,
                                                   @Field("type") int type);

        /**
         * Same fields as addAddress on a PUT, with the address id in the path.
         */
        @FormUrlEncoded
        @PUT("v2/addresses/update/{address_id}")
        Observable<BaseResult<Address>> updateAddress(@Path("address_id") String addressId, @Field("ship_name") String name,
                                                      @Field("ship_phone") String phone, @Field("ship_district_id") long districtId,
                                                      @Field("ship_street") String street, @Field("type") int type);

        /**
         * A DELETE without a body; the reply is still read as an Address.
         */
        @DELETE("v2/addresses/archive/{address_id}")
        Observable<BaseResult<Address>> deleteAddress(@Path("address_id") String addressId);

        @GET("v2/credit/gifts")
        Observable<BaseResult<CreditGiftResult>> getCreditGifts(@QueryMap Map<String, String> params);

        /**
         * Same route as getCreditGifts; type is added as its own query parameter before the map's
         * entries, and if the map also has a type key, both go out.
         */
        @GET("v2/credit/gifts")
        Observable<BaseResult<CreditGiftResult>> getCreditList(@Query("type") int type, @QueryMap Map<String, String> params);

        @GET("v2/credit/exchange_records/{record_id}")
        Observable<BaseResult<ExchangeDetail>> requestExchangeDetail(@Path("record_id") String recordId);

        /**
         * Same result type as requestExchangeDetail, on the scratch record route.
         */
        @GET("v2/credit/scratch_records/{record_id}")
        Observable<BaseResult<ExchangeDetail>> requestLotteryDetail(@Path("record_id") String recordId);

        /**
         * A POST with no parameters; Retrofit sends an empty body for it.
         */
        @POST("v2/daily_lucky/tickets")
        Observable<BaseResult<AcquiredInfo>> scratchTicket();

        /**
         * Same fields as LuckyService.commitAddress, but posted to the ticket's award route rather
         * than its address route.
         */
        @FormUrlEncoded
        @POST("v2/daily_lucky/tickets/{ticket_id}/award")
        Observable<BaseResult<MessageBean>> submitAward(@Path("ticket_id") String ticketId,
                                                        @Field("award_word") String awardWord,
                                                        @Field("ship_name") String name,
                                                        @Field("ship_phone") String phone,
                                                        @Field("ship_street") String street,
                                                        @Field("ship_district_id") String districtId);

        @GET("v2/daily_lucky/past_awards")
        Observable<BaseResult<PastAwards>> getPastAwards(@QueryMap Map<String, String> params);

        @GET("v2/daily_lucky/records")
        Observable<BaseResult<Records>> getLuckyRecords();

        @GET("v2/shop/items")
        Observable<BaseResult<MallShopItemWrapper>> getMallShopItems();

        @GET("v2/shop/recommend")
        Observable<BaseResult<MallShopItemRecommendWrapper>> getRecommendItems(@QueryMap Map<String, String> params);

        /**
         * Reads items related to present reminders through Api, not GiftReminderService.
         */
        @GET("v2/present_reminders/relative_items")
        Observable<BaseResult<ItemsMixWrapper>> relativeItems(@QueryMap Map<String, String> params);

        @GET("v2/gift_reminders")
        Observable<BaseResult<GiftReminderData>> getGiftReminders(@QueryMap Map<String, String> params);
    }

    public interface AccountService {

        @FormUrlEncoded
        @POST("v2/account/sms_code")
        Observable<BaseResult<Object>> sendSmsCode(@Field("mobile") String mobile, @Field("country_code") String countryCode);

        @GET("v2/account/sms_account")
        Observable<BaseResult<SmsAccount>> checkSmsAccount(@Query("mobile") String mobile, @Query("country_code") String countryCode);

        /**
         * loginBySmsCode and loginByPassword post to the same route and differ only in the fields
         * sent: code plus the always-present int area_code, or password.
         */
        @FormUrlEncoded
        @POST("v2/account/signin")
        Observable<BaseResult<User>> loginBySmsCode(@Field("mobile") String mobile, @Field("code") String code,
                                                    @Field("country_code") String countryCode, @Field("area_code") int areaCode);

        @FormUrlEncoded
        @POST("v2/account/signin")
        Observable<BaseResult<User>> loginByPassword(@Field("mobile") String mobile, @Field("password") String password,
                                                     @Field("country_code") String countryCode);

        /**
         * area_code, an int, is always sent; the String fields are omitted when null.
         */
        @FormUrlEncoded
        @POST("v2/account/signup")
        Observable<BaseResult<User>> signUp(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code,
                                            @Field("country_code") String countryCode, @Field("area_code") int areaCode);

        @FormUrlEncoded
        @PUT("v2/account/password")
        Observable<BaseResult<Object>> setPassword(@Field("password") String password);
    }

    /**
     * FieldMap arguments are form-encoded entry by entry in the map's iteration order; a null map,
     * key or value makes Retrofit throw, so callers build the map without nulls.
     */
    public interface OauthService {

        /**
         * Fields oauth_provider, oauth_uid, oauth_token. An unknown account answers 404 or 409.
         */
        @FormUrlEncoded
        @POST("v2/oauth/signin")
        Observable<BaseResult<User>> oauthLogin(@FieldMap Map<String, String> params);

        /**
         * A third-party account signs up with a mobile number: oauth_provider, oauth_uid,
         * oauth_token, avatar, mobile, code, country_code.
         */
        @FormUrlEncoded
        @POST("v2/oauth/signup")
        Observable<BaseResult<User>> oauthSignUp(@FieldMap Map<String, String> params);
    }

    public interface UserService {

        @GET("v2/users/me")
        Observable<BaseResult<User>> getMe();

        @GET("v2/users/{user_id}")
        Observable<BaseResult<User>> getUser(@Path("user_id") String userId);

        /**
         * updateAvatar and updateNickname share one PUT route, each sending only its own field.
         */
        @FormUrlEncoded
        @PUT("v2/users/me")
        Observable<BaseResult<User>> updateAvatar(@Field("avatar") String avatarKey);

        @FormUrlEncoded
        @PUT("v2/users/me")
        Observable<BaseResult<User>> updateNickname(@Field("nickname") String nickname);

        @FormUrlEncoded
        @PUT("v2/users/me/mobile")
        Observable<BaseResult<User>> bindMobile(@Field("mobile") String mobile, @Field("code") String code,
                                                @Field("country_code") String countryCode);

        /**
         * The extra map is added after gender and generation; a key repeated there is sent twice,
         * and a null map or value makes Retrofit throw.
         */
        @FormUrlEncoded
        @PUT("v2/users/me/identity")
        Observable<BaseResult<Object>> updateIdentity(@Field("gender") String gender, @Field("generation") String generation,
                                                      @FieldMap Map<String, String> extra);
    }

    public interface UploadTokenService {

        @FormUrlEncoded
        @POST("v2/uptoken")
        Observable<BaseResult<QiniuToken>> getUploadToken(@Field("key") String key);
    }

    /**
     * The file store (Qiniu): multipart "key", "token", "file". Answers the stored key, not
     * wrapped in a BaseResult.
     */
    public interface QiniuService {

        /**
         * The leading slash makes the path absolute, so the upload goes to the root of the upload
         * host whatever path its base URL has; the caller builds the body, e.g. a MultipartBody.
         */
        @POST("/")
        Observable<QiniuUploadInfo> upload(@Body RequestBody body);
    }

    /**
     * request and uploadRegistrationId send the same request.
     */
    public interface PushService {

        @FormUrlEncoded
        @POST("v2/push/registration")
        Observable<BaseResult<Object>> request(@Field("registration_id") String registrationId);

        @FormUrlEncoded
        @POST("v2/push/registration")
        Observable<BaseResult<Object>> uploadRegistrationId(@Field("registration_id") String registrationId);
    }

    public interface PushSettingService {

        @GET("v2/push/settings")
        Observable<BaseResult<PushSetting>> pushSettings();

        /**
         * enable is an int flag, so it is always sent as decimal text; the alias id goes into the
         * path.
         */
        @FormUrlEncoded
        @PUT("v2/push/settings/{alias_id}")
        Observable<BaseResult<Object>> setNotificationEnabled(@Path("alias_id") String aliasId, @Field("enable") int enable);
    }

    public interface NotificationService {

        /**
         * Unread counts, on a path from ApiPaths.
         */
        @GET
        Observable<BaseResult<NotificationV4>> request(@Url String url);

        @GET("v2/notifications_v3")
        Observable<BaseResult<Notifications>> fetchNotifications(@QueryMap Map<String, String> params);

        /**
         * source is a primitive query parameter, so it always appears, e.g. ?source=1.
         */
        @GET("v2/notifications/unread_count")
        Observable<BaseResult<Object>> fetchCount(@Query("source") int source);

        /**
         * Same route as Api.deleteNotification, with a long id.
         */
        @DELETE("v2/notifications/{source}/{notification_id}")
        Observable<BaseResult<Object>> deleteNotification(@Path("source") int source, @Path("notification_id") long notificationId);
    }

    public interface ChannelService {

        @GET("v2/channels")
        Observable<BaseResult<HomeChannels>> getChannels(@QueryMap Map<String, String> params);

        @GET("v2/channels/{channel_id}/items")
        Observable<BaseResult<ChannelItems>> getChannelItems(@Path("channel_id") String channelId, @QueryMap Map<String, String> params);

        @GET("v2/channels/{channel_id}/posts")
        Observable<BaseResult<Posts>> getChannelPosts(@Path("channel_id") String channelId, @QueryMap Map<String, String> params);
    }

    public interface BannerService {

        @GET("v2/banners")
        Observable<BaseResult<Banners>> getBanners();
    }

    public interface PromoService {

        @GET("v2/secondary_banners")
        Observable<BaseResult<SecondaryBanners>> getSecondaryBanners(@QueryMap Map<String, String> params);
    }

    public interface PostService {

        /**
         * The converter gets the full generic return type, so Gson can fill PostList<ChannelItem>
         * with ChannelItem elements rather than untyped maps.
         */
        @GET("v2/columns/followed/posts")
        Observable<BaseResult<PostList<ChannelItem>>> getFocusPosts(@QueryMap Map<String, String> params);

        /**
         * Same request as SearchService.searchPosts.
         */
        @GET("v2/search/posts")
        Observable<BaseResult<Posts>> searchPosts(@QueryMap Map<String, String> params);

        @GET("v2/posts/{post_id}")
        Observable<BaseResult<Post>> getPost(@Path("post_id") String postId);
    }

    public interface LikeService {

        /**
         * Only the unlike of a post is declared here.
         */
        @DELETE("v2/posts/{post_id}/like")
        Observable<BaseResult<Object>> unlike(@Path("post_id") String postId);
    }

    public interface CommentService {

        @GET("v2/posts/{post_id}/comments")
        Observable<BaseResult<Comments>> getComments(@Path("post_id") String postId, @QueryMap Map<String, String> params);

        @GET("v2/posts/{post_id}/hot_comments")
        Observable<BaseResult<Comments>> getHotComments(@Path("post_id") String postId, @QueryMap Map<String, String> params);

        /**
         * Same routes as CommentLikeService.like and unlike; PUT adds the like and DELETE removes
         * it, neither with form fields.
         */
        @PUT("v2/post_comments/{comment_id}/like")
        Observable<BaseResult<Object>> likeComment(@Path("comment_id") String commentId);

        @DELETE("v2/post_comments/{comment_id}/like")
        Observable<BaseResult<Object>> unlikeComment(@Path("comment_id") String commentId);

        @DELETE("v2/posts/{post_id}/comments/{comment_id}")
        Observable<BaseResult<Object>> removeComment(@Path("post_id") String postId, @Path("comment_id") String commentId);

        /**
         * A new comment on a post; reply_to_id names the comment it answers, images the upload keys of its pictures
         * (comma separated). Null fields are left out.
         */
        @FormUrlEncoded
        @POST("v2/posts/{post_id}/comments")
        Observable<BaseResult<Comment>> sendComment(@Path("post_id") String postId, @Field("content") String content,
                                                    @Field("reply_to_id") String replyToId, @Field("images") String images);
    }

    public interface CommentLikeService {

        /**
         * Duplicates CommentService.likeComment; Retrofit sends an empty body with this PUT.
         */
        @PUT("v2/post_comments/{comment_id}/like")
        Observable<BaseResult<Object>> like(@Path("comment_id") String commentId);

        @DELETE("v2/post_comments/{comment_id}/like")
        Observable<BaseResult<Object>> unlike(@Path("comment_id") String commentId);
    }

    public interface ReportService {

        /**
         * Same request as PostCommentApi.report; null reason or content fields are omitted.
         */
        @FormUrlEncoded
        @POST("v2/post_comments/{comment_id}/report")
        Observable<BaseResult<Object>> reportComment(@Path("comment_id") String commentId, @Field("reason") String reason,
                                                     @Field("content") String content);
    }

    public interface PostCommentApi {

        @FormUrlEncoded
        @POST("v2/post_comments/{comment_id}/report")
        Observable<BaseResult<Object>> report(@Path("comment_id") String commentId, @Field("reason") String reason,
                                              @Field("content") String content);
    }

    public interface ItemCommentApi {

        /**
         * Same shape as PostCommentApi.report, but for item comments.
         */
        @FormUrlEncoded
        @POST("v2/item_comments/{comment_id}/report")
        Observable<BaseResult<Object>> report(@Path("comment_id") String commentId, @Field("reason") String reason,
                                              @Field("content") String content);
    }

    /**
     * Third-party (Taobao/Tmall) products.
     */
    public interface ProductService {

        @GET("v2/items/{item_id}")
        Observable<BaseResult<Product>> getProduct(@Path("item_id") String itemId);

        @GET("v2/items/{item_id}/comments")
        Observable<BaseResult<Comments>> getComments(@Path("item_id") String itemId, @QueryMap Map<String, String> params);

        /**
         * A new comment on a product, as CommentService.sendComment on a post.
         */
        @FormUrlEncoded
        @POST("v2/items/{item_id}/comments")
        Observable<BaseResult<Comment>> sendComment(@Path("item_id") String itemId, @Field("content") String content,
                                                    @Field("reply_to_id") String replyToId, @Field("images") String images);

        /**
         * Posts to the item's shares_count route, unlike ProductApi.shareTo, which posts to the
         * shop item's shares route.
         */
        @FormUrlEncoded
        @POST("v2/items/{item_id}/shares_count")
        Observable<BaseResult<Message>> reportShare(@Path("item_id") String itemId, @Field("type") String type);
    }

    public interface ProductApi {

        /**
         * Both limits are primitive ints and always sent, e.g. items_limit=6&posts_limit=3 for 6
         * and 3.
         */
        @GET("v2/items/{item_id}/recommend")
        Observable<BaseResult<ProductRecommend>> getRecommends(@Path("item_id") String itemId, @Query("items_limit") int itemsLimit,
                                                               @Query("posts_limit") int postsLimit);

        @GET("v2/items/{item_id}/featured_comments")
        Observable<BaseResult<FeaturedComments>> getFeaturedComments(@Path("item_id") String itemId);

        /**
         * Same request as ApiClient.ShopService.getItem.
         */
        @GET("v2/shop_items/{item_id}")
        Observable<BaseResult<ShopItem>> withProductId(@Path("item_id") String itemId);

        @FormUrlEncoded
        @POST("v2/shop_items/{item_id}/shares")
        Observable<BaseResult<Message>> shareTo(@Path("item_id") String itemId, @Field("type") String type);
    }

    /**
     * Favourite lists of products and liked posts.
     */
    public interface FavoriteService {

        @GET("v2/favorite_lists")
        Observable<BaseResult<FavoriteLists>> getFavoriteLists(@QueryMap Map<String, String> params);

        @GET("v2/users/me/post_likes")
        Observable<BaseResult<Posts>> getFavoritePosts(@QueryMap Map<String, String> params);

        /**
         * getFavoriteItems and getItems below are the same request, as are addProduct and
         * addToList, and removeProduct and removeFromList.
         */
        @GET("v2/favorite_lists/{list_id}/items")
        Observable<BaseResult<ItemsMixWrapper>> getFavoriteItems(@Path("list_id") String listId, @QueryMap Map<String, String> params);

        @GET("v2/favorite_lists/{list_id}/items")
        Observable<BaseResult<ItemsMixWrapper>> getItems(@Path("list_id") String listId, @QueryMap Map<String, String> params);

        @POST("v2/favorite_lists/{list_id}/items/{item_id}")
        Observable<BaseResult<Object>> addProduct(@Path("list_id") String listId, @Path("item_id") String itemId);

        @DELETE("v2/favorite_lists/{list_id}/items/{item_id}")
        Observable<BaseResult<Object>> removeProduct(@Path("list_id") String listId, @Path("item_id") String itemId);

        @POST("v2/favorite_lists/{list_id}/items/{item_id}")
        Observable<BaseResult<Object>> addToList(@Path("list_id") String listId, @Path("item_id") String itemId);

        @DELETE("v2/favorite_lists/{list_id}/items/{item_id}")
        Observable<BaseResult<Object>> removeFromList(@Path("list_id") String listId, @Path("item_id") String itemId);

        @FormUrlEncoded
        @PUT("v2/favorite_lists/{list_id}")
        Observable<BaseResult<FavoriteList>> renameList(@Path("list_id") String listId, @Field("name") String name);

        @DELETE("v2/favorite_lists/{list_id}")
        Observable<BaseResult<Object>> deleteList(@Path("list_id") String listId);

        /**
         * Ids are comma separated.
         */
        @FormUrlEncoded
        @HTTP(method = "DELETE", path = "v2/favorite_lists/{list_id}/items", hasBody = true)
        Observable<BaseResult<String>> deleteItems(@Path("list_id") String listId, @Field("item_ids") String itemIds,
                                                   @Field("shop_item_ids") String shopItemIds);

        @FormUrlEncoded
        @POST("v2/favorite_lists/{list_id}/copy")
        Observable<BaseResult<String>> copyItems(@Path("list_id") String toListId, @Field("item_ids") String itemIds,
                                                 @Field("shop_item_ids") String shopItemIds);

        @FormUrlEncoded
        @POST("v2/favorite_lists/{list_id}/move")
        Observable<BaseResult<String>> moveItems(@Path("list_id") String fromListId, @Field("to_id") String toListId,
                                                 @Field("item_ids") String itemIds, @Field("shop_item_ids") String shopItemIds);

        /**
         * Moves the given items, wherever they are, into the list.
         */
        @FormUrlEncoded
        @POST("v2/favorite_lists/{list_id}/move_in")
        Observable<BaseResult<Object>> move(@Path("list_id") String toListId, @Field("item_ids") String itemIds);
    }

    public interface SearchService {

        /**
         * Same request as PostService.searchPosts.
         */
        @GET("v2/search/posts")
        Observable<BaseResult<Posts>> searchPosts(@QueryMap Map<String, String> params);

        @GET("v2/search/items")
        Observable<BaseResult<ItemsMixWrapper>> searchItems(@QueryMap Map<String, String> params);

        @GET("v2/search/channels")
        Observable<BaseResult<SearchChannelsWrapper>> getSearchChannels();
    }

    public interface CategoryApi {

        @GET("v2/channel_groups")
        Observable<BaseResult<Groups>> getChannelGroups();

        @GET("v2/subcategories/{subcategory_id}/items")
        Observable<BaseResult<ItemsMixWrapper>> getItems(@Path("subcategory_id") String subCategoryId, @QueryMap Map<String, String> params);
    }

    public interface BrandService {

        @GET("v2/brands/editor")
        Observable<BaseResult<Brands>> getBrands(@QueryMap Map<String, String> params);

        /**
         * Same GET as getBrand below; the two differ only in the class Gson fills, and keys that
         * class lacks are ignored.
         */
        @GET("v2/brands/{brand_id}")
        Observable<BaseResult<Brand>> getBrandDetail(@Path("brand_id") String brandId);

        /**
         * The same brand, read as a shop brand collection (logo, introduction, share url).
         */
        @GET("v2/brands/{brand_id}")
        Observable<BaseResult<ShopBrandCollection>> getBrand(@Path("brand_id") String brandId);

        @GET("v2/brands/{brand_id}/items")
        Observable<BaseResult<ShopBrandCollectionWrapper>> getBrandItems(@Path("brand_id") String brandId, @QueryMap Map<String, String> params);
    }

    public interface CollectionService {

        @GET("v2/shop_collections/{collection_id}/items")
        Observable<BaseResult<ShopItemCollectionWrapper>> getCollectionItems(@Path("collection_id") String collectionId,
                                                                            @QueryMap Map<String, String> params);
    }

    public interface ColumnService {

        @GET("v2/columns")
        Observable<BaseResult<Columns>> getColumns(@QueryMap Map<String, String> params);

        @GET("v2/columns/followed")
        Observable<BaseResult<Columns>> getFollowedColumns(@QueryMap Map<String, String> params);

        @GET("v2/columns/{column_id}")
        Observable<BaseResult<ChannelItem>> getColumn(@Path("column_id") String columnId);

        @GET("v2/columns/{column_id}/posts")
        Observable<BaseResult<Posts>> getColumnPosts(@Path("column_id") String columnId, @QueryMap Map<String, String> params);

        /**
         * Follow is a bodyless POST and unfollow a DELETE on the same path.
         */
        @POST("v2/columns/{column_id}/follow")
        Observable<BaseResult<Object>> followColumn(@Path("column_id") String columnId);

        @DELETE("v2/columns/{column_id}/follow")
        Observable<BaseResult<Object>> unfollowColumn(@Path("column_id") String columnId);

        @GET("v2/authors/{author_id}")
        Observable<BaseResult<AuthorWrapper>> getAuthor(@Path("author_id") String authorId, @QueryMap Map<String, String> params);
    }

    public interface RankService {

        @GET("v2/ranks")
        Observable<BaseResult<GiftRankChannels>> getRankChannels();

        @GET("v2/ranks/weekly")
        Observable<BaseResult<RankSchedules>> getSchedules(@QueryMap Map<String, String> params);

        @GET("v2/ranks/weekly/{schedule_id}")
        Observable<BaseResult<RankItems>> getItems(@Path("schedule_id") String scheduleId);
    }

    public interface HotItemsService {

        @GET("v2/items/hot")
        Observable<BaseResult<ItemWrappers>> requestHotItems(@QueryMap Map<String, String> params);
    }

    public interface ItemGroupService {

        @GET("v2/item_groups/{group_id}")
        Observable<BaseResult<ItemListInfo>> requestGroupInfo(@Path("group_id") String groupId);

        @GET("v2/item_groups/{group_id}/items")
        Observable<BaseResult<ItemListWrapper>> requestGroupItems(@Path("group_id") String groupId, @QueryMap Map<String, String> params);
    }

    /**
     * The own mall: channel shop items and the checkout of the cart.
     */
    public interface ShopApi {

        @GET("v2/shop/channels")
        Observable<BaseResult<GiftMallChannels>> getMallChannels();

        @GET("v2/shop/channels/{channel_id}/items")
        Observable<BaseResult<MallShopItemWrapper>> getChannelShopItems(@Path("channel_id") String channelId);

        @FormUrlEncoded
        @POST("v2/checkout/groups")
        Observable<BaseResult<CartGroups>> checkoutGroups(@Field("skus") String skuIds);

        /**
         * Unlike Api.getPostages, no district is sent.
         */
        @FormUrlEncoded
        @POST("v2/checkout/postages")
        Observable<BaseResult<Postages>> getPostages(@Field("skus") String skus);

        /**
         * Fields are form-encoded in parameter order; null arguments are left out.
         */
        @FormUrlEncoded
        @POST("v2/checkout/asserts")
        Observable<AssertApiObject<Asserts>> checkoutsAsserts(@Field("address_id") String addressId,
                                                              @Field("ship_district_id") String districtId,
                                                              @Field("ship_street") String street,
                                                              @Field("ship_zip_code") String zipCode,
                                                              @Field("skus") String skus,
                                                              @Field("orders") String orders,
                                                              @Field("type") String type,
                                                              @Field("postage_kinds") String postageKinds,
                                                              @Field("coupons") String coupons);

        /**
         * A null cbUrl or remark is left out of the form.
         */
        @FormUrlEncoded
        @POST("v2/puyin/works")
        Observable<BaseResult<Object>> submitPuyinWork(@Field("sku_id") String skuId, @Field("cb_url") String cbUrl, @Field("remark") String remark);
    }

    public interface ChargeApi {

        /**
         * The charge object comes as it is, since the pay SDK takes the whole of it.
         */
        @FormUrlEncoded
        @POST("v2/charges")
        Observable<BaseResult<JsonObject>> createCharge(@Field("channel") String channel, @Field("order_nos") String orderNos);

        /**
         * Query values are URL-encoded; a null receipt is omitted from the URL rather than sent
         * empty.
         */
        @GET("v2/charges/status")
        Observable<BaseResult<ChargeStatusResult>> getChargeStatus(@Query("channel") String channel, @Query("receipt") String receipt);
    }

    public interface GiftOrderApi {

        /**
         * Same route as ApiClient.OrderDetailApi.getShopReceiveInfo, read into GiftOrderStatus
         * instead.
         */
        @GET("v2/orders/{order_no}/gifts")
        Observable<BaseResult<GiftOrderStatus>> getOrderStatus(@Path("order_no") String orderNo);
    }

    public interface PresentApi {

        /**
         * Same request as ApiClient.ShareApi.getPresentShare.
         */
        @FormUrlEncoded
        @POST("v2/orders/{order_no}/gifts/share")
        Observable<BaseResult<ShareBean>> createPresentShare(@Path("order_no") String orderNo, @Field("remark") String remark);
    }

    public interface GiftBoxApi {

        @GET("v2/giftboxes")
        Observable<BaseResult<GiftBoxes>> getGiftBoxes();
    }

    public interface OrderService {

        @GET("v2/orders")
        Observable<BaseResult<Orders>> getOrders(@QueryMap Map<String, String> params);

        @GET("v2/orders/{order_no}")
        Observable<BaseResult<Order>> getOrder(@Path("order_no") String orderNo);

        /**
         * A POST without fields; Retrofit sends an empty body.
         */
        @POST("v2/orders/{order_no}/confirm")
        Observable<BaseResult<Object>> confirmOrder(@Path("order_no") String orderNo);
    }

    public interface ExpressApi {

        @GET("v2/orders/{order_no}/express")
        Observable<BaseResult<Express>> getExpressInfo(@Path("order_no") String orderNo);
    }

    public interface InvitationService {

        @GET("v2/invitations/me")
        Observable<BaseResult<InvitationCode>> getMyInvitationCode();

        @FormUrlEncoded
        @POST("v2/invitations/code")
        Observable<BaseResult<MessageBean>> fillCode(@Field("code") String code);
    }

    public interface AfterSaleService {

        @GET("v2/after_sales/params")
        Observable<BaseResult<AfterSaleParams>> getParams();

        /**
         * quantity is a primitive and always sent; null order or sku values are left out of the
         * query.
         */
        @GET("v2/after_sales/refund_amount")
        Observable<BaseResult<RefundAmount>> getRefundAmount(@Query("order_no") String orderNo, @Query("sku_id") String skuId,
                                                             @Query("quantity") int quantity);

        /**
         * type, reason and quantity are ints and always sent; a null description or image_keys is
         * omitted.
         */
        @FormUrlEncoded
        @POST("v2/after_sales")
        Observable<BaseResult<AfterSaleResult>> apply(@Field("order_no") String orderNo, @Field("sku_id") String skuId,
                                                      @Field("type") int type, @Field("reason") int reason,
                                                      @Field("quantity") int quantity, @Field("user_description") String description,
                                                      @Field("image_keys") String imageKeys);

        @GET("v2/after_sales/{after_sale_id}")
        Observable<BaseResult<AfterSaleResult>> getAfterSale(@Path("after_sale_id") String afterSaleId);
    }

    public interface CouponService {

        @GET("v2/coupons")
        Observable<BaseResult<CouponsInfo>> getCoupons(@QueryMap Map<String, String> params);
    }

    public interface GiftReminderService {

        @GET("v2/present_reminders")
        Observable<BaseResult<PresentReminderData>> getPresentReminders(@QueryMap Map<String, String> params);

        /**
         * getGiftRemindConfig, getConfigParams and getConfig send the same GET.
         */
        @GET("v2/present_reminders/config")
        Observable<BaseResult<GiftRemindConfigParams>> getGiftRemindConfig();

        @GET("v2/present_reminders/config")
        Observable<BaseResult<GiftRemindConfigParams>> getConfigParams();

        @GET("v2/present_reminders/config")
        Observable<BaseResult<GiftRemindConfigParams>> getConfig();

        /**
         * Fields target, reason, present_date, lunar_date, remark, extra_ahead_days.
         */
        @FormUrlEncoded
        @POST("v2/present_reminders")
        Observable<BaseResult<GiftReminderCoupon>> createReminder(@FieldMap Map<String, String> params);

        /**
         * The reminder id goes in the path and the FieldMap in the form; the map must hold no null
         * key or value.
         */
        @FormUrlEncoded
        @PUT("v2/present_reminders/{reminder_id}")
        Observable<BaseResult<GiftReminderCoupon>> updateReminder(@Path("reminder_id") String reminderId, @FieldMap Map<String, String> params);

        @GET("v2/present_reminders/{reminder_id}")
        Observable<BaseResult<PresentReminder>> getReminder(@Path("reminder_id") String reminderId);

        @DELETE("v2/present_reminders/{reminder_id}")
        Observable<BaseResult<Object>> deleteReminder(@Path("reminder_id") String reminderId);
    }

    /**
     * Because getMyCreditInfo is wrapped in Response, a non-2xx reply comes through onNext with a
     * null body and an error body instead of as an HttpException, so callers check isSuccessful.
     */
    public interface CreditService {

        @FormUrlEncoded
        @POST("v2/credit/gifts/{gift_id}/exchange")
        Observable<BaseResult<Object>> exchange(@Path("gift_id") String giftId, @Field("address_id") String addressId);

        /**
         * The whole response, since the sign-in calendar is built from its Date header.
         */
        @GET("v2/credit/me")
        Observable<Response<BaseResult<SigninInfo>>> getMyCreditInfo();

        /**
         * signinToday and signinYesterday are bodyless POSTs; Retrofit adds an empty body.
         */
        @POST("v2/credit/signin")
        Observable<BaseResult<Signin>> signinToday();

        @POST("v2/credit/resignin")
        Observable<BaseResult<Signin>> signinYesterday();

        @GET("v2/credit/bonus_records")
        Observable<BaseResult<BonusRecords>> getBonusRecords(@QueryMap Map<String, String> params);

        @GET("v2/credit/exchange_records")
        Observable<BaseResult<ExchangeRecords>> getExchangeRecords(@QueryMap Map<String, String> params);

        @GET("v2/credit/scratch_records")
        Observable<BaseResult<ScratchRecords>> getScratchRecords(@QueryMap Map<String, String> params);

        @GET("v2/credit/lottery/top_bg")
        Observable<BaseResult<ScratchTopBg>> getScratchTopBg();

        @GET("v2/credit/lottery/rolling_messages")
        Observable<BaseResult<ScratchRollingMessage>> getScratchRollingMessages();

        @POST("v2/credit/lottery")
        Observable<BaseResult<ScratchLottery>> drawScratchLottery();

        @POST("v2/credit/exchange_records/{record_id}/confirm")
        Observable<BaseResult<Object>> confirmExchange(@Path("record_id") String recordId);

        @POST("v2/credit/scratch_records/{record_id}/confirm")
        Observable<BaseResult<Object>> confirmLottery(@Path("record_id") String recordId);

        /**
         * Sets the shipping address of a scratch record by address id.
         */
        @FormUrlEncoded
        @POST("v2/credit/scratch_records/{record_id}/address")
        Observable<BaseResult<Object>> exchangeGift(@Path("record_id") String recordId, @Field("address_id") String addressId);
    }

    public interface LuckyService {

        @FormUrlEncoded
        @POST("v2/daily_lucky/tickets/{ticket_id}/address")
        Observable<BaseResult<MessageBean>> commitAddress(@Path("ticket_id") String ticketId,
                                                          @Field("award_word") String awardWord,
                                                          @Field("ship_name") String name,
                                                          @Field("ship_phone") String phone,
                                                          @Field("ship_street") String street,
                                                          @Field("ship_district_id") String districtId);
    }

    public interface MemberCenterService {

        @GET("v2/gvip/me")
        Observable<BaseResult<UserGvipResult>> getUserGvip();

        @GET("v2/gvip/items")
        Observable<BaseResult<GvipItemsResult>> getGvipItems();
    }

    /**
     * Start-up texts: the floating tip (two texts) and the launch popup message.
     */
    public interface ConfigService {

        /**
         * Gson reads data as a JSON array of strings; data of another shape fails the parse and
         * the Observable errors.
         */
        @GET("v2/config")
        Observable<BaseResult<String[]>> getFloatingTip();

        @GET("v2/popup")
        Observable<BaseResult<String>> getLaunchMessage();

        /**
         * data must be a JSON object; Gson reads number and boolean values as their text, while a
         * nested object or array fails the parse.
         */
        @GET("v2/app_config")
        Observable<BaseResult<Map<String, String>>> getAppConfig();
    }

    /**
     * Gift codes: plain gift QR codes (qrcodes) and encrypted QR/bar codes, each opened with a
     * password (the secret).
     */
    public interface ZebraService {

        /**
         * getGiftCodeState, getQrCodeState and getBarCodeState below repeat these three GETs under
         * other names.
         */
        @GET("v2/qrcodes/{sn}")
        Observable<BaseResult<ZebraCodeState>> queryGiftCode(@Path("sn") String sn, @Query("password") String password);

        @GET("v2/secret_qrcodes/{sn}/status")
        Observable<BaseResult<ZebraCodeState>> queryEncryptedQrCode(@Path("sn") String sn, @Query("password") String password);

        @GET("v2/secret_barcodes/{sn}/status")
        Observable<BaseResult<ZebraCodeState>> queryEncryptedBarCode(@Path("sn") String sn, @Query("password") String password);

        @GET("v2/qrcodes/{sn}")
        Observable<BaseResult<ZebraCodeState>> getGiftCodeState(@Path("sn") String sn, @Query("password") String password);

        @GET("v2/secret_qrcodes/{sn}/status")
        Observable<BaseResult<ZebraCodeState>> getQrCodeState(@Path("sn") String sn, @Query("password") String password);

        @GET("v2/secret_barcodes/{sn}/status")
        Observable<BaseResult<ZebraCodeState>> getBarCodeState(@Path("sn") String sn, @Query("password") String password);

        /**
         * widget_json is a JSON text sent as one url-encoded form field. The plain code takes a
         * PUT, while the secret QR and bar codes below use POST.
         */
        @FormUrlEncoded
        @PUT("v2/qrcodes/{sn}")
        Observable<BaseResult<Object>> createGiftContent(@Path("sn") String sn, @Field("widget_json") String widgetJson,
                                                         @Field("password") String password);

        @FormUrlEncoded
        @POST("v2/secret_qrcodes/{sn}")
        Observable<BaseResult<Object>> createQrCodeContent(@Path("sn") String sn, @Field("widget_json") String widgetJson,
                                                           @Field("password") String password);

        @FormUrlEncoded
        @POST("v2/secret_barcodes/{sn}")
        Observable<BaseResult<Object>> createBarCodeContent(@Path("sn") String sn, @Field("widget_json") String widgetJson,
                                                            @Field("password") String password);
    }
}
