/*
 * A list row that shows one shopping-cart entry and carries out its actions. bindItem fills the
 * row from the CartItem at the given index of CartHolder's shared item list. Clicking delete asks
 * for confirmation and then calls the delete API. Clicking the check icon toggles the entry in
 * CartHolder's cart map, which is keyed by sku id. Clicking the content area opens the item page.
 * A count change is sent both to CartLoader and to the update API, and the server's reply is
 * copied back into the item. Events 7 and 8 go out on the default EventBus after these changes.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.error.CartError;
import com.cytavel.evvivio.bean.shopcart.Cart;
import com.cytavel.evvivio.bean.shopcart.CartApiObject;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.card.GvipIconMapper;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.module.shop.iflashbuy.record.CartRemover;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class CartItemView extends LinearLayout implements View.OnClickListener {
    private View root;
    private NetImageView iconImage;
    private TextView titleView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView firstSpecsView;
    private TextView secondSpecsView;
    private TextView labelView;
    private ShopCountView countView;
    private ImageView deleteButton;
    private ImageView checkIcon;
    /**
     * Index into CartHolder.getItems(), set by bindItem. Every handler reads the item through it,
     * so a reused row acts on whatever index it was last bound to.
     */
    private int position;
    private View topLine;

    public CartItemView(Context context) {
        this(context, null);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        root = View.inflate(context, R.layout.list_cart_item_view, this);
        iconImage = (NetImageView) root.findViewById(R.id.item_icon);
        checkIcon = (ImageView) root.findViewById(R.id.check);
        titleView = (TextView) root.findViewById(R.id.item_name);

        priceView = (TextView) root.findViewById(R.id.new_price);
        oldPriceView = (TextView) root.findViewById(R.id.old_price);
        labelView = (TextView) root.findViewById(R.id.label);

        firstSpecsView = (TextView) root.findViewById(R.id.first_specs);
        secondSpecsView = (TextView) root.findViewById(R.id.second_specs);

        // The strike-through flag is ORed into the existing paint flags so the other flags already
        // set on the old-price text stay in place.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        countView = (ShopCountView) root.findViewById(R.id.count_view);
        countView.setCountViewEnbale(false);
        deleteButton = (ImageView) root.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        root.findViewById(R.id.check).setOnClickListener(this);
        root.findViewById(R.id.rl_content).setOnClickListener(this);
        topLine = findViewById(R.id.top_line);
    }


    /**
     * This re-reads the shared list on every call, so it returns whatever sits at position now,
     * not the object passed to bindItem.
     */
    private CartItem getCartItem() {
        return CartHolder.getItems().get(position);
    }


    /**
     * -1 means the level has not been read yet or no user is stored. getUserVipLevel caches the
     * first real value here.
     */
    private int userVipLevel = -1;

    /**
     * Only the title and the self-operated flag come from the item argument. Every other field is
     * read from CartHolder's list at pos.
     */
    public void bindItem(CartItem item, int pos) {
        this.position = pos;
        iconImage.setImageUrl(getCartItem().getSku().getCover_image_url());
        titleView.setText(item.getTitle());
        String gvipPrice = getCartItem().getSku().getGvip_price();
        // The member price and its level icon are shown only when a level is known and the sku has
        // a gvip price. For example, level -1, or an empty gvip price, falls back to the plain
        // price with no icon.
        if (getUserVipLevel() == -1 || TextUtils.isEmpty(gvipPrice)) {
            priceView.setText(PriceFormatter.format(getCartItem().getSku().getPrice()));
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            priceView.setText(PriceFormatter.format(gvipPrice));
            priceView.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(getUserVipLevel()), 0, 0, 0);
        }


        oldPriceView.setText(String.format(getResources().getString(R.string.yuan_format), getCartItem().getSku().getFixedPrice()));
        // The second spec line is cleared first because a recycled row may still show text from an
        // earlier item.
        secondSpecsView.setText("");
        if (getCartItem().getSku().getSpecs() != null && getCartItem().getSku().getSpecs().size() != 0) {
            // Specs [colour/red, size/L] show as "colour：red" and "size：L". The second line is
            // filled only when there are exactly two specs, so any list of another length shows
            // just the first.
            firstSpecsView.setText(getCartItem().getSku().getSpecs().get(0).getTitle()
                    + "：" + getCartItem().getSku().getSpecs().get(0).getProperty());
            if (getCartItem().getSku().getSpecs().size() == 2) {
                secondSpecsView.setText(getCartItem().getSku().getSpecs().get(1).getTitle()
                        + "：" + getCartItem().getSku().getSpecs().get(1).getProperty());
            }
        } else {
            firstSpecsView.setText(R.string.free_size);
        }
        if (getCartItem().isbChecked()) {
            checkIcon.setImageResource(R.drawable.btn_check_selected);
        } else {
            checkIcon.setImageResource(R.drawable.btn_check_normal);
        }
        // Status is checked before stock, so a status-1 item with zero stock is labelled
        // unavailable. Status 1 and zero stock both drop the sku from the cart map and show the
        // disabled check icon. Status 2 only adds a label and keeps the selection.
        if (getCartItem().getStatus() == 1) {
            labelView.setText(R.string.unavailable_item);
            labelView.setVisibility(VISIBLE);
            checkIcon.setImageResource(R.drawable.btn_check_disabled);
            CartHolder.getCartMap().remove(getCartItem().getSku_id());
        } else if (getCartItem().getStatus() == 2) {
            labelView.setText(R.string.over_quota);
            labelView.setVisibility(VISIBLE);
        } else if (getCartItem().getSku().getStock() == 0) {
            labelView.setText(R.string.insufficient_stock);
            labelView.setVisibility(VISIBLE);
            checkIcon.setImageResource(R.drawable.btn_check_disabled);
            CartHolder.getCartMap().remove(getCartItem().getSku_id());
        } else if (getCartItem().getSku().getStock() < getCartItem().getQuantity()) {
            labelView.setText(R.string.over_stock);
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(GONE);
        }
        // The first limit here is Integer.MAX_VALUE. The update reply later passes the sku's real
        // stock in that slot.
        countView.setLimit(Integer.MAX_VALUE, 1, new ShopCountView.OnCountChangedListener() {

            @Override
            public void onCountChanged(int count) {


                // Each count change goes both to CartLoader and to the server through
                // updateQuantity.
                CartLoader.updateCount(getContext(), getCartItem().getSku_id(), count);
                updateQuantity(count);
            }
        });
        countView.setCountText(String.valueOf(getCartItem().getQuantity()));
        titleView.setCompoundDrawablesWithIntrinsicBounds(item.isMerchantSelf() ? R.drawable.ic_item_card_tag_self : 0, 0, 0, 0);

    }

    @Override
    public void onClick(View v) {
        // Records the click with the NetworkBench agent before the click is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.delete:
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getResources().getString(R.string.cart_delete_confirm), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        // The item is taken when the user confirms, so the success callback
                        // removes that sku even if the row has since been rebound to another
                        // index.
                        final CartItem deletedItem = getCartItem();
                        ApiService.getService(getContext()).deleteItem(deletedItem.getSku_id())
                                .subscribe(new RxSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        onSuccess((CartApiObject) o);
                                    }

                                    // Failures are ignored: the row and the cart map stay
                                    // unchanged.
                                    @Override
                                    protected void onFailure(int errCode, int status, String msg) {

                                    }

                                    public void onSuccess(CartApiObject data) {
                                        // A successful delete clears the sku from the cart map and
                                        // from CartRemover, then posts event 7.
                                        CartHolder.getCartMap().remove(deletedItem.getSku_id());
                                        CartRemover.remove(getContext(), deletedItem.getSku_id());
                                        EventBus.getDefault().post(new EventMessage(7));
                                    }

                                });
                    }

                    @Override
                    public void onCancel(ConfirmDialog confirmDialog) {
                    }
                });
                dialog.show();
                break;
            case R.id.rl_content:
                Router.shopItem(getContext(), getCartItem().getSku().getItem_id());
                break;
            case R.id.check:
                // Toggling uses the same rule that disables the icon in bindItem: status 1 or zero
                // stock makes the click do nothing and post no event.
                if (getCartItem().getStatus() != 1 && getCartItem().getSku().getStock() > 0) {
                    if (getCartItem().isbChecked()) {
                        getCartItem().setbChecked(false);
                        checkIcon.setImageResource(R.drawable.btn_check_normal);
                        CartHolder.getCartMap().remove(getCartItem().getSku_id());
                    } else {
                        getCartItem().setbChecked(true);
                        checkIcon.setImageResource(R.drawable.btn_check_selected);
                        // Selecting puts the item into the cart map under its sku id. Deselecting
                        // removes it.
                        CartHolder.getCartMap().put(getCartItem().getSku_id(), getCartItem());
                    }

                    // Event 8 follows every successful toggle.
                    EventBus.getDefault().post(new EventMessage(8));
                }
                break;
        }
    }

    private void updateQuantity(int count) {
        // Captured before the request so the reply updates the item that was sent, not whatever
        // position points at when the reply arrives.
        final CartItem updatedItem = getCartItem();
        ApiService.getService(getContext()).updateCart(updatedItem.getSku_id(), count)
                .subscribe(new RxSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess((CartApiObject) o);
                    }

                    @Override
                    protected void onFailure(int errCode, int status, String msg) {

                    }

                    public void onSuccess(CartApiObject<Cart> data) {
                        CartItem cartItem = data.getData().getCart_item();
                        // The server's item replaces the map entry only if the sku was already
                        // there, so an unselected item stays out of the map.
                        if (CartHolder.getCartMap().get(cartItem.getSku_id()) != null) {
                            CartHolder.getCartMap().remove(cartItem.getSku_id());
                            CartHolder.getCartMap().put(cartItem.getSku_id(), cartItem);
                        }
                        // The server's copy is written field by field into the item the
                        // request was sent for.
                        updatedItem.setStatus(cartItem.getStatus());
                        updatedItem.setQuantity(cartItem.getQuantity());
                        updatedItem.setSku(cartItem.getSku());
                        updatedItem.setSku_id(cartItem.getSku_id());
                        updatedItem.setTitle(cartItem.getTitle());
                        // Caps the counter at the stock reported by the server.
                        countView.setLimit(cartItem.getSku().getStock(), 1);
                        CartError[] errors = data.getData().getErrors();
                        if (errors != null && errors.length > 0) {
                            // Only the first error is examined. Error codes other than 2 and 3
                            // leave the label unchanged.
                            switch (errors[0].getCode()) {

                                // item no longer available
                                case 2:
                                    labelView.setText(R.string.unavailable_item);
                                    labelView.setVisibility(VISIBLE);
                                    CartHolder.getCartMap().remove(updatedItem.getSku_id());
                                    checkIcon.setImageResource(R.drawable.btn_check_disabled);
                                    break;
                                // not enough stock
                                case 3:
                                    // A reported stock of 0 marks the item out of stock, deselects
                                    // it and disables it. A stock of 2 keeps it selectable, shows
                                    // over-stock and caps the counter at 2.
                                    if (errors[0].getStock() < 1) {
                                        labelView.setText(R.string.insufficient_stock);
                                        labelView.setVisibility(VISIBLE);
                                        CartHolder.getCartMap().remove(updatedItem.getSku_id());
                                        checkIcon.setImageResource(R.drawable.btn_check_disabled);
                                    } else {
                                        labelView.setText(R.string.over_stock);
                                        labelView.setVisibility(VISIBLE);
                                        countView.setLimit(errors[0].getStock(), 1);
                                    }
                                    break;

                            }
                        }

                        // Posted after every successful reply, whether or not it carried errors.
                        EventBus.getDefault().post(new EventMessage(7));

                    }
                });
    }


    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setTopLineVisible(int visible) {
        topLine.setVisibility(visible);
    }


    /**
     * With no stored user the value stays -1, so the lookup runs again on the next call.
     */
    private int getUserVipLevel() {
        if (userVipLevel == -1) {
            User user = LocalConfig.getInstance(getContext()).getUser();
            if (user != null) {
                userVipLevel = user.getGvip_level();
            }
        }
        return userVipLevel;
    }
}
