/*
 * Shows a list of items that can be filtered by channel groups and sorted, or limited to one sub
 * category. onCreate takes the title and category id from saved state or from the launching URI.
 * With no title, it loads search channels into the tab view and the list searches all items. With
 * a title, the tabs are hidden and the list loads that sub category. Tab clicks open a SelectPopup
 * for that group, and sort picks come from SortDialog. Each choice is written into the shared
 * params map and pushed to listLayout through setParams.
 */
package com.cytavel.evvivio.module.amazing.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.search.SearchChannel;
import com.cytavel.evvivio.bean.search.SearchChannels;
import com.cytavel.evvivio.bean.search.SearchChannelsWrapper;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.amazing.view.AmazingListLayout;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.popup.SelectPopup;
import com.cytavel.evvivio.module.search.view.SortDialog;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.view.GiftSelectionView;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazingActivity extends LwsBaseActivity implements View.OnClickListener, SelectPopup.OnItemSelectListener, SelectPopup.OnDismissListener,GiftSelectionView.OnItemClickListener{
    private GiftSelectionView selectionView;
    private RelativeLayout contentLayout;
    private SelectPopup selectPopup;
    /**
     * Replaced by the server list in bindChannels; indexed by selectedIndex for both tab clicks
     * and channel selection.
     */
    private List<SearchChannels> channels = new ArrayList<>();
    /**
     * Tab whose popup is open; onChannelSelect uses it to decide which group key in params to
     * change.
     */
    private int selectedIndex=0;
    private AmazingListLayout listLayout;
    private String title;
    private String categoryId;
    /**
     * Filters keyed by channel group key plus "sort", owned here; listLayout takes a copy on every
     * setParams call.
     */
    private Map<String,String> params =new HashMap<>();
    /**
     * Index into R.array.sort_options, handed back to SortDialog as the current choice; starts at
     * 0.
     */
    private int sortIndex;


    /**
     * The content view and its child views are set up directly in onCreate rather than through
     * these base-class hooks.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amazing);
        selectionView= (GiftSelectionView) findView(R.id.gift_selection_view);
        contentLayout= (RelativeLayout) findView(R.id.rl_content);
        listLayout= (AmazingListLayout) findView(R.id.list_content);
        // Saved state takes precedence over the intent so a recreated activity keeps the values
        // written in onSaveInstanceState; a URI missing these query parameters leaves them null.
        if(savedInstanceState!=null){
            title=savedInstanceState.getString("title");
            categoryId=savedInstanceState.getString("id");
        }else{
            Uri uri=getIntent().getData();
            if(uri!=null){
                title=uri.getQueryParameter("title");
                categoryId=uri.getQueryParameter("id");
            }
        }
        // A null title selects the search-all mode with tabs. Otherwise the list is restricted to
        // categoryId, which can still be null if the URI had a title but no id.
        if(title==null){
            getAppActionBar().setTitle("挑选礼物");
            listLayout.setDefaultLoad(true);

        }else{
            getAppActionBar().setTitle(title);
            selectionView.setVisibility(View.GONE);
            listLayout.setDefaultLoad(false);
            listLayout.setSubCategoryId(categoryId);
        }

        // The sort icon's clicks arrive in onClick, which matches them by
        // R.id.action_bar_right_icon.
        getAppActionBar().setRightIcon(R.drawable.selector_icon_sort,this);

        loadItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putString("id",categoryId);
        outState.putString("title",title);

    }

    /**
     * The channel request is asynchronous, so setParams runs at once with the current params,
     * empty on first launch, and the list refreshes before channels arrive.
     */
    private void loadItems() {
        if(title==null){
            loadSearchChannels();
        }
        listLayout.setParams(params);
    }

    private void loadSearchChannels() {
        ApiService.getSearchApi(this).getSearchChannels().subscribe(new RxSubscriber<BaseResult<SearchChannelsWrapper>>() {

            @Override
            protected void onFailure(int code, int errorCode, String message) {

            }

            @Override
            public void onNext(BaseResult<SearchChannelsWrapper> baseResult) {
                List<SearchChannels> searchChannelsList = baseResult.getData().getSearchChannels();
                bindChannels(searchChannelsList);
                // The tab listener is attached only after channels are bound, so tab clicks cannot
                // reach onTabClick before the groups exist.
                selectionView.setOnItemClickListener(AmazingActivity.this);
            }
        });
    }

    /**
     * Each group key starts in params with an empty value, and a keyless "all" entry is inserted
     * at position 0 of every group. This changes the same list that was just handed to
     * selectionView.
     */
    private void bindChannels(List<SearchChannels> searchChannelsList) {
        channels=searchChannelsList;
        selectionView.setData(channels);
        for(int i=0;i<searchChannelsList.size();i++){
            params.put(searchChannelsList.get(i).getKey(),"");
            // every channel group starts with a selected "all" entry without a key
            SearchChannel allChannel = new SearchChannel();
            allChannel.setName("全部");
            allChannel.setSelect(true);
            searchChannelsList.get(i).getChannels().add(0,allChannel);
        }
    }

    /**
     * Fast repeat clicks are ignored, and clicking the open tab just closes its popup. Otherwise
     * the popup is created once and then reused with the new group's channels. Example: tab 0 is
     * open and tab 2 is clicked, so tab 0 is unselected, selectedIndex becomes 2, the popup shows
     * group 2, and tab 2 is selected.
     */
    @Override
    public void onTabClick(int index) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (index == selectedIndex && selectPopup != null) {
            selectPopup.dismiss();
            return;
        }
        selectionView.unselectTab(selectedIndex);
        selectedIndex = index;

        // An index past the loaded groups still updates selectedIndex but opens no popup.
        if (channels != null && channels.size() > selectedIndex) {
            SearchChannels searchChannels = channels.get(index);
            if (selectPopup == null) {
                selectPopup = new SelectPopup(this, contentLayout);
                selectPopup.setOnItemSelectListener(this);
                selectPopup.setOnDismissListener(this);
                selectPopup.show();
            }
            selectPopup.setChannels(searchChannels.getChannels());
            selectionView.selectTab(index);
        }
    }

    @Override
    public void onChannelSelect(SearchChannel channel) {
        SearchChannels selectedChannels = channels.get(selectedIndex);
        // Picking a keyless channel such as the "all" entry drops that group's filter. Any other
        // channel maps the group key to the channel key.
        if (TextUtils.isEmpty(channel.getKey())) {
            params.remove(selectedChannels.getKey());
        } else {
            params.put(selectedChannels.getKey(), channel.getKey());
        }
        listLayout.setParams(params);
        selectionView.setTabTitle(selectedIndex, channel.getName());
        selectPopup.dismiss();
    }

    @Override
    public void onPopupDismiss() {
        // Dropping the reference makes the next onTabClick build and show a fresh popup.
        selectPopup = null;
        selectionView.unselectTab(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.action_bar_right_icon:{
                SortDialog.newInstance(AmazingActivity.this, new SortDialog.OnSortSelectListener() {
                    @Override
                    public void onSortSelected(int index) {
                        sortIndex =index;
                        // An empty entry in the sort array removes "sort" entirely instead of
                        // sending an empty value.
                        String sort = getResources().getStringArray(R.array.sort_options)[sortIndex];
                        if (TextUtils.isEmpty(sort)) {
                            params.remove("sort");
                        } else {
                            params.put("sort", sort);
                        }
                        listLayout.setParams(params);
                    }
                }, sortIndex).show(v);
            }
            break;
            default:
                break;
        }

    }

}
