/*
 * Backs a list of completion words: setData swaps the list and notifies, and getView shows each
 * word in the platform's one-line text row.
 */
package com.cytavel.evvivio.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.evvivio.bean.search.CompleteWord;

import java.util.ArrayList;

/**
 * The completion words under the search box, one text row each.
 */
public class SearchCompleteAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<CompleteWord> words = new ArrayList<>();

    public SearchCompleteAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<CompleteWord> words) {
        // A null list becomes an empty one so getCount never fails; a non-null list is kept as
        // given, not copied.
        this.words = words == null ? new ArrayList<CompleteWord>() : words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public CompleteWord getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow a word when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; the cast below holds because the root of
            // simple_list_item_1 is a TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getWord());
        return convertView;
    }
}
