/*
 * Shows a paged pull-to-refresh list of system notifications, each with a delete action. onRefresh
 * and onLoadMore both request a page using the pager's offset and limit, and
 * NotificationPageSubscriber passes the result to the ptr callback and sets the pager's has-more
 * flag from the paging next URL. After a refresh, if this view is visible, init sends a mark-read
 * request and posts an event on success. Deleting shows a loading dialog while the request runs,
 * then removes the item from the adapter and triggers empty handling when none are left.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.notification.SystemNotification;
import com.cytavel.evvivio.bean.notification.SystemNotifications;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationListView extends BaseNotificationListView<SystemNotification> {
    /**
     * Created on the first showProgress call and reused for later deletes; hideProgress does
     * nothing while it is still null.
     */
    private LoadingDialog progressDialog;

    /**
     * One listener is shared by every bound item, so the notification comes from the clicked
     * view's tag; the tag must hold a SystemNotification or the cast fails.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            NBSEventTrace.onClickEvent(v);

            showProgress();
            final SystemNotification notification = (SystemNotification) v.getTag();
            // The notification is final so the subscriber can use it after the request; the
            // request takes its source first, then its id.
            ApiService.getInstance(NotificationListView.this.getContext()).deleteNotification(notification.getSource(), notification.getId()).subscribe(new RxSubscriber() {

                @Override
                public void onNext(Object responseData) {
                    handleDeleteSuccess((BaseResult) responseData);
                }

                @Override
                protected void onFailure(int code, int resultCode, String errorString) {
                    // Both the failure and success paths dismiss the dialog, so it does not stay
                    // on screen after the request ends.
                    hideProgress();
                    ToastUtil.show(getContext(), "删除通知失败");
                }

                public void handleDeleteSuccess(BaseResult deleteResult) {
                    hideProgress();
                    ToastUtil.show(getContext(), "删除通知成功");
                    // Removes the same object that was read from the tag, then refreshes the list.
                    removeNotification(notification);
                }
            });
        }
    };

    /**
     * Turns a notification page response into PtrPageData for the pull-to-refresh callback and
     * updates the pager's has-more flag. onLoadMore uses it directly, and onRefresh subclasses it
     * to add the mark-read step.
     */
    class NotificationPageSubscriber extends RxSubscriber {

        private PtrCallback<PtrPageData<SystemNotification>> pageCallback;

        @Override
        public void onNext(Object responseData) {
            handleNotifications((BaseResult<SystemNotifications>) responseData);
        }

        protected NotificationPageSubscriber(PtrCallback<PtrPageData<SystemNotification>> pageCallback) {
            this.pageCallback = pageCallback;
        }

        @Override
        protected void onFailure(int code, int resultCode, String errorString) {
            // Only the code and message reach the callback; resultCode is dropped.
            pageCallback.onFailure(code, errorString);
        }

        public void handleNotifications(BaseResult<SystemNotifications> systemNotificationsBaseResult) {
            // A null result or null data is reported as an empty last page.
            SystemNotifications systemNotifications = systemNotificationsBaseResult != null ? systemNotificationsBaseResult.getData() : null;
            if (systemNotifications != null) {
                PtrPageData<SystemNotification> data = PtrPageData.of(systemNotifications.getNotifications());
                pageCallback.onSuccess(data);
                // If paging is present and its next URL is non-empty, hasMore is true. A null
                // paging object or an empty URL gives false, which ends further load-more
                // requests.
                boolean hasMoreData = systemNotifications.getPaging() != null &&
                        !TextUtils.isEmpty(systemNotifications.getPaging().getNextUrl());
                pageCallback.getPager().setHasMore(hasMoreData);
            } else {
                pageCallback.onSuccess(PtrPageData.of(new ArrayList<SystemNotification>()));
                pageCallback.getPager().setHasMore(false);
            }
        }
    }

    public NotificationListView(Context context) {
        super(context);
        setupRefresh();
    }

    public NotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRefresh();
    }

    public NotificationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupRefresh();
    }

    /**
     * Every constructor calls this, so each instance gets the same frame setting whichever
     * constructor builds it.
     */
    void setupRefresh() {
        getPtrFrameLayout().disableWhenHorizontalMove(true);
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<SystemNotification>> callback) {
        HashMap<String, String> requestParams = new HashMap<>();
        // Values are sent as strings, so offset 0 and limit 20 become "0" and "20".
        requestParams.put("offset", "" + pager.getOffset());
        requestParams.put("limit", "" + pager.getLimit());
        ApiService.getInstance(getContext()).getNotifications(requestParams).subscribe(new NotificationPageSubscriber(callback) {
            @Override
            public void onNext(Object data) {
                handleNotifications((BaseResult<SystemNotifications>) data);

            }

            @Override
            public void handleNotifications(BaseResult<SystemNotifications> systemNotificationsBaseResult) {
                super.handleNotifications(systemNotificationsBaseResult);
                // Here init only sends the mark-read request, and it runs after the page has been
                // handed to the callback; load-more responses never trigger it.
                if (isViewVisible(NotificationListView.this)) {
                    //只有当用户查看列表的时候标记为已读
                    init();
                }
            }
        });
    }

    /**
     * On success it sets the inherited loaded flag and posts EventMessage 17 so other subscribers
     * can react. A failure is only logged, and loaded keeps its previous value.
     */
    @Override
    protected void init() {
        ApiService.getInstance(getContext())
                .markNotificationsRead(1) //标记所有为已读
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleMarkRead((BaseResult) o);
                    }

                    @Override
                    protected void onFailure(int code, int resultCode, String errorString) {
                        Logger.debug(errorString);
                    }

                    public void handleMarkRead(BaseResult result) {
                        loaded = true;
                        Logger.debug("dev_tag", "notification mark read");
                        EventBus.getDefault().post(new EventMessage(17));
                    }
                });
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager, PtrCallback<PtrPageData<SystemNotification>> callback) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("offset", "" + pager.getOffset());
        requestParams.put("limit", "" + pager.getLimit());

        ApiService.getInstance(getContext())
                .getNotifications(requestParams)
                .subscribe(new NotificationPageSubscriber(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter adapter) {
        // The empty anonymous body is needed because RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new NotificationItemView(getContext())) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter adapter) {
        SystemNotification notification = (SystemNotification) adapter.getItem(position);
        NotificationItemView itemView = (NotificationItemView) holder.itemView;
        // Holders are recycled, so reset clears state left over from the previously bound
        // notification before the new content is set.
        itemView.reset();
        itemView.setContent(notification);
        itemView.setDeleteClickListener(deleteClickListener);
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_notification;
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext(), "", 200L);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void removeNotification(SystemNotification notification) {
        getListAdapter().getItems().remove(notification);
        getListAdapter().notifyDataSetChanged();
        // When the last item is deleted, control passes to the base class's empty handling.
        if (getListAdapter().getItems().size() == 0) {
            onEmptyData();
        }
    }
}
