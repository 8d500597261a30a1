/*
 * Shows the signed-in user's prize records as a pull-to-refresh list. A refresh requests the
 * records from the API in one call and hands the award list to the callback as a single page. The
 * base layout's adapter then calls onCreateViewHolder and onBindViewHolder for each row. Each
 * RecordViewHolder fills in a cover, a title and a win time from a Record, and passes taps on the
 * row root to the listener given to setOnItemClickListener.
 */
package com.cytavel.evvivio.module.luckydraw.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.lucky.Record;
import com.cytavel.evvivio.bean.lucky.Records;
import com.cytavel.evvivio.module.base.ptrlist.view.BaseListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 个人中奖记录
 */
public class LuckyRecordListView extends BaseListLayout<Record> {
    /**
     * This is read when a row is tapped, not when it is bound, so a listener set after rows are
     * shown still gets their clicks. While it is null, taps are only traced.
     */
    private OnItemClickListener onItemClickListener;

    public LuckyRecordListView(Context context) {
        super(context);
    }

    public LuckyRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckyRecordListView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(final PtrLayout ptrLayout, final PtrPager ptrPager, final PtrCallback<PtrPageData<Record>> callback) {
        // One request with no offset or limit, and the pager is not read, so the whole record list
        // arrives as one page.
        ApiService.get(getContext()).getLuckyRecords().subscribe(new RxSubscriber() {
            @Override
            protected void onFailure(int code, int subCode, String message) {
                // The code and message go on to the list callback, and subCode is dropped.
                callback.onFailure(code, message);
            }

            @Override
            public void onNext(Object o) {
                // The subscriber is untyped, so the payload is cast on the assumption that it is a
                // BaseResult wrapping Records.
                BaseResult<Records> result = (BaseResult<Records>) o;
                handleResult(result);
            }


            public void handleResult(BaseResult<Records> result) {
                // Only a non-null result carrying non-null data reaches onSuccess. For any other
                // response, neither callback method is called.
                if (result != null) {
                    Records data = result.getData();
                    if (data != null) {
                        callback.onSuccess(PtrPageData.of(data.getAwards()));
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<Record>> callback) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Record> adapter) {
        // Inflating against the parent with attachToRoot false lets the row's layout params
        // resolve for the RecyclerView, while leaving the attaching to RecyclerView itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Record> adapter) {
        // This cast holds because onCreateViewHolder only ever creates RecordViewHolder.
        RecordViewHolder viewHolder = (RecordViewHolder) holder;
        viewHolder.bind(adapter.getItem(position));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Record record);
    }

    /**
     * The holder is an inner class so that its click handler can read the outer
     * onItemClickListener field.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {

        private NetImageView coverView;

        private TextView titleView;

        private TextView dateView;

        private RelativeLayout rootView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            coverView = (NetImageView) itemView.findViewById(R.id.cover);
            // The title id comes from the module's R class, not the app's R class used for the
            // other views.
            titleView = (TextView) itemView.findViewById(com.cytavel.evvivio.module.R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root);
        }

        public void bind(final Record record) {
            // Type 1 shows the server image, 2 shows the points icon, and 3 shows the coupon icon.
            // Any other type falls back to the server image, so a recycled holder never keeps the
            // previous row's image.
            if (record.getAward_type() == 1) {
                coverView.setImageUrl(record.getCover_image_url());
            } else if (record.getAward_type() == 2) { // 赠送积分
                coverView.setImageResources(R.drawable.icon_lucky_record_scores);
            } else if (record.getAward_type() == 3) { // 赠送抽奖券
                coverView.setImageResources(R.drawable.icon_lucky_record_coupon);
            } else {
                coverView.setImageUrl(record.getCover_image_url());
            }

            titleView.setText(record.getTitle());

            // The pattern wraps the time in literal text. Formatting uses the device's default
            // locale and time zone.
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("于 yyyy-MM-dd HH:mm 中奖", Locale.getDefault());
            // created_at is in seconds since the epoch, and the long multiply turns it into
            // milliseconds, e.g. 1500000000 becomes 1500000000000.
            String date = dateFormat.format(record.getCreated_at() * 1000L);
            dateView.setText(date);
            // Each bind sets a new listener, replacing the one left by the row this recycled
            // holder showed before, so a tap always reports the record now on screen.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, record);
                    }
                }
            });
        }


    }


}
