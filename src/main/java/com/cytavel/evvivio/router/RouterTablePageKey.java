/*
 * Holds, as string constants, the fully qualified class name of each page so other code can name a
 * page by key without importing its class. Every member is an interface field and so is implicitly
 * public, static and final. Each is a compile-time constant that the compiler copies into the
 * classes that read it, so a changed value only reaches callers once they are recompiled. Most
 * keys equal the simple class name at the end of their value, but a few do not. Nothing here
 * checks that a value names a real class, so a typo still compiles.
 */
package com.cytavel.evvivio.router;

/**
 * 页面寻址用的key：对应页面的完整类名（包名 + 类名）
 **/
public interface RouterTablePageKey {
	/**
	 * Each value is the package followed by the simple class name, joined with dots. The trailing
	 * Chinese comment describes the page rather than the class.
	 */
	public static final String AuthorColumnsActivity = "com.cytavel.evvivio.module.category.activity.AuthorColumnsActivity";    //专栏-作者的所有专栏
	/**
	 * The generic web page class sits under module.base.webview.activity, beside the image picker
	 * packages that also live in module.base.
	 */
	public static final String BrowserActivity = "com.cytavel.evvivio.module.base.webview.activity.BrowserActivity";    //通用网页
	public static final String ColumnActivity = "com.cytavel.evvivio.module.category.activity.ColumnActivity";    //专栏-某专栏文章列表
	public static final String WeekRankActivity = "com.cytavel.evvivio.module.rank.WeekRankActivity";    //榜单列表
	/**
	 * The home page sits in module.homepage, while the splash, tour and several account pages stay
	 * in the root package.
	 */
	public static final String MainActivity = "com.cytavel.evvivio.module.homepage.MainActivity";    //主页
	public static final String SigninActivity = "com.cytavel.evvivio.module.signin.activity.SigninActivity";    //签到
	public static final String MyFollowColumnActivity = "com.cytavel.evvivio.module.category.activity.MyFollowColumnActivity";    //专栏-My页面的关注
	/**
	 * Several keys sit directly in the root package com.cytavel.evvivio rather than under
	 * module. Copy the package from the value, not from the pattern of neighbouring entries.
	 */
	public static final String SplashActivity = "com.cytavel.evvivio.SplashActivity";    //启动页面相关
	/**
	 * Shop pages sit under module.shop.activity, while the address pages below
	 * (ReceivingAddressActivity, ChooseAddressActivity, AddressManagerActivity) sit directly in
	 * module.address with no activity subpackage.
	 */
	public static final String ExpressInfoActivity = "com.cytavel.evvivio.module.shop.activity.ExpressInfoActivity";    //快递信息
	public static final String ReceivingAddressActivity = "com.cytavel.evvivio.module.address.ReceivingAddressActivity";    //收货地址
	/**
	 * SetPasswordActivity and SetupPasswordActivity further down are two separate root-package
	 * classes, so pick the key whose value names the class you mean.
	 */
	public static final String SetPasswordActivity = "com.cytavel.evvivio.SetPasswordActivity";    //设置密码
	public static final String AboutActivity = "com.cytavel.evvivio.AboutActivity";
	/**
	 * Package segments keep their mixed case exactly, as in armyKnife, giftReminder, afterSale,
	 * taobaoSearch and userDataCollection, next to the all-lower-case giftrankings and luckydraw.
	 * Class names are case-sensitive, so a changed letter names a different class.
	 */
	public static final String ArmyKnifeActivity = "com.cytavel.evvivio.module.armyKnife.ArmyKnifeActivity";
	/**
	 * Credit-related pages are spread over three packages. This one and CreditMallActivity are in
	 * module.biz.creditmall. LotteryDetailActivity, ExchangeDetailActivity, CreditInviteActivity
	 * and CreditRecordActivity are in module.credit. CreditScratchActivity is in
	 * module.biz.credit.
	 */
	public static final String CreditSkuOrCouponActivity = "com.cytavel.evvivio.module.biz.creditmall.activity.CreditSkuOrCouponActivity";
	/**
	 * Multi-image preview lives in module.base.imagepicker, whereas the single-image picker and
	 * preview keys further down point into its singleimagepicker subpackage.
	 */
	public static final String ImagePreviewActivity = "com.cytavel.evvivio.module.base.imagepicker.ImagePreviewActivity";    //多选图预览
	public static final String LuckyDrawActivity = "com.cytavel.evvivio.module.luckydraw.activity.LuckyDrawActivity";    //功能页面：抽奖
	public static final String ChooseAddressActivity = "com.cytavel.evvivio.module.address.ChooseAddressActivity";    //选择地址
	public static final String MoreActivity = "com.cytavel.evvivio.MoreActivity";    //更多
	public static final String CountryCodeSelectActivity = "com.cytavel.evvivio.module.account.login.activity.CountryCodeSelectActivity";    //登录-国家选择页面
	public static final String ProductCommentsActivity = "com.cytavel.evvivio.module.product.ProductCommentsActivity";
	/**
	 * Creating and editing a gift reminder have two keys, this one and EditGiftReminderActivity
	 * below, and each names its own class in module.giftReminder.activity.
	 */
	public static final String CreateAndEditGiftReminderActivity = "com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity";    //送礼模块-创建礼物提醒
	public static final String OrderPayResultActivity = "com.cytavel.evvivio.module.shop.activity.OrderPayResultActivity";    //订单支付结果
	public static final String AuthorActivity = "com.cytavel.evvivio.module.category.activity.AuthorActivity";    //专栏-作者主页
	public static final String EditGiftReminderActivity = "com.cytavel.evvivio.module.giftReminder.activity.EditGiftReminderActivity";    //送礼模块-编辑礼物提醒
	public static final String AllGroupsActivity = "com.cytavel.evvivio.module.category.activity.AllGroupsActivity";
	public static final String BrandParticularsActivity = "com.cytavel.evvivio.module.brand.activity.BrandParticularsActivity";    //品牌详细页面
	public static final String MyIdentityActivity = "com.cytavel.evvivio.MyIdentityActivity";    //我的身份
	public static final String ApplyAfterSaleActivity = "com.cytavel.evvivio.module.afterSale.activity.ApplyAfterSaleActivity";    //申请售后
	public static final String ShopReceiveActivity = "com.cytavel.evvivio.module.shop.activity.ShopReceiveActivity";    //商品收货
	/**
	 * ProductActivity in module.product and ProductDetailActivity in module.shop.activity are
	 * different classes. Their comments tie the first to the gift detail page and the second to
	 * goods detail and spec selection.
	 */
	public static final String ProductActivity = "com.cytavel.evvivio.module.product.ProductActivity";    // 礼物详情
	public static final String TopicArticleListActivity = "com.cytavel.evvivio.module.article.topic.activity.TopicArticleListActivity";    //某专题下的文章列表
	public static final String CommodityCollectionActivity = "com.cytavel.evvivio.module.commodity.activity.CommodityCollectionActivity";    //专栏-商品合集
	public static final String OneImagePreviewActivity = "com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.OneImagePreviewActivity";    //单图预览
	public static final String BillboardActivity = "com.cytavel.evvivio.BillboardActivity";
	public static final String UnityPlayerActivity = "com.cytavel.evvivio.module.biz.unity.UnityPlayerActivity";    //Unity
	public static final String LotteryDetailActivity = "com.cytavel.evvivio.module.credit.LotteryDetailActivity";
	public static final String TransparentActivity = "com.cytavel.evvivio.TransparentActivity";
	public static final String OneImagePickerActivity = "com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.OneImagePickerActivity";
	/**
	 * Key and class name differ here: the key says MyCoupons but the class is CouponsActivity, so
	 * search by the value, not the key, when looking for the class.
	 */
	public static final String MyCouponsActivity = "com.cytavel.evvivio.module.shop.activity.CouponsActivity";    //我的优惠券
	public static final String ExchangeDetailActivity = "com.cytavel.evvivio.module.credit.ExchangeDetailActivity";
	public static final String ChannelArticleListActivity = "com.cytavel.evvivio.module.article.channel.activity.ChannelArticleListActivity";    //频道文章列表
	/**
	 * This root-package class is distinct from FavouritePresentsActivity in module.user.activity
	 * at the end of the table.
	 */
	public static final String UserFavouritePresentsActivity = "com.cytavel.evvivio.UserFavouritePresentsActivity";
	public static final String SettlementSuccessActivity = "com.cytavel.evvivio.module.shop.activity.SettlementSuccessActivity";    //结算成功
	public static final String ZebraGuideActivity = "com.cytavel.evvivio.module.biz.zebra.ZebraGuideActivity";
	public static final String SearchArticleListActivity = "com.cytavel.evvivio.module.search.activity.SearchArticleListActivity";    //搜索结果
	public static final String AllColumnsActivity = "com.cytavel.evvivio.module.category.activity.AllColumnsActivity";
	/**
	 * SearchActivity and SearchArticleListActivity, the search results page, share
	 * module.search.activity.
	 */
	public static final String SearchActivity = "com.cytavel.evvivio.module.search.activity.SearchActivity";    //搜索
	public static final String GiftRemindDetailActivity = "com.cytavel.evvivio.module.giftReminder.activity.GiftRemindDetailActivity";    //送礼模块-礼物提醒-提醒详情
	public static final String GiftRankingsListActivity = "com.cytavel.evvivio.module.giftrankings.GiftRankingsListActivity";
	public static final String MyFavoriteActivity = "com.cytavel.evvivio.module.user.activity.MyFavoriteActivity";    //我的收藏
	public static final String NotificationActivity = "com.cytavel.evvivio.module.notification.activity.NotificationActivity";    //通知
	public static final String PullToRefreshRetrofitBaseActivity = "com.cytavel.evvivio.PullToRefreshRetrofitBaseActivity";
	public static final String ImagePickerActivity = "com.cytavel.evvivio.module.base.imagepicker.ImagePickerActivity";
	public static final String CommentActivity = "com.cytavel.evvivio.module.comment.activity.CommentActivity";    //文章的所有评论
	public static final String TourActivity = "com.cytavel.evvivio.TourActivity";    //引导页控制
	/**
	 * The key ArticleActivityNew resolves to PostActivity in module.post, and no class named
	 * ArticleActivityNew is referenced here.
	 */
	public static final String ArticleActivityNew = "com.cytavel.evvivio.module.post.PostActivity";
	public static final String BaseActivity = "com.cytavel.evvivio.BaseActivity";
	public static final String GiftBoxesActivity = "com.cytavel.evvivio.module.shop.activity.GiftBoxesActivity";    //礼物盒
	/**
	 * The package segment hot_product contains an underscore, unlike the other module names.
	 */
	public static final String ItemGroupActivity = "com.cytavel.evvivio.module.hot_product.ItemGroupActivity";    //热门礼物-礼物列表页面
	/**
	 * The key TopicActivity resolves to TopicAllActivity, the list of all topics. The per-topic
	 * article list has its own key, TopicArticleListActivity.
	 */
	public static final String TopicActivity = "com.cytavel.evvivio.module.article.topic.activity.TopicAllActivity";    //全部主题
	public static final String BindMobileActivity = "com.cytavel.evvivio.module.account.bind.activity.BindMobileActivity";    //账户-绑定手机号
	public static final String CDNCheckActivity = "com.cytavel.evvivio.module.setting.CDNCheckActivity";
	public static final String ZebraEditorActivity = "com.cytavel.evvivio.module.biz.zebra.ZebraEditorActivity";
	public static final String UserTypeSelectActivity = "com.cytavel.evvivio.module.usertype.activity.UserTypeSelectActivity";
	public static final String ZebraActivity = "com.cytavel.evvivio.module.biz.zebra.ZebraActivity";
	public static final String CreditInviteActivity = "com.cytavel.evvivio.module.credit.CreditInviteActivity";
	/**
	 * WXEntryActivity lives in its own wxapi package directly under the root package, outside
	 * module.
	 */
	public static final String WXEntryActivity = "com.cytavel.evvivio.wxapi.WXEntryActivity";
	public static final String TaoBaoSearchActivity = "com.cytavel.evvivio.module.taobaoSearch.activity.TaoBaoSearchActivity";    //淘宝搜索
	public static final String LuckyRecordActivity = "com.cytavel.evvivio.module.luckydraw.activity.LuckyRecordActivity";    //功能页面：抽奖纪录
	public static final String MyInformationActivity = "com.cytavel.evvivio.MyInformationActivity";    //我的资料
	public static final String CheckoutCounterActivity = "com.cytavel.evvivio.module.shop.activity.CheckoutCounterActivity";    //收银台
	/**
	 * UserActivity and UserHomePageActivity below are two root-package classes whose comments both
	 * describe a user home page; they are not aliases of one another.
	 */
	public static final String UserActivity = "com.cytavel.evvivio.UserActivity";    //用户主页
	public static final String CreditMallActivity = "com.cytavel.evvivio.module.biz.creditmall.activity.CreditMallActivity";    //积分商城
	public static final String UserHomePageActivity = "com.cytavel.evvivio.UserHomePageActivity";    //用户个人主页
	public static final String CommandpWebActivity = "com.cytavel.evvivio.module.commandp.activity.CommandpWebActivity";
	/**
	 * Although it handles an address, this page sits in module.luckydraw.activity with the other
	 * lucky draw pages, not in module.address.
	 */
	public static final String WinningAddressActivity = "com.cytavel.evvivio.module.luckydraw.activity.WinningAddressActivity";    //功能页面：中奖收货地址
	public static final String CommandpPreviewActivity = "com.cytavel.evvivio.module.commandp.activity.CommandpPreviewActivity";
	public static final String FeedbackActivity = "com.cytavel.evvivio.FeedbackActivity";    //帮助与反馈
	public static final String CommodityBrandActivity = "com.cytavel.evvivio.module.commodity.activity.CommodityBrandActivity";    //专栏-商品的所有品牌
	public static final String CouponPickerActivity = "com.cytavel.evvivio.module.shop.activity.CouponPickerActivity";    //优惠券列表
	public static final String CreditRecordActivity = "com.cytavel.evvivio.module.credit.CreditRecordActivity";    //积分记录
	public static final String EditCommentActivity = "com.cytavel.evvivio.module.comment.activity.EditCommentActivity";    //添加文章评论
	public static final String OrderDetailActivity = "com.cytavel.evvivio.module.shop.activity.OrderDetailActivity";
	public static final String AddressManagerActivity = "com.cytavel.evvivio.module.address.AddressManagerActivity";    //地址管理
	public static final String RecommendAppActivity = "com.cytavel.evvivio.RecommendAppActivity";
	public static final String MemberCenterActivity = "com.cytavel.evvivio.module.biz.membercenter.activity.MemberCenterActivity";    //会员中心
	public static final String UserDataCollectionActivity = "com.cytavel.evvivio.module.userDataCollection.activity.UserDataCollectionActivity";
	public static final String ConfirmOrdersActivity = "com.cytavel.evvivio.module.shop.activity.ConfirmOrdersActivity";    //商品确认订单
	public static final String CreditScratchActivity = "com.cytavel.evvivio.module.biz.credit.activity.CreditScratchActivity";    //刮刮卡
	/**
	 * LoginMaskActivity and LoginActivity share module.account.login.activity but are separate
	 * classes.
	 */
	public static final String LoginMaskActivity = "com.cytavel.evvivio.module.account.login.activity.LoginMaskActivity";
	public static final String LoginActivity = "com.cytavel.evvivio.module.account.login.activity.LoginActivity";    //登录
	public static final String ProductExpireActivity = "com.cytavel.evvivio.module.product.ProductExpireActivity";
	public static final String ShoppingCartActivity = "com.cytavel.evvivio.module.shop.activity.ShoppingCartActivity";    //购物车
	public static final String ProductDetailActivity = "com.cytavel.evvivio.module.shop.activity.ProductDetailActivity";    //商品详情，商品规格选择
	public static final String SetupPasswordActivity = "com.cytavel.evvivio.SetupPasswordActivity";    //设置/修改密码
	public static final String AmazingActivity = "com.cytavel.evvivio.module.amazing.activity.AmazingActivity";
	public static final String GiftReminderActivity = "com.cytavel.evvivio.module.giftReminder.activity.GiftReminderActivity";    //送礼模块-礼物提醒
	public static final String ReviewAfterSaleActivity = "com.cytavel.evvivio.module.afterSale.activity.ReviewAfterSaleActivity";    //订单售后详情
	public static final String RetrofitBaseActivity = "com.cytavel.evvivio.RetrofitBaseActivity";
	/**
	 * The key MyOrdersActivity resolves to OrderActivity, not to a class named MyOrdersActivity.
	 */
	public static final String MyOrdersActivity = "com.cytavel.evvivio.module.shop.activity.OrderActivity";    //我的订单
	public static final String BrandActivity = "com.cytavel.evvivio.module.brand.activity.BrandActivity";    //品牌列表页面
	public static final String ArticleHotCommentsActivity = "com.cytavel.evvivio.ArticleHotCommentsActivity";    //文章热门评论
	/**
	 * To add a page, append a constant whose value is the exact fully qualified name. A duplicate
	 * key name fails to compile, but a duplicate value is accepted silently.
	 */
	public static final String FavouritePresentsActivity = "com.cytavel.evvivio.module.user.activity.FavouritePresentsActivity";
}
