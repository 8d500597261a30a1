/*
 * Shows the outcome of a scratch: either a server-supplied result image, or a text panel with a
 * message, an action button and a notice, plus loading and error states. setAwardInfo maps the
 * award's numeric type to a ResultType, copies the image URL, credit and ticket id onto that enum
 * constant, and renders it through setResultType. Taps are dispatched on the current ResultType:
 * retry on error, address entry for the top prize, coupons for the second and credit records for
 * the third. When no user is logged in, the coupon and credit actions are remembered and replayed
 * by resumePendingAction once a user exists.
 */
package com.cytavel.evvivio.module.scratch.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.daily_lucky.AwardInfo;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ScratchResultView extends FrameLayout implements View.OnClickListener{
    private NetImageView bgImage;
    private TextView resultText;
    private TextView actionButton;
    private TextView noticeText;
    private ProgressBar progressBar;
    private AwardInfo awardInfo;
    private View resultWrapper;
    /**
     * Drives both rendering and click handling; it starts as TYPE_NONE, which onClick ignores.
     */
    private ResultType resultType = ResultType.TYPE_NONE;
    /**
     * 未登录挽留中的action 0.没有挽留
     */
    private int pendingAction = 0;
    /**
     * 挽留优惠券
     */
    private int pendingCoupon = 1;
    /**
     * 挽留积分记录
     */
    private int pendingCredit = 2;

    /**
     * 监听器
     */
    public interface OnRetryListener{
        public void onRetry();
    }
    private OnRetryListener retryListener;
    /**
     * 结果类型,带有对应图片url与值
     */
    public enum ResultType{
        TYPE_ERROR,TYPE_NONE,TYPE_TOP,TYPE_SECOND,TYPE_THIRD,TYPE_LOADING;
        /**
         * These fields are instance state on each shared constant, so setting them through one
         * ResultType reference changes what every other holder of that constant reads.
         */
        String imageUrl;
        int credit;
        int ticketId;
        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public int getTicketId() {
            return ticketId;
        }

        public void setTicketId(int ticketId) {
            this.ticketId = ticketId;
        }

    }

    public ScratchResultView(Context context) {
        super(context);
        initViews(context);
    }

    public ScratchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScratchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    private void initViews(Context context){
        inflate(context, R.layout.scratch_result_layout,this);
        bgImage = (NetImageView) findViewById(R.id.result_bg);
        bgImage.setOnClickListener(this);
        resultWrapper = findViewById(R.id.result_wrapper);
        resultText = (TextView) findViewById(R.id.tv_result);
        actionButton = (TextView) findViewById(R.id.tv_btn);
        actionButton.setOnClickListener(this);
        noticeText = (TextView) findViewById(R.id.tv_notice);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }
    @Override
    public void onClick(View v){
        NBSEventTrace.onClickEvent(v);
        // TYPE_NONE and TYPE_LOADING match no case and do nothing. TYPE_TOP sends a logged-out
        // user to login without recording a pending action, so resumePendingAction does nothing
        // for it.
        switch (resultType){
            case TYPE_ERROR:
                if(retryListener != null)
                retryListener.onRetry();
                break;
            case TYPE_TOP:
                if(isLoggedIn()){
                    openAddress();
                }else{
                    Router.login(getContext());
                }

                break;
            case TYPE_SECOND:
                if(isLoggedIn()){
                    /*打开我的优惠券*/
                    Router.pageLocal(getContext(),"com.cytavel.evvivio.module.shop.activity.CouponsActivity");
                }else{
                    pendingAction = pendingCoupon;
                    Router.login(getContext());
                }
                break;
            case TYPE_THIRD:
                if(isLoggedIn()){
                     openCreditRecords();
                }else{
                    pendingAction = pendingCredit;
                    Router.login(getContext());
                }
                break;
        }
    }

    private boolean openCreditRecords(){
        // Opens the credit records URL with the title and the bridge name passed as given.
        return Router.url(getContext(), UserAgentConfig.CREDIT_RECORDS_URL, "记录", "lwsApp.goNativeCreditRecords");
    }

    /**
     * Runs the remembered action only when a user is now stored, then clears it; while still
     * logged out, the pending action is kept for a later call.
     */
    public void resumePendingAction(){
        if(LocalConfig.getInstance(getContext()).getUser() != null){
            if(pendingAction > 0){
                //重新登录
                if(pendingAction == pendingCoupon){
                    /*打开我的优惠券*/
                    Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.CouponsActivity");
                }else if(pendingAction == pendingCredit){
                    openCreditRecords();
                }
                pendingAction = 0;
            }
        }
    }

    /**
     * 设置地址
     */
    private void openAddress(){
        // Passes the award's shipping fields, ticket id and award word to the address page through
        // Router's cache under fixed keys, then opens that page; nothing opens when no award has
        // been set.
        if(this.awardInfo != null){
            Address address = new Address();
            address.setShip_name(awardInfo.getShipName());
            address.setShip_phone(awardInfo.getShipPhone());
            address.setShip_district_id(awardInfo.getShipDistrictId());
            address.setShip_street(awardInfo.getShipStreet());
            address.setShip_district(awardInfo.getShip_district());
            Router.setCache("key_address", address);
            Router.setCache("key_ticket_id", String.valueOf(awardInfo.getTickedId()));
            Router.setCache("key_award_word",awardInfo.getAwardWord());
            Router.pageLocal(getContext(),"com.cytavel.evvivio.module.luckydraw.activity.WinningAddressActivity");
        }else{
            Logger.warn("mAwardInfo is null");
        }
    }

    /**
     * 判断是否已经登录
     */
    private boolean isLoggedIn(){
        return LocalConfig.getInstance(getContext()).getUser() != null;
    }

    /**
     * 转换数字类型为枚举类型
     */
    public ResultType toResultType(int resultType){
        // Maps server codes to types: 1 gives TYPE_TOP, 2 gives TYPE_THIRD, 3 gives TYPE_SECOND
        // and 0 gives TYPE_NONE. Any other code, such as -1 or 4, becomes TYPE_LOADING.
        switch (resultType){
            case 1:
                return ResultType.TYPE_TOP;
            case 2:
                return ResultType.TYPE_THIRD;
            case 3:
                return ResultType.TYPE_SECOND;
            case 0:
                return ResultType.TYPE_NONE;
        }
        return ResultType.TYPE_LOADING;
    }
    /**
     * 设置类型
     */
    public void setResultType(ResultType type){
        this.resultType = type;
        // A non-empty image URL takes precedence over every type: the text panel is hidden and
        // only the image is shown, so even TYPE_ERROR or TYPE_NONE show the image when the
        // constant carries one.
        if(TextUtils.isEmpty(type.getImageUrl())){
            resultWrapper.setVisibility(View.VISIBLE);
            // These defaults stay empty for types that set no text, so TYPE_LOADING clears all
            // three text views.
            SpannableString spannableString = new SpannableString("");
            String tmp = "";
            SpannableString noticeString = new SpannableString("");
            switch (type){
                case TYPE_ERROR:
                    noticeText.setVisibility(GONE);
                    spannableString = new SpannableString(getResources().getString(R.string.net_error));
                    tmp = getResources().getString(R.string.scratch_again);
                    break;
                case TYPE_TOP:
                    noticeText.setVisibility(VISIBLE);
                    spannableString = new SpannableString(
                            getResources().getString(R.string.top_congratulation)
                    );
                    // Colors the last four characters of the top-prize congratulation string.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)),
                            spannableString.length() - 4,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tmp = getResources().getString(R.string.set_address);
                    noticeString = new SpannableString(getResources().getString(R.string.top_tip));
                    // Colors characters 6 to 10 of the tip; setSpan throws if the tip string is
                    // shorter than 11 characters.
                    noticeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)),
                            6,11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case TYPE_SECOND:
                    noticeText.setVisibility(VISIBLE);
                    spannableString = new SpannableString(
                            getResources().getString(R.string.second_congratulation)
                    );
                    tmp = getResources().getString(R.string.check_coupon);
                    noticeString = new SpannableString(getResources().getString(R.string.second_tip));
                    break;
                case TYPE_THIRD:
                    noticeText.setVisibility(VISIBLE);
                    spannableString = new SpannableString(getResources().getString(R.string.third_congratulation
                                    ,type.getCredit()));
                    // The span runs from 9 to 11 plus the credit's digit count: credit 123
                    // gives 9..14. setSpan throws if the formatted string is shorter than the end.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)),
                            9,String.valueOf(type.getCredit()).length() + 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tmp = getResources().getString(R.string.exchange_gift);
                    noticeString = new SpannableString(getResources().getString(R.string.third_tip));
                    break;
                case TYPE_NONE:
                    // TYPE_NONE returns before the shared text updates and shows only the default
                    // no-award background with the panel hidden.
                    bgImage.setImageResources(R.drawable.no_award_default_bg);
                    resultWrapper.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    setVisibility(VISIBLE);
                    return;
                case TYPE_LOADING:
                    // Loading shows the progress bar and the wrapper made visible above, with
                    // empty text in all three views.
                    progressBar.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                    resultText.setText(spannableString);
                    actionButton.setText(String.valueOf(tmp));
                    noticeText.setText(noticeString);
                    return;
            }
            resultText.setText(spannableString);
            actionButton.setText(String.valueOf(tmp));
            noticeText.setText(noticeString);
        }else{
            resultWrapper.setVisibility(View.GONE);
            bgImage.setImageUrl(type.getImageUrl());
        }
        // Reached by the error and prize types and by any type with an image URL; it hides the
        // progress bar and shows the view.
        progressBar.setVisibility(GONE);
        setVisibility(VISIBLE);

    }

    public ResultType getResultType() {
        return resultType;
    }

    /**
     * 设置中奖信息
     */
    public void setAwardInfo(AwardInfo awardInfo) {
        this.awardInfo = awardInfo;
        // awardInfo must be non-null here, since buildResultType reads its type.
        setResultType(buildResultType(awardInfo));
    }

    /**
     * 设置值
     */
    public void setAwardWords(String words){
        if(this.awardInfo != null){
            // Updates the word that openAddress later passes to the address page; the call is
            // ignored before an award is set.
            this.awardInfo.setAwardWord(words);
        }
    }

    public AwardInfo getAwardInfo() {
        return awardInfo;
    }

    /**
     * 从中奖信息设置type
     */
    private ResultType buildResultType(AwardInfo awardInfo){
        // The WebP URL is preferred, with the plain image URL as fallback. For example, type 3
        // with an empty WebP URL and a non-empty plain URL yields TYPE_SECOND carrying that plain
        // URL, which setResultType then shows instead of the text panel.
        ResultType resultType = toResultType(awardInfo.getType());
        resultType.setImageUrl(
                TextUtils.isEmpty(awardInfo.getWebpUrl()) ? awardInfo.getImageUrl(): awardInfo.getWebpUrl()
        );
        resultType.setCredit(awardInfo.getCredit());
        resultType.setTicketId(awardInfo.getTickedId());
        return resultType;
    }

    /**
     * 隐藏控件
     */
    public void hide(){
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }


    public void setOnRetryListener(OnRetryListener listener){
        this.retryListener = listener;
    }
}
