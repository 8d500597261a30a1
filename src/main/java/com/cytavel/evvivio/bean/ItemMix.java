/*
 * Single gift model shared by album and mall listings, carrying catalogue, pricing, merchant,
 * ad-monitor and membership data, and parcelable so it can be passed between Android components.
 * Raw server fields are exposed through getters and setters, and a few derived checks read them:
 * target_type is mapped to a view type, which together with purchase_status decides
 * isProductOnShelves, while status alone decides isShopProductOnShelves. Identity is the id string
 * alone, used by equals and hashCode. The Parcel constructor and writeToParcel must list fields in
 * the same order.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.bi.AdMonitor;
import com.cytavel.evvivio.bean.shop.SKU;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的礼物对象(礼物专辑单个礼物,礼物商城单个礼物),扩展ItemLocalStatus
 */
public class ItemMix extends ItemLocalStatus implements Parcelable{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HAI_TAO = 1;
    /**
     * Accepted target_type strings; getViewType maps them, in this order, to the integer codes 0
     * to 3 below, and isSearchSelfProduct tests for shop_item.
     */
    public static final String TYPE_ITEM = "item";
    public static final String TYPE_ITEM_LIST = "item_list";
    public static final String TYPE_ITEM_SHOP_ITEM = "shop_item";
    public static final String TYPE_ITEM_URL = "url";

    /**
     * View-type codes returned by getViewType; TYPE_ITEM_INT doubles as the fallback for a null or
     * unknown target_type.
     */
    public static final int TYPE_ITEM_INT = 0;
    public static final int TYPE_ITEM_GROUP_INT = 1;
    public static final int TYPE_SHOP_ITEM_INT = 2;
    public static final int TYPE_URL_INT = 3;

    /**
     * Shelf codes for purchase_status: 1 means on shelves and 0 off.
     */
    public static int ITEM_OFF_SHELVES = 0;
    public static int ITEM_ON_SHELVES = 1;

    /**
     * Shelf codes for status use the opposite numbering: 0 means on shelves and 1 off, so a status
     * of 0 and a purchase_status of 1 both mean the item is on sale.
     */
    public static int SHOP_ITEM_ON_SHELVES = 0;
    public static int SHOP_ITEM_OFF_SHELVES = 1;

    private String cover_image_url;
    private String cover_webp_url;
    private String id;
    private String name;
    private String short_description;
    /**
     * Protected, unlike its neighbours, so subclasses can read and set the purchase type directly.
     */
    protected int purchase_type;
    private String price;
    /**
     * Both shelf fields default to their on-shelves code, so an item built with the no-argument
     * constructor passes isProductOnShelves and isShopProductOnShelves until set otherwise.
     */
    private int purchase_status = ITEM_ON_SHELVES;
    private int status = SHOP_ITEM_ON_SHELVES;
    /**
     * Prices are strings as received; nothing here parses them, so comparing or summing them is
     * left to callers.
     */
    private String minPrice;
    private String minVipPrice;//最小会员价格
    private int selection;
    private List<SKU> skus;
    private String url;
    private String title;
    private int favorites_count;
    private boolean liked;
    private String head_image_url;
    private String editor_id;
    private String brand_id;
    private String brand_order;
    private List<String> urls;
    private List<String> post_ids;
    private String subcategory_id;
    private String target_url;
    private int in_rank;
    private int is_haitao;
    private String target_type;
    private long merchant_id;
    private boolean is_puyin;
    private int merchant_type;
    private String feature;
    /**
     * Ad monitors travel through the Parcel with writeList and readList using the AdMonitor class
     * loader.
     */
    private List<AdMonitor> ad_monitors;
    private String shop_item_id;

    /**
     * 判断该礼物 是否是 会员礼物
     */
    private boolean is_gvip;
    /**
     * 会员礼物等级
     */
    private int gvip_level;//"gvip_level": 1

    public ItemMix(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, from cover_image_url to
     * minVipPrice; inserting or moving a field on one side only would shift every later read.
     */
    protected ItemMix(Parcel in) {
        this.cover_image_url = in.readString();
        this.cover_webp_url = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.short_description = in.readString();
        this.purchase_type = in.readInt();
        this.purchase_status = in.readInt();
        this.selection = in.readInt();
        this.price = in.readString();
        this.status = in.readInt();
        // Pairs with writeTypedList, using SKU.CREATOR to rebuild each element into a new
        // ArrayList.
        this.skus = in.createTypedArrayList(SKU.CREATOR);
        this.url = in.readString();
        this.title = in.readString();
        this.favorites_count = in.readInt();
        this.liked = in.readByte() != 0;
        this.head_image_url = in.readString();
        this.editor_id = in.readString();
        this.brand_id = in.readString();
        this.brand_order = in.readString();
        this.urls = in.createStringArrayList();
        this.post_ids = in.createStringArrayList();
        this.subcategory_id = in.readString();
        this.target_url = in.readString();
        this.in_rank = in.readInt();
        this.is_haitao = in.readInt();
        this.target_type = in.readString();
        this.merchant_id = in.readLong();
        this.is_puyin = in.readByte() != 0;
        this.merchant_type = in.readInt();
        // readList appends into an existing list, so the list has to be created first;
        // shop_item_id is read before the monitors because it was written before them.
        this.ad_monitors = new ArrayList<AdMonitor>();
        this.shop_item_id = in.readString();
        in.readList(this.ad_monitors, AdMonitor.class.getClassLoader());
        // Any nonzero byte is read as true, matching the 1 or 0 written for is_gvip.
        this.is_gvip = in.readByte() == 0 ? false : true;
        this.gvip_level = in.readInt();
        this.minPrice = in.readString();
        this.minVipPrice = in.readString();
    }

    public List<AdMonitor> getAd_monitors() {
        return ad_monitors;
    }

    public void setAd_monitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }


    public int getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(int purchase_type) {
        this.purchase_type = purchase_type;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getCover_webp_url() {
        return cover_webp_url;
    }

    public void setCover_webp_url(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPurchase_status() {
        return purchase_status;
    }

    public void setPurchase_status(int purchase_status) {
        this.purchase_status = purchase_status;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public List<SKU> getSkus() {
        return skus;
    }

    public void setSkus(List<SKU> skus) {
        this.skus = skus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getEditor_id() {
        return editor_id;
    }

    public void setEditor_id(String editor_id) {
        this.editor_id = editor_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_order() {
        return brand_order;
    }

    public void setBrand_order(String brand_order) {
        this.brand_order = brand_order;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getPost_ids() {
        return post_ids;
    }

    public void setPost_ids(List<String> post_ids) {
        this.post_ids = post_ids;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(String subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public int getIn_rank() {
        return in_rank;
    }

    public void setIn_rank(int in_rank) {
        this.in_rank = in_rank;
    }

    public int getIs_haitao() {
        return is_haitao;
    }

    public void setIs_haitao(int is_haitao) {
        this.is_haitao = is_haitao;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public long getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(long merchant_id) {
        this.merchant_id = merchant_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean is_puyin() {
        return is_puyin;
    }

    public void setIs_puyin(boolean is_puyin) {
        this.is_puyin = is_puyin;
    }

    public int getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(int merchant_type) {
        this.merchant_type = merchant_type;
    }

    /**
     * 根据 merchant_type 判断 商铺类型  1 - 自营商铺
     */
    public boolean isMerchantSelf(){
        // Any merchant_type other than 1, including the default 0, gives false.
        return merchant_type == 1;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getShop_item_id() {
        return shop_item_id;
    }

    public void setShop_item_id(String shop_item_id) {
        this.shop_item_id = shop_item_id;
    }

    public boolean is_gvip() {
        return is_gvip;
    }

    public void setIs_gvip(boolean is_gvip) {
        this.is_gvip = is_gvip;
    }

    public int getGvip_level() {
        return gvip_level;
    }

    public void setGvip_level(int gvip_level) {
        this.gvip_level = gvip_level;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMinVipPrice() {
        return minVipPrice;
    }

    public void setMinVipPrice(String minVipPrice) {
        this.minVipPrice = minVipPrice;
    }

    /**
     * Equality depends only on id; every other field is ignored. An argument with a null id is
     * never equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        ItemMix itemMix = (ItemMix) o;
        return itemMix.getId() != null && itemMix.getId().equals(getId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: items with the same id share a hash, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * 是否是自营商品栏目标识
     */
    public boolean isSearchSelfProduct() {
        // True only when target_type is exactly shop_item; a null target_type gives false.
        return TYPE_ITEM_SHOP_ITEM.equals(this.target_type);
    }

    public boolean hasShopItemId() {
        // False when shop_item_id is null or empty.
        return !TextUtils.isEmpty(shop_item_id);
    }

    /**
     * 获取虚拟礼物跳转 target_url
     */
    public String getShopItemTargetUrl() {
        // Appends the page prefix, then shop_item_id, or id when shop_item_id is null or empty,
        // then the fixed query parameters ending in type=shop_item; for shop_item_id 42 the
        // item_id parameter reads item_id=42.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cytavel:///page?item_id=");
        if (!TextUtils.isEmpty(shop_item_id)) {
            stringBuilder.append(shop_item_id);
        } else {
            stringBuilder.append(id);
        }
        stringBuilder.append("&page_action=navigation&login=false&type="+TYPE_ITEM_SHOP_ITEM);

        return stringBuilder.toString();
    }

    /**
     * 搜索结果页 礼物名, 优先用title , 若为空 再用 name
     */
    public String getMixName() {
        // TextUtils.isEmpty covers both null and empty, so a title of null or an empty string
        // falls back to name, which may itself be null.
        return TextUtils.isEmpty(title) ? name : title;
    }

    /**
     * status 为 SHOP_ITEM_ON_SHELVES 时表示自营商品上架
     * @return true 表示 可以购买
     */
    public boolean isShopProductOnShelves(){

        // Only status 0 counts as on shelves; 1 or any other value gives false.
        return status == SHOP_ITEM_ON_SHELVES;
    }

    /**
     * ALL = "0";   下架商品      不可用点赞,购买按钮
     * CURRENT = "1";  品上架  可用点赞,购买 按钮
     * @return true 表示可以 点赞 购买
     */
    public boolean isProductOnShelves () {
        // Only plain items (view type 0) check purchase_status; lists, shop items and url targets
        // always pass. Example: target_type url with purchase_status 0 returns true, while
        // target_type null with purchase_status 0 falls back to view type 0 and returns false.
        return getViewType() != TYPE_ITEM_INT || purchase_status == ITEM_ON_SHELVES;
    }

    private int getViewType() {
        // Starts from the plain-item code, so item, null and any unrecognised target_type all stay
        // 0; only item_list, shop_item and url change it to 1, 2 or 3.
        int type = TYPE_ITEM_INT;
        if (!TYPE_ITEM.equals(this.target_type)) {
            if (TYPE_ITEM_LIST.equals(this.target_type)) {
                type = TYPE_ITEM_GROUP_INT;
            } else if (TYPE_ITEM_SHOP_ITEM.equals(this.target_type)) {
                type = TYPE_SHOP_ITEM_INT;
            } else if (TYPE_ITEM_URL.equals(this.target_type)) {
                type = TYPE_URL_INT;
            }
        }
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them; keep both in step when
        // adding a field, and keep writeTypedList, writeStringList and writeList paired with their
        // matching read calls.
        dest.writeString(this.cover_image_url);
        dest.writeString(this.cover_webp_url);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.short_description);
        dest.writeInt(this.purchase_type);
        dest.writeInt(this.purchase_status);
        dest.writeInt(this.selection);
        dest.writeString(this.price);
        dest.writeInt(this.status);
        dest.writeTypedList(skus);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeInt(this.favorites_count);
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.head_image_url);
        dest.writeString(this.editor_id);
        dest.writeString(this.brand_id);
        dest.writeString(this.brand_order);
        dest.writeStringList(this.urls);
        dest.writeStringList(this.post_ids);
        dest.writeString(this.subcategory_id);
        dest.writeString(this.target_url);
        dest.writeInt(this.in_rank);
        dest.writeInt(this.is_haitao);
        dest.writeString(this.target_type);
        dest.writeLong(this.merchant_id);
        dest.writeByte(is_puyin ? (byte) 1 : (byte) 0);
        dest.writeInt(merchant_type);
        dest.writeString(this.shop_item_id);
        // Written after shop_item_id and before is_gvip, matching where the constructor calls
        // readList.
        dest.writeList(this.ad_monitors);
        // Booleans are written as one byte, 1 for true and 0 for false.
        dest.writeByte(is_gvip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gvip_level);
        dest.writeString(this.minPrice);
        dest.writeString(this.minVipPrice);
    }

    /**
     * Lets Android rebuild an ItemMix from a Parcel through the protected constructor and size
     * arrays when unparceling lists.
     */
    public static final Creator<ItemMix> CREATOR = new Creator<ItemMix>() {
        public ItemMix createFromParcel(Parcel source) {
            return new ItemMix(source);
        }

        public ItemMix[] newArray(int size) {
            return new ItemMix[size];
        }
    };
}
