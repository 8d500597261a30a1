/*
 * Builds the profile header of the user page: it inflates a fixed layout into itself, caches the
 * child views it needs and sends clicks on eight of them to a single onClick. setUser fills the
 * avatar, nickname and grade icon from a User and keeps that user, which reset reads later when
 * restoring the default avatar. setCartNumber and reset drive the cart badge. onClick switches on
 * the clicked view's id, logging a named analytics event and opening a page through Router for
 * each entry.
 */
package com.cytavel.evvivio.module.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.base.view.WidgetIconTitle;
import com.cytavel.evvivio.module.biz.membercenter.util.MemberGradeIcons;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class UserProfileHeader extends RelativeLayout implements View.OnClickListener {

    /**
     * These two are public, so outside code can reach them directly; the other views are only
     * changed through this class's methods.
     */
    public NetImageView avatarView;
    public TextView nameView;
    private ImageView membershipGradeView;
    private WidgetIconTitle cartView;
    private WidgetIconTitle couponView;
    private WidgetIconTitle giftRemindView;
    private View totalOrderView;
    private WidgetIconTitle unpaidOrderView;
    private WidgetIconTitle unshippedOrderView;
    private WidgetIconTitle shippedOrderView;

    /**
     * Last value passed to setUser, possibly null; reset reads it to decide whether to redraw the
     * default avatar.
     */
    private User user;

    /**
     * Every constructor ends in initViews, so the header is fully built whether it is created in
     * code or inflated from XML.
     */
    public UserProfileHeader(Context context) {
        super(context);
        initViews();
    }

    public UserProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserProfileHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Attaching to this RelativeLayout makes the layout's views children of this object, which
        // must happen before the findViewById lookups below or they would return null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_profile_header, this, true);

        // The casts assume the layout declares each id with a matching widget type; a mismatch
        // fails with ClassCastException during construction.
        avatarView = (NetImageView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        membershipGradeView = (ImageView) findViewById(R.id.user_membership_grade);
        cartView = (WidgetIconTitle) findViewById(R.id.user_cart);
        couponView = (WidgetIconTitle) findViewById(R.id.user_coupon);
        giftRemindView = (WidgetIconTitle) findViewById(R.id.user_gift_remind);
        // Kept as a plain View because only its click is used.
        totalOrderView = findViewById(R.id.user_total_order);
        unpaidOrderView = (WidgetIconTitle) findViewById(R.id.user_order_unpaid);
        unshippedOrderView = (WidgetIconTitle) findViewById(R.id.user_order_unshipped);
        shippedOrderView = (WidgetIconTitle) findViewById(R.id.user_order_shipped);

        cartView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        giftRemindView.setOnClickListener(this);
        totalOrderView.setOnClickListener(this);
        unpaidOrderView.setOnClickListener(this);
        unshippedOrderView.setOnClickListener(this);
        shippedOrderView.setOnClickListener(this);
        // The info area is not stored; only its click matters, handled under user_info_layout in
        // onClick.
        findViewById(R.id.user_info_layout).setOnClickListener(this);
    }

    /**
     * A null user is stored but leaves the views showing whatever they showed before.
     */
    public void setUser(User user) {
        this.user = user;
        if (user != null) {
            // A null or empty avatar URL falls back to a bundled drawable chosen by the saved
            // gender flag: the girl image when it reports female, otherwise the boy image.
            if (TextUtils.isEmpty(user.getAvatar_url())) {
                avatarView.setImageResources(ConfigImpl.getInstance(getContext()).isFemale() ?
                        R.drawable.me_avatar_girl : R.drawable.me_avatar_boy);
            } else {
                avatarView.setImageUrl(user.getAvatar_url());
            }
            nameView.setText(user.getNickname());
            membershipGradeView.setImageResource(MemberGradeIcons.getGradeIcon(user.getGvip_level()));
        }
    }

    /**
     * The count goes straight to the badge with no range check.
     */
    public void setCartNumber(int cartNumber) {
        cartView.setCount(cartNumber);
    }

    @Override
    public void onClick(View view) {
        // Tracing runs before the switch, so every click is recorded, including ids the switch
        // ignores.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.user_info_layout: {
                // Here the page opens before the event is logged; the cart, coupon and order cases
                // log first.
                Router.pageLocal(getContext(), "com.cytavel.evvivio.MyInformationActivity");
                BiEventBuilder.create(getContext(), "avatar_click").commitWithJump();
                break;
            }
            case R.id.user_cart: {
                BiEventBuilder.create(view.getContext(), "my_cart_click").commitWithJump();
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.ShoppingCartActivity");
                break;
            }
            case R.id.user_coupon: {
                BiEventBuilder.create(view.getContext(), "my_coupon_click").commitWithJump();
                // Coupon and total-order pass an extra true to Router.pageLocal, unlike the other
                // page routes.
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.CouponsActivity", true);
                break;
            }
            case R.id.user_gift_remind: {
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.giftReminder.activity.GiftReminderActivity");
                BiEventBuilder.create(getContext(), "remind_gift_giving_icon_click").commitWithJump();
                break;
            }
            case R.id.user_total_order: {
                BiEventBuilder.create(view.getContext(), "my_order_click").commitWithJump();
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.OrderActivity", true);
                break;
            }
            // The three order-status entries log the same event name as total order and differ
            // only in the number passed to Router.orderActivity: 1, 2 or 3.
            case R.id.user_order_unpaid: {
                BiEventBuilder.create(view.getContext(), "my_order_click").commitWithJump();
                Router.orderActivity(getContext(), 1);
                break;
            }
            case R.id.user_order_unshipped: {
                BiEventBuilder.create(view.getContext(), "my_order_click").commitWithJump();
                Router.orderActivity(getContext(), 2);
                break;
            }
            case R.id.user_order_shipped: {
                BiEventBuilder.create(view.getContext(), "my_order_click").commitWithJump();
                Router.orderActivity(getContext(), 3);
                break;
            }
        }
    }

    // Restores the default avatar when none is set and clears the cart count
    public void reset() {
        // With a null stored user or a non-empty avatar URL the avatar is left as it is.
        if (user != null && TextUtils.isEmpty(user.getAvatar_url())) {
            avatarView.setImageResources(ConfigImpl.getInstance(getContext()).isFemale() ?
                    R.drawable.me_avatar_girl : R.drawable.me_avatar_boy);
        }
        // The badge is cleared whether or not a user is set.
        cartView.setCount(0);
    }
}
