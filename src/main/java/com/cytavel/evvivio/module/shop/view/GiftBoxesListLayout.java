/*
 * Dialog list that loads gift boxes once, lets the user pick at most one, and remembers that pick
 * per order. onRefresh requests the list, and GiftBoxesSubscriber restores the saved selection
 * through selectSavedGiftBox before handing the items to the callback. It also shows or hides the
 * header prompt. Taps arrive at selectGiftBox, which updates the flags, stores the chosen id in
 * LocalConfig under orderPosition and posts an EventMessage on EventBus. orderPosition has to be
 * set before loading so the right saved choice is restored and reported.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.giftbox.GiftBox;
import com.cytavel.evvivio.bean.giftbox.GiftBoxes;
import com.cytavel.evvivio.bean.shop.OrderGiftBox;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.shop.holder.GiftBoxViewHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GiftBoxesListLayout extends DialogListLayout<GiftBox> implements GiftBoxViewHolder.GiftBoxSelectListener {

    private View headerPrompt;
    private TextView noticeText;
    private LoadingDialog loadingDialog;

    /**
     * Key used both for the selection stored in LocalConfig and for the orderPosition set on the
     * posted OrderGiftBox.
     */
    private int orderPosition;

    public GiftBoxesListLayout(Context context) {
        super(context);
        setupLayout();
    }

    public GiftBoxesListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public GiftBoxesListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    /**
     * Runs after the super constructor, and the views it looks up come from the layout returned by
     * getLayoutId.
     */
    private void setupLayout() {
        headerPrompt = findViewById(R.id.header_prompt);
        noticeText = (TextView) findViewById(R.id.gift_boxes_notice);
    }

    public int getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }

    /**
     * Returning false means the list cannot be refreshed by pulling; loading starts only through
     * onRefresh.
     */
    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_boxes_list_layout;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<GiftBox>>
            callback) {
        ApiService.getGiftBoxApi(getContext()).getGiftBoxes().subscribe(
                new GiftBoxesSubscriber(callback));
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<GiftBox>>
            callback) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<GiftBox>
            adapter) {
        return new GiftBoxViewHolder(LayoutInflater.from(getContext()).inflate(R.layout
                .item_gift_box_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<GiftBox> adapter) {
        // Registers this layout as the holder's select listener, so selection events from each row
        // reach selectGiftBox.
        if (holder instanceof GiftBoxViewHolder) {
            ((GiftBoxViewHolder) holder).setSelectListener(GiftBoxesListLayout.this);
            ((GiftBoxViewHolder) holder).bind(position, adapter.getItem(position));
        }
    }


    /**
     * The loading dialog is created on the first call only and shown on every call. onLoadEnd
     * dismisses it without a null check, so it relies on init having run first.
     */
    @Override
    protected void init() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getContext(), getResources()
                    .getString(R.string.pull_to_refresh_refreshing_label), 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        loadingDialog.dismiss();
    }

    class GiftBoxesSubscriber extends RxSubscriber {
        PtrCallback<PtrPageData<GiftBox>> callback;

        public GiftBoxesSubscriber(PtrCallback<PtrPageData<GiftBox>> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(Object o) {
            handleResult((BaseResult<GiftBoxes>) o);
        }

        @Override
        protected void onFailure(int errCode, int statusCode, String errorMsg) {
            callback.onFailure(errCode, errorMsg);
        }

        /**
         * Items go to the callback only when both the data and its gift box list are non-null. The
         * header prompt is shown only for a non-empty prompt and hidden in every other case,
         * including null data.
         */
        public void handleResult(BaseResult<GiftBoxes> result) {
            GiftBoxes giftBoxes = result.getData();
            if (giftBoxes != null) {
                ArrayList<GiftBox> orderCompactList = giftBoxes.getGiftboxes();
                ArrayList<GiftBox> boxList = selectSavedGiftBox(orderCompactList);
                if (boxList != null) {
                    callback.onSuccess(PtrPageData.of(boxList));
                }
            }
            if (giftBoxes != null && !TextUtils.isEmpty(giftBoxes.getHeader_prompt())) {
                noticeText.setText(giftBoxes.getHeader_prompt());
                headerPrompt.setVisibility(VISIBLE);
            } else {
                headerPrompt.setVisibility(GONE);
            }
        }
    }

    /**
     * Marks the first box whose id equals the saved id and returns the same list, changed in
     * place. A null list comes back as null, and a negative saved id such as the -1 written on
     * deselection marks nothing.
     */
    public ArrayList<GiftBox> selectSavedGiftBox(ArrayList<GiftBox> boxList) {
        if (boxList != null) {
            int lastSelectGiftBoxId = LocalConfig.getInstance(getContext())
                    .getSelectedGiftBoxId(orderPosition);
            if (lastSelectGiftBoxId >= 0) {
                for (GiftBox box : boxList) {
                    if (box.getId() == lastSelectGiftBoxId) {
                        box.setSelected(true);
                        break;
                    }
                }
            }
        }
        return boxList;
    }

    /**
     * Leaves at most one box selected. For example, with three boxes, position 1 and selected true
     * give flags false, true, false, while selected false clears all three. The stored id and the
     * event id are the box id, or -1 when deselecting. The OrderGiftBox sent with event code 55 is
     * built from the box at position even on deselection, and it carries orderPosition.
     */
    @Override
    public void selectGiftBox(int position, boolean selected) {
        for (int i = 0; i < getListAdapter().getDataCount(); i ++) {
            getListAdapter().getItem(i).setSelected(i == position && selected);
        }
        getListAdapter().notifyDataSetChanged();
        GiftBox selectedBox = getListAdapter().getItem(position);
        LocalConfig.getInstance(getContext())
                .setSelectedGiftBoxId(orderPosition, selected ? selectedBox.getId() : -1);
        OrderGiftBox orderGiftBox = selectedBox.convertToOrderGiftBox();
        orderGiftBox.setOrderPosition(orderPosition);
        EventMessage message = new EventMessage(55, selected ? selectedBox.getId() : -1);
        message.setData(orderGiftBox);
        EventBus.getDefault().post(message);
    }
}
