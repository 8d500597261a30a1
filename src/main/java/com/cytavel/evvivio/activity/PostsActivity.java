/*
 * Lists the posts of one collection in a pull-to-refresh grid, using the collection title and id
 * from the launching intent. The inner adapter's loadPosts asks the shared StrategyManager for
 * feeds, then takes the manager's post list and paging URL and redraws. Pull-down and every
 * onStart load with refresh true, and pull-up asks for the next page. Tapping a cell opens
 * PostContentActivity for a result, and each cell's like button toggles the like through the
 * manager. A logged-out like is saved as a grid position in DAMN_PREF before leaving for
 * LoginActivity, and getView sends it once that position is drawn while logged in.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.StrategyManager;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.Model.Strategy.PostModel;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PostsActivity extends Activity {
	/**
	 * Request code used when opening a post; the result that comes back is only logged in
	 * onActivityResult.
	 */
	public static final int PICK_LIKED = 0x42;
	/**
	 * Preference file for the pending logged-out like: the grid position, the isFromPosts flag
	 * and, while a like is pending, the collection title and id.
	 */
	public static final String DAMN_PREF = "com.cytavel.evvivio.damn";
	private GridView grid;
	private PostsAdapter adapter;
	private PullToRefreshGridView pullGrid;
	private String title;
	private int collectionId;
	private int clickedPosition = -1;
	private static final String TAG = "PostsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posts);
		Intent intent = getIntent();
		title = intent.getStringExtra("CollectionTitle");
		collectionId = intent.getIntExtra("CollectionId", -1);

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);

		TextView actionBarTitle = (TextView) findViewById(R.id.title);
		actionBarTitle.setText(title);

		TextView backText = (TextView) findViewById(R.id.txt_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		pullGrid = (PullToRefreshGridView) findViewById(R.id.grid);
		grid = pullGrid.getRefreshableView();
		adapter = new PostsAdapter(this);
		grid.setAdapter(adapter);
		// BOTH enables pull-down, which reloads with refresh true, and pull-up, which asks for the
		// next page.
		pullGrid.setMode(PullToRefreshBase.Mode.BOTH);
		pullGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				adapter.loadPosts(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				adapter.loadPosts(false);
			}
		});
		pullGrid.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新…");
		pullGrid.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在载入…");
		pullGrid.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新…");
		pullGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多…");
		pullGrid.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在载入…");
		pullGrid.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载更多…");
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				clickedPosition = position;
				PostModel model = (PostModel) adapter.getItem(position);
				Intent intent = new Intent(PostsActivity.this,
						PostContentActivity.class);
				// These extras match the keys PostContentActivity reads in its onCreate.
				intent.putExtra("Id",model.getId());
				intent.putExtra("CoverUrl", model.getCoverUrl());
				intent.putExtra("Title", model.getTitle());
				intent.putExtra("Date", model.getDate());
				intent.putExtra("ContentUrl", model.getContentUrl());
				intent.putExtra("isLiked", model.isLiked());
				intent.putExtra("ShareUrl", model.getShareUrl());
				startActivityForResult(intent, PICK_LIKED);
				Utils.sendActionWithValue(getApplication(),
						"Post", "View", "Post", model.getId());
			}
		});
		Utils.sendScreen(getApplication(), "PostCollection");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads from the first page every time the activity becomes visible, including on return
		// from a post or from login, so the grid is rebuilt from the manager's latest posts.
		adapter.loadPosts(true);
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
	}

	public class PostsAdapter extends BaseAdapter {
		/**
		 * The literal string "null" marks that no further page is known; it is the initial value
		 * and is replaced by manager.getPostsPagingUrl() after each successful load.
		 */
		private String pagingUrl = "null";

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private Context context;
		private StrategyManager manager;

		/**
		 * Starts empty, so the grid shows nothing until the first load returns; each successful
		 * load replaces it with the list from manager.getPosts().
		 */
		private List<PostModel> models;

		public PostsAdapter(Context context) {
			this.context = context;
			models = new ArrayList<PostModel>();
			manager = DataManager.sharedManager().getStrategyManager();
		}

		public void loadPosts(boolean refresh) {
			// Example: before any load succeeds, pagingUrl is still "null", so a pull-up only
			// stops the refresh indicator and shows a toast without sending a request; a pull-down
			// always sends one.
			if (!refresh && pagingUrl.equals("null")) {
				pullGrid.onRefreshComplete();
				Utils.makeShortToast(PostsActivity.this, "没有更多攻略了");
			} else {
				manager.requestFeeds(refresh, collectionId, new RequestHandler() {

					@Override
					public void onSuccess() {
						// The new paging URL is what the next pull-up checks.
						pagingUrl = manager.getPostsPagingUrl();
						models = manager.getPosts();
						notifyDataSetChanged();
						pullGrid.onRefreshComplete();
					}

					@Override
					public void onFailure(ServerError serverError) {
						// onRefreshComplete is called on failure as well as on success, so the
						// pull indicator stops whether the request worked or not.
						pullGrid.onRefreshComplete();
						Utils.makeShortToast(PostsActivity.this,
								serverError.getErrorMessage());
					}
				});
			}
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position in the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final PostModel model = (PostModel) getItem(position);
			final PostViewHolder holder;
			final View view;
			// New cells are inflated once and tagged with their holder; reused cells take the
			// holder back from the tag.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.post_item, parent, false);
				holder = new PostViewHolder();
				holder.mainImage = (ImageView) view
						.findViewById(R.id.main_image);
				holder.likeBtn = (ImageView) view.findViewById(R.id.like_btn);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.date = (TextView) view.findViewById(R.id.date);
				view.setTag(holder);
			} else {
				holder = (PostViewHolder) convertView.getTag();
				view = convertView;
			}

			// use the cached bitmap directly when it is already in memory
            if (!MemoryCacheUtil.findCachedBitmapsForImageUri(model.getCoverUrl(), imageLoader.getMemoryCache()).isEmpty()) {
		            holder.mainImage.setImageBitmap((Bitmap) MemoryCacheUtil.findCachedBitmapsForImageUri(model.getCoverUrl(), ImageLoader.getInstance().getMemoryCache()).get(0));
				}
				else{
					// On a memory cache miss, ImageLoader fetches the cover and puts it into the
					// reused image view.
					imageLoader.displayImage(model.getCoverUrl(), holder.mainImage);
				}
			holder.title.setText(model.getTitle());

			/*like state is only shown when logged in*/
			if (!UserInfoKeeper.logined(context)) {
				holder.likeBtn.setImageResource(R.drawable.unlike);
			} else {
				if (model.isLiked()) {
					holder.likeBtn.setImageResource(R.drawable.like);
				} else
					holder.likeBtn.setImageResource(R.drawable.unlike);
			}

			// finish a like that was requested before logging in
			SharedPreferences preferences = context.getSharedPreferences(DAMN_PREF,
					MODE_PRIVATE);
			// A like requested while logged out is stored as a grid position, not a post id. It is
			// sent for whichever post sits at that position when it is drawn after login. The key
			// returns to -1 when the request is sent.
			int fuckingPosition = preferences.getInt("position",
					-1);
			// The key is reset to -1 before the request goes out, because getView runs on every
			// redraw and would otherwise send the same like again while the first is pending. On
			// success the model is marked liked and the grid redrawn; both callbacks reset the key
			// again.
			if (fuckingPosition == position && UserInfoKeeper.logined(context)) {
				writeToPreference(-1);
				manager.requestLike(model.getId(), new RequestHandler() {

					@Override
					public void onSuccess() {
						model.setLiked(true);
						PostsAdapter.this.notifyDataSetChanged();
						writeToPreference(-1);
					}

					@Override
					public void onFailure(ServerError serverError) {
						writeToPreference(-1);
					}
				});
			}

			// A new listener is set each time a cell is bound, so a reused view always acts on the
			// model it currently shows.
			holder.likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
					public void onClick(View v) {
					if (UserInfoKeeper.logined(PostsActivity.this)) {
						// The model's liked state flips only in the success callbacks, followed by
						// notifyDataSetChanged to redraw the icon; a failure leaves it unchanged
						// and shows the server's message.
						if (!model.isLiked()) {
							Utils.sendAction(getApplication(),
									"Post", "Like", "Post");
							manager.requestLike(model.getId(),
									new RequestHandler() {

										@Override
										public void onSuccess() {
											model.setLiked(true);
											PostsAdapter.this.notifyDataSetChanged();
										}

										@Override
										public void onFailure(
												ServerError serverError) {
											Utils.makeShortToast(
													PostsActivity.this,
													serverError.getErrorMessage());
										}
									});
						} else {
							Utils.sendAction(getApplication(),
									"Post", "Unlike", "Post");
							manager.requestUnLike(model.getId(),
									new RequestHandler() {

										@Override
										public void onSuccess() {
											model.setLiked(false);
											PostsAdapter.this.notifyDataSetChanged();
										}

										@Override
										public void onFailure(
												ServerError serverError) {
											Utils.makeShortToast(
													PostsActivity.this,
													serverError.getErrorMessage());
										}
									});
						}
					} else {
						// Stores the position together with the collection title and id, then
						// opens LoginActivity and finishes this activity.
						writeToPreference(position);
						Intent intent = new Intent(PostsActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});

			holder.date.setText(Utils
					.getDateCurrentTimeZone(model.getDate()));
			return view;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The isLiked extra in data is not read; the like state shown after returning comes from
		// loadPosts(true) in onStart.
		Log.d(TAG, "onActivityResult");
	}

	/**
	 * A value of -1 clears the pending like and sets isFromPosts to false, leaving the last stored
	 * title and id in place. Any other value records a pending like at that position and sets
	 * isFromPosts to true.
	 */
	private void writeToPreference(int i) {
		SharedPreferences preferences = getSharedPreferences(DAMN_PREF,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("position", i);
		if (i != -1) {
			editor.putBoolean("isFromPosts", true);
			editor.putString("CollectionTitle", title);
			editor.putInt("CollectionId", collectionId);
		} else
			editor.putBoolean("isFromPosts", false);
		editor.commit();
	}

	/**
	 * Holds the four child views of a post_item cell, so getView looks them up only when a cell is
	 * first inflated.
	 */
	public class PostViewHolder {
		ImageView mainImage;
		ImageView likeBtn;
		TextView title;
		TextView date;
	}
}
