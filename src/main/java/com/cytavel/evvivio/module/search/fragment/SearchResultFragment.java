/*
 * Hosts the search box with a SearchCompleteView under it. The hint comes from the arguments
 * Bundle written by newInstance. Typing a search fills the completion view with the keyword, and
 * clearing the box hides that view. Callers can put a keyword into the box with search or
 * setKeyword, or empty it with refresh.
 */
package com.cytavel.evvivio.module.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.search.view.SearchCompleteView;
import com.cytavel.evvivio.module.search.view.SearchWidget;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * The search input: the search box, with the row that searches the typed keyword under it.
 * Cancel posts event 43.
 */
public class SearchResultFragment extends BaseFragment implements SearchWidget.SearchCallback, View.OnClickListener {

    private SearchWidget searchWidget;
    private SearchCompleteView completeView;

    public static SearchResultFragment newInstance(String textPlaceHolder) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        // Stored in the arguments, so onCreateView reads it back under the same key, including
        // after the fragment is recreated.
        args.putString("key_search_text_place_holder", textPlaceHolder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        searchWidget = (SearchWidget) view.findViewById(R.id.search_widget);
        completeView = (SearchCompleteView) view.findViewById(R.id.search_complete_view);
        searchWidget.setHint(getArguments().getString("key_search_text_place_holder"));
        searchWidget.setOnCallSearchInterface(this);
        view.findViewById(R.id.search_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        EventBus.getDefault().post(new EventMessage(43));
    }

    @Override
    public void onClear() {
        // Hides the completion view; onSearch fills it again for the next keyword.
        completeView.setVisibility(View.GONE);
    }

    @Override
    public void onSearch(String keyword) {
        // Passes null as the second argument of setCompleteWords.
        completeView.setCompleteWords(keyword, null);
    }

    public void search(String keyword) {
        setKeyword(keyword);
    }

    public void setKeyword(String keyword) {
        searchWidget.setText(keyword);
    }

    public void refresh() {
        // Empties the box by setting an empty keyword.
        setKeyword("");
    }

    public void onShow() {
        searchWidget.setCursorVisible(true);
    }
}
