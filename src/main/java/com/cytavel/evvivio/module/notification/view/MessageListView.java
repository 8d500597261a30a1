/*
 * Shows the user's message notifications as a pull-to-refresh paged list with a delete action on
 * each row. Refresh and load-more both fetch a page from the notification service using the
 * pager's offset and limit, and hand it to the PtrCallback through NotificationsSubscriber. After
 * a refresh, if the list is on screen, init calls fetchCount with 0; on success it marks the page
 * loaded and posts EventMessage(16), which NotificationActivity uses to clear the message badge.
 * Deleting a row calls the service behind a loading dialog and removes the item locally on
 * success.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.BaseSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.notification.NotificationInfo;
import com.cytavel.evvivio.bean.notification.Notifications;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.view.NotificationCommentRepliedItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListView extends BaseNotificationListView<NotificationInfo> {

    /**
     * Created on the first delete and reused after that; shown only while a delete request is
     * pending.
     */
    private LoadingDialog loadingDialog;

    public MessageListView(Context context) {
        super(context);
        setupRefresh();
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRefresh();
    }

    public MessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupRefresh();
    }

    /**
     * Turns off pull-to-refresh during horizontal moves, so sideways drags in the pager do not
     * start a refresh.
     */
    void setupRefresh() {
        getPtrFrameLayout().disableWhenHorizontalMove(true);
    }

    @Override
    public void onRefresh(final PtrLayout ptrLayout, PtrPager ptrPager, final PtrCallback<PtrPageData<NotificationInfo>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        // Offset and limit come from the pager, which reload resets before each refresh.
        map.put("offset", "" + ptrPager.getOffset());
        map.put("limit", "" + ptrPager.getLimit());
        ApiService.getNotificationService(getContext()).fetchNotifications(map).subscribe(new NotificationsSubscriber(callback) {
            @Override
            public void handleNotifications(BaseResult<Notifications> result) {
                super.handleNotifications(result);
                // The count request is sent only while this view is on screen; a hidden page waits
                // for setRead to run init.
                if (isViewVisible(MessageListView.this)) {
                    init();
                }
            }
        });
    }

    @Override
    protected void init() {
        // Any result that reaches onNext, whatever it holds, sets loaded and posts type 16; a
        // failure is only logged and leaves loaded false, so a later setRead(false) tries again.
        ApiService.getNotificationService(getContext()).fetchCount(0).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((BaseResult) o);
            }

            @Override
            protected void onFailure(int statusCode, int resCode, String msg) {
                Logger.log(msg);
            }

            public void onResult(BaseResult result) {
                loaded = true;
                EventBus.getDefault().post(new EventMessage(16));
            }
        });
    }

    @Override
    public void onLoadMore(final PtrLayout ptrLayout, PtrPager ptrPager, final PtrCallback<PtrPageData<NotificationInfo>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("offset", "" + ptrPager.getOffset());
        map.put("limit", "" + ptrPager.getLimit());
        // Load-more uses the plain subscriber, so it never triggers the count request.
        ApiService.getNotificationService(getContext()).fetchNotifications(map).subscribe(new NotificationsSubscriber(callback));
    }

    /**
     * Turns service results into PtrCallback calls: pages go to onSuccess, and failures go to
     * callback.onFailure with the status code and message.
     */
    class NotificationsSubscriber extends BaseSubscriber {

        private PtrCallback<PtrPageData<NotificationInfo>> callback;

        protected NotificationsSubscriber(PtrCallback<PtrPageData<NotificationInfo>> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(Object o) {
            handleNotifications((BaseResult) o);
        }

        @Override
        protected void onFailure(int statusCode, int resCode, String msg) {
            callback.onFailure(statusCode, msg);
        }

        /**
         * A null result or null data is reported as an empty last page. More pages are
         * assumed only when paging has a non-empty next URL.
         */
        public void handleNotifications(BaseResult<Notifications> result) {
            Notifications data = result != null ? result.getData() : null;
            if (data != null) {
                callback.onSuccess(PtrPageData.of(data.getNotifications()));
                callback.getPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
            } else {
                callback.onSuccess(PtrPageData.of(new ArrayList<NotificationInfo>()));
                callback.getPager().setHasMore(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, PtrAdapter adapter) {
        return new RecyclerView.ViewHolder(new NotificationCommentRepliedItemView(getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter adapter) {
        NotificationCommentRepliedItemView view = (NotificationCommentRepliedItemView) holder.itemView;
        NotificationInfo notificationInfo = (NotificationInfo) adapter.getItem(position);
        // Rows are recycled, so the view is reset before the new item is bound.
        view.resetView();
        view.bindData(position, notificationInfo);
        view.setDeleteClickListener(deleteClickListener);
    }

    //全局共享
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            showDeleteLoading();
            // The item is read from the clicked view's tag, which lets one listener serve every
            // row; its string id is parsed as a long for the request.
            final NotificationInfo info = (NotificationInfo) v.getTag();
            ApiService.getNotificationService(getContext()).deleteNotification(info.getSource(), Long.parseLong(info.getId())).subscribe(new BaseSubscriber() {

                @Override
                public void onNext(Object o) {
                    onResult((BaseResult) o);
                }

                @Override
                protected void onFailure(int statusCode, int resCode, String msg) {
                    hideDeleteLoading();
                    ToastUtil.show(getContext(), "删除消息失败");
                }

                // On success the dialog closes and the item is removed locally, with no refetch of
                // the page.
                public void onResult(BaseResult result) {
                    hideDeleteLoading();
                    ToastUtil.show(getContext(), "删除消息成功");
                    removeNotification(info);
                }
            });
        }
    };

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_message;
    }

    private void showDeleteLoading() {
        if(null == loadingDialog) {
            loadingDialog = new LoadingDialog(getContext(), "", 200L);
        }
        loadingDialog.show();
    }

    private void hideDeleteLoading() {
        if(null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Removes the item from the adapter's list and redraws the whole list; when the last row is
     * gone, onEmptyData is called.
     */
    private void removeNotification(NotificationInfo info) {
        getListAdapter().getItems().remove(info);
        getListAdapter().notifyDataSetChanged();
        if (getListAdapter().getItems().size() == 0) {
            onEmptyData();
        }
    }
}
