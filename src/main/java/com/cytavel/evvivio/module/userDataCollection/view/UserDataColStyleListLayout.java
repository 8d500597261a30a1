/*
 * Shows user styles as a four-column grid in which each tap toggles a style's selected flag, keeps
 * selectedIds in step and reports the list to an OnStyleSelectedListener. Items come from the
 * saved styles when UserDataCollectionManager has any, and otherwise from its default styles; they
 * are loaded once at construction. setCheckData can then pre-select ids from a comma-separated
 * string, and getSelectedStyleStr joins the selection back into that form. Pull-to-refresh is off
 * and the paging callbacks do nothing, so the items only change through setData or loadStyles.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.UserStyle;
import com.cytavel.evvivio.bean.UserStyles;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.userDataCollection.adapter.StyleViewHolder;
import com.cytavel.evvivio.module.userDataCollection.UserDataCollectionManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDataColStyleListLayout extends DialogBaseListLayout<UserStyle> {
    /**
     * Ids of the selected styles, as strings, in the order they were selected; getSelectedStyleStr
     * emits them in this order.
     */
    private List<String> selectedIds = new ArrayList<>();
    private OnStyleSelectedListener styleListener;
    /**
     * Records whether loadStyles found saved styles; the value is passed to every
     * StyleViewHolder.bind.
     */
    private boolean hasSavedStyles = false;

    public UserDataColStyleListLayout(Context context) {
        super(context);
        initView();
    }

    public UserDataColStyleListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserDataColStyleListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    void initView() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        // Each item gets 14 dp left and right and 10 dp top and bottom, so neighbouring cells sit
        // 28 dp apart horizontally and rows sit 20 dp apart.
        getRecyclerView().addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(10f), DensityUtil.dpToPx(14f)));
        loadStyles();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        getRecyclerView().setLayoutManager(layoutManager);
        return layoutManager;
    }

    /**
     * 尝试先加载缓存数据
     */
    public void loadStyles() {
        UserStyles cacheStyles = UserDataCollectionManager.getSavedStyles(getContext());
        hasSavedStyles = cacheStyles != null;
        // Falls back to the default styles when nothing is saved; either way the adapter items are
        // replaced and the grid is redrawn.
        setData(cacheStyles != null ? cacheStyles.getStyles() : UserDataCollectionManager.getDefaultStyles().getStyles());
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onLoadEnd() {

    }

    @Override
    public void onRefresh(PtrLayout swipeRefreshLayout, PtrPager ptrPager, PtrCallback<PtrPageData<UserStyle>> page) {

    }

    @Override
    public void onLoadMore(PtrLayout swipeRefreshLayout, PtrPager ptrPager, PtrCallback<PtrPageData<UserStyle>> page) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<UserStyle> adapter) {
        return new StyleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_user_style, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, final int position, PtrAdapter<UserStyle> adapter) {
        ((StyleViewHolder) hd).bind(adapter.getItem(position), hasSavedStyles);
        ((StyleViewHolder) hd).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                toggleStyle(position);
            }
        });
    }

    private void toggleStyle(int position) {
        // The style is the adapter's own item object, so flipping its selected flag here is what
        // the next bind draws.
        UserStyle style = (UserStyle) getListAdapter().getItem(position);
        //已选中则取消选中
        if (style.isSelected()) {
            selectedIds.remove(String.valueOf(style.getId()));
            style.setSelected(false);
        } else {
            selectedIds.add(String.valueOf(style.getId()));
            style.setSelected(true);
        }
        if (styleListener != null) {
            // The listener receives selectedIds itself, not a copy, so it also sees later toggles.
            styleListener.onStylesChanged(selectedIds);
        }
        scrollToOffset(position);
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    public void setOnStyleSelectedChangeListener(OnStyleSelectedListener styleListener) {
        this.styleListener = styleListener;
    }

    public void setData(List<UserStyle> list) {
        getListAdapter().setItems(list);
        getListAdapter().notifyDataSetChanged();
    }

    /**
     * 勾选id包含在传入字符串中的风格
     */
    public void setCheckData(String style) {
        if (TextUtils.isEmpty(style)) return;
        List<UserStyle> tmpList = getListAdapter().getItems();
        // Ids are compared as text, so an input such as "3, 12" with a space does not match id 12.
        List<String> checkIds = Arrays.asList(style.split(","));
        for (int i = 0; i < tmpList.size(); i++) {
            // Matching is by whole comma-separated id, so for input "12,3", only ids 12 and 3 are checked.
            if (checkIds.contains(String.valueOf(tmpList.get(i).getId()))) {
                tmpList.get(i).setSelected(true);
                // Matched ids are appended to selectedIds after any that are already there.
                selectedIds.add(String.valueOf(tmpList.get(i).getId()));
            }
        }
        getListAdapter().notifyDataSetChanged();
    }

    public String getSelectedStyleStr() {
        String style = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            style += ("," + selectedIds.get(i));
        }
        // Every id was prefixed with a comma, so removing the first comma yields the joined list:
        // selectedIds ["3", "12"] builds ",3,12" and returns "3,12", and an empty selection
        // returns "".
        style = style.replaceFirst(",", "");
        return style;
    }

    public boolean hasSelectedStyle() {
        return selectedIds.size() > 0;
    }

    public interface OnStyleSelectedListener {
        void onStylesChanged(List<String> selectedStyles);
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int verticalSpacing;
        private int horizontalSpacing;

        public SpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
            this.verticalSpacing = verticalSpacing;
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Sets the offsets outright rather than adding to whatever the superclass call put in
            // outRect.
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        }
    }
}
