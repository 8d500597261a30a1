/*
 * Shows the user's gift reminders as a paged list with a header, a loading dialog and its own
 * empty screen. Pull-to-refresh is switched off, so loading comes only from the list's refresh and
 * load-more calls. A refresh first loads the gift-remind config into GiftRemindCache when its
 * targets or reasons are empty, then requests a page. Each response goes through
 * PresentReminderCallback, which updates the header picture and either hands the items to the
 * paging callback or shows the empty view. It also caches the first page, notifies the count
 * listener and records whether more pages exist.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftRemindConfigParams;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminderData;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.giftReminder.cache.GiftRemindCache;
import com.cytavel.evvivio.module.giftReminder.adapter.viewholder.GiftRemindHeaderViewHolder;
import com.cytavel.evvivio.module.giftReminder.adapter.viewholder.ReminderViewHolder;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftRemindListLayout extends DialogListLayout<PresentReminder> {
    /**
     * Created once in initView and shared: handleResult stores each response's picture URL here,
     * and onEmptyData reads it back for the empty screen.
     */
    private GiftRemindHeaderViewHolder headerViewHolder;
    /**
     * Optional; while it is null, count changes are reported to no one.
     */
    private DataCountListener dataCountListener;
    /**
     * Created on the first init and reused after that, so repeated loads show the same dialog.
     */
    private LoadingDialog loadingDialog;


    public GiftRemindListLayout(Context context) {
        super(context);
        initView();
    }

    public GiftRemindListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftRemindListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from every constructor, so the header is in the adapter before any data arrives; it
     * spans the full width and wraps its height.
     */
    private void initView() {
        headerViewHolder = GiftRemindHeaderViewHolder.create(getContext());
        headerViewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getListAdapter().addHeader(10, headerViewHolder);
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false blocks the pull gesture, so refreshes come only from the list's own
        // calls to onRefresh.
        return false;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<PresentReminder>> callback) {
        // When either cached list is empty, the config is loaded first and the page request is
        // chained behind it, so reminders are not requested until targets and reasons are cached.
        if (GiftRemindCache.getTargets().size() == 0 || GiftRemindCache.getReasons().size() == 0) {
            loadGiftRemindConfig();
        }else{
            HashMap<String, String> params = new HashMap<>();
            // Offset and limit are sent as decimal strings; for example, an offset of 0 becomes
            // "0".
            params.put("offset", ptrPager.getOffset() + "");
            params.put("limit", ptrPager.getLimit() + "");
            ApiService.getGiftReminderService(getContext()).getPresentReminders(params)
                    .subscribe(new PresentReminderCallback(callback));
        }
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<PresentReminder>> callback) {
        // Sends the same request as a refresh but skips the config check; the pager's current
        // offset selects the next page.
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset() + "");
        params.put("limit", ptrPager.getLimit() + "");
        ApiService.getGiftReminderService(getContext()).getPresentReminders(params)
                .subscribe(new PresentReminderCallback(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, PtrAdapter<PresentReminder> ptrAdapter) {
        return new ReminderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_list_reminder_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position, PtrAdapter<PresentReminder> ptrAdapter) {
        if (t instanceof ReminderViewHolder) {
            // Each row is bound together with the item before it; the first row has none, so it
            // gets itself in both places.
            if (position == 0) {
                ((ReminderViewHolder) t).bind(position, ptrAdapter.getItem(position), ptrAdapter.getItem(position));
            } else {
                ((ReminderViewHolder) t).bind(position, ptrAdapter.getItem(position), ptrAdapter.getItem(position - 1));
            }
        }
    }

    @Override
    protected void init() {
        // Shows the loading dialog, which onLoadEnd dismisses when the load ends.
        super.init();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), "", 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        super.onLoadEnd();
        // This relies on init having run first; before that loadingDialog is still null.
        loadingDialog.dismiss();
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_giftremind_content_layout;
    }

    @Override
    public void onEmptyData() {
        super.onEmptyData();
        final View holder = getNoContentView();
        NetImageView item_gift_remind_cover = (NetImageView) holder.findViewById(R.id.item_gift_remind_cover);
        // handleResult set the header's picture URL just before calling onEmptyData, so the empty
        // screen shows the picture from the same response.
        item_gift_remind_cover.setImageUrl(headerViewHolder.getPicUrl());
        // Tapping the create button opens the create and edit reminder page and records a click
        // event.
        holder.findViewById(R.id.create_gift_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity");
                BiEventBuilder.clickEvent(getContext(), "add_remind_gift_giving_click").commitWithJump();
            }
        });
    }

    public void setOnDataCountChangedListener(DataCountListener listener) {
        dataCountListener = listener;
    }

    /**
     * Gets the adapter's data count after each page response.
     */
    public interface DataCountListener {
        void onDataCountChanged(int count);
    }

    /**
     * Stores targets and reasons in GiftRemindCache and then loads the first page; both stages
     * report to the refresh callback, so a failure at either stage ends the refresh.
     */
    private void loadGiftRemindConfig() {
        ApiService.getGiftReminderService(getContext()).getGiftRemindConfig().subscribe(new RxSubscriber<BaseResult<GiftRemindConfigParams>>() {
            @Override
            public void onNext(BaseResult<GiftRemindConfigParams> baseResult) {
                handleConfigResult(baseResult);
            }

            @Override
            protected void onFailure(int code, int from, String error) {
                // A config failure is reported as a refresh failure, and no reminders are
                // requested.
                getRefreshCallback().onFailure(code, error);
            }

            public void handleConfigResult(BaseResult<GiftRemindConfigParams> result) {
                GiftRemindCache.setTargets(result.getData().getTargets());
                GiftRemindCache.setReasons(result.getData().getReasons());

                HashMap<String, String> params = new HashMap<>();
                // Reads offset and limit from the layout's own pager, not from the one passed to
                // onRefresh.
                params.put("offset", getPtrPager().getOffset() + "");
                params.put("limit", getPtrPager().getLimit() + "");
                ApiService.getGiftReminderService(getContext()).getPresentReminders(params)
                        .subscribe(new PresentReminderCallback(getRefreshCallback()));
            }
        });
    }


    /**
     * Holds the paging callback for one request, so refresh and load-more share the same response
     * handling.
     */
    class PresentReminderCallback extends RxSubscriber<BaseResult<PresentReminderData>> {

        PtrCallback<PtrPageData<PresentReminder>> callback;

        public PresentReminderCallback(PtrCallback<PtrPageData<PresentReminder>> callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int code, int from, String error) {
            callback.onFailure(code, error);
        }

        @Override
        public void onNext(BaseResult<PresentReminderData> presentReminderDataBaseResult) {
            handleResult(presentReminderDataBaseResult);
        }

        public void handleResult(BaseResult<PresentReminderData> result) {
            PresentReminderData data = result.getData();
            ArrayList<PresentReminder> present_reminders = data.getPresent_reminders();
            // Set before any branch, so both the header and onEmptyData below use this response's
            // picture.
            headerViewHolder.setPicUrl(data.getPic());
            // An offset of 0 means this response is the first page of a refresh.
            if (getPtrPager().getOffset() == 0) {//没有数据，正在刷新
                // An empty or missing first page shows the empty view and ends loading directly;
                // the paging callback is not called in that case.
                if (present_reminders == null || present_reminders.size() <= 0) {
                    onEmptyData();
                    onLoadEnd();
                } else {
                    if (getPtrPager().getOffset() == 0) {
                        // Only a non-empty first page is saved to LocalConfig; later pages are not
                        // stored.
                        LocalConfig.getInstance(getContext()).savePresentReminders(present_reminders);
                    }
                    callback.onSuccess(PtrPageData.of(present_reminders));
                }
            } else {
                // Later pages go straight to the callback, whatever their size.
                callback.onSuccess(PtrPageData.of(present_reminders));
            }
            if (dataCountListener != null) {
                // Reports the adapter's count as it stands after the callback has been given this
                // page.
                dataCountListener.onDataCountChanged(getListAdapter().getDataCount());
            }
            // More pages exist only when the response has paging info with a non-empty next URL; a
            // missing paging object ends paging.
            getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
        }
    }
}
