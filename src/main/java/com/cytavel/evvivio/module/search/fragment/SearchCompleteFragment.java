/*
 * Shows the results for one keyword in a SearchResultLayout, with its sort state kept in step with
 * a SortPopupView. setKeyword resets the sort and reloads. A tap on the article header opens the
 * article list, and a tap on the product header marks it and shows the popup. Picking a sort
 * stores its index and reloads, and dismissing the popup clears the header mark.
 */
package com.cytavel.evvivio.module.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.search.adapter.sticky.HeaderClickListener;
import com.cytavel.evvivio.module.search.view.SearchResultLayout;
import com.cytavel.evvivio.module.search.view.SortPopupView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * The results of one keyword: matching articles, then items, sorted through the sort popup that the
 * product header opens. Tapping the keyword posts event 42 to go back to the input.
 */
public class SearchCompleteFragment extends BaseFragment implements HeaderClickListener, SortPopupView.OnSortSelectListener, View.OnClickListener {

    private String keyword;
    private TextView keywordView;
    private SearchResultLayout resultLayout;
    private SortPopupView sortPopupView;

    /**
     * The keyword is kept in a field, not in the arguments Bundle, so onCreateView can apply it
     * once the views exist.
     */
    public static SearchCompleteFragment newInstance(String keyword) {
        SearchCompleteFragment fragment = new SearchCompleteFragment();
        fragment.keyword = keyword;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_complete, container, false);
        keywordView = (TextView) view.findViewById(R.id.search_keyword);
        resultLayout = (SearchResultLayout) view.findViewById(R.id.search_result_layout);
        sortPopupView = (SortPopupView) view.findViewById(R.id.search_sort_popup);
        keywordView.setOnClickListener(this);
        resultLayout.setOnHeaderClickListener(this);
        sortPopupView.setOnItemSelectListener(this);
        // Must come after the lookups above, because setKeyword writes to all three views and
        // would throw NullPointerException before they are found.
        setKeyword(keyword);
        return view;
    }

    /**
     * Reports only whether the fragment is attached to an activity, through isAdded().
     */
    public boolean isInitialized() {
        return isAdded();
    }

    /**
     * Resets the sort to index 0 and the unsorted mode on every new keyword. forceRefresh comes
     * last so the reload uses the reset state.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        keywordView.setText(keyword);
        resultLayout.setKeyword(keyword);
        resultLayout.resetSortIndex();
        resultLayout.setIsSort(false);
        sortPopupView.setSelected(0);
        resultLayout.forceRefresh();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        EventBus.getDefault().post(new EventMessage(42));
    }

    @Override
    public void onHeaderClick(View header, int position, long headerId) {
        // The article header opens the full article list for the current keyword.
        if (headerId == resultLayout.getArticleTitleId()) {
            Router.searchArticleList(getActivity(), keyword);
        } else if (headerId == resultLayout.getProductTitleId() && resultLayout.getProductInfo() != null) {
            resultLayout.updateProductSelection(true);
            sortPopupView.show();
        }
    }

    @Override
    public void onSortSelected(int index) {
        resultLayout.setProductSortIndex(index);
        resultLayout.setIsSort(true);
        // Set before forceRefresh so the reload triggered by the new sort can see that a scroll is
        // pending.
        resultLayout.scrollPending = true;
        resultLayout.forceRefresh();
    }

    @Override
    public void onSortDeselected(int index) {
    }

    @Override
    public void onDismiss() {
        // Called when the popup closes, with or without a pick, so the product header mark is
        // always cleared.
        resultLayout.updateProductSelection(false);
    }
}
