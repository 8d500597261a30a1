/*
 * A horizontal row of hot-search tag buttons. A caller first asks countFittingItems how many tags,
 * from a start index, fit across the screen width, then passes that slice to populateTags.
 * populateTags rebuilds the row and wires each tag's click to the ItemClickListener with the tag
 * text. The Context must be a BaseActivity for the night-mode check.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

import java.util.List;

public class HotSearchLvItem extends LinearLayout {
    private ItemClickListener listener;
    public HotSearchLvItem(Context context) {
        super(context);
        init();
    }

    public HotSearchLvItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSearchLvItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Sets 3 dp left and 12 dp right padding, which countFittingItems counts first.
        setPadding(DensityUtil.dpToPx(3), 0, DensityUtil.dpToPx(12), 0);
        setLayoutParams(lp);
    }

    /**
     * 返回填充满当前 HotSearchLvItem 的 tag 数量
     */
    public int countFittingItems(List<String> tags, int startIndex/*列表填充的开始位置*/) {
        int count = 0;
        // Running total of used width, starting from the row's own horizontal padding.
        float remainWidth = getPaddingLeft() + getPaddingRight();

        // One throwaway TextView from the same layout as the real tags measures every candidate,
        // so measured widths match the drawn tags.
        TextView tempTv = (TextView) View.inflate(getContext(), R.layout.hotsearch_lv_item_tv, null);
        LinearLayout.LayoutParams lp = (LayoutParams) tempTv.getLayoutParams();
        for(int i = startIndex; i < tags.size(); i++) { // total width
            TextPaint tp = tempTv.getPaint();
            tempTv.setText(tags.get(i));
            float currentWidth = tempTv.getPaddingLeft() + tp.measureText(tags.get(i)) + tempTv.getPaddingRight();
            remainWidth += currentWidth;
            // Without inflated layout params, the 9 dp left margin that populateTags gives each
            // tag is added instead.
            if(lp != null) {
                remainWidth += (lp.leftMargin + lp.rightMargin);
            } else {
                remainWidth += DensityUtil.dpToPx(9);
            }
            // Tags are counted only while the total stays within the screen width, and counting
            // stops at the first one that overflows. For example, 45 px of padding and tags of 327
            // px each including margin give 372, 699, 1026, then 1353 on a 1080 px screen, so the
            // result is 3. It returns 0 when startIndex is past the end or the first tag alone is
            // too wide.
            if(remainWidth <= DensityUtil.screenWidth) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    public void populateTags(List<String> tags, int lineNumber) {
        removeAllViews();
        for(String t : tags) {
            final TextView tagView = (TextView) View.inflate(getContext(), R.layout.hotsearch_lv_item_tv, null);
            LayoutParams lp = (LayoutParams) tagView.getLayoutParams();
            if(lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(29));
                if(lineNumber == 0) {
                    lp.setMargins(DensityUtil.dpToPx(9), DensityUtil.dpToPx(12), 0, 0);
                } else if(lineNumber == 2) {
                    lp.setMargins(DensityUtil.dpToPx(9), 0, 0, DensityUtil.dpToPx(12));
                } else {
                    lp.setMargins(DensityUtil.dpToPx(9), 0, 0, 0);
                }
                tagView.setLayoutParams(lp);
            }
            tagView.setText(t);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(tagView.getText().toString());
                    }
                }
            });
            if(((BaseActivity) getContext()).isNightMode()) {
                tagView.setBackgroundResource(R.drawable.ic_channel_item_dark_bg);
            } else {
                tagView.setBackgroundResource(R.drawable.ic_channel_item_light_bg);
            }
            addView(tagView);
        }
    }
    public ItemClickListener getOnItemClickListener() {
        return listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(String tag);
    }
}
