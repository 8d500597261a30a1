/*
 * Shows a product preview and runs an order-submit round trip over EventBus. onCreate takes the
 * product from saved state or the Router cache, then calls initViews, initListeners and bindData
 * in that order, because the listeners use the overlay and button that initViews creates. Tapping
 * confirm opens the upload overlay, starts a 20-second progress countdown and posts event 51. The
 * reply arrives as event 52 in onEventMainThread, which either opens order confirmation or shows
 * failure. The animator and the event handler share countdownFinished to decide whether a reply
 * still counts.
 */
package com.cytavel.evvivio.module.commandp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.ValueAnimator;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.CommandpData;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.component.views.SquareViewPager;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.comment.view.CircularProgress;
import com.cytavel.evvivio.module.comment.view.UploadProgressOverlay;
import com.cytavel.evvivio.module.commandp.CommandpImagePagerAdapter;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.PageIndicatorView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class CommandpPreviewActivity extends LwsBaseActivity implements CircularProgress.ProgressChangeListener{
    private TextView titleView;
    private TextView priceView;
    private TextView descriptionView;
    /**
     * Set to the screen width so that initViews makes the image container as tall as it is wide.
     */
    private int imageHeight = DensityUtil.getScreenWidth();
    private RelativeLayout imageContainer;
    private TextView confirmButton;
    private PageIndicatorView pageIndicator;
    private CommandpData commandpData;
    private SquareViewPager viewPager;
    private CommandpImagePagerAdapter imageAdapter;
    public UploadProgressOverlay uploadProgress;
    ValueAnimator countdownAnimator;
    private boolean countdownFinished=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commandp_preview);
        getAppActionBar().setBackgroundAlpha(0);
        getAppActionBar().setLeftIcon(R.drawable.btn_back_white, null);
        // Registration happens before the data check, so an instance that finishes at once is
        // still unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // A recreated instance reads the parcel written by onSaveInstanceState, and a fresh launch
        // reads the object left in the Router cache under key_commandp_cache.
        if (savedInstanceState != null) {
            commandpData = savedInstanceState.getParcelable("commandp_product");
        } else {
            commandpData = (CommandpData)Router.getCache("key_commandp_cache");
        }
        // Without data the activity closes before any view lookup, so the views, the adapter and
        // the animator all stay unset.
        if (commandpData == null){
            finish();
            return;
        }
        initViews();
        initListeners();
        bindData();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The animator is still null on the early-finish path above. Cancelling it stops update
        // callbacks from touching the overlay after destruction.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }
    protected void initViews() {
        imageContainer = (RelativeLayout) findViewById(R.id.image_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageContainer.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the height is changed. A new MATCH_PARENT/WRAP_CONTENT params object is used when
        // the container carries none.
        params.height = imageHeight;
        imageContainer.setLayoutParams(params);

        viewPager = (SquareViewPager) findViewById(R.id.view_pager);
        pageIndicator = (PageIndicatorView) findViewById(R.id.view_pager_indicator);
        titleView = (TextView) findViewById(com.cytavel.evvivio.module.R.id.title);
        priceView = (TextView) findViewById(R.id.price);
        descriptionView = (TextView) findViewById(R.id.shot_description);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        // The overlay maximum of 100 matches the animator's range of 0 to 20 multiplied by 5.
        uploadProgress=new UploadProgressOverlay(getContext(),this);
        uploadProgress.setMax(100);
    }

    protected void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                uploadProgress.showProgress(getResources().getString(R.string.toast_uploading_2));
                // The flag is cleared before the run starts, so a reply that arrives during this
                // run is accepted.
                countdownFinished=false;
                countdownAnimator.start();
                // Posts event type 51 on the default bus. The outcome is expected back as event
                // type 52 in onEventMainThread.
                EventBus.getDefault().post(new EventMessage(51));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrentPage(position);
            }
        });

        findViewById(R.id.action_bar_left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
        uploadProgress.setUploadProgressListener(new UploadProgressOverlay.UploadProgressListener() {
            @Override
            public void onClose() {
                uploadProgress.dismiss();
                // Resetting to 0 after closing makes the next showing start from an empty bar.
                uploadProgress.setProgress(0);
            }
        });
        //进度条倒数
        countdownAnimator = ValueAnimator.ofInt(0, 20);
        // Each frame maps the animated integer onto the overlay's 0 to 100 scale. For example,
        // value 7 gives progress 35, and value 20 fills the bar.
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int number = (Integer) animation.getAnimatedValue();
                uploadProgress.setProgress(number * 5);
                // After this, countdownFinished stays true until confirm is tapped again, and any
                // event 52 meanwhile is ignored.
                if (number == 20) {
                    uploadProgress.finishProgress();
                    countdownFinished=true;
                }
            }
        });
        // Twenty steps over 20000 ms average one step per second.
        countdownAnimator.setDuration(20000L);
    }

    private void bindData() {
        imageAdapter = new CommandpImagePagerAdapter(commandpData.getImageUrls());
        viewPager.setAdapter(imageAdapter);

        int pageCount = imageAdapter.getCount();
        // Zero or one image needs no indicator, so it is hidden instead of showing a single dot.
        if (pageCount <= 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setPageCount(pageCount);
            pageIndicator.setCurrentPage(0);
        }
        // Strips double quotes and the literal 已选, trims, then turns each && into a full-width
        // comma. For example, "已选 红色&&L" becomes 红色，L.
        String title=commandpData.getTitle().replaceAll("\"","").replaceAll("已选","").trim().replaceAll("&&","，");
        titleView.setText(title);
        priceView.setText(PriceFormatter.formatPrice(commandpData.getPrice()));
        descriptionView.setText(commandpData.getDescription());

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable("commandp_product", commandpData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on the main thread for each EventMessage on the default bus while registered. Only
     * types 52 and 53 do anything.
     */
    public void onEventMainThread(EventMessage event) {
        if (event == null)
            return;
        switch (event.getType()) {
            case 52:
                if (!countdownFinished) {
                    Object data = event.getData();
                    // Stopping the countdown on any reply keeps later frames from overwriting the
                    // success or failure view.
                    countdownAnimator.cancel();
                    // Only an OrdersEntity payload counts as success. Null or any other type takes
                    // the failure path.
                    if (data != null && data instanceof OrdersEntity) {
                        uploadProgress.setProgress(100);
                        uploadProgress.showSuccess(getResources().getString(R.string.toast_uploading_success));
                        openConfirmOrders((OrdersEntity) data);
                    } else {
                        countdownAnimator.cancel();
                        uploadProgress.showFailure(getResources().getString(R.string.toast_uploading_failed));
                        uploadProgress.dismiss();
                    }
                }
                break;
            case 53:
                finish();
                break;
            default:
                break;
        }
    }
    private void openConfirmOrders(OrdersEntity order) {
        // Passes the order to the next screen through the Router cache, with the cart-clearing
        // flag false, and then opens that screen by class name.
        Router.setCache("key_order_confirm_order_entity", order);
        Router.setCache("key_order_confirm_clear_cart", false);
        Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.ConfirmOrdersActivity");
    }

    @Override
    public void onProgressComplete() {

    }

    @Override
    public void onBackPressed() {
        // While the overlay is up, back closes it and stops the countdown instead of leaving the
        // screen.
        if (uploadProgress.isShowing()) {
            uploadProgress.dismiss();
            countdownAnimator.cancel();
        } else {
            super.onBackPressed();
        }
    }
}
