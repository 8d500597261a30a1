/*
 * Completion panel for the typed keyword: it lists completion words, or, when there are none, a
 * no-result row that echoes the keyword. Tapping a word or that row commits a "search" analytics
 * event with type "input" and posts event 41 with SearchParams on the default EventBus, the event
 * SearchActivity handles by running a search. setCompleteWords sets the keyword that the no-result
 * row searches with.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.search.CompleteWord;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.search.adapter.SearchCompleteAdapter;
import com.cytavel.evvivio.module.search.bean.SearchParams;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchCompleteView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private TextView searchTextView;

    private View noResultView;

    /**
     * Set only by setCompleteWords; setText leaves it unchanged.
     */
    private String currentKeyword;

    private SearchCompleteAdapter adapter;

    public SearchCompleteView(Context context) {
        super(context);
        initLayout(context);
        initListeners();
    }

    public SearchCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
        initListeners();
    }

    public SearchCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        initListeners();
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.layout_search_complete_view, this);
        listView = (ListView) findViewById(R.id.search_complete_list_view);
        searchTextView = (TextView) findViewById(R.id.search_text_view);
        noResultView = findViewById(R.id.search_complete_no_result);
        // Caps the text at screen width minus 76dp; e.g. a 1080px screen at density 3 gives 1080 −
        // 228 = 852px.
        searchTextView.setMaxWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(76.0F));
        // The panel itself is a click target, but onClick acts only on the no-result row's id, so
        // taps elsewhere only pass through the trace call.
        setOnClickListener(this);
    }

    private void initListeners() {
        noResultView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        adapter = new SearchCompleteAdapter(getContext());
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * A null or empty list hides the list and shows the no-result row with the keyword. In both
     * cases the adapter receives the words as given and the panel is made visible.
     */
    public void setCompleteWords(String currentKeyword, ArrayList<CompleteWord> words) {
        if (words != null && words.size() > 0) {
            listView.setVisibility(VISIBLE);
            noResultView.setVisibility(GONE);
        } else {
            listView.setVisibility(GONE);
            noResultView.setVisibility(VISIBLE);
            searchTextView.setText(currentKeyword);
        }
        this.currentKeyword = currentKeyword;
        adapter.setData(words);
        setVisibility(VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap records the analytics event and saves the word to local search history before
        // posting event 41.
        BiEventBuilder.createEvent(getContext(), "search").setSearchType("input").setKeyswords(adapter.getItem(position).getWord()).commit();
        LocalConfig.getInstance(getContext()).saveSearchKeyword(adapter.getItem(position).getWord());
        SearchParams params = new SearchParams(adapter.getItem(position).getWord(), "input");
        EventBus.getDefault().post(new EventMessage(41, params));
    }

    /**
     * The trace call runs for every click before the id check.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.search_complete_no_result) {
            BiEventBuilder.createEvent(getContext(), "search").setSearchType("input").setKeyswords(currentKeyword).commit();
            SearchParams params = new SearchParams(currentKeyword, "input");
            EventBus.getDefault().post(new EventMessage(41, params));
        }
    }

    /**
     * Changes only the displayed text; the no-result row still searches the keyword given to
     * setCompleteWords.
     */
    public void setText(String keyword) {
        searchTextView.setText(keyword);
    }

}
