/*
 * Shows the order-confirmation screen for one gift item: the user picks a receiver address, the
 * server previews the price, and the order is created and paid through the Alipay SDK. onCreate
 * reads the item id and QR code id from the launching intent, creates a local order and starts
 * loading shipping methods. Address and shipping choices come back through onActivityResult, which
 * fills the order's consignee and shipping type and asks the server for a preview price. Paying
 * needs both a receiver and a previewed total; the payment result returns through a main-looper
 * Handler. A MediaPlayer is also kept prepared on a temporary audio file.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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
import com.cytavel.evvivio.data.Manager.ItemManager;
import com.cytavel.evvivio.data.Manager.OrderManager;
import com.cytavel.evvivio.data.Model.ConsigneeModel;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.OrderItem;
import com.cytavel.evvivio.data.Model.OrderModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.Model.ShippingMethodModel;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.AddReceiverButton;
import com.cytavel.evvivio.view.BottomButton;
import com.cytavel.evvivio.view.ConfirmOrderAdapter;
import com.cytavel.evvivio.view.ReceiverButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

public class ConfirmOrderActivity extends Activity {

    private ListView orderDetailListView;

    private ConfirmOrderAdapter confirmOrderAdapter;

    private AddReceiverButton addReceiverButton;

    private ReceiverButton receiverButton;

    private BottomButton payButton;

    private TextView priceDetail;

    private AddressDetail addressDetail;

    /**
     * Set to true only after an address comes back from the address screen; the pay button's click
     * handler checks it, since that button stays clickable even while it shows the disabled
     * colour.
     */
    private boolean isReceiverAvailable = false;

    private File audioFile;

    private MediaPlayer mediaPlayer;

    /**
     * Holds the shipping code at index 0 and the display name at index 1. It starts as two empty
     * strings and is replaced by the first server method or by a PICK_SHIPPING result.
     */
    private String[] shipping = {"", ""};

    /**
     * Holds province, city and district identifiers at indexes 0, 1 and 2, in the order
     * caculateTotalPrice copies them into the consignee.
     */
    private int[] addressIds = new int[3];

    /**
     * Stays null until a price preview succeeds; pay() refuses to run while it is null, so payment
     * can never use an unpreviewed total.
     */
    private String totalPrice;

    private ItemManager itemManager;

    private OrderManager orderManager;

    private OrderModel orderModel;

    private Handler handler;

    /**
     * Becomes ORDER_EXIST once postOrder succeeds, so later taps on the pay button call pay()
     * directly instead of posting the same order again.
     */
    private ServerError.ErrorType currentErrorType;

    private ItemModel itemModel;

    private String qrcodeID;

    private Tracker tracker;

    /**
     * Result code sent back to the caller when the user leaves through the custom back text.
     */
    public static final int FROM_ORDER = 42;

    private static final String DEBUG_TAG = "ConfirmOrderActivity";

    public static final int GET_ADDRESS = 0;

    public static final int PICK_SHIPPING = 420;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        /**
         * Initialize all layouts
         */
        orderDetailListView= (ListView) findViewById(R.id.order_list);
        confirmOrderAdapter = new ConfirmOrderAdapter(this);
        orderDetailListView.setAdapter(confirmOrderAdapter);

        addReceiverButton = (AddReceiverButton) findViewById(R.id.add_receiver);
        receiverButton = (ReceiverButton) findViewById(R.id.receiver_button);
        // The receiver button stays hidden until an address is chosen; until then the add-receiver
        // button occupies the spot.
        receiverButton.setVisibility(View.INVISIBLE);

        payButton = (BottomButton) findViewById(R.id.bottom_button);
        payButton.setText(R.string.pay);
        // Only the colour changes here; clicks still reach the listener, which is why the listener
        // checks isReceiverAvailable.
        payButton.setButtonStatus(R.color.button_disable);

        priceDetail = (TextView) findViewById(R.id.price_detail);

        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);
        ((TextView) findViewById(R.id.title)).setText(R.string.fill_in_order);
        TextView backText = (TextView) findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the caller that the user came back from the order screen, through the
                // FROM_ORDER result code and the isOrder extra.
                Intent intent = new Intent();
                intent.putExtra("isOrder", true);
                setResult(FROM_ORDER, intent);
                finish();
                // Releasing the player and setting the field to null here lets onDestroy skip a
                // second release.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

        tracker = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("ItemAddOrder");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        /**
         * Get item model
         */
        itemManager = DataManager.sharedManager().getItemManager();
        orderManager=DataManager.sharedManager().getOrderManager();
        Intent intent = getIntent();
        if (intent != null) {
            String itemId = intent.getStringExtra("GiftItemId");
            // The item is looked up by the id passed in the intent, and the same model feeds the
            // adapter, the price text, the order and the analytics events.
            itemModel = itemManager.getItem(itemId);
            confirmOrderAdapter.setItemModel(itemModel);
            confirmOrderAdapter.notifyDataSetChanged();
            qrcodeID=intent.getStringExtra("QRCodeId");
        }
        // Shipping shows as a placeholder until caculateTotalPrice gets a preview from the server;
        // only the item price is known at this point.
        priceDetail.setText("运费: ¥ --.--，总价格: ¥ " + itemModel.getPrice());
        // The order is created locally with the QR code id and item. It reaches the server only
        // when the pay button posts it.
        orderModel = orderManager.createOrder(qrcodeID, itemModel);

        addReceiverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(ConfirmOrderActivity.this, AddressDetailActivity.class);
                startActivityForResult(detailIntent, GET_ADDRESS);
            }
        });

        receiverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(ConfirmOrderActivity.this, AddressDetailActivity.class);
                // Passes the current address so the detail screen can open with it filled in for
                // editing.
                detailIntent.putExtra("ReceiverDetail", addressDetail);
                startActivityForResult(detailIntent, GET_ADDRESS);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The event value is the item price truncated to a whole number, for example
                // "12.80" becomes 12.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Item")
                                .setAction("AddOrder")
                                .setLabel(itemModel.getIdentifier())
                                .setValue((long) Float.parseFloat(itemModel.getPrice()))
                                .build()
                );
                if (!isReceiverAvailable) {
                    Utils.makeToast(ConfirmOrderActivity.this, "请先添加收件人");

                } else if (currentErrorType == ServerError.ErrorType.ORDER_EXIST) {
                    pay();

                } else {

                    Log.d(DEBUG_TAG, "qrcodeId:" + orderModel.getQrcodeId() + "\n"
                            + "itemId:" + ((OrderItem) orderModel.getItems().get(0)).getName() + "\n");
                    orderManager.postOrder(orderModel, new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            Utils.makeToast(ConfirmOrderActivity.this, "创建订单成功！");
                            currentErrorType = ServerError.ErrorType.ORDER_EXIST;
                            pay();

                        }

                        @Override
                        public void onFailure(ServerError error) {

                            // ORDERS_UNPAID gets a blocking dialog that leads back to the main
                            // screen; any other server error is only shown as a toast, and the
                            // user stays on this screen.
                            if (error.getErrorType() == ServerError.ErrorType.ORDERS_UNPAID){

                                popThreeOrderDialog();
                            }else {
                                Utils.makeToast(ConfirmOrderActivity.this, error.getErrorMessage());
                            }
                        }
                    });

                }
            }
        });

        // Bound to the main looper so the dialogs and analytics below run on the UI thread, even
        // though the payment result is produced on the worker thread started in pay().
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                Result result = new Result((String) msg.obj);
                result.parseResult();
                String resultStatus = result.getResultStatus();
                // pay() sets only msg.what, so arg1 keeps Message's default of zero and its
                // results fall into case 0.
                switch (msg.arg1) {
                    case 0:
                        // A status containing "9000" shows the success dialog and sends the Pay
                        // analytics event; any other status shows the failure dialog.
                        if (resultStatus.contains("9000")) {
                            popPaySuccessDialog();
                            tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Item")
                                            .setAction("Pay")
                                            .setLabel(itemModel.getIdentifier())
                                            .setValue((long) Float.parseFloat(itemModel.getPrice()))
                                            .build()
                            );
                        } else {
                            popFailureDialog();
                        }
                        break;

                }
                super.handleMessage(msg);
            }
        };

        try {
            // If the temp file cannot be obtained, the activity finishes and returns early, so the
            // media player and the shipping methods are never set up.
            audioFile = Utils.getFile("/Cytavel/audio/temp.mp4");

        } catch (IOException e) {
            Log.d(DEBUG_TAG, "Create file failed.");
            finish();
            e.printStackTrace();
            return;
        }
        initMediaPlayer();

        loadShippingMethods();
    }

    private void popFailureDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("支付已取消或失败")
                .setCancelable(false)
                .setPositiveButton(R.string.back_to_main, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class);
                        // With CLEAR_TOP, an existing MainActivity in the task has the activities
                        // above it removed instead of getting a second copy stacked on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Non-cancelable, so the only way out is the button that returns to the main screen.
     */
    private void popThreeOrderDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有超过三个订单没有支付")
                .setMessage("不好意思，你还有三个订单未支付TT,支付完再买新的吧")
                .setCancelable(false)
                .setPositiveButton(R.string.back_to_main, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                });
        builder.create();
        builder.show();
    }

    private void pay(){

        if (totalPrice == null) {
            Utils.makeToast(ConfirmOrderActivity.this, "正在计算价格，请稍后再试");
            return;
        }

        // The order string is the item part from OrderHelper plus out_trade_no (the order
        // identifier) and total_fee (the previewed total), each value in double quotes and joined
        // with "&".
        String orderInfo = OrderHelper.getOrderInfo(itemModel);

        orderInfo += "&" + "out_trade_no=" + "\"" + orderModel.getIdentifier() + "\"";
        orderInfo += "&";
        orderInfo += "total_fee=" + "\"" + totalPrice + "\"";

        // The signature covers the string exactly as built so far, so the sign and sign-type
        // fields appended below are not part of what is signed.
        String sign = Rsa.sign(orderInfo, "YOUR_RSA_PRIVATE_KEY");
        try {
            // If encoding throws, the exception is only printed and the unencoded signature is
            // appended.
            sign = URLEncoder.encode(sign, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        orderInfo += "&sign=\"" + sign + "\"&" + OrderHelper.getSignType();
        final String info = orderInfo;
        try {
            // pay.pay(info) returns the result string only when it finishes, so it runs on its own
            // thread and sends the result to the main-looper handler.
            Thread thread = new Thread() {
                public void run() {
                    AliPay pay = new AliPay(ConfirmOrderActivity.this, handler);
                    String result = pay.pay(info);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            thread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.makeToast(ConfirmOrderActivity.this, "Remote call failed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(DEBUG_TAG, "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Only a player that is actually playing is paused; resetting the adapter makes the list
        // rebuild its rows from the adapter's current state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            orderDetailListView.setAdapter(confirmOrderAdapter);
        }
        Log.d(DEBUG_TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Skipped when the back text already released the player and set the field to null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Log.d(DEBUG_TAG, "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(DEBUG_TAG, "onResume");

        MobclickAgent.onResume(this);
    }

    public void loadShippingMethods() {

        DataManager.sharedManager().getShippingManager().requestShippingMethod(new RequestHandler() {
            @Override
            public void onSuccess() {
                List<ShippingMethodModel> shippingMethodModels = DataManager.sharedManager().getShippingManager().getShippingMethods();
                // The first method from the server becomes the default shipping choice; its code
                // and name fill the shipping array used by caculateTotalPrice.
                confirmOrderAdapter.setShippingName(shippingMethodModels.get(0).getName());
                // Setting the same adapter again makes the ListView redraw its rows so the new
                // shipping name appears.
                orderDetailListView.setAdapter(orderDetailListView.getAdapter());
                shipping[0] = shippingMethodModels.get(0).getCode();
                shipping[1] = shippingMethodModels.get(0).getName();
            }

            @Override
            public void onFailure(ServerError error) {
                Utils.makeToast(ConfirmOrderActivity.this, error.getErrorMessage());
            }
        });
    }

    /**
     * Handle return values of the address detail and shipping pickers.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case GET_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // The returned address supplies both the receiver button's text and the
                    // district ids later used to build the consignee.
                    addressDetail = data.getParcelableExtra("AddressDetail");
                    addressIds = addressDetail.getDistrictId();

                    addReceiverButton.setVisibility(View.INVISIBLE);
                    receiverButton.setAddress(addressDetail.getFullAddress() + addressDetail.getDetail());
                    receiverButton.setName(addressDetail.getName());
                    receiverButton.setPhone(addressDetail.getPhone());
                    receiverButton.setVisibility(View.VISIBLE);
                    isReceiverAvailable = true;

                    // Switches the pay button to the main colour and starts a price preview, which
                    // fills totalPrice if it succeeds.
                    payButton.setButtonStatus(R.color.main_color);
                    caculateTotalPrice();
                }
                break;

            case PICK_SHIPPING:
                if (resultCode == RESULT_OK) {
                    shipping = data.getStringArrayExtra("Shipping");
                    confirmOrderAdapter.setShippingName(shipping[1]);
                    orderDetailListView.setAdapter(orderDetailListView.getAdapter());
                    // A preview needs a consignee, so the price is only recalculated once a
                    // receiver has been chosen; otherwise the choice waits in the shipping array.
                    if (isReceiverAvailable) {
                        caculateTotalPrice();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Tells the adapter that playback has ended, then resets the adapter so the rows
                // redraw with that state.
                confirmOrderAdapter.setPlayingFinished(true);
                orderDetailListView.setAdapter(orderDetailListView.getAdapter());
            }
        });

        /**
         * Prepare data
         */
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            // Preparation runs asynchronously, and the player can start only after it completes. A
            // failure to set the data source finishes the activity.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            finish();
            e.printStackTrace();
        }
    }

    public void startPlay() {
        mediaPlayer.start();
    }

    public void pausePlay() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Unlike the other dialogs, this one can be cancelled, and neither button finishes this
     * activity.
     */
    private void popPaySuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("已经支付完成，是否查看订单？")
            .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
                    intent.putExtra("LookupOrder", true);
                    // CLEAR_TOP removes activities above an existing MyOrderActivity; the
                    // LookupOrder extra is passed to that screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            })
            .setNegativeButton("回到主页", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });

        builder.create();
        builder.show();
    }

    /**
     * Copies the current shipping code and receiver into the order, then asks the server for a
     * preview. On success, the order model holds the shipping and total prices, which are shown
     * and saved as totalPrice.
     */
    private void caculateTotalPrice() {
        orderModel.setShippingType(shipping[0]);
        final ConsigneeModel consigneeModel = new ConsigneeModel();
        consigneeModel.setName(addressDetail.getName());
        consigneeModel.setMobile(addressDetail.getPhone());
        consigneeModel.setProvinceIdentifier(addressIds[0]);
        consigneeModel.setCityIdentifier(addressIds[1]);
        consigneeModel.setDistrictIdentifier(addressIds[2]);
        consigneeModel.setStreet(addressDetail.getDetail());
        // The zip code is always sent as an empty string, since the address screen provides none.
        consigneeModel.setZipcode("");
        orderModel.setConsigneeModel(consigneeModel);
        orderManager.previewOrder(orderModel, new RequestHandler() {
            @Override
            public void onSuccess() {

                priceDetail.setText("运费: ¥ " + orderModel.getShippingPrice() + "，总价格: ¥ "
                        + orderModel.getTotalPrice());
                totalPrice = orderModel.getTotalPrice();
            }

            @Override
            public void onFailure(ServerError error) {
                // On failure, only the error type's name is shown. totalPrice keeps its earlier
                // value, which is still null if no preview has succeeded yet.
                Utils.makeToast(ConfirmOrderActivity.this, error.getErrorType().toString());
            }
        });
    }
}
