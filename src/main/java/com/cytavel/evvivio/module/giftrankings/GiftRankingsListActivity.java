/*
 * Shows the gift-ranking list for one channel, whose id, name and share title come from query
 * parameters of the launching Intent's data URI. onCreate sets the wrapper layout, then runs
 * parseIntentData before initViews, because the list layout must receive the channel id and name
 * before resetAndRefresh starts loading. The activity registers itself with the list layout as its
 * loading-view and to-top listener, so the list drives the loading view and the to-top button. The
 * action-bar share icon shares the ShareBean that the list built from its latest page.
 */
package com.cytavel.evvivio.module.giftrankings;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.share.ShareListener;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.util.LoadingViewFactory;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.base.ptrlist.view.ToTopButtonListener;
import com.cytavel.evvivio.module.giftrankings.view.GiftRankingsListLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class GiftRankingsListActivity extends LwsBaseActivity implements View.OnClickListener, ToTopButtonListener, LoadingViewListener {

    private View wrapperLayout;
    private View loadingView;
    private GiftRankingsListLayout listLayout;
    private ShareHelper shareHelper;
    private Button toTopButton;

    private String channelId;
    private String channelName;
    private String channelShareTitle;

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_rankings_list_wrapper);
        parseIntentData();
        initViews();
    }

    @Override
    protected void onSetupViews() {

    }

    @Override
    protected void onSetupData() {

    }

    /**
     * The Intent must carry a data URI, because getQueryParameter is called on it directly. Any
     * parameter that is absent leaves its field null.
     */
    void parseIntentData(){
        Uri uri = getIntent().getData();
        channelId = uri.getQueryParameter("arg_channel_id");
        channelName = uri.getQueryParameter("arg_channel_name");
        channelShareTitle = uri.getQueryParameter("arg_channel_share_title");
    }

    protected void initViews(){
        getAppActionBar().setTitle(R.string.gift_ranking);
        getAppActionBar().setRightIcon(R.drawable.selector_icon_share, this);

        wrapperLayout = findViewById(R.id.wrapper_layout);
        getAppActionBar().setTitle(R.string.gift_ranking);
        getAppActionBar().setRightIcon(R.drawable.ic_action_compact_share, this);

        // The loading view is created against the wrapper, which must be a ViewGroup for this cast
        // to succeed.
        loadingView = LoadingViewFactory.getInstance().createLoadingView(
                getActivityContext(), (ViewGroup) wrapperLayout);

        toTopButton = (Button) wrapperLayout.findViewById(R.id.to_top_btn);

        listLayout = (GiftRankingsListLayout) wrapperLayout.findViewById(R.id.list);

        // The channel settings and the loading listener are applied before resetAndRefresh, so the
        // first request uses this channel id and can show the loading view.
        listLayout.setChannelId(channelId);
        listLayout.setChannelName(channelName);
        listLayout.setShowTopMark(true);
        listLayout.setOnShowLoadingViewListener(this);
        listLayout.resetAndRefresh();

        toTopButton.setOnClickListener(this);
        listLayout.setShowToTopButtonListener(this);

    }


    // 点击事件的监听
    @Override
    public void onClick(View v) {
        // The click is recorded by the tracing agent before dispatch. Only the action-bar share
        // icon and the to-top button are handled; other ids fall through with no effect.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_icon: {
                shareRankings();
                break;
            }
            case R.id.to_top_btn: {
                listLayout.scrollToTop();
                break;
            }
        }
    }

    // 分享排行榜
    private void shareRankings() {
        // The helper is created on the first share only and then kept, so onResume has something
        // to notify.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivityContext());
        }
        // The bean is null until the list has loaded a page. The second call returns the layout's
        // stored bean, so setTitle changes that object in place until the next page load replaces
        // it.
        if (buildShareBean() != null) {
            ShareBean shareBean = buildShareBean();
            shareBean.setTitle(channelShareTitle);
            shareHelper.share(shareBean, shareHelper.getPlatforms(), new ShareListener() {
                @Override
                public void onSuccess(String platform) {
                    BiEventBuilder.createShareEvent(getActivityContext(), "share_rank")
                            .setRankId(String.valueOf(channelId))
                            .setRankName(channelName)
                            .setShareTo(ShareHelper.toServerType(platform))
                            .commit();
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }

    /**
     * Returns null when the list layout is not yet found or has no share data.
     */
    public ShareBean buildShareBean() {
        return listLayout == null ? null : listLayout.getShareBean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first share creates the helper.
        if (shareHelper != null) {
            shareHelper.onHostRestart();
        }
    }

    /**
     * Called by the list layout through LoadingViewListener; loadingView must already be created
     * by initViews.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setToTopVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        toTopButton.setVisibility(visible? View.VISIBLE: View.GONE);
    }
}
