/*
 * Runs a scratch-card screen where the user spends credit to draw a prize, and shows the result in
 * a dialog. loadData starts three independent requests: the user's credit, a header image and a
 * list of rolling award messages. Starting a scratch with at least 9 credits deducts 9 locally and
 * requests a draw. The draw result's text is set on the scratch view and kept in lottery. When
 * scratching completes, a matching dialog appears after 500 ms and the button returns after 2000
 * ms. The activity listens on EventBus from onCreate until onDestroy, and event type 64 closes it.
 */
package com.cytavel.evvivio.module.biz.credit.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.credit.ScratchLottery;
import com.cytavel.evvivio.bean.credit.ScratchObject;
import com.cytavel.evvivio.bean.credit.ScratchRollingMessage;
import com.cytavel.evvivio.bean.credit.ScratchTopBg;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog2;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.DataLoader;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.biz.credit.CreditDialogFactory;
import com.cytavel.evvivio.module.biz.credit.R;
import com.cytavel.evvivio.module.biz.credit.view.CreditScratchView;
import com.cytavel.evvivio.module.biz.credit.view.ExchangeDialog;
import com.cytavel.evvivio.module.biz.credit.view.GoodsDialog;
import com.cytavel.evvivio.module.biz.credit.view.RuleDialog;
import com.cytavel.evvivio.module.biz.credit.view.VerticalViewFlipper;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click, touch and scratch listener, so the callbacks below all share the credit
 * and lottery fields.
 */
public class CreditScratchActivity extends LwsBaseActivity implements View.OnClickListener, View.OnTouchListener, AnalysisPageInfo, CreditScratchView.ScratchActionListener {

    private User user;
    /**
     * Parsed from the user's credit string. Set to 0 when that string is not a number, and lowered
     * by 9 on each scratch that starts a draw.
     */
    private long credit;///used for recording the current credit

    /**
     * Only read by isDestroyed on devices older than API 17, where Activity has no isDestroyed of
     * its own.
     */
    private boolean destroyed = false;

    private RelativeLayout topBgLayout;
    private NetImageView topCoverImage;
    private TextView myAwardText;
    private TextView creditRuleText;
    private VerticalViewFlipper awardInfoFlipper;
    private CreditScratchView scratchView;
    private ScrollView scrollView;

    private RuleDialog ruleDialog;
    private ConfirmDialog noCreditDialog;
    private ConfirmDialog2 messageDialog;
    private GoodsDialog goodsDialog;
    private ExchangeDialog exchangeDialog;

    /**
     * Holds the latest draw result. It stays null while a request is pending or after it fails,
     * and then revealAward shows nothing.
     */
    private ScratchLottery lottery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or onEventMainThread would not
        // receive events or would outlive the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_scratch;
    }

    @Override
    protected boolean useDefaultStyle(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        getAppActionBar().setTitle("");
        getAppActionBar().setTransparent();

        topBgLayout = (RelativeLayout)findView(R.id.top_bg_lay);
        topCoverImage = (NetImageView)findView(R.id.top_cover_img);
        myAwardText = (TextView)findView(R.id.my_award_txt);
        creditRuleText = (TextView)findView(R.id.credit_rule_txt);
        awardInfoFlipper = (VerticalViewFlipper)findView(R.id.award_info_flipper);
        scratchView = (CreditScratchView)findView(R.id.credit_scratch_view_s);
        scrollView = (ScrollView)findView(R.id.wrapper_scrollview);

        adjustTopBgHeight();
    }

    private void adjustTopBgHeight() {
        // Scales a 205:375 height-to-width ratio to the screen. For example, width 1080 gives
        // 205*1080/375 = 590 after integer division. Multiplying first avoids losing precision to
        // the integer divide.
        int defaultHeight = 205 * DensityUtil.getScreenWidth() / 375;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)topBgLayout.getLayoutParams();
        // Covers a view that has no layout params yet, so the height can still be applied.
        if(params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
        }
        params.height = defaultHeight;
        topBgLayout.setLayoutParams(params);
    }

    @Override
    protected void bindListeners() {
        myAwardText.setOnClickListener(this);
        creditRuleText.setOnClickListener(this);
        scratchView.setOnScratchListener(this);
        // The touch listener goes on the mask, not the whole scratch view, so that only scratching
        // blocks the scroll view.
        scratchView.getScratchMaskView().setOnTouchListener(this);
    }

    @Override
    protected void loadData() {
        loadUserCredit();
        loadTopBackground();
        loadRollingMessages();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_award_txt) {
            Router.creditLotteryRecord(getContext());
        } else if (id == R.id.credit_rule_txt) {
            showRuleDialog();
        }
    }

    private void loadTopBackground() {
        ApiService.getCreditApi(getContext()).getScratchTopBg()
                .subscribe(new RxSubscriber<BaseResult<ScratchTopBg>>() {
                    @Override
                    public void onNext(BaseResult<ScratchTopBg> result) {
                        if (result != null && result.getData() != null) {
                            topCoverImage.setImageUrl(result.getData().getBackground_webp());
                        }
                    }

                    @Override
                    protected void onFailure(int code, int responseCode, String msg) {

                    }
                });
    }

    private void loadRollingMessages() {
        ApiService.getCreditApi(getContext()).getScratchRollingMessages()
                .subscribe(new RxSubscriber<BaseResult<ScratchRollingMessage>>() {
                    @Override
                    public void onNext(BaseResult<ScratchRollingMessage> result) {
                        if (result != null && result.getData() != null) {
                            awardInfoFlipper.showNotices(result.getData().getMessages());
                        }
                    }

                    @Override
                    protected void onFailure(int code, int responseCode, String msg) {

                    }
                });
    }

    private void loadUserCredit() {
        // The callback reads the refreshed user back from LocalConfig. It then posts event type 1
        // for other listeners; this activity's own handler ignores that type.
        DataLoader.refreshUser(this, new DataLoader.DataLoaderCallback() {
            @Override
            public void onLoaded() {
                user = LocalConfig.getInstance(getContext()).getUser();
                updateCredit(user.getCredit());
                EventBus.getDefault().post(new EventMessage(1, user));
            }
        });
    }

    private void requestLottery() {
        // Clears the previous prize first, so that a slow or failed draw can never reveal the last
        // one.
        lottery = null;
        // The draw is abandoned after 3 seconds.
        ApiService.getCreditApi(getContext()).drawScratchLottery()
                .timeout(3, TimeUnit.SECONDS)
                .subscribe(new RxSubscriber<BaseResult<ScratchLottery>>() {
                    @Override
                    public void onNext(BaseResult<ScratchLottery> result) {
                        // With an empty response, lottery stays null and the scratch view keeps
                        // its old result text.
                        if (result != null && result.getData() != null) {
                            showLotteryResult(result.getData());
                        }
                    }

                    @Override
                    protected void onFailure(int code, int responseCode, String msg) {
                        lottery = null;
                        ToastUtil.show(getContext(), "请求失败...");
                    }
                });
    }

    private void showLotteryResult(ScratchLottery lottery) {
        // Stored here so that revealAward can show the dialog later, after the user has finished
        // scratching.
        this.lottery = lottery;
        String resultText = "";
        ScratchObject object = lottery.getObject();
        // The mask text per type: fixed text for types 0 and 3, a coupon description for type 1,
        // and the server message plus "积分" for type 2 (for example "20" becomes "20积分"). Unknown
        // types leave the text empty.
        switch (lottery.getType()) {
            case 0://实物兑换
                resultText = "免费礼物";
                break;
            case 1://优惠券
                resultText = formatAwardText(object);
                break;
            case 2://获得积分
                resultText = object.getMsg() + "积分";
                break;
            case 3://谢谢参与
                resultText = "谢谢参与";
                break;
            default:
                break;
        }
        scratchView.setScratchResult(resultText);
    }

    /**
     * A cash coupon gives the formatted amount plus "元礼券", and a discount coupon gives the
     * formatted ratio plus "折礼券". A null object or any other coupon type gives an empty string.
     */
    private String formatAwardText(ScratchObject object) {
        String resultText = "";
        if(object != null) {
            if(object.getReduction_type() == Coupon.TYPE_CASH_COUPON) {
                resultText = PriceFormatter.formatPrice(object.getReduction()) + "元礼券";
            } else if (object.getReduction_type() == Coupon.TYPE_DISCOUNT_COUPON) {
                resultText = CreditDialogFactory.formatSaleRatio(object.getSale_ratio()) + "折礼券";
            }
        }
        return resultText;
    }

    /**
     * Reveal the award according to the lottery type which is recorded when lottery result loaded
     */
    private void revealAward() {
        // A null lottery means the draw has not arrived or failed, so finishing the scratch shows
        // no dialog.
        if(lottery != null) {
            ScratchObject object = lottery.getObject();
            switch (lottery.getType()) {
                case 0://实物兑换
                    // The record id is passed along so that the exchange button can route to
                    // address selection for this particular prize.
                    showExchangeDialog(object, lottery.getRecord_id());
                    break;
                case 1://优惠券
                    showGoodsDialog(object);
                    break;
                case 2://获得积分
                    showGetCreditDialog(object.getMsg());
                    break;
                case 3://谢谢参与
                    showThanksDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The raw string is shown even when parsing fails. For example, "abc" displays as "abc" while
     * credit becomes 0, which then blocks scratching.
     */
    private void updateCredit(String creditValue) {
        try {
            this.credit = Long.parseLong(creditValue);
        } catch (NumberFormatException e) {
            this.credit = 0;
        }
        scratchView.setCreditText(creditValue);
    }

    private void showRuleDialog() {
        // Each dialog is created lazily on first use and reused afterwards.
        if(ruleDialog == null) {
            ruleDialog = new RuleDialog(getContext());
        }
        ruleDialog.show();
    }

    private void showNoCreditDialog() {
        if(noCreditDialog == null) {
            noCreditDialog = CreditDialogFactory.createNoCreditDialog(getContext());
        }
        noCreditDialog.show();
    }

    private void showThanksDialog() {
        // This dialog object is shared with showGetCreditDialog, which shows a styled message in
        // it instead.
        if(messageDialog == null) {
            messageDialog = CreditDialogFactory.createMessageDialog(getContext());
        }
        messageDialog.show(getString(R.string.thx_and_bye_bye));
    }

    private void showGetCreditDialog(String creditText) {
        // Empty credit text shows no dialog at all.
        if(!TextUtils.isEmpty(creditText)) {
            String message = String.format(getString(R.string.con_get_credit_s), creditText);
            SpannableStringBuilder style = new SpannableStringBuilder(message);
            // Colors the span from the first occurrence of the credit text up to where "积分"
            // starts, so only the amount is drawn in red.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff3d54)),
                    message.indexOf(creditText),
                    message.indexOf("积分"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if(messageDialog == null) {
                messageDialog = CreditDialogFactory.createMessageDialog(getContext());
            }
            messageDialog.show(style);
        }
    }

    private void showGoodsDialog(ScratchObject object) {
        if(goodsDialog == null) {
            goodsDialog = CreditDialogFactory.createGoodsDialog(getContext());
        }
        goodsDialog.show(getContext(), object);
    }

    private void showExchangeDialog(ScratchObject object, final long recordId) {

        String resultText = "";
        // The item's title is preferred, and the short description is used when the item or its
        // title is missing.
        if(object.getItem() != null && !TextUtils.isEmpty(object.getItem().getTitle())) {
            resultText = object.getItem().getTitle();
        } else {
            resultText = object.getShort_description();
        }

        if(exchangeDialog == null) {
            exchangeDialog = CreditDialogFactory.createExchangeDialog(getContext());
        }
        exchangeDialog.show(resultText, object.getCover_image_url());
        // The listener is replaced on every show because the dialog is reused, which ties the
        // button to the current recordId.
        exchangeDialog.setOnExchangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.creditExchangeChooseAddress(getContext(), String.valueOf(recordId));
            }
        });
    }

    public void onEventMainThread(EventMessage msg) {
        switch (msg.getType()) {
            // Only type 64 is handled. Every other type is ignored, including type 1, which this
            // activity posts itself.
            case 64:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open rule dialog, and only leaves the screen when none is shown.
        if(ruleDialog != null && ruleDialog.isShown()) {
            ruleDialog.dismiss(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onScratchStarted() {
        // One scratch costs 9 credits. For example, 12 credits starts a draw and leaves 3. The
        // next attempt falls to onBeginClicked, which shows the button and the no-credit dialog.
        if(credit < 9) {
            onBeginClicked();
        } else {
            requestLottery();
            // Deducting locally updates the display at once, without waiting for the server.
            // onScratchCompleted later replaces this value with the server's.
            credit = credit - 9;
            updateCredit(String.valueOf(credit));
        }
    }

    @Override
    public void onScratchCompleted() {
        // Both delayed tasks check whether the activity is closing, because it may finish or be
        // destroyed during the delay.
        scratchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing() && !isDestroyed()) {
                    revealAward();
                }
            }
        }, 500);
        scratchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing() && !isDestroyed()) {
                    scratchView.showButton();
                }
            }
        }, 2000);
        // Reloads credit from the server, which replaces the local 9-credit deduction with the
        // real balance.
        loadUserCredit();
    }

    @Override
    public void onBeginClicked() {
        // The same 9-credit threshold as onScratchStarted. Hiding the button exposes the mask for
        // scratching.
        if(credit >= 9) {
            scratchView.hideButton();
        } else {
            scratchView.showButton();
            showNoCreditDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists from API 17 onward; older versions rely on the flag set in
        // onDestroy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    @Override
    public String getImpressionName() {
        return "credit_draw_impression";
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    @Override
    public void fillEventMetaData(EventMetaData bean) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // keep the scroll view from stealing touches while the mask is being scratched
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing on ACTION_UP lets the scroll view scroll again once the finger lifts.
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event unconsumed, so the mask still receives and handles the
        // scratch gesture itself.
        return false;
    }
}
