/*
 * Renders one sub-order on the order confirmation screen: a title row, an optional merchant
 * notice, and a product list whose footer holds the coupon, VIP-price, postage, gift-box, amount
 * and message rows. bindOrder stores the order, its coupons and its index, then fills every part
 * from them and from the shared selection state in CartHolder and AppConfig. onClick reads those
 * stored fields, so bindOrder has to run before the user can tap anything. Coupon and VIP choices
 * toggle two check images. Coupon and gift-box taps open other screens through Router, and postage
 * taps open a picker dialog.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.bean.shop.OrderGiftBox;
import com.cytavel.evvivio.bean.shop.OrderItemInfoEntity;
import com.cytavel.evvivio.bean.shop.Postage;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.component.views.NoScrollListView;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.view.AdditionalMessageEditView;
import com.cytavel.evvivio.module.shop.view.PostagePickerDialog;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One listener instance: this view registers itself on every clickable footer row and on the
 * merchant description, and onClick tells them apart by view id.
 */
public class ConfirmOrderItemView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout couponLayout;
    /**
     * Public so the enclosing screen can read the buyer's note; it is taken from the message view
     * inside the footer during initView.
     */
    public EditText additionalMessageEdit;
    private LinearLayout giftBoxContainer;
    private View vipLayout;
    private ImageView vipCheckImage;
    private TextView vipDiscountText;
    private RelativeLayout postageLayout;
    private TextView postageText;
    private ImageView postageImage;
    private PostagePickerDialog postagePicker;
    private TextView couponMsgText;
    private TextView couponTitleText;
    private TextView amountText;
    private NoScrollListView productList;
    private TextView titleText;
    private TextView splitHintText;
    private OrderEntity orderEntity;
    private OrderItemAdapter adapter;
    private View rootView;
    /**
     * Inflated without a parent and attached to productList as a list footer in bindOrder, so the
     * order's extra rows scroll below the products.
     */
    private View footerView;
    private RelativeLayout merchantCustomLayout;
    private TextView merchantNameText;
    private TextView merchantDesText;
    private ImageView newTagImage;
    private ImageView couponIcon;
    private ImageView couponCheckImage;
    /**
     * Both of these are kept from the last bindOrder call; onClick and hasAvailableCoupon read
     * them instead of taking parameters.
     */
    private Coupons coupons;
    private int orderIndex;

    public ConfirmOrderItemView(Context context) {
        this(context, null);
    }

    public ConfirmOrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout to this view, so the returned view and this
        // view share the same child tree.
        rootView = View.inflate(context, R.layout.list_confirm_orders_item_view, this);
        titleText = (TextView) rootView.findViewById(R.id.order_title);
        productList = (NoScrollListView) rootView.findViewById(R.id.order_item_product_list);
        splitHintText = (TextView) rootView.findViewById(R.id.order_split_hint);
        merchantCustomLayout = (RelativeLayout) findViewById(R.id.merchant_self_custom_layout);
        merchantNameText = (TextView) findViewById(R.id.merchant_name);
        merchantDesText = (TextView) findViewById(R.id.merchant_des);
        newTagImage = (ImageView) findViewById(R.id.new_tag_image);
        initFooterView();
        // Depends on initFooterView having run just before, because the message view lives in the
        // footer rather than in the main layout.
        additionalMessageEdit = ((AdditionalMessageEditView) footerView.findViewById(R.id.additional_message_view)).getEditText();
        bindClickListeners();
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.list_confirm_orders_product_item_foot, null);
        couponLayout = (RelativeLayout) footerView.findViewById(R.id.rl_coupon);
        couponIcon = (ImageView) footerView.findViewById(R.id.image);
        couponCheckImage = (ImageView) footerView.findViewById(R.id.coupon_check_image);
        couponMsgText = (TextView) footerView.findViewById(R.id.coupon_msg);
        couponTitleText = (TextView) footerView.findViewById(R.id.coupon_title);
        postageText = (TextView) footerView.findViewById(R.id.postage);
        postageImage = (ImageView) footerView.findViewById(R.id.postage_image);
        postageLayout = (RelativeLayout) footerView.findViewById(R.id.rl_postage);
        amountText = (TextView) footerView.findViewById(R.id.amount);
        giftBoxContainer = (LinearLayout) footerView.findViewById(R.id.giftbox_item_view);
        vipLayout = footerView.findViewById(R.id.rl_vip);
        vipCheckImage = (ImageView) footerView.findViewById(R.id.vip_price_check_image);
        vipDiscountText = (TextView) footerView.findViewById(R.id.vip_price_discount);
    }

    /**
     * All six views exist only after initView and initFooterView, which is why this runs last in
     * initView.
     */
    private void bindClickListeners() {
        couponLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        postageLayout.setOnClickListener(this);
        merchantDesText.setOnClickListener(this);
        couponCheckImage.setOnClickListener(this);
        vipCheckImage.setOnClickListener(this);
    }


    /**
     * Fills every row for one sub-order. index is both the display number and the key into
     * CartHolder's per-order arrays and into the coupon groups. It is assigned first because
     * hasAvailableCoupon reads the orderIndex field.
     */
    public void bindOrder(OrderEntity orderEntity, Coupons coupons, int index) {
        this.orderEntity = orderEntity;
        this.coupons = coupons;
        this.orderIndex = index;
        // The arrow is hidden when there is exactly one postage option, matching onClick, which
        // opens the picker only when there is more than one; INVISIBLE keeps the row's width
        // unchanged.
        if (this.orderEntity.getPostages().size() == 1) {
            postageImage.setVisibility(INVISIBLE);
        } else {
            postageImage.setVisibility(VISIBLE);
        }

        // The picker is rebuilt on every bind, so it always lists the current order's postages.
        initPostagePicker(this.orderEntity.getPostages(), index);
        // 运费设置
        List<Postage> postages = this.orderEntity.getPostages();
        // The text comes from each postage whose select status is 1; if several match, the last
        // one wins, and if none match, the text left from a previous bind stays.
        for (Postage postage : postages) {
            if (postage.getSelectStatus() == 1)
                postageText.setText(postage.getTitle() + "   " + postage.getAmount_notation());
        }
        amountText.setText(this.getContext().getString(R.string.yuan_format, this.orderEntity.getAmount()));
        // The title is a format string with one %s slot for the 1-based order number: index 0
        // fills it with "1". When the online config value is empty, the bundled order_title string
        // is used instead.
        String title = AppConfig.getString("CartSubOrdersTitleFormat");
        if (TextUtils.isEmpty(title)) {
            titleText.setText(String.format(getResources().getString(R.string.order_title), (index + 1) + ""));
        } else {
            titleText.setText(String.format(title, (index + 1) + ""));
        }
        // With several sub-orders, each card shows its numbered title, and only the first card
        // carries the split hint.
        if (CartHolder.getSubOrders().length > 1) {
            rootView.findViewById(R.id.rl_order_title).setVisibility(VISIBLE);
            if (index == 0) {
                splitHintText.setVisibility(VISIBLE);
            } else {
                splitHintText.setVisibility(GONE);
            }
        } else {

            // A single order keeps the title row but replaces the numbered title with the
            // order-detail page title.
            rootView.findViewById(R.id.rl_order_title).setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.page_title_order_detail));
        }

        // A null coupons object clears the text, while a non-null one with nothing usable shows a
        // fixed message. When usable coupons exist, the text and colour depend on the coupon
        // chosen in CartHolder for this order.
        if(!hasAvailableCoupon(coupons)){
            if (coupons == null) {
                couponMsgText.setText("");
            } else {
                couponMsgText.setText("无礼券可用");
            }
        }else{
            // CartHolder keeps chosen coupons as a two-level array: the first index is the order
            // index and slot 0 holds the coupon for that order. A discount-type coupon is shown as
            // a ratio, and any other type as a reduction amount.
            if (CartHolder.getSelectedCoupons()[index][0] != null) {
                couponMsgText.setTextColor(getResources().getColor(R.color.red_ff314a));
                Coupon coupon = CartHolder.getSelectedCoupons()[index][0];
                if (coupon.isTypeDiscount()) {
                    couponMsgText.setText(String.format(getResources().getString(R.string.coupon_msg2), DiscountFormatter.formatDiscount(coupon.getSale_ratio())));
                } else {
                    couponMsgText.setText(String.format(getResources().getString(R.string.coupon_msg1), PriceFormatter.formatPrice(coupon.getReduction())));
                }
            } else {
                couponMsgText.setTextColor(getResources().getColor(R.color.black_321e1e));
                // notUseCouponOrders is keyed by the order index as a string, for example "0" for
                // the first card. A key there means the user opted out, which gets different
                // wording from the default "coupons available" text.
                couponMsgText.setText(CartHolder.notUseCouponOrders.containsKey(String.valueOf(orderIndex)) ? "不使用礼券" : "有可用礼券");
            }
        }

        //礼盒子
        setGiftBoxItem(orderEntity.getOrder_giftboxes());

        //商家自定义信息
        if (AppConfig.isMerchantSelfCustomEnabled() && orderEntity.isMerchantSelf()) {
            merchantCustomLayout.setVisibility(VISIBLE);
            merchantNameText.setText(orderEntity.getMerchant_name());
            merchantDesText.setText(orderEntity.getOrder_prompt());
            // The new tag shows, and the flag is marked as shown, unless the flag is already set
            // and the tag is not visible. Once the tag is visible on this view, later binds keep
            // it visible.
            if (LocalConfig.getInstance(getContext()).isMerchantNewTagShown() && newTagImage.getVisibility() != View.VISIBLE) {
                newTagImage.setVisibility(View.GONE);
            } else {
                newTagImage.setVisibility(View.VISIBLE);
                LocalConfig.getInstance(getContext()).markMerchantNewTagShown();
            }
        } else {
            merchantCustomLayout.setVisibility(GONE);
        }

        // bindOrder can run more than once on the same view, so this check keeps the footer from
        // being added twice. The footer is added before the adapter is set, which older ListView
        // versions require.
        if (productList.getFooterViewsCount() == 0) {
            productList.addFooterView(footerView);
        }
        // The adapter is created once and afterwards only gets its item list swapped, so rebinding
        // updates the existing list rather than replacing it.
        if (adapter == null) {
            adapter = new OrderItemAdapter(orderEntity.getOrderItemInfoEntities());
            productList.setAdapter(adapter);
        }
        adapter.setMerchantSelf(orderEntity.isMerchantSelf());
        adapter.setItems(orderEntity.getOrderItemInfoEntities());

    }

    /**
     * Rebuilds the gift-box rows from scratch. Each box gets a row with its cover, title, unit
     * price and quantity, and a null list hides the container.
     */
    public void setGiftBoxItem(List<OrderGiftBox> orderGiftBoxes) {
        // Clearing first keeps repeated binds from stacking duplicate rows.
        giftBoxContainer.removeAllViews();
        if (orderGiftBoxes != null) {
            giftBoxContainer.setVisibility(VISIBLE);
            for (int i = 0; i < orderGiftBoxes.size(); i++) {
                OrderGiftBox orderGiftBox = orderGiftBoxes.get(i);
                // A null entry ends the method, so boxes after it are not added, while rows
                // already added stay.
                if (orderGiftBox == null) return;
                View giftBoxItemView = View.inflate(getContext(), R.layout.list_confirm_orders_giftbox_item_view, null);
                NetImageView productIcon = (NetImageView) giftBoxItemView.findViewById(R.id.product_icon);
                productIcon.setImageUrl(orderGiftBox.getCover_webp_url());
                TextView name = (TextView) giftBoxItemView.findViewById(R.id.product_name);
                name.setText(orderGiftBox.getTitle());
                TextView nowPrice = (TextView) giftBoxItemView.findViewById(R.id.now_price);
                nowPrice.setText(getContext().getString(R.string.yuan_format, orderGiftBox.getUnit_price()));
                TextView countText = (TextView) giftBoxItemView.findViewById(R.id.count);
                countText.setText(getContext().getString(R.string.count_format, orderGiftBox.getQuantity()));
                giftBoxContainer.addView(giftBoxItemView);
            }
        } else {
            giftBoxContainer.setVisibility(GONE);
        }
    }

    /**
     * Keeps the coupon and VIP check images mutually exclusive: 1 selects coupon and 2 selects
     * VIP. Any other value leaves both as they are.
     */
    public void setUseDiscountType(int type) {
        if (type == 1) {
            couponCheckImage.setSelected(true);
            vipCheckImage.setSelected(false);
        } else if (type == 2) {
            vipCheckImage.setSelected(true);
            couponCheckImage.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards the click to the tracing agent before any handling.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.rl_coupon:
                setUseDiscountType(1);
                // The coupons go through Router's cache under this key rather than as an argument,
                // so the picker screen can read the full object. The order's item price and index
                // are passed along for that screen.
                Router.setCache("key_coupons_picker_list", coupons);
                Router.couponPicker(this.getContext(), orderEntity.getItems_price(), String.valueOf(orderIndex));
                break;
            case R.id.rl_postage:
                // The picker can be null when the order had no postage list, and it opens only
                // when there is more than one option to choose from.
                if (postagePicker != null && this.orderEntity.getPostages().size() > 1) {
                    postagePicker.showPicker();
                }
                break;
            case R.id.vip_price_check_image:
            case R.id.rl_vip:
                setUseDiscountType(2);
                break;
            case R.id.coupon_check_image:
                setUseDiscountType(1);
                break;
            case R.id.merchant_des:
                // The analytics event is committed before the gift-box screen for this order index
                // is opened.
                BiEventBuilder.createEvent(v.getContext(), "giftbox_click").commitWithJump();
                Router.giftBoxes(this.getContext(), orderIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the postage dialog for this order's options; nothing is created when the list is
     * null, which leaves the previous picker in place.
     */
    private void initPostagePicker(List<Postage> postages, int index) {
        if (postages != null) {
            postagePicker = PostagePickerDialog.create(
                    (Activity) this.getContext(), postages, index, new PostagePickerDialog.PostageSelectListener() {
                        @Override
                        public void onPostageSelected(Postage postage) {
                            // After a choice, only the postage title is written here. The event
                            // with code 9 goes out on the default EventBus so other components can
                            // react, and then the dialog is closed.
                            postageText.setText(postage.getTitle());
                            EventBus.getDefault().post(new EventMessage(9));
                            postagePicker.dismiss();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }

    }

    /**
     * List adapter for the order's products. It holds the item list and the merchant-self flag
     * that every row receives.
     */
    private class OrderItemAdapter extends BaseAdapter {
        private List<OrderItemInfoEntity> items;
        private boolean merchantSelf;

        public OrderItemAdapter(List<OrderItemInfoEntity> items) {
            this.items = items;
        }

        public void setMerchantSelf(boolean merchantSelf) {
            this.merchantSelf = merchantSelf;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row is inflated only when convertView is null,
            // and its holder is stored as the tag so recycled rows skip findViewById.
            OrderItemInfoEntity entity = items.get(position);
            ProductViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.list_confirm_orders_product_item, null);
                holder = new ProductViewHolder();
                initHolder(holder, convertView);

            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            // The row at position getCount() - 1 gets true, so only the last product hides its
            // bottom divider.
            holder.productItemView.bindItem(entity, position == getCount() - 1, merchantSelf);

            return convertView;
        }

        private void initHolder(ProductViewHolder holder, View convertView) {
            holder.productItemView = (ConfirmOrderProductItemView) convertView.findViewById(R.id.confirm_order_product_item);
            convertView.setTag(holder);
        }

        /**
         * Replaces the list reference and notifies the list, which rebinds the visible rows.
         */
        public void setItems(List<OrderItemInfoEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class ProductViewHolder {
            private ConfirmOrderProductItemView productItemView;
        }
    }

    /**
     * Returns true when this order has at least one coupon it can use. A coupon counts if it is
     * already selected, or if it has no lower bound, or if the order's item price reaches that
     * bound. For example, a bound of "100" with an item price of "80" is skipped, and with "120"
     * it counts. Both strings must parse as doubles.
     */
    private boolean hasAvailableCoupon(Coupons coupons){
        if (coupons != null) {
            List<Coupon> availableCoupons = new ArrayList<>();
            // When groups exist and have an entry for this order index, only coupons whose id is
            // listed there are checked. Each listed id is matched against the full coupon list, so
            // a duplicate id in the group is counted twice.
            if(coupons.getGroups()!=null&&coupons.getGroups()[orderIndex]!=null){
                for(String couponId:coupons.getGroups()[orderIndex]){
                    for(Coupon coupon:coupons.getCoupons()){
                        if(couponId.equals(coupon.getId())){
                            if(coupon.bSelected()){
                                availableCoupons.add(coupon);
                            }else{
                                if(!TextUtils.isEmpty(coupon.getLower_bound())){
                                    double lowerBound=Double.parseDouble(coupon.getLower_bound());
                                    double orderPrice=Double.parseDouble(orderEntity.getItems_price());
                                    if(orderPrice<lowerBound){
                                        continue;
                                    }
                                }
                                availableCoupons.add(coupon);
                            }
                        }
                    }
                }
            }else{
                // With no per-order grouping, every coupon in the object is checked against this
                // order's price.
                if(coupons.getCoupons()==null){
                    return false;
                }
                for (Coupon coupon : coupons.getCoupons()) {
                    if(coupon.bSelected()){
                        availableCoupons.add(coupon);
                    }else{
                        if(!TextUtils.isEmpty(coupon.getLower_bound())){
                            double lowerBound=Double.parseDouble(coupon.getLower_bound());
                            double orderPrice=Double.parseDouble(orderEntity.getItems_price());
                            if(orderPrice<lowerBound){
                                continue;
                            }
                        }
                        availableCoupons.add(coupon);
                    }

                }
            }
            // Only emptiness matters; the collected list is not kept.
            return availableCoupons.size() > 0;
        }
        return false;
    }
}
