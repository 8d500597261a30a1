/*
 * After the list's items are drawn, paints a fixed grey band at the top of the RecyclerView
 * holding the type text of the top child's adapter item. The text is read from the CountryAdapter
 * on every frame, so the band switches as soon as an item of another type becomes the top child.
 */
package com.cytavel.evvivio.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.module.account.login.view.CountryAdapter;

/**
 * Keeps the group title of the first visible country drawn at the top of the list.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final CountryAdapter adapter;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyHeaderDecoration(CountryAdapter adapter) {
        this.adapter = adapter;
        background.setColor(Color.parseColor("#f5f5f5"));
        text.setColor(Color.parseColor("#999999"));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // The top child can lack an adapter position, for example during layout changes; nothing
        // is drawn on such a frame.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 3 the band is 72 px high and the text 36 px, starting 48 px
        // past the left padding. The baseline sits at 70% of the band, 50.4 px.
        float height = 24 * density;
        text.setTextSize(12 * density);
        c.drawRect(parent.getPaddingLeft(), 0, parent.getWidth() - parent.getPaddingRight(), height, background);
        c.drawText(adapter.getItem(position).getType(), parent.getPaddingLeft() + 16 * density, height * 0.7f, text);
    }
}
