/*
 * Shows weekly rankings in two stacked pull-to-refresh lists; pulling down moves to the schedule
 * at the previous index and pulling up to the next one. loadSchedules fetches the schedule list,
 * reports its first entry and puts that schedule's items straight into the secondary list. Later
 * moves, through selectSchedule or a pull, fetch another schedule's items and pass them to
 * switchItemList. switchItemList fills the list that is hidden and slides it in while the visible
 * one slides out. currentScheduleIndex, currentListIndex and the two end flags are shared by these
 * paths, and updateRefreshModes recomputes the flags, labels and pull modes after each move.
 * loadSchedules must run first, because it supplies the activity used for requests, the action bar
 * and the loading dialog.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.base.BaseListAdapter;
import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.bean.rank.RankItems;
import com.cytavel.evvivio.bean.rank.RankSchedule;
import com.cytavel.evvivio.bean.rank.RankSchedules;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.product.ProductHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.constant.PageConstants;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView;
import com.cytavel.evvivio.view.pulltorefresh.layout.PullToRefreshHeaderLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每周排行
 */
public class CardPullToFreshView extends FrameLayout
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The two lists take turns: one is on screen while the other waits hidden to receive the next
     * schedule's items.
     */
    private PullToRefreshListView primaryListView;
    private PullToRefreshListView secondaryListView;
    private LwsBaseActivity activity;

    /**
     * The four slide animations are built once and reused for every switch, and they move by whole
     * parent heights.
     */
    private TranslateAnimation slideOutTop;
    private TranslateAnimation slideInBottom;
    private TranslateAnimation slideInTop;
    private TranslateAnimation slideOutBottom;

    private List<RankSchedule> schedules;
    private RankItems rankItems;
    /**
     * Position in schedules of the schedule on screen; it changes only after a successful item
     * request.
     */
    private int currentScheduleIndex = 0;
    /**
     * A value of 1 means secondaryListView is the visible list and 0 means primaryListView is. The
     * value flips when each switch animation ends.
     */
    private int currentListIndex = 1;

    private LoadingDialog loadingDialog;

    /**
     * The end flags are set by updateRefreshModes and checked by the pull handlers, so a pull past
     * either end completes at once without a request.
     */
    private boolean atFirstSchedule = true;
    private boolean atLastSchedule = false;

    private OnGetScheduleListener onGetScheduleListener;

    public interface OnGetScheduleListener {
        void onGetSchedule(RankSchedule schedule);
    }

    public List<RankSchedule> getSchedules() {
        return schedules;
    }

    public int getCurrentScheduleIndex() {
        return currentScheduleIndex;
    }

    public CardPullToFreshView(Context context) {
        this(context, null);
    }

    public CardPullToFreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardPullToFreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAnimations();
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.view_card_pulltorefresh, this);
        // A default ColorDrawable is transparent; shared as the selector for both lists, it
        // removes the visible press highlight.
        ColorDrawable c = new ColorDrawable();

        secondaryListView = (PullToRefreshListView) findViewById(R.id.lv_content_1);
        // Pulls stay off until schedules have loaded and updateRefreshModes enables them.
        secondaryListView.setMode(PullToRefreshBase.Mode.DISABLED);
        secondaryListView.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(10.0F));
        secondaryListView.getRefreshableView().setSelector(c);
        secondaryListView.setOnRefreshListener(this);
        secondaryListView.setOnItemClickListener(this);

        primaryListView = (PullToRefreshListView) findViewById(R.id.lv_content_0);
        primaryListView.setMode(PullToRefreshBase.Mode.DISABLED);
        primaryListView.getRefreshableView().setDividerHeight(DensityUtil.dpToPx(10.0F));
        primaryListView.getRefreshableView().setSelector(c);
        primaryListView.setOnRefreshListener(this);
        primaryListView.setOnItemClickListener(this);
    }

    public void loadSchedules(LwsBaseActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        // Shown before the request; the success, failure and empty paths below each hide it again.
        getLoadingDialog().show();

        requestSchedules(new RxSubscriber<BaseResult<RankSchedules>>() {
            @Override
            public void onNext(BaseResult<RankSchedules> result) {
                handleSchedules(result);
            }

            @Override
            public void onFailure(int code, int errorCode, String msg) {
                Logger.log(msg);
                getLoadingDialog().hide();
            }


            private void handleSchedules(BaseResult<RankSchedules> result) {
                List<RankSchedule> weeks = result.getData().getWeeks();
                schedules = weeks;
                if (weeks != null && weeks.size() > 0) {
                    // 设置默认的数据
                    if (onGetScheduleListener != null) {
                        // The first entry is reported as the default schedule before its items
                        // arrive.
                        onGetScheduleListener.onGetSchedule(weeks.get(0));
                    }
                    // This must run after schedules is assigned, because updateRefreshModes reads
                    // schedules.size().
                    updateRefreshModes();
                    requestRankItems(weeks.get(currentScheduleIndex).getId(),
                            new RxSubscriber<BaseResult<RankItems>>() {
                                @Override
                                public void onNext(BaseResult<RankItems> result) {
                                    handleRankItems(result);
                                }

                                @Override
                                public void onFailure(int code, int errorCode, String msg) {
                                    Logger.log(msg);
                                    getLoadingDialog().hide();
                                }


                                private void handleRankItems(BaseResult<RankItems> result) {
                                    rankItems = result.getData();

                                    if (TextUtils.isEmpty(rankItems.getTitle())) {
                                        activity.getAppActionBar().setTitleRes(R.string.week_top_ten_items);
                                    } else {
                                        activity.getAppActionBar().setTitle(rankItems.getTitle());
                                    }

                                    // The first load fills secondaryListView with no animation,
                                    // which matches currentListIndex starting at 1.
                                    ItemAdapter adapter = new ItemAdapter(rankItems.getItems());
                                    // 设置数据
                                    secondaryListView.setAdapter(adapter);

                                    getLoadingDialog().hide();
                                }
                            });
                } else {
                    // A null or empty week list leaves both lists with pulls disabled and no
                    // items.
                    Logger.log("无数据");
                    getLoadingDialog().hide();
                }
            }
        });
    }

    private void initAnimations() {
        // Vertical offsets are fractions of the parent's height; with an 800 px parent,
        // slideOutTop moves a list from y 0 to y -800 and slideInBottom from y 800 to y 0.
        slideOutTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f
        );
        slideInBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f
        );
        slideInTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                -1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f
        );
        slideOutBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                1.0f
        );

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        slideOutTop.setInterpolator(interpolator);
        slideInBottom.setInterpolator(interpolator);
        slideInTop.setInterpolator(interpolator);
        slideOutBottom.setInterpolator(interpolator);

        // The incoming and outgoing animations of one switch start together and both last 500 ms,
        // so the two lists move in step.
        slideOutTop.setDuration(500);
        slideInBottom.setDuration(500);
        slideInTop.setDuration(500);
        slideOutBottom.setDuration(500);
    }

    /**
     * Example with three schedules: index 0 takes the first branch, 1 the middle one and 2 the
     * third, while a single schedule at index 0 takes the fourth. The pull mode stays BOTH at the
     * ends, where the labels report that there is nothing more and the pull handlers stop at once.
     * Only an index that none of the branches match turns pulls off.
     */
    private void updateRefreshModes() {
        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;
        PullToRefreshHeaderLayout priHFL = (PullToRefreshHeaderLayout) primaryListView.getFreshHeaderLayout();
        PullToRefreshHeaderLayout priFFL = (PullToRefreshHeaderLayout) primaryListView.getFreshFooterLayout();
        PullToRefreshHeaderLayout secHFL = (PullToRefreshHeaderLayout) secondaryListView.getFreshHeaderLayout();
        PullToRefreshHeaderLayout secFFL = (PullToRefreshHeaderLayout) secondaryListView.getFreshFooterLayout();

        // Index 0 lands here when there is more than one week.
        if (currentScheduleIndex == 0 && schedules.size() != 1) {
            // 显示此周榜
            atFirstSchedule = true;
            atLastSchedule = false;

            priHFL.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            priFFL.getTitleView().setText(R.string.week_rank_previous_week_rank);
            secHFL.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            secFFL.getTitleView().setText(R.string.week_rank_previous_week_rank);
        }
        // 显示非此周榜的任何一周，即 1<=i<=lastIndex-1
        else if (currentScheduleIndex > 0 && currentScheduleIndex < schedules.size() - 1) {
            atFirstSchedule = false;
            atLastSchedule = false;
            priHFL.getTitleView().setText(R.string.week_rank_next_week_rank);
            priFFL.getTitleView().setText(R.string.week_rank_previous_week_rank);
            secHFL.getTitleView().setText(R.string.week_rank_next_week_rank);
            secFFL.getTitleView().setText(R.string.week_rank_previous_week_rank);
        } else if (currentScheduleIndex == schedules.size() - 1 && schedules.size() != 1) {
            atFirstSchedule = false;
            atLastSchedule = true;
            priHFL.getTitleView().setText(R.string.week_rank_next_week_rank);
            priFFL.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
            secHFL.getTitleView().setText(R.string.week_rank_next_week_rank);
            secFFL.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
        }
        // 加载了此周榜，但是没有其它周榜
        else if (currentScheduleIndex == 0 && schedules.size() == 1) {
            atFirstSchedule = true;
            atLastSchedule = true;
            priHFL.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            priFFL.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
            secHFL.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            secFFL.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
        } else {
            mode = PullToRefreshBase.Mode.DISABLED;
        }
        primaryListView.setMode(mode);
        secondaryListView.setMode(mode);
    }

    private void requestSchedules(RxSubscriber<BaseResult<RankSchedules>> subscriber) {
        // Reads activity through getParameters as well, so activity must already be set by
        // loadSchedules.
        ApiService.createRankService(activity).getSchedules(getParameters()).subscribe(subscriber);
    }

    private void requestRankItems(int id, RxSubscriber<BaseResult<RankItems>> subscriber) {
        ApiService.createRankService(activity).getItems(String.valueOf(id)).subscribe(subscriber);
    }

    /**
     * indexOf relies on RankSchedule equality; a schedule that is not in the list, or the one
     * already shown, returns before the dialog opens.
     */
    public void selectSchedule(final RankSchedule schedule) {
        final int index = schedules.indexOf(schedule);
        if (index == currentScheduleIndex || index == -1) return;

        getLoadingDialog().show();
        requestRankItems(schedule.getId(), new RxSubscriber<BaseResult<RankItems>>() {
            @Override
            public void onNext(BaseResult<RankItems> result) {
                handleRankItems(result);
            }

            @Override
            public void onFailure(int code, int errorCode, String msg) {
                ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                Logger.log(msg);
                getLoadingDialog().dismiss();
            }


            private void handleRankItems(BaseResult<RankItems> result) {
                rankItems = result.getData();
                List<Item> items = result.getData().getItems();
                // The direction is compared against the old index, so currentScheduleIndex must be
                // updated after this call. Example: moving from 1 to 3 gives true, and the new
                // list rises from the bottom.
                switchItemList(items, index > currentScheduleIndex);
                currentScheduleIndex = index;
                // This runs right away, and again at the end of the switch animation, which reads
                // the index set just above.
                updateRefreshModes();

                if (onGetScheduleListener != null) {
                    onGetScheduleListener.onGetSchedule(schedules.get(currentScheduleIndex));
                }

                getLoadingDialog().dismiss();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both lists are completed so that the pull header which started this call resets even
        // when no move happens.
        if (atFirstSchedule || currentScheduleIndex <= 0) {
            secondaryListView.onRefreshComplete();
            primaryListView.onRefreshComplete();
        } else {
            // A pull down loads the schedule one index lower.
            requestRankItems(schedules.get(currentScheduleIndex - 1).getId(),
                    new RxSubscriber<BaseResult<RankItems>>() {
                        @Override
                        public void onNext(BaseResult<RankItems> result) {
                            handleRankItems(result);
                        }

                        @Override
                        public void onFailure(int code, int errorCode, String msg) {
                            ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                            Logger.log(msg);
                            secondaryListView.onRefreshComplete();
                            primaryListView.onRefreshComplete();
                        }


                        private void handleRankItems(BaseResult<RankItems> result) {
                            rankItems = result.getData();
                            // The index moves only on success, so a failed request leaves the
                            // current schedule in place.
                            currentScheduleIndex--;
                            List<Item> items = result.getData().getItems();
                            // false brings the new list down from the top; refresh completion for
                            // this path happens when the switch animation ends.
                            switchItemList(items, false);

                            if (onGetScheduleListener != null) {
                                onGetScheduleListener.onGetSchedule(schedules.get(currentScheduleIndex));
                            }
                        }
                    });
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The same guard as a pull down, but at the last index of schedules.
        if (atLastSchedule || currentScheduleIndex >= schedules.size() - 1) {
            secondaryListView.onRefreshComplete();
            primaryListView.onRefreshComplete();
        } else {
            requestRankItems(schedules.get(currentScheduleIndex + 1).getId(),
                    new RxSubscriber<BaseResult<RankItems>>() {
                        @Override
                        public void onNext(BaseResult<RankItems> result) {
                            handleRankItems(result);
                        }

                        @Override
                        public void onFailure(int code, int errorCode, String msg) {
                            ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                            Logger.log(msg);
                            secondaryListView.onRefreshComplete();
                            primaryListView.onRefreshComplete();
                        }

                        private void handleRankItems(BaseResult<RankItems> result) {
                            rankItems = result.getData();
                            // Mirrors the pull-down handler, moving one index up and bringing the
                            // new list up from the bottom.
                            currentScheduleIndex++;
                            List<Item> items = result.getData().getItems();
                            switchItemList(items, true);

                            if (onGetScheduleListener != null) {
                                onGetScheduleListener.onGetSchedule(schedules.get(currentScheduleIndex));
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the product for the tapped row, looked up by position through the list's own
        // adapter.
        ProductHolder.open(activity, ((Item) parent.getAdapter().getItem(position)).getId());
    }

    /**
     * Swaps the lists: the hidden one gets the new items and slides in while the visible one
     * slides out. fromBottom true brings the new list up from the bottom and sends the old one out
     * through the top; false is the reverse.
     */
    private void switchItemList(List<Item> items, boolean fromBottom) {
        // When currentListIndex is 1 the secondary list is on screen, so it is the one that hides
        // and the primary list receives the new items.
        PullToRefreshListView hiding =
                currentListIndex == 1 ? secondaryListView : primaryListView;
        PullToRefreshListView showing =
                currentListIndex == 1 ? primaryListView : secondaryListView;
        ItemAdapter adapter = new ItemAdapter(items);
        Animation slideIn = fromBottom ? slideInBottom : slideInTop;
        // The listener is set again on the shared animation each time, replacing the one from the
        // previous switch.
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showing.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Completing both lists resets whichever pull header started the move.
                hiding.onRefreshComplete();
                showing.onRefreshComplete();
                // The hidden list is scrolled back to its top so that it starts at the first row
                // when it is next reused.
                hiding.getRefreshableView().setSelection(0);
                // 切换当前显示的列表
                currentListIndex = currentListIndex == 1 ? 0 : 1;
                hiding.setVisibility(GONE);
                // Recomputes the labels and modes now that the other list is on screen.
                updateRefreshModes();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The adapter is set before the animation starts, so the list slides in already filled.
        showing.setAdapter(adapter);
        showing.startAnimation(slideIn);

        Animation slideOut = fromBottom ? slideOutTop : slideOutBottom;
        hiding.startAnimation(slideOut);
    }

    class ItemAdapter extends BaseListAdapter<Item> {

        public ItemAdapter(List<Item> dataSource) {
            super(dataSource);
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            // Row 0 never reuses a recycled view and is always built with index 0, while other
            // rows may reuse a view built for another index and rely on bind to update it.
            if (convertView == null || index == 0) {
                convertView = new RankItemView(activity, index);
            }

            convertView.setTag(index);
            final RankItemView linearLayout = (RankItemView) convertView;
            linearLayout.bind(index, getDataItem(index));

            return convertView;
        }
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // Created lazily only when no dialog was passed in; it needs activity, so it must not
            // be called before loadSchedules.
            loadingDialog = new LoadingDialog(activity, 300L);
        }
        return loadingDialog;
    }

    public Map<String, String> getParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("generation", "" + ConfigImpl.getInstance(activity).getGeneration());
        params.put("gender", "" + ConfigImpl.getInstance(activity).getGender());
        // The values become strings through concatenation. For example, start page 2 and page size
        // 10 give an offset of "20" and a limit of "10".
        params.put("offset",  "" + PageConstants.START_PAGE * PageConstants.PAGE_SIZE);
        params.put("limit", "" + PageConstants.PAGE_SIZE);
        return params;
    }

    public OnGetScheduleListener getOnGetScheduleListener() {
        return onGetScheduleListener;
    }

    public void setOnGetScheduleListener(OnGetScheduleListener onGetScheduleListener) {
        this.onGetScheduleListener = onGetScheduleListener;
    }

    /**
     * Holds the items from the latest successful request, which are replaced before the switch
     * animation finishes.
     */
    public RankItems getCurrentRankItems() {
        return rankItems;
    }
}
