/*
 * Shows receipt details for a shop order, taken from Router's cache under key_order_item_info; the
 * page closes at once when nothing is cached. bindData fills the item list through the inner
 * adapter, fills the receiver record view when receivers exist, and passes the refund state to the
 * refund record view. Each adapter row binds with its position and the whole ShopReceiveInfo.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.base.BaseListAdapter;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.shop.ShopReceiveItemView;
import com.cytavel.evvivio.view.shop.ShopReceiveRecordView;
import com.cytavel.evvivio.view.shop.ShopRefundRecord;

import java.util.List;

public class ShopReceiveActivity extends LwsBaseActivity {

    private ShopReceiveInfo receiveInfo;

    private ShopReceiveRecordView receiveRecordView;

    private ShopRefundRecord refundRecordView;

    private ListView listView;

    private ReceiveAdapter adapter;

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_receive);
        getAppActionBar().setTitleRes(R.string.page_title_receive_detail);
        // Views are looked up before the cache read, so bindData can use them directly.
        findViews();

        receiveInfo = (ShopReceiveInfo) Router.getCache("key_order_item_info");
        if (receiveInfo == null) {
            finish();
        } else {
            bindData(receiveInfo);
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    private void findViews() {
        receiveRecordView = (ShopReceiveRecordView) findViewById(R.id.shop_receive_record_wrapper);
        refundRecordView = (ShopRefundRecord) findViewById(R.id.shop_refund_record_wrapper);
        listView = (ListView) findViewById(R.id.shop_list);
    }

    private void bindData(ShopReceiveInfo receiveInfo) {
        // The adapter is created once; any later call only swaps in the new item list.
        if (adapter == null) {
            adapter = new ReceiveAdapter(receiveInfo.getOrderItemInfo());
            listView.setAdapter(adapter);
        }else {
            adapter.setData(receiveInfo.getOrderItemInfo());
        }

        // When the receivers are null or empty, the record view is left unfilled.
        if( receiveInfo.getReceivers() != null  && receiveInfo.getReceivers().size() != 0) {
            receiveRecordView.setData(receiveInfo.getReceivers());
        }

        // The flag is true when received differs from total; for example, 2 of 3 gives true, and 3
        // of 3 gives false.
        refundRecordView.setRefund(receiveInfo.getRefund(), receiveInfo.getReceived() != receiveInfo.getTotal());

    }


    class ReceiveAdapter extends BaseListAdapter<OrderItemInfo> {

        public ReceiveAdapter(List<OrderItemInfo> datalist) {
            super(datalist);
        }

        @Override
        public View getView(int posiotn, View convertView, ViewGroup parent) {
            ShopReceiveItemView itemView;
            // Recycled rows are cast back, which holds because this adapter creates only
            // ShopReceiveItemView rows.
            if (convertView == null) {
                itemView = new ShopReceiveItemView(parent.getContext());
                convertView = itemView;
            } else {
                itemView = (ShopReceiveItemView) convertView;
            }
            // It passes the activity's receiveInfo field rather than an adapter item, together
            // with the row position.
            itemView.bind(posiotn, receiveInfo);

            return convertView;
        }

    }
}
