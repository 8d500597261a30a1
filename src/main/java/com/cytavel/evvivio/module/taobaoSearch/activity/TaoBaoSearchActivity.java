/*
 * Shows search results for a query, read from saved state after recreation or else from the Router
 * cache. An empty query ends the activity at once; otherwise setupList wires the sort menu and
 * starts loading the list. Each sort choice is passed on to the list, and the query is saved with
 * the instance state so a recreated activity can search again.
 */
package com.cytavel.evvivio.module.taobaoSearch.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.taobaoSearch.view.TaobaoSearchListLayout;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.TBSearchSortView;

public class TaoBaoSearchActivity extends LwsBaseActivity implements TBSearchSortView.OnSortClickListener{

    private TaobaoSearchListLayout listLayout;

    /**
     * Saved under the same key that the Router cache uses.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_search);

        getTitleBar().setTitle("淘宝搜索结果");

        // After recreation the saved value is used instead of the Router cache.
        if (savedInstanceState != null){
            query = savedInstanceState.getString("key_taobao_search_query");
        }
        else {
            query = (String) Router.getCache("key_taobao_search_query");
        }

        // With a null or empty query the activity finishes and setupList never runs, so listLayout
        // stays null.
        if (TextUtils.isEmpty(query)){
            finish();
        }
        else {
            setupList();
        }
    }

    /**
     * The title is set directly through getTitleBar in onCreate instead.
     */
    @Override
    protected int getTitleId() {
        return 0;
    }

    /**
     * Left empty because all view setup happens in setupList after the query check.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity does not depend on the Router cache still holding the
        // query.
        outState.putString("key_taobao_search_query", query);
    }

    private void setupList(){

        TBSearchSortView sortMenu = (TBSearchSortView) findViewById(R.id.tb_search_sort_view);
        // The activity itself handles sort clicks through onSortClick.
        sortMenu.setOnClickSortListener(this);


        listLayout = (TaobaoSearchListLayout) findViewById(R.id.list);
        // The query is set before autoRefresh so the first load searches for it.
        listLayout.setQuery(query);
        listLayout.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        listLayout.autoRefresh();

    }


    @Override
    public void onSortClick(String sort) {
        // listLayout is set whenever this runs, because the listener is only attached inside
        // setupList.
        listLayout.setSort(sort);
    }
}
