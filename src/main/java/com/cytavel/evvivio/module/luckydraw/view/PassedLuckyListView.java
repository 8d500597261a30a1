/*
 * Lists past draws page by page, each draw followed by its winners. Refresh and load-more both
 * request a window of past awards using the pager's offset and limit. PastAwardsCallback flattens
 * each response into one mixed list, with each PastAward followed by its AwardUser entries. It
 * passes that list to the list callback and sets hasMore from the paging next URL. View types 10
 * and 11 from the adapter map to a full draw view or to a winner row.
 */
package com.cytavel.evvivio.module.luckydraw.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.lucky.PastAward;
import com.cytavel.evvivio.bean.lucky.PastAwards;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.ptrlist.view.BaseListLayout;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.luckydraw.adapter.PastAwardsAdapter;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 往期回顾列表
 */
public class PassedLuckyListView extends BaseListLayout<Object> {

    public PassedLuckyListView(Context context) {
        super(context);
    }

    public PassedLuckyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initList();
    }

    public PassedLuckyListView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager pager, final PtrCallback<PtrPageData<Object>> callback) {
        // Offset and limit are sent as strings. Refresh and load-more build the same request, so
        // only the pager's state decides which window is fetched.
        HashMap<String, String> params = new HashMap();
        params.put("offset", "" + pager.getOffset());
        params.put("limit", "" + pager.getLimit());
        ApiService.get(getContext()).getPastAwards(params).subscribe(new PastAwardsCallback(callback));
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager pager, final PtrCallback<PtrPageData<Object>> callback) {
        HashMap<String, String> params = new HashMap();
        params.put("offset", "" + pager.getOffset());
        params.put("limit", "" + pager.getLimit());
        ApiService.get(getContext()).getPastAwards(params).subscribe(new PastAwardsCallback(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Object> adapter) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only types 10 and 11 produce a holder. Any other type returns null.
        switch (viewType) {
            case 10: // past award item
                viewHolder = new PastItemViewHolder(new PassedLuckyItemView(getContext()));
                break;
            case 11: // award user item
                View view = View.inflate(getContext(), R.layout.view_award_user_item, null);
                viewHolder = new AwardUserViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<Object> adapter) {
        // Any type other than 10 is bound as a winner row, matching the two types that
        // onCreateViewHolder creates.
        if (adapter.getItemViewType(position) == 10) {
            PastItemViewHolder viewHolder = (PastItemViewHolder) holder;
            // The adapter position is passed through so the draw view can hide its spacer when it
            // is the first row.
            viewHolder.bind(position, (PastAward) adapter.getItem(position));
        } else {
            AwardUserViewHolder viewHolder = (AwardUserViewHolder) holder;
            viewHolder.bind((PastAward.AwardUser) adapter.getItem(position));
        }
    }

    @Override
    protected PtrAdapter<Object> createListAdapter() {
        return new PastAwardsAdapter(getContext(), this);
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so the pull-down gesture never starts a refresh.
        return false;
    }

    /**
     * 分离出中奖用户
     */
    private List<Object> flattenAwards(PastAwards awards) {
        // Winners are placed inline after their draw. For example, draws A and B with 2 and 0
        // winners become [A, u1, u2, B], four entries. Adapter positions therefore count winners
        // too, so B sits at position 3.
        List<PastAward> past_awards = awards.getPast_awards();
        List<Object> objs = new ArrayList<>();
        for (PastAward pastAward : past_awards) {
            objs.add(pastAward);
            for (PastAward.AwardUser user : pastAward.getAward_users()) {
                objs.add(user);
            }
        }
        return objs;
    }

    class PastItemViewHolder extends RecyclerView.ViewHolder {

        private PassedLuckyItemView luckyItemView;

        public PastItemViewHolder(View itemView) {
            super(itemView);
            luckyItemView = (PassedLuckyItemView) itemView;
        }

        public void bind(int positon, PastAward award) {
            luckyItemView.bind(positon, award);
        }
    }

    class AwardUserViewHolder extends RecyclerView.ViewHolder {

        private NetImageView avatarView;

        private TextView nicknameView;

        private TextView awardWordView;

        private TextView timeView;

        public AwardUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (NetImageView) itemView.findViewById(R.id.user_cover);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            awardWordView = (TextView) itemView.findViewById(R.id.award_word);
            timeView = (TextView) itemView.findViewById(com.cytavel.evvivio.module.R.id.time);
        }

        public void bind(PastAward.AwardUser user) {
            // A null or empty avatar URL falls back to the grey default image, which also replaces
            // any avatar left by a recycled row.
            if (!TextUtils.isEmpty(user.getAvatar_url())) {
                avatarView.setImageUrl(user.getAvatar_url());
            } else {
                avatarView.setImageResources(R.drawable.me_avatar_boy_grey);
            }

            nicknameView.setText(user.getNickname());
            awardWordView.setText(user.getAward_word());
            // created_at is converted from seconds to milliseconds. The text is relative at minute
            // resolution for times up to a week old, and older times show a date instead.
            timeView.setText(
                    DateUtils.getRelativeDateTimeString(getContext(), user.getCreated_at() * 1000L, DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS, 0));

        }
    }

    /**
     * One subscriber class serves both refresh and load-more, and it holds the list callback for
     * the request that made it.
     */
    class PastAwardsCallback extends RxSubscriber {

        private PtrCallback<PtrPageData<Object>> callback;

        protected PastAwardsCallback(PtrCallback<PtrPageData<Object>> callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int code, int subCode, String message) {
            callback.onFailure(code, message);
        }

        @Override
        public void onNext(Object o) {
            // The subscriber is untyped, so the payload is cast on the assumption that it wraps
            // PastAwards.
            BaseResult<PastAwards> result = (BaseResult<PastAwards>) o;
            handleResult(result);
        }

        public void handleResult(BaseResult<PastAwards> result) {
            if (result != null) {
                PastAwards data = result.getData();
                if (data != null) {
                    // The flattened list is sent as one page. hasMore then becomes true only when
                    // paging exists and its next URL is non-empty. That URL is used only as a
                    // flag, and the next offset still comes from the pager.
                    callback.onSuccess(PtrPageData.<Object>of(flattenAwards(data)));
                    Logger.debug("next ......  " + (data.getPaging() != null ? data.getPaging().getNextUrl() : null));
                    callback.getPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
                }
            }
        }
    }

}
