/*
 * Shows one article in a fragment and, when the launching intent names a page provider, lets the
 * reader move to the previous or next article held by that provider. The article id comes from the
 * last path segment of the intent's data URI, which the newIntent factories build. onCreate picks
 * PostPresenter when the provider extra equals that class's simple name and ChannelPresenter for
 * any other non-empty value, then registers itself as listener of both the presenter and the
 * fragment. The paging callbacks move the presenter's current index, and replaceFragment reads the
 * new current item to build a fresh fragment with a slide animation.
 */
package com.cytavel.evvivio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.Article;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.event.PageEvent;
import com.cytavel.evvivio.fragment.ArticleFragment;
import com.cytavel.evvivio.fragment.ArticleFragment.ArticleFragmentListener;
import com.cytavel.evvivio.presenter.ChannelPresenter;
import com.cytavel.evvivio.presenter.PagePresenter;
import com.cytavel.evvivio.presenter.PagePresenter.PagePresenterListener;
import com.cytavel.evvivio.presenter.PostPresenter;
import com.cytavel.evvivio.util.ChannelUtil;
import com.cytavel.evvivio.view.ObservableScrollView;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.component.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class ArticleActivityNew extends RetrofitBaseActivity implements ArticleFragmentListener, PagePresenterListener {

    /**
     * Intent extra key holding the simple class name of the page provider; a non-empty value
     * switches paging on in onCreate.
     */
    public static final String EXTRA_KEY_PROVIDER = "providerClass";

    private String articleId;
    /**
     * Stays null when no provider extra was passed, hence the null checks in onDestroy and
     * onBackPressed; the paging callbacks use it unchecked because the fragment only gets this
     * activity as listener when it is set.
     */
    private PagePresenter pagePresenter;

    /**
     * Puts the id at the end of a posts URI so onCreate can read it back with getLastPathSegment;
     * an id of 42 gives a last segment of "42". The provider name is what enables paging.
     */
    public static Intent newIntent(Context context, Object articleId, String providerClass) {
        Intent intent = new Intent(context, ArticleActivityNew.class);
        intent.setData(Uri.parse("giftapp://app.example/posts/" + articleId));
        intent.putExtra(EXTRA_KEY_PROVIDER, providerClass);
        return intent;
    }

    /**
     * Builds the same URI as the overload above but adds no provider, so the activity opens with
     * paging off.
     */
    public static Intent newIntent(Context context, Object articleId) {
        return newIntent(context, Uri.parse("giftapp://app.example/posts/" + articleId));
    }

    public static Intent newIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, ArticleActivityNew.class);
        intent.setData(uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_new);

        getSupportActionBar().setTitle(R.string.page_title_article);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Throws if the intent carries no data URI; every factory here sets one.
        articleId = intent.getData().getLastPathSegment();

        ArticleFragment articleFragment = ArticleFragment.newInstance(articleId);
        // Paging between articles is only set up when a provider is given
        if (extras != null && (!TextUtils.isEmpty(extras.getString(EXTRA_KEY_PROVIDER)))) {
            // Only an exact match on PostPresenter's simple name selects it; any other non-empty
            // name falls back to ChannelPresenter.
            if (extras.getString(EXTRA_KEY_PROVIDER).equals(PostPresenter.class.getSimpleName())) {
                pagePresenter = PostPresenter.getInstance();
            } else {
                pagePresenter = ChannelPresenter.getInstance();
            }
            pagePresenter.setListener(this);
            articleFragment.setListener(this);
            articleFragment.setPagingEnabled(true);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, articleFragment)
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagePresenter != null)
            pagePresenter.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; onDestroy later calls release again when a
        // presenter is set.
        this.finish();
        if (pagePresenter != null)
            pagePresenter.release();
    }

    @Override
    public void onPreviousPage(PullToRefreshBase<ObservableScrollView> refreshView) {
        // At index 0 the target is -1, so the first item shows the toast and the index is left
        // unchanged.
        int page = pagePresenter.getCurrentIndex() - 1;
        if (page < 0) {
            ToastUtil.show(this, "没有更多攻略了");
        } else {
            pagePresenter.setCurrentIndex(page);
            replaceFragment(R.animator.article_down_in, R.animator.article_down_out);
        }
    }

    @Override
    public void onNextPage(PullToRefreshBase<ObservableScrollView> refreshView) {
        int page = pagePresenter.getCurrentIndex() + 1;
        // With count 5 and index 3, page 4 replaces the fragment; at index 4, page 5 equals the
        // count and posts the event instead; the toast only shows for page 6 or more.
        if (page > pagePresenter.getCount()) {
            ToastUtil.show(this, "没有更多攻略了");
        } else {
            if (page == pagePresenter.getCount()) {
                // Past the last loaded page: notify subscribers through the event bus
                PageEvent event = new PageEvent(11);
                // The subscriber receives the presenter's current items, and the index is left
                // where it was.
                event.setData(pagePresenter.getItems());
                EventBus.getDefault().post(event);
            } else {
                pagePresenter.setCurrentIndex(page);
                replaceFragment(R.animator.article_up_in, R.animator.article_up_out);
            }
        }
    }

    private void replaceFragment(int transitionIn, int transitionOut) {
        String articleId = "";
        // The presenter holds Article or ChannelItem objects; anything that is not an Article is
        // cast to ChannelItem, and only channel items are tracked.
        if (pagePresenter.getCurrentItem() instanceof Article) {
            articleId = ((Article) pagePresenter.getCurrentItem()).getId();
        } else {
            articleId = ((ChannelItem) pagePresenter.getCurrentItem()).getId();

            ChannelUtil.trackItem(this, (ChannelItem) pagePresenter.getCurrentItem(), null);

        }
        // A new fragment is built for each page, with listener and paging set as in onCreate, so
        // paging keeps working from the new page.
        ArticleFragment articleFragment = ArticleFragment.newInstance(articleId);
        articleFragment.setListener(this);
        articleFragment.setPagingEnabled(true);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Custom animations apply to operations added after them, so they must be set before
        // replace.
        t.setCustomAnimations(transitionIn, transitionOut);
        t.replace(R.id.container, articleFragment);
        t.commit();

    }

    /**
     * Unlike onNextPage, reaching the count here only shows the toast: with count 5 and index 4,
     * page 5 is rejected and no event is posted.
     */
    @Override
    public void showNextPage() {
        int page = pagePresenter.getCurrentIndex() + 1;
        if (page >= pagePresenter.getCount()) {
            ToastUtil.show(this, "没有更多攻略了");
        } else {
            pagePresenter.setCurrentIndex(page);
            replaceFragment(R.animator.article_up_in, R.animator.article_up_out);
        }

    }

}
