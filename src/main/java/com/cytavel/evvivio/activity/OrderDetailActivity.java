/*
 * Shows one order's detail screen: onCreate reads the "OrderPos" extra, looks the order up in the
 * shared OrderManager, fills OrderDetailAdapter's four fixed rows, then fetches the consignee
 * details, the order's QR-code widgets (to find an audio key) and, for delivered orders only,
 * shipping events for ExpressStatusListAdapter. The bottom button builds and signs an order string
 * and runs AliPay.pay on a worker thread; the returned string is posted to a main-looper handler,
 * which marks the order paid when the status contains 9000. A MediaPlayer is created in onCreate
 * or onResume and released in onStop, and it plays the audio when the gift image is tapped.
 * isPlayed records whether the current source has been prepared, so later taps only resume
 * playback.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.alipay.OrderHelper;
import com.cytavel.evvivio.alipay.Result;
import com.cytavel.evvivio.alipay.Rsa;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.OrderManager;
import com.cytavel.evvivio.data.Manager.QRCodeManager;
import com.cytavel.evvivio.data.Manager.ShippingManager;
import com.cytavel.evvivio.data.Model.ConsigneeModel;
import com.cytavel.evvivio.data.Model.ExpressModel;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.OrderItem;
import com.cytavel.evvivio.data.Model.OrderModel;
import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.QRCodeWidgetModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.ExpandableListView;
import com.cytavel.evvivio.view.ReceiverButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends Activity {

    /**
     * Null between onStop and the next onResume; the gift-image tap and setAudioDataSource both
     * dereference it, so they rely on initMediaPlayer having run since the last release.
     */
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private ReceiverButton receiverButton;
    private Button bottomButton;
    /**
     * Four-row list; after a state change the code reassigns its adapter to refresh it, because
     * OrderDetailAdapter.getView binds data only when it inflates a fresh view.
     */
    private ExpandableListView orderDetailList;
    private OrderDetailAdapter orderDetailAdapter;
    private ExpandableListView expressList;
    private ExpressStatusListAdapter expressStatusListAdapter;
    private RelativeLayout bottomLayout;

    private OrderManager orderManager;
    private QRCodeManager qrCodeManager;

    /**
     * Set from an Audio widget once requestQRCodeStatus succeeds; stays null until then, or when
     * the QR code has no Audio widget, and while null the gift-image tap does nothing.
     */
    private String audioUrl;
    /**
     * True once the current source has been prepared and started; while true, setAudioDataSource
     * skips reset and prepare and just calls start. onStop clears it together with the player.
     */
    private boolean isPlayed = false;

    /**
     * Bound to the main looper so the pay thread's result is handled on the UI thread, where views
     * may be changed; it is also handed to the AliPay constructor.
     */
    private Handler handler;

    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);
        // Replaces the stock home and title with the actionbar_other custom view; its title and
        // back text are looked up just below.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.order_detail);
        TextView backText = (TextView) findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orderDetailAdapter = new OrderDetailAdapter(this);
        orderDetailList = (ExpandableListView) findViewById(R.id.order_detail);
        orderDetailList.setExpanded(true);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        expressList = (ExpandableListView) findViewById(R.id.express_status);

        expressList.setExpanded(true);
        expressStatusListAdapter = new ExpressStatusListAdapter(this);
        expressList.setAdapter(expressStatusListAdapter);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Hidden until the order is known to be unpaid, and hidden again after a successful
        // payment.
        bottomLayout.setVisibility(View.INVISIBLE);
        orderDetailList.setAdapter(orderDetailAdapter);

        bottomButton = (Button) findViewById(R.id.bottom_button);
        // The text is fixed here; the click listener that starts payment is attached only when a
        // valid order position was passed.
        bottomButton.setText("支付宝付款");
        receiverButton = (ReceiverButton) findViewById(R.id.receiver_button);
        receiverButton.hideRightArrow();

        orderManager = DataManager.sharedManager().getOrderManager();
        qrCodeManager = DataManager.sharedManager().getQrCodeManager();

        tracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("MyOrder");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Result parses the raw string returned by AliPay.pay; only its status part is
                // tested, and the full result text is shown to the user on failure.
                Result result = new Result((String) msg.obj);
                result.parseResult();
                String resultStatus = result.getResultStatus();

                // The pay thread sets msg.what and leaves arg1 at its default 0, so its messages
                // are handled by case 0.
                switch (msg.arg1) {
                    case 0:
                        if (resultStatus.contains("9000")) {
                            // Changes the in-memory order status, then resets the adapter on the
                            // list so the status row is re-inflated with the paid label and
                            // colour.
                            orderDetailAdapter.setOrderStatus("ORDER_PAID");
                            orderDetailList.setAdapter(orderDetailList.getAdapter());
                            Utils.makeToast(OrderDetailActivity.this, "支付成功！");
                            // Hiding the bar removes the pay button, so this screen offers no
                            // second payment for the same order.
                            bottomLayout.setVisibility(View.INVISIBLE);
                        }
                        else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            Utils.makeToast(OrderDetailActivity.this, result.getResult());
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        Intent intent = getIntent();
        // -1 means no position was passed; then none of the order set-up below runs and only the
        // media player is created.
        final int orderPos = intent.getIntExtra("OrderPos", -1);

        if (orderPos != -1) {
            // The extra is an index into OrderManager's order list, not an order id.
            final OrderModel orderModel = orderManager.getOrder(orderPos);
            qrCodeManager.requestQRCodeStatus(orderModel.getQrcodeId(), new RequestHandler() {

                @Override
                public void onSuccess() {
                    final QRCodeModel qrCodeModel = qrCodeManager.getQrcodeModel(orderModel.getQrcodeId());
                    List<QRCodeWidgetModel> widgetModels = qrCodeModel.getWidgets();
                    // Every widget is scanned, so if several are Audio, audioUrl ends up holding
                    // the last one's key.
                    for (int i = 0; i < widgetModels.size(); i++) {
                        if (widgetModels.get(i).getType() == QRCodeWidgetModel.WidgetTypeEnum.Audio) {
                            AudioWidget audioWidget = (AudioWidget) widgetModels.get(i);
                            audioUrl = audioWidget.getAudioQiniuKey();
                        }
                    }
                }

                @Override
                public void onFailure(ServerError error) {
                    // Shows the error type's name; audioUrl stays null, so taps on the gift image
                    // do nothing.
                    Utils.makeToast(OrderDetailActivity.this, error.getErrorType().toString());
                }
            });

            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first item is read, for both the analytics event and the order
                    // description; get(0) throws if the item list is empty.
                    OrderItem orderItem = (OrderItem) orderModel.getItems().get(0); // 只会用到单个商品

                    // The event value is the item price parsed as a float and truncated toward
                    // zero, e.g. "12.80" becomes 12; a price that isn't a number makes parseFloat
                    // throw.
                    tracker.send(new HitBuilders.EventBuilder().setCategory("MyOrder").setAction("Pay")
                                        .setLabel(orderItem.getIdentifier())
                                        .setValue((long) Float.parseFloat(orderItem.getPrice()))
                                        .build());

                    // A temporary ItemModel carries the name, the price and a fixed text in the
                    // detail URL field into OrderHelper.getOrderInfo, which builds the start of
                    // the order string.
                    ItemModel itemModel = new ItemModel();
                    itemModel.setName(orderItem.getName());
                    itemModel.setPrice(orderItem.getPrice());
                    itemModel.setDetailURL("礼物说礼物，会说话的礼物！");

                    String orderInfo = OrderHelper.getOrderInfo(itemModel);
                    // Fields are appended as quoted key="value" pairs joined by '&', e.g.
                    // identifier 1001 and total 25.00 add &out_trade_no="1001"&total_fee="25.00".
                    orderInfo += "&out_trade_no=\"" + orderModel.getIdentifier() + "\"";
                    orderInfo += "&";
                    orderInfo += "total_fee=\"" + orderModel.getTotalPrice() + "\"";

                    // The signature covers orderInfo exactly as built up to here; the sign and
                    // sign-type parts are appended afterwards and are not part of the signed
                    // content.
                    String sign = Rsa.sign(orderInfo, "YOUR_RSA_PRIVATE_KEY");
                    // On any exception the stack trace is printed and the unencoded signature is
                    // kept.
                    try {
                        /**
                         * 仅需对sign 做URL编码
                         */
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /**
                     * 完整的符合支付宝参数规范的订单信息
                     */
                    final String info = orderInfo + "&sign=\"" + sign + "\"&" + OrderHelper.getSignType();

                    try {
                        /**
                         * 仅需调用alipay sdk 的pay 方法
                         */
                        Thread payThread = new Thread() {
                            @Override
                            public void run() {
                                AliPay aliPay = new AliPay(OrderDetailActivity.this, handler);
                                String result = aliPay.pay(info);

                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        payThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.makeToast(OrderDetailActivity.this, "Remote call failed");
                    }
                }
            });

            // setOrderModel also caches the first order item that row 0 reads.
            orderDetailAdapter.setOrderModel(orderModel);
            orderDetailAdapter.notifyDataSetChanged();

            // Only an unpaid order shows the pay bar.
            if (orderModel.getStatus() == OrderModel.OrderStatus.ORDER_NOT_PAID) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            // The content stays hidden until getOrderDetail answers; both callbacks call
            // showLoading(false).
            showLoading(true);
            orderManager.getOrderDetail(orderModel, new RequestHandler() {

                @Override
                public void onSuccess() {
                    // Reads the consignee from orderModel after the request returns; the address
                    // is province, city, district and street joined with no separator.
                    ConsigneeModel consigneeModel = orderModel.getConsigneeModel();
                    receiverButton.setName(consigneeModel.getName());
                    receiverButton.setPhone(consigneeModel.getMobile());
                    receiverButton.setAddress(consigneeModel.getProvince()
                            + consigneeModel.getCity() + consigneeModel.getDistrict()
                            + consigneeModel.getStreet());

                    showLoading(false);
                }

                @Override
                public void onFailure(ServerError error) {
                    Utils.makeToast(OrderDetailActivity.this, error.getErrorMessage());
                    showLoading(false);
                }
            });

            // Shipping events are fetched only for delivered orders; for other statuses the
            // express list stays empty.
            if (orderModel.getStatus() == OrderModel.OrderStatus.ORDER_DELIVERED) {
                expressStatusListAdapter.requestExpress(orderModel.getIdentifier(), orderModel.getExpressNumber());
            }
        }
        // Runs whether or not an order was found, so the player exists before the first onResume.
        initMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume for the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onCreate has already made a player before the first onResume, so one is created here
        // only after onStop released it.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player and clears isPlayed, so the next tap prepares the source again from
        // the start.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            isPlayed = false;
        }
    }

    // 初始化 mediaPlayer
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Sets the flag and reassigns the adapter so row 0 is re-inflated with the play
                // icon showing; the flag is not cleared again.
                orderDetailAdapter.setPlayFinished(true); // 播放完毕，需要改变 Button 的背景
                orderDetailList.setAdapter(orderDetailAdapter);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.makeToast(OrderDetailActivity.this, "录音下载失败");
                // Returning false makes MediaPlayer call the completion listener as well, so the
                // icon is restored after an error.
                return false;
            }
        });
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 默认，播放音乐的音频流
    }

    // 设置播放的源，异步加载
    public void setAudioDataSource(String url) {
        // First tap: reset, set the source, prepare asynchronously, and start in onPrepared. Later
        // taps after a pause call start and resume where playback stopped; after completion, start
        // plays again from the beginning.
        if (!isPlayed) {
            // reset returns the player to its idle state, which setDataSource requires before a
            // new source can be set.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    isPlayed = true;
                }
            });
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once; onPrepared starts playback later, and errors while
                // preparing reach the OnErrorListener, not this catch.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                Utils.makeToast(OrderDetailActivity.this, "录音下载失败");
                // Restores the play icon through the same flag-and-reassign step that the
                // completion listener uses.
                orderDetailAdapter.setPlayFinished(true); // 无法播放，恢复播放图标
                orderDetailList.setAdapter(orderDetailAdapter);
            }
        }
        else
            mediaPlayer.start();
    }

    /**
     * Cross-fades between the content and the progress bar; the visibility is set right after the
     * animation starts, so the view lands in its final state.
     */
    private void showLoading(boolean shown) {
        if (shown) {
            scrollView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            scrollView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            scrollView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressBar.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    // 物流状态列表 Adapter
    private class ExpressStatusListAdapter extends BaseAdapter {
        private Context context;
        private ShippingManager shippingManager;
        private List<ExpressModel> expressModels;

        public ExpressStatusListAdapter(Context context) {
            this.context = context;
            shippingManager = DataManager.sharedManager().getShippingManager();
            expressModels = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return expressModels.size();
        }

        @Override
        public Object getItem(int position) {
            return expressModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpressModel expressModel = (ExpressModel) getItem(position);

            ViewHolder viewHolder;
            View view;

            // Rows are inflated once and their two TextViews are cached in the tag; a recycled row
            // reuses its holder and is rebound every time.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.express_status_item, null);

                TextView statusText = (TextView) view.findViewById(R.id.status_text);
                TextView timeText = (TextView) view.findViewById(R.id.status_time);

                viewHolder = new ViewHolder(statusText, timeText);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.context.setText(expressModel.getContext());
            viewHolder.time.setText(expressModel.getTime());
            return view;
        }

        public class ViewHolder {
            public TextView context;
            public TextView time;

            public ViewHolder(TextView context, TextView time) {
                this.context = context;
                this.time = time;
            }
        }

        /**
         * Results are appended to the current list instead of replacing it, so calling this twice
         * adds the same events again.
         */
        public void requestExpress(final String identifier, String expressNo) {
            shippingManager.requestExpress(identifier, new RequestHandler() {
                @Override
                public void onSuccess() {
                    // Events are copied in the order ShippingManager returns them, then the list
                    // is refreshed once.
                    List<ExpressModel> tempList = shippingManager.getExpress(identifier);
                    int size = tempList.size();
                    for (int i = 0; i < size; i++) {
                        ExpressModel expressModel = tempList.get(i);
                        expressModels.add(expressModel);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(ServerError error) {
                    // EXPRESS_NOT_FOUND is ignored without a toast, and the list stays empty; any
                    // other error is shown.
                    if (error.getErrorType() != ServerError.ErrorType.EXPRESS_NOT_FOUND)
                        Utils.makeToast(OrderDetailActivity.this, error.getErrorMessage());
                }
            });
        }
    }

    // 订单详情 Adapter
    public class OrderDetailAdapter extends BaseAdapter {

        private static final int TYPE_GIFT = 0;
        private static final int TYPE_TWO_TEXT = 1;

        private Context context;

        /**
         * Set only to true, by completion, an error, or a failed setDataSource; getView reads it
         * only when inflating row 0.
         */
        private boolean isFinished;
        private OrderModel orderModel;
        /**
         * First item of the order; getItem and getView read it and orderModel, so setOrderModel
         * must run before the list first asks for views, which onCreate does.
         */
        private OrderItem orderItem;

        public OrderDetailAdapter(Context context) {
            this.context = context;
        }

        public void setOrderModel(OrderModel orderModel) {
            this.orderModel = orderModel;
            orderItem = this.orderModel.getItems().get(0);
        }

        public void setPlayFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        @Override
        public int getCount() {
            // Fixed rows: 0 gift, 1 quantity, 2 shipping method, 3 order status.
            return 4;
        }

        @Override
        public int getViewTypeCount() {
            // Matches TYPE_GIFT and TYPE_TWO_TEXT, so a recycled view is only handed back for a
            // row of the same type.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            switch (position){
                case 0:
                    object =new GiftItem(orderItem.getThumbImageURL(), orderItem.getName(), orderItem.getPrice());
                    break;
                case 1:
                    // Quantity is always shown as "1", since only a single item is used.
                    object =new TwoTextItem("购买数量：", "1");
                    break;
                case 2:
                    object =new TwoTextItem("配送方式：", orderModel.getShippingName());
                    break;
                case 3:
                    // The right text is left empty here; getView fills row 3 from the order's
                    // current status.
                    object =new TwoTextItem("订单状态：", "");
                    break;
                default:
                    break;

            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            switch (position) {
                case 0:
                    type = TYPE_GIFT;
                    break;
                case 1:
                case 2:
                case 3:
                    type = TYPE_TWO_TEXT;
                    break;
                default:
                    // Not reached while getCount returns 4.
                    type = -1;
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // A recycled convertView is returned as it is, with no rebinding, so data changes show
            // only on rows inflated after them.
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);

                int type = this.getItemViewType(position);
                switch (type) {
                    case TYPE_GIFT:
                        GiftItem giftItem = (GiftItem) getItem(position);
                        view = layoutInflater.inflate(R.layout.gift_item, null);

                        ImageView imageView = (ImageView) view.findViewById(R.id.gift_pic);
                        final ImageView alphaPlay = (ImageView) view.findViewById(R.id.alpha_play);
                        final ImageView alphaPause = (ImageView) view.findViewById(R.id.alpha_pause);

                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tap toggles play and pause; it does nothing until audioUrl
                                // is known.
                                if (audioUrl != null) {
                                    if (!mediaPlayer.isPlaying()) {
                                        setAudioDataSource(audioUrl);
                                        alphaPlay.setVisibility(View.INVISIBLE);
                                        alphaPause.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        mediaPlayer.pause();
                                        // The event value is the playback position in milliseconds
                                        // at the moment of pausing.
                                        tracker.send(new HitBuilders.EventBuilder().setCategory("MyOrder").setAction("PlayAudio")
                                                               .setLabel("").setValue(mediaPlayer.getCurrentPosition())
                                                               .build());
                                        alphaPlay.setVisibility(View.VISIBLE);
                                        alphaPause.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        });
                        // 播放完毕后恢复播放图标
                        if (isFinished) {
                            alphaPlay.setVisibility(View.VISIBLE);
                            alphaPause.setVisibility(View.INVISIBLE);
                        }

                        TextView nameText = (TextView) view.findViewById(R.id.gift_name);
                        TextView priceText = (TextView) view.findViewById(R.id.gift_price);

                        ImageLoader.getInstance().displayImage(giftItem.imageURL, imageView);
                        nameText.setText(giftItem.giftName);
                        // Shows the order's total price, not the item price, with a ¥ prefix, e.g.
                        // 25.00 becomes ¥25.00.
                        priceText.setText("¥" + orderModel.getTotalPrice());
                        break;
                    case TYPE_TWO_TEXT:
                        TwoTextItem twoTextItem = (TwoTextItem) getItem(position);
                        view = layoutInflater.inflate(R.layout.two_text_item, null);
                        TextView leftText = (TextView) view.findViewById(R.id.left_text);
                        TextView rightText = (TextView) view.findViewById(R.id.right_text);

                        leftText.setText(twoTextItem.leftText);
                        // The status row gets a label and a colour chosen from the enum instead of
                        // plain right text.
                        if (position == 3) {
                            setOrderStatus(rightText, orderModel.getStatus());
                        }
                        else {
                            rightText.setText(twoTextItem.rightText);
                        }
                        break;
                    default:
                        break;
                }
            }
            return view;
        }

        /**
         * Takes the status as its string name, as the pay handler passes "ORDER_PAID", and writes
         * it to the shared OrderModel.
         */
        public void setOrderStatus(String orderStatus) {
            orderModel.setStatus(orderStatus);
        }

        /**
         * Maps each of the five handled statuses to a label and colour; any other value leaves the
         * text empty and the colour at its default.
         */
        private void setOrderStatus(TextView rightText, OrderModel.OrderStatus orderStatus) {
            Resources resources = context.getResources();

            switch (orderStatus) {
                case ORDER_CANCELLED:
                    rightText.setText("已取消");
                    rightText.setTextColor(resources.getColor(R.color.address_text));
                    break;
                case ORDER_DELIVERED:
                    rightText.setText("已发货");
                    rightText.setTextColor(resources.getColor(R.color.gift_detail_text));
                    break;
                case ORDER_NOT_PAID:
                    rightText.setText("待付款");
                    rightText.setTextColor(resources.getColor(R.color.main_color));
                    break;
                case ORDER_PAID:
                    rightText.setText("已付款");
                    rightText.setTextColor(resources.getColor(R.color.address_text));
                    break;
                case ORDER_RECEIVED:
                    rightText.setText("已完成");
                    rightText.setTextColor(resources.getColor(R.color.address_text));
                    break;
                default:
                    break;
            }
        }

        /**
         * Row 0 data; getView reads imageURL and giftName from it.
         */
        private class GiftItem {
            public String imageURL;
            public String giftName;
            public String giftPrice;

            public GiftItem(String imageURL, String giftName, String giftPrice) {
                this.imageURL = imageURL;
                this.giftName = giftName;
                this.giftPrice = giftPrice;
            }
        }

        /**
         * Label and value pair for rows 1 to 3.
         */
        private class TwoTextItem {
            public String leftText;
            public String rightText;

            public TwoTextItem(String leftText, String rightText) {
                this.leftText = leftText;
                this.rightText = rightText;
            }
        }
    }
}
