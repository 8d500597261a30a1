/*
 * Shows one channel's feed of posts and collections in a pull-to-refresh grid, loading pages
 * through the channel manager and opening a post or collection screen on tap. The fragment's
 * channelId, read from its arguments in onCreate, keys every content request and the pending-like
 * record. GiftStrategyAdapter owns the model list and paging URL: pulling down reloads from the
 * start and pulling up asks for the next page. A logged-out like tap stores the position and
 * channel in the FUCK_PREF preferences before going to login, and getView sends that like when the
 * cell is drawn again while logged in. After a post screen returns, onStart copies its stored like
 * state back into the tapped cell.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.cytavel.evvivio.activity.LoginActivity;
import com.cytavel.evvivio.activity.PostContentActivity;
import com.cytavel.evvivio.activity.PostsActivity;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.ChannelManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.StrategyManager;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.Model.Strategy.BaseModel;
import com.cytavel.evvivio.data.Model.Strategy.CollectionModel;
import com.cytavel.evvivio.data.Model.Strategy.PostModel;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid exists only after onCreateView and the adapter only after onActivityCreated, so
 * loadData, hehe and the refresh callbacks depend on that lifecycle order.
 */
public class GiftStrategyFragment extends Fragment {

    private static final String TAG = GiftStrategyFragment.class.getName();
    private static final String CHANNEL_ID = "channelId";
    /**
     * Boxed so it can stay null when no arguments were set; writeToPreference and getView then use
     * -1 in its place.
     */
    private Integer channelId;
    private PullToRefreshGridView pullGrid;
    private GridView grid;
    private GiftStrategyAdapter adapter;
    private boolean isPulled = false;

    public static final String FUCK_PREF = "com.cytavel.evvivio.hehe";
    /**
     * Request code passed to startActivityForResult when a post is opened from the grid.
     */
    public static final int REQUEST_LIKED = 66;
    /**
     * Adapter position of the post last opened from the grid, or -1 when hehe has no like state to
     * copy back.
     */
    private int currentPosition = -1;

    /**
     * The Integer is unboxed for putInt, so callers must pass a non-null id.
     */
    public static GiftStrategyFragment newInstance(Integer channelId) {
        GiftStrategyFragment fragment = new GiftStrategyFragment();
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments channelId stays null.
        if (getArguments() != null) {
            channelId = getArguments().getInt(CHANNEL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_strategy, container, false);
        pullGrid = (PullToRefreshGridView) view.findViewById(R.id.grid);
        // The inner GridView takes the adapter and item clicks, while the wrapper only handles the
        // pull gestures.
        grid = pullGrid.getRefreshableView();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The type string picks the target: "post" opens the post screen with the post's
                // fields as extras, and any other type is handled as a collection.
                BaseModel model = (BaseModel)adapter.getItem(position);
                if(model.getType().equals("post")){
                    Intent intent = new Intent(getActivity(), PostContentActivity.class);
                    intent.putExtra("Id", model.getId());
                    intent.putExtra("CoverUrl", model.getCoverUrl());
                    intent.putExtra("Title", model.getTitle());
                    intent.putExtra("Date", ((PostModel) model).getDate());
                    intent.putExtra("ContentUrl", ((PostModel) model).getContentUrl());
                    intent.putExtra("isLiked", ((PostModel)model).isLiked());
                    intent.putExtra("ShareUrl", ((PostModel)model).getShareUrl());
                    startActivityForResult(intent, REQUEST_LIKED);
                    // Remembered so that onStart can update this cell's like icon once the post
                    // screen closes.
                    currentPosition = position;
                    // Analytics event carrying the model id as an int value.
                    Utils.sendActionWithValue(getActivity().getApplication(), "Post", "View", "Post", model.getId().intValue());
                }else{
                    Intent intent = new Intent(getActivity(), PostsActivity.class);
                    intent.putExtra("CollectionId", model.getId());
                    intent.putExtra("CollectionTitle", model.getTitle());
                    startActivity(intent);
                    Utils.sendActionWithValue(getActivity().getApplication(), "Post", "View", "Collection", model.getId().intValue());
                }
            }
        });
        return view;
    }

    /**
     * Records a pending like for a logged-out user: the grid position plus the channel id, or -1
     * for a null channel, and passing -1 as num clears the pending position. commit writes
     * synchronously, so the value is stored before the login screen starts.
     */
    private void writeToPreference(int num) {
        SharedPreferences preferences = getActivity().getSharedPreferences(FUCK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("position", num);
        editor.putInt("channelId", channelId == null ? -1 : channelId);
        editor.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, once the activity exists, and the first reload is requested
        // at the end of this method.
        adapter = new GiftStrategyAdapter(getActivity());
        grid.setAdapter(adapter);
        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next page.
        pullGrid.setMode(PullToRefreshBase.Mode.BOTH);
        pullGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                adapter.loadFeeds(true);
                isPulled = false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                adapter.loadFeeds(false);
                isPulled = true;
            }
        });
        // Header labels for the pull-down gesture: while pulling, while loading, and when
        // releasing will refresh.
        pullGrid.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新…");
        pullGrid.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入…");
        pullGrid.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新…");

        // Footer labels for the pull-up gesture, in the same three states.
        pullGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多…");
        pullGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入…");
        pullGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载更多…");

        adapter.loadFeeds(true);
    }

    /**
     * Reloads from the first page, and does nothing before onActivityCreated has built the
     * adapter.
     */
    public void loadData(){
        if(adapter != null) {
            adapter.loadFeeds(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, including on return from the post screen opened by a
        // grid tap.
        hehe();
    }

    /**
     * Copies the like state that the post screen left in the "com.cytavel.evvivio.like"
     * preferences (default false) into the opened post's model and its cell. The cell is found
     * relative to the first visible row. For example, with currentPosition 7 and first visible
     * position 4, the cell is child 3.
     */
    private void hehe(){
        SharedPreferences preferences = getActivity().getSharedPreferences("com.cytavel.evvivio.like", Context.MODE_PRIVATE);
        boolean isLiked = preferences.getBoolean("isLiked", false);
        if(currentPosition == -1) {
            return;
        }
        ((PostModel)adapter.getItem(currentPosition)).setLiked(isLiked);
        int firstPos = grid.getFirstVisiblePosition();
        ImageView likeBtn = (ImageView)grid.getChildAt(currentPosition - firstPos).findViewById(R.id.like_btn);
        if(isLiked){
            likeBtn.setImageResource(R.drawable.like);
        }else{
            likeBtn.setImageResource(R.drawable.unlike);
        }
        // Reset so that later onStart calls without a new post tap leave the grid unchanged.
        currentPosition = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
    }

    /**
     * Holds a post cell's views and is stored as the cell's tag, so recycled cells skip
     * findViewById.
     */
    public class PostViewHolder {
        ImageView mainImage;
        TextView title;
        TextView date;
        ImageView likeBtn;
    }

    /**
     * Collection counterpart of PostViewHolder, likewise stored as the cell's tag.
     */
    public class CollectionViewHolder {
        ImageView mainImage;
        TextView title;
        TextView subTitle;
    }

    /**
     * Backs the grid: models and pagingUrl are replaced together after each successful request to
     * channelManager, and getView binds each cell according to its model type.
     */
    public class GiftStrategyAdapter extends BaseAdapter {
        private Context context;
        private StrategyManager manager;
        private ChannelManager channelManager;

        /**
         * Replaced as a whole by channelManager.getContents after each successful load, never
         * appended to here.
         */
        private List<BaseModel> models;
        private ImageLoader imageLoader;

        private final int TYPE_COLLECTION = 0;
        private final int TYPE_POST = 1;

        /**
         * The literal string "null" marks that there is no next page, and the field starts that
         * way, so a pull-up before the first load only shows the no-more toast.
         */
        private String pagingUrl = "null";

        public GiftStrategyAdapter(Context context) {
            super();
            imageLoader = ImageLoader.getInstance();
            this.context = context;
            models = new ArrayList<BaseModel>();
            manager = DataManager.sharedManager().getStrategyManager();
            channelManager = DataManager.sharedManager().getChannelManager();
        }

        /**
         * With isReload false and no next page, it only ends the refresh animation and shows a
         * toast. Otherwise channelManager fetches content for channelId, and both callbacks end
         * the refresh, so the pull indicator stops on success and on failure.
         */
        public void loadFeeds(boolean isReload) {
            if (!isReload && pagingUrl.equals("null")) {
                pullGrid.onRefreshComplete();
                Utils.makeShortToast(getActivity(), "没有更多攻略了");
                return;
            }
            channelManager.requestContent(isReload, channelId, new RequestHandler() {
                @Override
                public void onSuccess() {
                    // The adapter takes the manager's current list and next-page URL for this
                    // channel after each success.
                    models = channelManager.getContents(channelId);
                    pagingUrl = channelManager.getPagingUrl(channelId);
                    notifyDataSetChanged();
                    pullGrid.onRefreshComplete();
                }

                @Override
                public void onFailure(ServerError serverError) {
                    pullGrid.onRefreshComplete();
                    Utils.makeShortToast(Utils.getAppContext(), serverError.getErrorMessage());
                }
            });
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
            // The position itself serves as the id.
            return position;
        }

        /**
         * The result must stay within 0 to getViewTypeCount() - 1, which TYPE_COLLECTION 0 and
         * TYPE_POST 1 satisfy. It uses the same "post" test as the click handler.
         */
        @Override
        public int getItemViewType(int position) {
            BaseModel model = (BaseModel)getItem(position);
            if(model.getType().equals("post")){
                return TYPE_POST;
            }else{
                return TYPE_COLLECTION;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates or reuses a cell for each view type and binds its image and text. For posts it
         * also sets the like icon, completes any like saved before login, and attaches the like
         * toggle. A convertView always comes from the same view type, so its tag is the matching
         * holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final BaseModel model = (BaseModel)getItem(position);
            final View itemView;
            switch(getItemViewType(position)){
                case TYPE_COLLECTION: {
                    CollectionViewHolder holder;
                    if(convertView == null){
                        itemView = LayoutInflater.from(context).inflate(R.layout.collection_item, viewGroup, false);
                        holder = new CollectionViewHolder();
                        holder.mainImage = (ImageView)itemView.findViewById(R.id.main_image);
                        holder.title = (TextView) itemView.findViewById(R.id.title);
                        holder.subTitle = (TextView) itemView.findViewById(R.id.subtitle);
                        itemView.setTag(holder);
                    }else{
                        itemView = convertView;
                        holder = (CollectionViewHolder) convertView.getTag();
                    }

                    imageLoader.displayImage(model.getCoverUrl(), holder.mainImage);

                    holder.title.setText(model.getTitle());
                    holder.subTitle.setText("内有" + ((CollectionModel)model).getSubTitle() + "篇攻略");
                    break;
                }
                case TYPE_POST: {
                    final PostViewHolder postHolder;
                    if (convertView == null) {
                        itemView = LayoutInflater.from(context).inflate(R.layout.post_item, viewGroup, false);
                        postHolder = new PostViewHolder();
                        postHolder.mainImage = (ImageView) itemView.findViewById(R.id.main_image);
                        postHolder.likeBtn = (ImageView) itemView.findViewById(R.id.like_btn);
                        postHolder.title = (TextView) itemView.findViewById(R.id.title);
                        postHolder.date = (TextView) itemView.findViewById(R.id.date);
                        itemView.setTag(postHolder);
                    } else {
                        itemView = convertView;
                        postHolder = (PostViewHolder) convertView.getTag();
                    }

                    // A cover already in the memory cache is set directly, after cancelling any
                    // load still running for this recycled ImageView so that an earlier load does
                    // not replace it. Otherwise the image loader fetches the cover.
                    if (!MemoryCacheUtil.findCachedBitmapsForImageUri(model.getCoverUrl(), imageLoader.getMemoryCache()).isEmpty()) {
                        List<Bitmap> bitmaps = MemoryCacheUtil.findCachedBitmapsForImageUri(model.getCoverUrl(), ImageLoader.getInstance().getMemoryCache());
                        if (bitmaps != null && !bitmaps.isEmpty()) {

                            imageLoader.cancelDisplayTask(postHolder.mainImage);
                            postHolder.mainImage.setImageBitmap(bitmaps.get(0));
                        }
                    } else {
                        imageLoader.displayImage(model.getCoverUrl(), postHolder.mainImage);
                    }

                    postHolder.title.setText(model.getTitle());


                    // Logged-out users see the unliked icon whatever the model's flag says.
                    if (!UserInfoKeeper.logined(getActivity())) {
                        postHolder.likeBtn.setImageResource(R.drawable.unlike);
                    } else {
                        if (((PostModel) model).isLiked()) {
                            postHolder.likeBtn.setImageResource(R.drawable.like);
                        } else {
                            postHolder.likeBtn.setImageResource(R.drawable.unlike);
                        }
                    }

                    //Finish a like the user tapped before logging in; its position was saved in the sharedPreference
                    SharedPreferences pendingPref = context.getSharedPreferences(FUCK_PREF, Context.MODE_PRIVATE);
                    // The pending like fires only when the position and channel both match the
                    // saved ones and the user is now logged in. For example, a like tapped at
                    // position 5 of channel 3 before login is sent when cell 5 of channel 3 is
                    // next drawn.
                    int fuckingPosition = pendingPref.getInt("position", -1);
                    int pendingChannel = pendingPref.getInt("channelId", -1);
                    if(fuckingPosition == position && pendingChannel == (channelId == null ? -1 : channelId) && UserInfoKeeper.logined(context)){
                        // Cleared before the request so that drawing this cell again does not send
                        // the like a second time.
                        writeToPreference(-1);
                        final PostViewHolder holder = postHolder;
                        manager.requestLike(model.getId(), new RequestHandler() {
                            @Override
                            public void onSuccess() {
                                holder.likeBtn.setImageResource(R.drawable.like);
                                ((PostModel)model).setLiked(true);
                            }

                            @Override
                            public void onFailure(ServerError serverError) {
                                Utils.makeShortToast(Utils.getAppContext(), serverError.getErrorMessage());
                            }
                        });
                    }

                    // A final copy lets the listener and its callbacks reach this cell's views.
                    final PostViewHolder holder = postHolder;
                    postHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When logged in, a tap toggles according to the model's current flag,
                            // and the icon and flag change only after the server confirms.
                            if (UserInfoKeeper.logined(getActivity())) {
                                if (!((PostModel) model).isLiked()) {
                                    Utils.sendAction(getActivity().getApplication(), "Post", "Like", "Feed");
                                    manager.requestLike(model.getId(), new RequestHandler() {
                                        @Override
                                        public void onSuccess() {
                                            holder.likeBtn.setImageResource(R.drawable.like);
                                            ((PostModel) model).setLiked(true);
                                        }

                                        @Override
                                        public void onFailure(ServerError serverError) {
                                            Utils.makeShortToast(getActivity(), serverError.getErrorMessage());
                                        }
                                    });
                                } else {
                                    Utils.sendAction(getActivity().getApplication(), "Post", "Unlike", "Feed");
                                    manager.requestUnLike(model.getId(), new RequestHandler() {
                                        @Override
                                        public void onSuccess() {
                                            holder.likeBtn.setImageResource(R.drawable.unlike);
                                            ((PostModel) model).setLiked(false);
                                        }

                                        @Override
                                        public void onFailure(ServerError serverError) {
                                            Utils.makeShortToast(getActivity(), serverError.getErrorMessage());
                                        }
                                    });
                                }
                            } else {
                                // On a logged-out tap it saves this position and channel, opens
                                // login and closes the host activity; getView completes the like
                                // later.
                                writeToPreference(position);
                                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            }
                        }
                    });
                    // The model's numeric date is passed to Utils as an int for formatting.
                    postHolder.date.setText(Utils.getDateCurrentTimeZone(((PostModel) model).getDate().intValue()));
                    break;
                }
                default:
                    itemView = null;
                    break;
            }
            return itemView;
        }
    }
}
