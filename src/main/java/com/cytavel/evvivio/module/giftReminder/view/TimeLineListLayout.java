/*
 * Shows a pull-to-refresh list of gift reminders. A refresh fetches them from the API, and
 * ReminderSubscriber stores the result locally, sets a push tag, reports the count to the
 * listener, puts the first reminder into the header and passes the rest to the list through the
 * refresh callback. dispatchTouchEvent, applyPullOffset and startResetAnimation share downY,
 * pullDistance and resetAnimator. When the list is at its top, a downward drag stretches the
 * header curve, and on release an animation brings the curve back to zero.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evvivio.android.lib.rxretrofit.ApiSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminder;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderData;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.giftReminder.adapter.viewholder.ReminderViewHolder;
import com.cytavel.evvivio.module.giftReminder.adapter.viewholder.TimeLineHeaderView;
import com.cytavel.evvivio.module.giftReminder.bessel.BesselView;
import com.cytavel.evvivio.module.giftReminder.datepicker.ListRefreshCallback;
import com.cytavel.evvivio.module.ptr.PtrRefreshState;
import com.cytavel.evvivio.module.ptr.adapter.PtrListAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageResult;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.ptr.view.PtrRefreshCallback;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class TimeLineListLayout extends DialogListLayout<GiftReminder> {
    private TimeLineHeaderView headerView;
    private BesselView besselView;
    private LinearLayoutManager layoutManager;
    /**
     * Non-null only while a release animation runs, so ACTION_DOWN can tell that it interrupted
     * one.
     */
    private ValueAnimator resetAnimator;

    float downY;
    /**
     * Current curve offset, already capped and halved; the touch handler and the reset animation
     * both write it.
     */
    float pullDistance;
    /**
     * Caps the raw finger travel before it is halved, so the curve offset never exceeds half of
     * this value.
     */
    private static final float MAX_PULL_DISTANCE = DensityUtil.dp(75f);
    private LoadingDialog loadingDialog;

    private OnReminderCountListener listener;

    public interface OnReminderCountListener{
        void onCountLoaded(int total);
    }

    public TimeLineListLayout(Context context) {
        super(context);
        setupLayout();
    }

    public TimeLineListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public TimeLineListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    /**
     * Looks up the header and curve views, then adds spacing to the list. The 20dp top gap on the
     * first item is the same constant getRecycleViewScrollY subtracts, so the two must change
     * together.
     */
    private void setupLayout() {
        headerView = (TimeLineHeaderView) findViewById(R.id.time_line_header);
        besselView = (BesselView) findViewById(R.id.time_line_header_bessel);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if(position == 0) {
                    outRect.top = DensityUtil.dp(20f);
                } else if(position == getListAdapter().d() - 1){
                    outRect.bottom = DensityUtil.dp(49f);
                }else {
                    // With a single item, the position 0 branch wins, so that item gets the top
                    // gap but no bottom gap.
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.reminder_base_list;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false stops the refresh frame from starting a refresh on a pull, so the drag
        // gesture is left to dispatchTouchEvent.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrLayout layout, PtrRefreshState refreshState, PtrRefreshCallback callback) {
        // The curve is shown only while the network error view is hidden.
        if (getNetErrorView().getVisibility() == GONE) {
            besselView.setVisibility(VISIBLE);
        }
        fetchReminders();
    }

    @Override
    public void onRefreshEnd(PtrLayout layout, PtrRefreshState refreshState, PtrRefreshCallback callback) {

    }

    // Even positions use the left-aligned item layout, odd positions the right-aligned one
    @Override
    public int getItemViewType(int position) {
        return (position % 2 == 0 ? 20 : 21);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType,
                                             PtrListAdapter adapter) {
        // View type 20 inflates the left layout and any other type the right one; both use the
        // same holder class.
        return 20 == viewType ? new ReminderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_list_reminder_left, parent, false)) : new ReminderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_list_reminder_right, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position,
                                 PtrListAdapter adapter) {
        if (holder instanceof ReminderViewHolder) {
            // The first item is bound with null as its predecessor, and every later item also
            // receives the item before it.
            if (position == 0) {
                ((ReminderViewHolder) holder).bind((GiftReminder)adapter.getItem(position), null);
            } else if (position > 0) {
                ((ReminderViewHolder) holder).bind((GiftReminder)adapter.getItem(position), (GiftReminder)adapter.getItem(position - 1));
            }
        }
    }

    /**
     * The response is handled asynchronously by ReminderSubscriber, which also ends the refresh.
     */
    private void fetchReminders() {
        HashMap<String, String> body = new HashMap<>();
        body.put("version", "");
        ApiService.getService(getContext())
                .getGiftReminders(body)
                .subscribe(new ReminderSubscriber());
    }

    @Override
    protected PtrRefreshCallback<PtrPageResult<GiftReminder>> getRefreshCallback() {
        // A new callback is built on each call, wrapping the same adapter and pager.
        return new ListRefreshCallback(0, this, getListAdapter(), getPtrPager());
    }

    @Override
    public void resetHeaderAndBessel() {
        headerView.showNoReminder();
        besselView.resetCurve();
    }

    public void setListener(OnReminderCountListener listener){
        this.listener = listener;
    }


    class ReminderSubscriber extends ApiSubscriber {
        @Override
        public void onNext(Object o) {
            // The unchecked cast assumes every emitted value is a BaseResult carrying
            // GiftReminderData.
            handleResult((BaseResult<GiftReminderData>) o);
        }

        @Override
        protected void onFailure(int i, int i1, String s){
            // If the error view is now showing, the curve is hidden so the two do not overlap, and
            // the refresh is ended either way.
            handleLoadFailure();
            if(getNetErrorView().getVisibility() == VISIBLE){
                besselView.setVisibility(GONE);
            }
            finishRefresh();
        }

        public void handleResult(BaseResult<GiftReminderData> result) {
            // The version is stored before the list is checked, so it is saved even when no
            // reminders came back.
            LocalConfig.getInstance(getContext()).setVersion(result.getData().getVersion());
            ArrayList<GiftReminder> reminders = result.getData().getGift_reminders();
            // Null and empty lists both reset the header and curve and report a count of 0.
            if (reminders == null || reminders.size() <= 0) {
                resetHeaderAndBessel();
                if(listener != null){
                    listener.onCountLoaded(0);
                }
            } else {
                // Saving, tagging and counting happen before remove(0), so they see the full list.
                // For example, with 5 reminders the listener gets 5, the header gets the first and
                // the list shows the remaining 4.
                LocalConfig.getInstance(getContext()).saveReminders(reminders);
                setJPushTag();
                if(listener != null){
                    listener.onCountLoaded(reminders.size());
                }
                // The first reminder goes into the header, the rest into the list
                headerView.setReminder(reminders.remove(0));
                besselView.showCurve();
                getRefreshCallback().setData(PtrPageResult.of(reminders));
            }
            // Reached on both branches, so the refresh always ends after a result.
            finishRefresh();
        }
    }

    // Pulling down while the list is at the top stretches the header curve instead of scrolling
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch origin is recorded only when the list is at its top; otherwise downY
                // keeps its earlier value.
                if (getRecycleViewScrollY() == 0) {
                    // While a reset animation is running, it is cancelled and downY is set so the
                    // next move continues from the curve's current offset.
                    if(resetAnimator != null){
                        resetAnimator.cancel();
                        resetAnimator = null;
                        // Moves halve the offset, so doubling it rebuilds the raw travel. With
                        // pullDistance 20, downY becomes rawY - 40, and a move at the same rawY
                        // gives 40 / 2 = 20 again.
                        downY = e.getRawY() - pullDistance * 2;
                    }else {
                        downY = e.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getRecycleViewScrollY() == 0) {
                    // Example: 60dp of travel stays under the 75dp cap and becomes a 30dp offset;
                    // 100dp is capped to 75dp and becomes 37.5dp.
                    pullDistance = e.getRawY() - downY;
                    if (pullDistance > MAX_PULL_DISTANCE) {
                        pullDistance = MAX_PULL_DISTANCE;
                    }
                    pullDistance /= 2;
                    // A finger above its origin clamps the offset to 0 and flattens the curve, and
                    // the event falls through so the list scrolls normally.
                    if (pullDistance <= 0) {
                        pullDistance = 0;
                        applyPullOffset(0f);
                    }
                    // Consuming the event stops the RecyclerView from scrolling while the curve is
                    // stretched.
                    if (getRecycleViewScrollY() == 0 && pullDistance > 0) {
                        applyPullOffset(pullDistance);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with a stretched curve starts the reset animation and consumes the
                // event.
                if (getRecycleViewScrollY() == 0 && pullDistance > 0) {
                    startResetAnimation();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * The curve receives the full offset, while the header content moves by only half of it and
     * has its horizontal shift cleared.
     */
    private void applyPullOffset(float offset) {
        besselView.setPullDistance(offset);
        headerView.getContentView().setTranslationX(0f);
        headerView.getContentView().setTranslationY(offset / 2f);
    }

    private void startResetAnimation() {
        resetAnimator = ValueAnimator.ofFloat(0f, 1f);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                // The current value is scaled on every frame, so the decay compounds and runs
                // faster than a linear fade. It reaches 0 exactly when the fraction hits 1.
                pullDistance *= (1f - ratio);
                besselView.setPullDistance(pullDistance);
                headerView.getContentView().setTranslationX(0f);
                headerView.getContentView().setTranslationY(pullDistance / 2f);
                // Clearing the field at the end makes the next ACTION_DOWN take the normal path.
                if (ratio == 1f) {
                    resetAnimator = null;
                }
            }
        });
        resetAnimator.setDuration(200);
        resetAnimator.start();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // Kept in a field because getRecycleViewScrollY reads child positions through it.
        layoutManager = new LinearLayoutManager(getContext());
        return layoutManager;
    }

    // Estimated scroll offset of the list; 0 means the list is at its top
    private int getRecycleViewScrollY() {
        int scrollY = 0;
        View firstView = layoutManager.getChildAt(0);
        if (firstView != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            int height = firstView.getHeight();
            int top = layoutManager.getDecoratedBottom(firstView);
            // Assumes every item above has the first visible item's height, and the variable named
            // top holds the decorated bottom edge. At the top, with item 0 of height 100 below its
            // 20dp gap, the bottom is 20dp + 100, so the result is 0. After a 30px scroll, the
            // bottom is 30 smaller and the result is 30.
            scrollY = (position + 1) * height + DensityUtil.dp(20f) - top;
        }
        return scrollY;
    }

    @Override
    protected void showLoading() {
        // Created once and then reused on later calls.
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext(),getResources().getString(R.string.pull_to_refresh_refreshing_label),500);

        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Relies on showLoading having created the dialog first.
        loadingDialog.dismiss();
    }

    private void setJPushTag(){
        // The tag comes from the stored reminder list. A single tag is sent with a null alias, and
        // the callback only logs the result code.
        int total = LocalConfig.getInstance(getContext()).getReminders().size();
        Set<String> tags = new LinkedHashSet<>();
        tags.add((total > 0 ? "gift_remind" : "no_tag"));
        JPushInterface.setAliasAndTags(getContext(), null, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Logger.log("jpush set gift remind tag result = " + i);
            }
        });

    }
}
