/*
 * Screen showing articles for one search keyword. The keyword is read from the intent's data URI
 * on a fresh start, or from saved state after recreation. onSaveInstanceState saves it under the
 * same key. When the keyword is null or empty, the screen finishes before any view is looked up.
 */
package com.cytavel.evvivio.module.search.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.search.view.SearchArticleListLayout;

public class SearchArticleListActivity extends LwsBaseActivity implements AnalysisPageInfo {

    private SearchArticleListLayout articleListLayout;

    private String keyword = "";

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        getAppActionBar().setTitle(R.string.relevant_article);
        // A null bundle means a fresh launch, so the data URI must be present.
        if (savedInstanceState == null) {
            keyword = getIntent().getData().getQueryParameter("key_search_keyword");
        } else {
            keyword = savedInstanceState.getString("key_search_keyword");
        }
        // The views stay unset on this path, so nothing after finish may use articleListLayout.
        if (TextUtils.isEmpty(keyword)) {
            finish();
        } else {
            initViews();
            loadArticles();
        }
    }

    @Override
    protected void initListeners() {

    }

    protected void initViews() {
        articleListLayout = (SearchArticleListLayout) findViewById(R.id.search_article_list);
    }

    /**
     * setChannelId stores the keyword for the list's queries, and forceRefresh then starts the
     * first page.
     */
    private void loadArticles() {
        articleListLayout.setChannelId(keyword);
        articleListLayout.forceRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_search_keyword", keyword);
    }

    @Override
    public String getImpressionName() {
        return "post_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData eventMetaData) {

    }

    @Override
    public String getImpressionExtras() {
        // No extras are reported for this page's impression.
        return null;
    }
}
