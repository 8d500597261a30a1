/*
 * Shows the user's liked posts in a pull-to-refresh list and opens a tapped post in
 * PostContentActivity. The inner adapter owns the paging state: onResume asks it to reload from
 * the start, and pulling up from the list end asks for the next page. Each load goes through the
 * shared StrategyManager, and on success the adapter takes the manager's current likes list and
 * paging URL as its own. The string "null" in pagingUrl marks that no further page exists.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.StrategyManager;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.Model.Strategy.PostModel;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends Activity {

	private ListView list;
	private PullToRefreshListView pullList;

	private MyLikeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_like);

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);

		((TextView) findViewById(R.id.title)).setText("我的喜欢");
		TextView backText = (TextView) findViewById(R.id.txt_back);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pullList = (PullToRefreshListView) this.findViewById(R.id.liked_list);
		list = pullList.getRefreshableView();
		adapter = new MyLikeAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter index is the list position minus one, so a tap at position 3 reads
				// post index 2.
				Log.d("MyLikeActivity", "" + position);
				// list positions are offset by the refresh header
				if (position > 0)
					position -= 1;
				PostModel post = (PostModel) adapter.getItem(position);
				Intent intent = new Intent(MyLikeActivity.this,
						PostContentActivity.class);
				intent.putExtra("Id",post.getId());
				intent.putExtra("CoverUrl",post.getCoverUrl());
				intent.putExtra("Title",post.getTitle());
				intent.putExtra("Date",post.getDate());
				intent.putExtra("ContentUrl",post.getContentUrl());
				// Every row here comes from the liked list, so the detail screen is always told
				// the post is liked.
				intent.putExtra("isLiked",true);
				intent.putExtra("ShareUrl",post.getShareUrl());
				startActivity(intent);

			}

		});

		// Only pull-up is enabled, so the empty pull-down callback is never used; fresh loads come
		// from onResume instead.
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.loadMyLikes(false);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on first display and again on every return, for example after viewing a post, so
		// the list is refetched from its first page each time.
		adapter.loadMyLikes(true);
	}

	private class MyLikeAdapter extends BaseAdapter {
		private Context context;
		private StrategyManager manager;
		private List<PostModel> posts;
		/**
		 * A string sentinel compared with equals, not a null reference. A pull-up before the first
		 * successful load therefore hits the no-more-pages branch.
		 */
		private String pagingUrl = "null";


		public MyLikeAdapter(Context context) {
			super();
			this.context = context;
			this.posts = new ArrayList<PostModel>();
			manager = DataManager.sharedManager().getStrategyManager();
		}

		public void loadMyLikes(boolean reload) {
			// A pull-up with no next page makes no request. The refresh indicator is stopped
			// through a posted Runnable, which runs later on the view's message queue rather than
			// inside the current refresh callback.
			if (!reload && pagingUrl.equals("null")) {

				pullList.post(new Runnable()
				{
					@Override
					public void run()
					{
						pullList.onRefreshComplete();
					}

				});


				Utils.makeShortToast(context, "没有更多喜欢了");
				return;
			}
			manager.requestMyLike(reload,new RequestHandler() {
				@Override
				public void onSuccess() {
					// The adapter replaces its list with the manager's list rather than appending
					// to its own. What the rows show is whatever the manager holds after the
					// request.
					posts = manager.getLikes();
					pagingUrl = manager.getLikesPagingUrl();
					// Both branches refresh the rows and stop the indicator; an empty result only
					// adds a toast.
					if (posts.size() > 0){
						notifyDataSetChanged();
						pullList.onRefreshComplete();
					}
					else {
						notifyDataSetChanged();
						pullList.onRefreshComplete();
						Utils.makeShortToast(context, "您还没有喜欢的攻略哦");
					}
				}

				@Override
				public void onFailure(ServerError error) {
					// On failure, posts and pagingUrl stay as they were, so the next pull-up
					// repeats the same page request.
					pullList.onRefreshComplete();
					Utils.makeShortToast(context, error.getErrorMessage());
				}
			});
		}

		/**
		 * Cached in each row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			ImageView strategyPic;
			TextView strategyTitle;
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PostModel post = (PostModel) getItem(position);
			View myLikeItemView = convertView;
			final ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered; otherwise its holder is
			// read back from the tag.
			if (convertView == null) {
				myLikeItemView = LayoutInflater.from(context).inflate(
						R.layout.my_like_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.strategyPic = (ImageView) myLikeItemView
						.findViewById(R.id.strategy_pic);
				viewHolder.strategyTitle = (TextView) myLikeItemView
						.findViewById(R.id.strategy_txt);
				myLikeItemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) myLikeItemView.getTag();
			}

			ImageLoader.getInstance().displayImage(post.getCoverUrl(),
					viewHolder.strategyPic);
			viewHolder.strategyTitle.setText(post.getTitle());

			return myLikeItemView;
		}

	}
}
