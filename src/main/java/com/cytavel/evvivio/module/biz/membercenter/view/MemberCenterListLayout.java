/*
 * A list of member-tier products below a member header, filled by two independent requests on each
 * refresh. The user-tier result goes only into the header. The items result fills the header's
 * birthday section and hands the tier item list to the base list as one page. Pull-to-refresh is
 * switched off and load-more does nothing, so content arrives only through refreshes started in
 * code. The base-class hooks init and onLoadEnd show and dismiss a loading dialog.
 */
package com.cytavel.evvivio.module.biz.membercenter.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.member_center.GvipItemsResult;
import com.cytavel.evvivio.bean.member_center.UserGvipResult;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView2;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ImpressionTracker;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MemberCenterListLayout extends DialogListLayout<ItemInfo> {

    private MemberHeaderView headerView;
    private LoadingDialog loadingDialog;

    public MemberCenterListLayout(Context context) {
        super(context);
        initLayout();
    }

    public MemberCenterListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MemberCenterListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false blocks the pull gesture, so refreshes come only from calls such as the
        // activity's autoRefresh.
        return false;
    }

    private void initLayout() {
        headerView = MemberHeaderView.create(getContext());
        // The header gets full width and its own content height before it is added to the adapter.
        headerView.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        getListAdapter().addHeader(10, headerView);
        getRecyclerView().addItemDecoration(new SpacingItemDecoration(1).setSpacing(1).setShowEdge(false));
        getRecyclerView().addOnScrollListener(new ImpressionTracker(getListAdapter(), new ImpressionTracker.ImpressionCallback<ItemInfo>() {
            @Override
            public void onImpression(int position, ItemInfo item) {
            }
        }));
    }

    @Override
    public void onRefresh(PtrLayout list, PtrPager pager, final PtrCallback<PtrPageData<ItemInfo>> callback) {

        // The two requests run independently and can finish in either order. Only the items
        // request reports success to the callback, while a failure in either one reports failure.
        ApiService.getMemberCenterService(getContext()).getUserGvip().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object t) {
                // The subscriber is untyped, so the result is cast to the expected type here.
                handleUserGvip((BaseResult<UserGvipResult>) t);
            }

            @Override
            protected void onFailure(int code, int subCode, String message) {
                callback.onFailure(code, message);
            }

            public void handleUserGvip(BaseResult<UserGvipResult> result) {
                UserGvipResult userGvipResult = result.getData();
                headerView.setUserGvip(userGvipResult);
            }
        });

        ApiService.getMemberCenterService(getContext()).getGvipItems().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object t) {
                handleGvipItems((BaseResult<GvipItemsResult>) t);
            }

            @Override
            protected void onFailure(int code, int subCode, String message) {
                callback.onFailure(code, message);
            }

            public void handleGvipItems(BaseResult<GvipItemsResult> result) {
                GvipItemsResult gvipItemsResult = result.getData();
                headerView.setBirthdayItems(gvipItemsResult.getBirthday_items(), gvipItemsResult.getBirthday_discount_start(), gvipItemsResult.getBirthday_discount_end());
                // The whole item list is delivered as a single page, which matches the empty
                // onLoadMore.
                callback.onSuccess(PtrPageData.of(gvipItemsResult.getGvip_items()));
                // The tier title is shown only for a non-null list with at least one item. A null
                // or empty list hides it.
                headerView.setGvipTitleVisible(gvipItemsResult.getGvip_items() != null && gvipItemsResult.getGvip_items().size() > 0);
            }
        });
    }

    @Override
    public void onLoadMore(PtrLayout list, PtrPager pager, final PtrCallback<PtrPageData<ItemInfo>> callback) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, PtrAdapter<ItemInfo> adapter) {
        // viewType is not checked, so every row created here is a product card.
        return ProductItemView2.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemInfo> adapter) {
        // The instanceof check keeps other holder types away from the product binder.
        if (holder instanceof ProductItemView2) {
            ((ProductItemView2) holder).bind(adapter.getItem(position));
        }
    }

    @Override
    protected void init() {
        if (loadingDialog == null) {
            // Created on the first init and reused on later refreshes.
            loadingDialog = new LoadingDialog(getContext(), "", 500L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        // The null check covers onLoadEnd running before init has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
