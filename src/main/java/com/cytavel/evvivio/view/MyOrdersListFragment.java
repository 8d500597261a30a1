/*
 * Lists the user's orders and plays an order's audio message when its picture is tapped.
 * onActivityCreated builds the adapter, a PositionedMediaPlayer and a main-thread Handler, then
 * calls loadOrders. loadOrders fetches orders through OrderManager and shows a progress bar in
 * place of the list until the request ends. A picture tap fetches that order's QR code and then
 * loads, pauses or resumes its audio, keyed by the row position the player remembers. The
 * fragment's isFinished flag and the adapter's currentPosition together decide which row shows the
 * pause icon, and changes to them are followed by re-setting the adapter so all rows redraw. The
 * host activity must be a MyOrderActivity.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.MyOrderActivity;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.OrderManager;
import com.cytavel.evvivio.data.Manager.QRCodeManager;
import com.cytavel.evvivio.data.Model.OrderItem;
import com.cytavel.evvivio.data.Model.OrderModel;
import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.QRCodeWidgetModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.utils.ScreenConf;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link ListFragment} subclass. Use the
 * {@link MyOrdersListFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class MyOrdersListFragment extends ListFragment {
    private final static String DEBUG_TAG = "MyOrdersListFragment";

    private MyOrdersListAdapter myOrdersListAdapter;

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Cross-faded against the list by showLoading while orders load.
     */
    private ProgressBar progressBar;
    /**
     * Shown when a load returns no orders and hidden when one returns any.
     */
    private TextView hintText;

    /**
     * Single player shared by all rows. Because the fragment is retained, it is replaced in
     * onActivityCreated and released in onDestroy.
     */
    private PositionedMediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * Shared by the player and the adapter. It is cleared when a new URL starts loading. It is set
     * on playback completion, on an IOException from setDataSource, and when a row click pauses
     * playback. While it is set, no row shows the pause icon.
     */
    private boolean isFinished;
    
    /**
     * Taken from the application in onActivityCreated and used to report audio pauses.
     */
    private Tracker tracker;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param param1
     *            Parameter 1.
     * @param param2
     *            Parameter 2.
     * @return A new instance of fragment MyOrdersListFragment.
     */
    public static MyOrdersListFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, so onCreate can copy them back, also after
        // the system recreates the fragment.
        MyOrdersListFragment fragment = new MyOrdersListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyOrdersListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the progress bar and hint are kept for showLoading and
        // loadOrders.
        View view = inflater.inflate(R.layout.fragment_myorders, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        hintText = (TextView) view.findViewById(R.id.hint_text); 
        return view;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.more_divider));
        getListView().setDivider(divider);

        // The 1 dp divider height is converted to pixels because setDividerHeight takes pixels.
        int dividerHeight = ScreenConf.dpToPx(1);
        getListView().setDividerHeight(dividerHeight);

        myOrdersListAdapter = new MyOrdersListAdapter(getActivity());
        setListAdapter(myOrdersListAdapter);

        // The fragment is retained across recreation, so onActivityCreated can run again on the
        // same instance. The old player is released first so its native resources are not leaked.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new PositionedMediaPlayer();

        // Runs on the main thread. Only messages with arg1 == 0 are handled, and arg2 is the row
        // position. Setting the same adapter again makes the list rebuild its rows from scratch.
        // That refreshes the play and pause icons of every row.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 0) {
                    myOrdersListAdapter.setCurrentPosition(msg.arg2);
                    setListAdapter(getListAdapter());
                }
            }
        };
        
        // The cast requires the application class to be MyApplication.
        tracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER); 

        /* Start Loading Orders */
        myOrdersListAdapter.loadOrders(0, 0);
    }

    /**
     * Wraps one MediaPlayer together with the row whose audio it last loaded, where -1 means none.
     * The adapter compares that row with the tapped row to choose between load, pause and resume.
     */
    public class PositionedMediaPlayer {
        private MediaPlayer mediaPlayer;
        private int position;

        public PositionedMediaPlayer() {
            init();
            // Set after init so that a new player matches no row, and the first tap on any row
            // always loads.
            position = -1;
        }

        private void init() {
            mediaPlayer = new MediaPlayer();
            // On completion the shared flag is set and the adapter is re-set, so every row redraws
            // with the play icon. The row position is kept, so a later tap on the same row resumes
            // instead of reloading.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isFinished = true;
                    setListAdapter(myOrdersListAdapter);
                }
            });
            // Routes playback through the music stream, so the media volume applies.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void startPlayFromUrl(String url) {
            isFinished = false;
            // reset returns the player to the idle state, so a new data source can be set whatever
            // the player was doing before.
            mediaPlayer.reset();

            // Playback starts only when the asynchronous prepare finishes, so this method returns
            // before any sound plays.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once; any preparation error is reported later through
                // the player, not through this catch.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On IOException nothing plays, isFinished is set and no row is recorded.
                e.printStackTrace();
                position = -1;
                isFinished = true;
            }
        }

        /**
         * Used to resume a paused track. From the completed state, MediaPlayer.start plays the
         * track again from its beginning.
         */
        public void start() {
            mediaPlayer.start();
        }

        public void pause() {
            mediaPlayer.pause();
        }

        public void stop() {
            mediaPlayer.stop();
        }

        /**
         * Playback offset in milliseconds, widened to long for the analytics event value.
         */
        public long getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        public void release() {
            mediaPlayer.release();
        }
    }

    /**
     * Returns null until onActivityCreated has built the adapter.
     */
    public MyOrdersListAdapter getOrderListAdapter() {
        return myOrdersListAdapter;
    }

    /**
     * Backs the list with a local copy of OrderManager's orders and builds each row. A row shows
     * the gift thumbnail, name, consignee, a status badge, and play and pause overlays for the
     * order's audio.
     */
    public class MyOrdersListAdapter extends BaseAdapter {
        private MyOrderActivity activity;
        private OrderManager orderManager;
        private List<OrderModel> orderModelList;
        private QRCodeManager qrCodeManager;

        /**
         * Row drawn with the pause icon while isFinished is false. It is set only through handler
         * messages, and -1 marks no row.
         */
        private int currentPosition = -1;

        /**
         * The cast requires the host to be MyOrderActivity. Both managers come from
         * DataManager.sharedManager().
         */
        public MyOrdersListAdapter(Activity activity) {
            this.activity = (MyOrderActivity) activity;
            orderManager = DataManager.sharedManager().getOrderManager();
            orderModelList = new ArrayList<OrderModel>();
            qrCodeManager = DataManager.sharedManager().getQrCodeManager();
        }

        @Override
        public int getCount() {
            return orderModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id, so ids are only stable until the list reloads.
            return position;
        }
        
        public void setCurrentPosition(int position) {
            currentPosition = position;
        }

        public void loadOrders(int offset, int limit) {

            // The list is emptied first, so a reload replaces the old orders instead of appending
            // to them.
            orderModelList.clear();

            showLoading(true);
            orderManager.getOrders(new RequestHandler() {
                @Override
                public void onSuccess() {
                    // The fetched orders are copied into this adapter's own list, so the adapter
                    // does not iterate the manager's list directly.
                    List<OrderModel> orderModels = orderManager.getOrders();
                    // With no orders the hint is shown and the adapter is not notified.
                    if (orderModels.size() == 0) {
                        hintText.setVisibility(View.VISIBLE);
                    } else {
                        int size = orderModels.size();
                        for (int i = 0; i < size; ++i) {
                            OrderModel orderModel = orderModels.get(i);
                            orderModelList.add(orderModel);
                        }
                        // Notifying before the list becomes visible again lets the rows be built
                        // while the fade-in starts.
                        notifyDataSetChanged();
                        hintText.setVisibility(View.INVISIBLE);
                    }

                    showLoading(false);
                }

                @Override
                public void onFailure(ServerError error) {
                    // On failure the list stays empty and a toast shows the error type's name.
                    error.printStackTrace();
                    showLoading(false);
                    Utils.makeToast(getActivity(), error.getErrorType().toString());
                }
            }, true);
        }

        /**
         * Caches the row's views in the row's tag, so recycled rows skip most findViewById
         * lookups.
         */
        public class ViewHolder {
            public ImageView giftImage = null;
            public TextView giftName = null;
            public TextView consignee = null;
            public TextView status = null;

            public ViewHolder(ImageView image, TextView name, TextView consignee, TextView status) {
                this.giftImage = image;
                this.giftName = name;
                this.consignee = consignee;
                this.status = status;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The OrderModel is final so the inflation branch can use it, though the click handler
            // looks its own order up again.
            final OrderModel item = (OrderModel) getItem(position);
            View view = convertView;
            ViewHolder viewHolder = null;

            // The click listener is wired only when a row view is inflated and looks up its row
            // when tapped. Recycled rows get their icons set again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.orders_list_item, null);

                final ImageView giftPic = (ImageView) view.findViewById(R.id.gift_pic);

                final ImageView alphaPlay = (ImageView) view.findViewById(R.id.alpha_play);
                final ImageView alphaPause = (ImageView) view.findViewById(R.id.alpha_pause);

                giftPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A view can be reused for another row, so the position known when the row
                        // was inflated may no longer match. The row is read from the list at tap
                        // time, and it shadows the outer position.
                        final int position = getListView().getPositionForView(view);
                        final OrderModel item = (OrderModel) getItem(position);
                        // The QR code status is requested on every tap, and the widgets are read
                        // from qrCodeManager only after the request succeeds.
                        qrCodeManager.requestQRCodeStatus(item.getQrcodeId(), new RequestHandler() {
                            @Override
                            public void onSuccess() {
                                QRCodeModel qrCodeModel = qrCodeManager.getQrcodeModel(item.getQrcodeId());
                                List<QRCodeWidgetModel> widgetModels = qrCodeModel.getWidgets();
                                for (int i = 0; i < widgetModels.size(); ++i) {
                                    // Only audio widgets are acted on; the other widget types are
                                    // skipped.
                                    if (widgetModels.get(i).getType() == QRCodeWidgetModel.WidgetTypeEnum.Audio) {
                                        AudioWidget audioWidget = (AudioWidget) widgetModels.get(i);

                                        // If the player holds another row, this row's audio is
                                        // loaded. If it holds this row and is idle, playback
                                        // resumes; if it is playing, it pauses. Example: while row
                                        // 2 plays, tapping row 4 loads row 4, and tapping row 4
                                        // again pauses it.
                                        if (mediaPlayer.getPosition() != position) {
                                            mediaPlayer.startPlayFromUrl(audioWidget.getAudioQiniuKey());
                                            // isFinished can be true right after startPlayFromUrl
                                            // only when setDataSource threw, because the method
                                            // clears the flag first. In that case the handler gets
                                            // row -1 so no row shows as current, and the loop
                                            // stops.
                                            if (isFinished) {
                                                Message failMsg = handler.obtainMessage();
                                                failMsg.arg1 = 0;
                                                failMsg.arg2 = -1;
                                                failMsg.sendToTarget();
                                                break;
                                            }

                                            // Recorded only after a load that did not fail, so the
                                            // next tap on this row pauses or resumes instead of
                                            // reloading.
                                            mediaPlayer.setPosition(position);

                                            // These icons belong to the view that was inflated
                                            // with this listener. The handler message below then
                                            // redraws every row from the adapter state.
                                            alphaPlay.setVisibility(View.INVISIBLE);
                                            alphaPause.setVisibility(View.VISIBLE);

                                            // Posts the new current row. The handler stores it and
                                            // re-sets the adapter, so any other row loses its
                                            // pause icon.
                                            Message msg = handler.obtainMessage();
                                            msg.arg1 = 0;
                                            msg.arg2 = position;
                                            msg.sendToTarget();

                                        } else if (!mediaPlayer.isPlaying()) {
                                            mediaPlayer.start();

                                            alphaPlay.setVisibility(View.INVISIBLE);
                                            alphaPause.setVisibility(View.VISIBLE);

                                        } else {
                                            mediaPlayer.pause();
                                            
                                            // The pause is reported with the playback offset in
                                            // milliseconds as the event value.
                                            tracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("MyOrderList")
                                                    .setAction("PlayAudio")
                                                    .setLabel("")
                                                    .setValue(mediaPlayer.getCurrentPosition())
                                                    .build());

                                            alphaPlay.setVisibility(View.VISIBLE);
                                            alphaPause.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ServerError error) {
                                Utils.makeToast(getActivity(), error.getErrorType().toString());
                            }
                        });
                    }
                });

                // In a newly inflated row, a finished player means the play icon, and the current
                // row of an unfinished player shows the pause icon. Any other row keeps the
                // visibility set by the row layout.
                if (isFinished) {
                    alphaPlay.setVisibility(View.VISIBLE);
                    alphaPause.setVisibility(View.INVISIBLE);
                }

                if (!isFinished && position == currentPosition) {
                    alphaPlay.setVisibility(View.INVISIBLE);
                    alphaPause.setVisibility(View.VISIBLE);
                }

                TextView giftName = (TextView) view.findViewById(R.id.gift_name);
                TextView receiver = (TextView) view.findViewById(R.id.receiver);
                TextView orderStatus = (TextView) view.findViewById(R.id.order_status);
                viewHolder = new ViewHolder(giftPic, giftName, receiver, orderStatus);

                // The holder is stored as the tag so the recycled branch below can reuse it.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Recycled rows always get both icons set, because they may still show the icons
                // of the row they last displayed.
                boolean isCurrent = !isFinished && position == currentPosition;
                view.findViewById(R.id.alpha_play).setVisibility(isCurrent ? View.INVISIBLE : View.VISIBLE);
                view.findViewById(R.id.alpha_pause).setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            }

            // Assumes each order has at least one item. Only the first item's thumbnail and name
            // are shown.
            OrderItem orderItem = (OrderItem) item.getItems().get(0);

            // ImageLoader loads the thumbnail asynchronously into the row's image view.
            ImageLoader.getInstance().displayImage(orderItem.getThumbImageURL(), viewHolder.giftImage);
            viewHolder.giftName.setText(orderItem.getName());
            // The consignee's name is prefixed with a fixed label.
            viewHolder.consignee.setText("收件人：" + item.getConsigneeModel().getName());

            OrderModel.OrderStatus status = item.getStatus();
            setOrderStatus(viewHolder.status, status);

            return view;
        }

        /**
         * Each listed status gets its own label, a text color and a background drawable. For any
         * status not listed, the view keeps its previous look, which on a recycled row is the
         * earlier order's badge.
         */
        private void setOrderStatus(TextView textView, OrderModel.OrderStatus status) {
            Resources resources = activity.getResources();
            switch (status) {
            case ORDER_CANCELLED:
                textView.setText("已取消");
                textView.setTextColor(resources.getColor(R.color.address_text));
                textView.setBackgroundResource(R.drawable.order_negative_status);
                break;

            case ORDER_NOT_PAID:
                textView.setText("待付款");
                textView.setTextColor(resources.getColor(R.color.main_color));
                textView.setBackgroundResource(R.drawable.order_alert_status);
                break;

            case ORDER_PAID:
                textView.setText("已付款");
                textView.setTextColor(resources.getColor(R.color.address_text));
                textView.setBackgroundResource(R.drawable.order_negative_status);
                break;

            case ORDER_DELIVERED:
                textView.setText("已发货");
                textView.setTextColor(resources.getColor(R.color.gift_detail_text));
                textView.setBackgroundResource(R.drawable.order_normal_status);
                break;

            case ORDER_RECEIVED:
                textView.setText("已完成");
                textView.setTextColor(resources.getColor(R.color.address_text));
                textView.setBackgroundResource(R.drawable.order_negative_status);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MyOrderActivity) getActivity()).onOrderItemClick(position);

        // Opening an order pauses playing audio and marks it finished. Re-setting the adapter then
        // shows the play icon on every row.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isFinished = true;
            setListAdapter(myOrdersListAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The instance survives configuration changes, so the media player and the loaded orders
        // stay with it. onActivityCreated runs again and rebuilds the adapter and the player.
        setRetainInstance(true);
        
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For a retained fragment this runs only on final removal, so the player lives across
        // configuration changes.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Swaps the list and the progress bar with a fade. It needs the view created, since it calls
     * getListView, and loadOrders calls it before the request and in both callbacks.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            getListView().startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            getListView().setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

        } else {
            getListView().startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

            progressBar.setVisibility(View.INVISIBLE);

            getListView().setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * <p>This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.</p>
     * 
     */
    public interface OnOrderItemClickListener {
        /**
         * Receives the tapped order's row index. onListItemClick calls MyOrderActivity's method of
         * the same name directly.
         */
        public void onOrderItemClick(int position);
    }
}
