/*
 * Shows the detail of a signed-for order, using a ShopReceiveInfo read from the Router cache under
 * "key_order_item_info". onCreate finishes at once when the cache returns null. Otherwise bindData
 * fills the item list, the receiver record and the refund record. Each list row is an
 * OrderItemView bound to its position and to the activity's receiveInfo field, so that field must
 * be set before the adapter draws.
 */
package com.cytavel.evvivio.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.RetrofitBaseActivity;
import com.cytavel.evvivio.adapter.base.BaseListAdapter;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.shop.OrderItemView;
import com.cytavel.evvivio.view.shop.ShopReceiveRecordView;
import com.cytavel.evvivio.view.shop.ShopRefundRecord;

import java.util.List;

/**
 * 订单签收后的详情页面
 */
public class ShopReceiveActivity extends RetrofitBaseActivity {

    private ShopReceiveRecordView receiveRecordView;
    private ShopRefundRecord refundRecordView;
    private ListView itemList;
    private OrderItemAdapter adapter;
    private ShopReceiveInfo receiveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_receive);
        getTitleBar().setTitle(R.string.page_title_receive_detail);
        initViews();

        // Read after initViews, so the views already exist, but bindData runs only when the cache
        // returned something.
        receiveInfo = (ShopReceiveInfo) Router.getCache("key_order_item_info");

        if (receiveInfo == null) {
            finish();
            return;
        }

        bindData(receiveInfo);

    }

    private void initViews() {
        receiveRecordView = (ShopReceiveRecordView) findViewById(R.id.shop_receive_record_wrapper);
        refundRecordView = (ShopRefundRecord) findViewById(R.id.shop_refund_record_wrapper);
        itemList = (ListView) findViewById(R.id.shop_list);

    }

    private void bindData(ShopReceiveInfo receiveInfo) {

        // If bindData runs again, the existing adapter takes the new list instead of being
        // replaced.
        if (adapter == null) {
            adapter = new OrderItemAdapter(receiveInfo.getOrderItemInfo());
            itemList.setAdapter(adapter);
        } else {
            adapter.setList(receiveInfo.getOrderItemInfo());
        }

        // The receiver record is filled only for a non-empty list; otherwise the view keeps its
        // layout state.
        if (receiveInfo.getReceivers() != null && receiveInfo.getReceivers().size() != 0) {
            //设置signed 显示，为空不用设置
            receiveRecordView.setData(receiveInfo.getReceivers());
        }

        // The second argument is true when the received count differs from the total; for example,
        // 2 received out of 3 gives true.
        refundRecordView.setRefund(receiveInfo.getRefund(), receiveInfo.getReceived() != receiveInfo.getTotal());

    }

    class OrderItemAdapter extends BaseListAdapter<OrderItemInfo> {

        public OrderItemAdapter(List<OrderItemInfo> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItemView itemView;
            if (convertView == null) {
                itemView = new OrderItemView(parent.getContext());
                convertView = itemView;
            } else {
                itemView = (OrderItemView) convertView;
            }

            // Each row binds from the activity's receiveInfo field and its position, not from the
            // adapter's own list item.
            itemView.bindData(position, receiveInfo);
            return convertView;
        }
    }
}
