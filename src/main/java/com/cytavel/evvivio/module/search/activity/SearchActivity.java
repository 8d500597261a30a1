/*
 * Search screen that adds a result fragment on creation, seeded with a placeholder query parameter
 * from the intent's data URI, and switches between it and a lazily created complete fragment in
 * response to EventBus messages. Type 41 records the keyword and search type, saves the keyword
 * locally, starts the results impression, shows the complete fragment and passes the keyword to
 * the result fragment's search. Type 42 ends that impression and goes back to the result fragment,
 * refreshing it when its data is Boolean true. Type 43 re-shows the complete fragment, or finishes
 * when none exists yet. Registration lasts from onCreate to onDestroy.
 */
package com.cytavel.evvivio.module.search.activity;

import android.os.Bundle;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.search.fragment.SearchCompleteFragment;
import com.cytavel.evvivio.module.search.fragment.SearchResultFragment;
import com.cytavel.evvivio.module.search.bean.SearchParams;

import de.greenrobot.event.EventBus;

public class SearchActivity extends LwsBaseActivity implements AnalysisPageInfo {

    private SearchResultFragment resultFragment;

    private SearchCompleteFragment completeFragment;

    /**
     * Starts empty, so fragments and analytics get "" before the first search; searchType stays
     * null until then.
     */
    private String keyword = "";

    private String searchType;

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        // Registered before the fragments exist; a type 42 event arriving before any type 41 would
        // reach showResultFragment with no complete fragment.
        EventBus.getDefault().register(this);
        initFragments();
    }

    @Override
    protected void initListeners() {

    }

    private void initFragments() {
        // Requires the launching intent to carry a data URI.
        resultFragment = SearchResultFragment.newInstance(getIntent().getData().getQueryParameter("key_search_text_place_holder"));
        getSupportFragmentManager().beginTransaction().add(R.id.root_view, resultFragment).commit();
    }

    public void onEventMainThread(EventMessage event) {
        switch (event.getType()) {
            case 41:
                SearchParams params = (SearchParams) event.getData();
                LocalConfig.getInstance(this).saveSearchKeyword(params.getKeyword());
                keyword = params.getKeyword();
                searchType = params.getSearchType();
                BiEventBuilder.trackImpression(SearchActivity.this, "search_results_impression");
                showCompleteFragment();
                resultFragment.search(params.getKeyword());
                break;
            case 42:
                BiEventBuilder.trackImpressionEnd(SearchActivity.this, "search_results_impression");
                showResultFragment();
                // Null or false data skips the refresh; only Boolean true triggers it.
                if (event.getData() != null && (Boolean) event.getData()) {
                    resultFragment.refresh();
                }
                break;
            case 43:
                // Before any search has created the complete fragment, this event closes the
                // screen.
                if (completeFragment == null) {
                    finish();
                } else {
                    showCompleteFragment();
                    BiEventBuilder.trackImpression(SearchActivity.this, "search_results_impression");
                }
                break;
        }
    }

    private void showCompleteFragment() {
        hideKeyboard();
        if (completeFragment == null) {
            completeFragment = SearchCompleteFragment.newInstance(keyword);
        }

        // The fragment is added on first display; once it reports itself initialized, it receives
        // the current keyword and is only shown.
        if (!completeFragment.isInitialized()) {
            getSupportFragmentManager().beginTransaction().hide(resultFragment).add(R.id.root_view, completeFragment).commit();
        } else {
            completeFragment.setKeyword(keyword);
            getSupportFragmentManager().beginTransaction().hide(resultFragment).show(completeFragment).commit();
        }
    }

    private void showResultFragment() {
        // The keyword is passed after the transaction is committed, then onShow lets the fragment
        // react to becoming visible.
        getSupportFragmentManager().beginTransaction().hide(completeFragment).show(resultFragment).commit();
        resultFragment.setKeyword(keyword);
        resultFragment.onShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getImpressionName() {
        return "search_results_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData eventMetaData) {
        // Analytics metadata reflects the latest type 41 event.
        eventMetaData.setKeyswords(keyword);
        eventMetaData.setSearchType(searchType);
    }

    @Override
    public String getImpressionExtras() {
        return "search_tab";
    }
}
