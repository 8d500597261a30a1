/*
 * A daily sign-in screen. It loads the user's sign-in and credit info, builds a calendar grid from
 * the server's response time, and shows the avatar, totals and one of three states: not signed,
 * may re-sign, or signed. That state picks the sign button image and decides what clicks do. A
 * sign click may first show a bind-mobile popup, then either a template card dialog or a direct
 * call to sign today or re-sign. Each successful sign reloads the info. The Christmas flag is read
 * once in onCreate and selects both the layout and the drawables.
 */
package com.cytavel.evvivio.module.signin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.Signin;
import com.cytavel.evvivio.bean.credit.SigninInfo;
import com.cytavel.evvivio.bean.credit.Template;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.account.bind.view.BindMobilePopup;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.signin.adapter.SigninCalendarAdapter;
import com.cytavel.evvivio.module.signin.model.SigninCalendar;
import com.cytavel.evvivio.module.signin.dialog.SigninDialog;
import com.cytavel.evvivio.template.TemplateManager;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Headers;

import retrofit2.Response;

/**
 * 签到
 */
public class SigninActivity extends LwsBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AnalysisPageInfo {

    private NetImageView userCover;
    private ImageView backButton;
    private GridView calendarGrid;
    private TextView dateText;
    private TextView signedTotalDaysText;
    private TextView creditText;
    private ImageView signInButton;

    private LinearLayout signinTextLayout;
    private TextView signinCountToday;
    private TextView resigninText;
    private LinearLayout signedLayout;
    private TextView signedDays;
    private TextView rankText;
    private TextView exchangePresentText;
    private NetImageView rootBg;
    /**
     * Stays null until the first successful load. Both bindSigninInfo and onItemClick depend on it
     * being set.
     */
    private SigninCalendar calendarData;

    // 未签到
    private final int STATE_NOT_SIGNED = 100;
    // 可补签
    private final int STATE_RESIGNABLE = 200;
    // 已签到
    private final int STATE_SIGNED = 300;
    // 当前签到状态
    private int signinState;
    // 是否为圣诞节样式
    private boolean christmasStyle;

    /**
     * Passed to every SigninDialog and told about activity restarts in onRestart.
     */
    private ShareHelper signinHelper = new ShareHelper(SigninActivity.this);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 圣诞节开关，如果是true，启用圣诞节样式，否则恢复原样式
        christmasStyle = Boolean.parseBoolean(AppConfig.getString("ShowChristmasCheckinStyle", "false"));
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(christmasStyle ? R.layout.christmas_activity_signin : R.layout.activity_signin);
        // initViews must come before bindListeners, which uses the views it finds. The info load
        // is asynchronous, so views are bound later in handleSigninResponse.
        initViews();
        bindListeners();
        loadSigninInfo();
        preloadTemplate();
    }

    @Override
    protected int getNavBarHeight() {
        // The layout has its own back button (R.id.back), so these base-class hooks are left
        // empty.
        return 0;
    }

    @Override
    protected void initNavBar() {

    }

    @Override
    protected void initTitleBar() {

    }

    protected void initViews() {
        showProgressDialog(R.string.dialog_note_loading, 300L);
        userCover = (NetImageView) findViewById(R.id.user_cover);
        backButton = (ImageView) findViewById(R.id.back);
        calendarGrid = (GridView) findViewById(R.id.calendar);
        dateText = (TextView) findViewById(R.id.date);
        signedTotalDaysText = (TextView) findViewById(R.id.signed_total_days);
        creditText = (TextView) findViewById(R.id.credit);
        signInButton = (ImageView) findViewById(R.id.sign_in);
        signinTextLayout = (LinearLayout) findViewById(R.id.signin_text_layout);
        signinCountToday = (TextView) findViewById(R.id.signin_count_today);
        resigninText = (TextView) findViewById(R.id.resignin_text);
        signedLayout = (LinearLayout) findViewById(R.id.signed_layout);
        signedDays = (TextView) findViewById(R.id.signed_days);
        rankText = (TextView) findViewById(R.id.rank);
        exchangePresentText = (TextView) findViewById(R.id.exchange_present);
        rootBg = (NetImageView) findViewById(R.id.root_bg);

        // 根据当前时间设置背景
        if (isNightTime()) {
            rootBg.setImageResources(christmasStyle ? R.drawable.signin_christmas : R.drawable.signin_bg_night);
        } else {
            rootBg.setImageResources(christmasStyle ? R.drawable.signin_christmas : R.drawable.signin_bg_daytime);

        }

    }

    protected void bindListeners() {
        calendarGrid.setOnItemClickListener(this);
        signInButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        exchangePresentText.setOnClickListener(this);
        userCover.setOnClickListener(this);
    }

    private void bindSigninInfo(SigninInfo signinInfo) {

        if (!TextUtils.isEmpty(signinInfo.getUser().getAvatar_url())) {
            userCover.setImageUrl(signinInfo.getUser().getAvatar_url());
        } else {
            if (christmasStyle) {
                userCover.setImageResources(R.drawable.ic_signin_avatar);
            } else {
                userCover.setImageResources(ConfigImpl.getInstance(getActivity()).isFemale() ? R.drawable.me_avatar_girl : R.drawable.me_avatar_boy);
            }
        }
        // Reads calendarData, so it must be set before this method runs, as handleSigninResponse
        // does.
        dateText.setText(calendarData.getDateText());
        signedTotalDaysText.setText(String.valueOf(signinInfo.getSigned_total_days()));
        creditText.setText(String.valueOf(signinInfo.getCredit()));
        // Picks the state from two flags. Not signed today gives STATE_NOT_SIGNED. Signed today
        // with re-sign allowed gives STATE_RESIGNABLE. Anything else gives STATE_SIGNED. onClick
        // and doSignAction read this state later.
        if (!signinInfo.isSigned_in_today()) {
            signinState = STATE_NOT_SIGNED;
            signInButton.setImageResource(christmasStyle ? R.drawable.icon_sign_new : R.drawable.btn_signin_new);
            signinTextLayout.setVisibility(View.VISIBLE);
            resigninText.setVisibility(View.GONE);
            signedLayout.setVisibility(View.GONE);
            signinCountToday.setText(String.valueOf(signinInfo.getSignin_count_today()));
        } else {
            if (signinInfo.isAllow_resign_in()) {
                signinState = STATE_RESIGNABLE;
                signInButton.setImageResource(christmasStyle ? R.drawable.icon_sign_past : R.drawable.btn_signin_past);
                signinTextLayout.setVisibility(View.GONE);
                resigninText.setVisibility(View.VISIBLE);
                signedLayout.setVisibility(View.GONE);
            } else {
                signinState = STATE_SIGNED;
                signInButton.setImageResource(christmasStyle ? R.drawable.icon_sign_success : R.drawable.btn_signin_sucess);
                signinTextLayout.setVisibility(View.GONE);
                resigninText.setVisibility(View.GONE);
                signedLayout.setVisibility(View.VISIBLE);
                signedDays.setText(String.valueOf(signinInfo.getSigned_days()));
                // The cast drops the fraction, so a rank of 87.9 shows as "87%".
                rankText.setText((int)signinInfo.getRank()+ "%");
            }
        }
        // This closes the loading dialog on the success path. The failure paths close it
        // themselves.
        getProgressDialog().dismiss();
    }

    /**
     * 加载签到信息
     */
    private void loadSigninInfo() {
        getProgressDialog().show();

        // Also called after each sign or re-sign to refresh the state, the counts and the
        // calendar.
        ApiService.getCreditService(getActivity()).getMyCreditInfo().subscribe(new RxSubscriber<Response<BaseResult<SigninInfo>>>() {

            @Override
            protected void onFailure(int errCode, int statusCode, String message) {
                Logger.log("getMyCreditInfo ====== failure : " + message);
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                getProgressDialog().dismiss();
            }

            @Override
            public void onNext(Response<BaseResult<SigninInfo>> signinInfoResponse) {
                handleSigninResponse(signinInfoResponse);
            }
        });
    }

    /**
     * The calendar is built from the HTTP Date header, so it follows server time rather than the
     * device clock. A null response, a missing header or a null body binds nothing and shows the
     * load failure.
     */
    private void handleSigninResponse(Response<BaseResult<SigninInfo>> signinInfoResponse) {
        if (signinInfoResponse != null && signinInfoResponse.isSuccessful()) {
            Headers headers = signinInfoResponse.headers();
            Date date = null;
            if (!TextUtils.isEmpty(headers.get("Date"))) {
                date = new Date(headers.get("Date"));
            }
            BaseResult<SigninInfo> signinInfo = signinInfoResponse.body();
            // The calendar is built only when the Date header was parsed and a body exists. If the
            // activity is gone, the grid adapter is skipped, but the fields are still bound.
            if(date != null && signinInfoResponse.body() != null){
                calendarData = new SigninCalendar(date.getTime());
                if (getActivity() != null) {
                    calendarGrid.setAdapter(new SigninCalendarAdapter(getActivity(), calendarData, signinInfo.getData()));
                }
                bindSigninInfo(signinInfo.getData());
                return;
            }
        }
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
        getProgressDialog().dismiss();
    }

    private void preloadTemplate() {
        // The result is discarded. The call is made once at startup with a null date.
        TemplateManager.getTemplate(this.getActivity(), null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 已签到时点击日历显示签到卡片
        if (calendarData != null && !ClickGuard.isFastClick()) {
            //  当前已签到
            if (signinState == STATE_SIGNED) {
                showViewTemplateDialog();
            }
        }
    }


    /**
     * 显示签到卡片
     */
    private void showViewTemplateDialog() {
        Template template = TemplateManager.getTemplate(getActivity(),DateFormatter.getTodayDate());
        // The card appears only if a template for today exists and has non-empty target content.
        // No text-button listener is passed, so this card cannot trigger a sign.
        if(template != null && !TextUtils.isEmpty(template.getTarget_content())) {
            showSigninDialog(template, "", "查看", null);
        }
    }


    /**
     * 显示签到卡片，没有可用卡片时直接签到
     */
    private void showSignDialog(String signinMsg) {
        // If there is no template, or its target content is empty, this signs directly. When not
        // signed today, it shows the card and signs only when the card's text button is tapped. In
        // the re-sign state it signs directly without a card.
        Template template = TemplateManager.getTemplate(getActivity(),DateFormatter.getTodayDate());
        if (template == null) {
            doSignAction();
        } else {
            if(TextUtils.isEmpty(template.getTarget_content())) {
                doSignAction();
            }
            else if(signinState == STATE_NOT_SIGNED){
                showSigninDialog(template, signinMsg, template.getButton_content(), dialogListener);
            }
            else {
              doSignAction();
            }
        }
    }


    /**
     * doSignAction reads signinState when the button is tapped, not when the dialog was opened.
     */
    SigninDialog.SigninDialogListener dialogListener = new SigninDialog.SigninDialogListener() {
        @Override
        public void onTextBtnClick() {
            // 执行签到
            doSignAction();
        }
    };

    private void showSigninDialog(Template template, String signinMsg, String buttonContent,SigninDialog.SigninDialogListener listener) {
        SigninDialog dialog = new SigninDialog(getActivity(),signinHelper,template,signinMsg);
        if(listener != null)
            dialog.setOnTextBtnClickListener(listener);
        dialog.setBtnText(buttonContent);
        // The dialog is attached to the window's decor view, so it covers the whole activity
        // window.
        dialog.show((ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * 执行签到动作
     */
    private void doSignAction() {
        // In the signed state nothing happens. Each of the other two states logs its own BI event
        // before making its request.
        if (signinState == STATE_NOT_SIGNED) {
            BiEventBuilder.create(getActivity(), "sign_in_click").commit();
            requestSignToday();
        } else if (signinState == STATE_RESIGNABLE) {
            BiEventBuilder.create(getActivity(), "replenish_sign").commit();
            requestSignYesterday();
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_cover:
                openCreditMall();
                break;
            case R.id.sign_in:
                // 已签到或重复点击时不做任何响应
                if (signinState == STATE_SIGNED || ClickGuard.isFastClick()) {
                    return;
                } else {
                    // 提示绑定手机号，如果用户没有绑定
                    if (TextUtils.isEmpty(LocalConfig.getInstance(getActivity()).getUser().getMobile()) && (signinState == STATE_NOT_SIGNED || signinState == STATE_RESIGNABLE)) {
                        BindMobilePopup bindMobilePopup = new BindMobilePopup(getActivity(), "", "");
                        bindMobilePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                showSignDialog(null);
                            }
                        });
                        bindMobilePopup.show();
                    } else {
                        showSignDialog(null);
                    }
                }
                break;
            case R.id.exchange_present:
                // The BI event is committed before the navigation below.
                BiEventBuilder.create(getActivity(), "sign_in_gifts_click").commitWithJump();
                openCreditMall();
                break;
            default:
                break;
        }
    }
    
    private void openCreditMall() {
        // The target is named by a string, so a rename of that class is not caught by the
        // compiler.
        Router.pageLocal(getActivity(), "com.cytavel.evvivio.module.biz.creditmall.activity.CreditMallActivity");
    }

    /**
     * 签到接口
     */
    private void requestSignToday() {
        getProgressDialog().show();

        ApiService.getCreditService(this).signinToday().subscribe(new RxSubscriber<BaseResult<Signin>>() {

            @Override
            protected void onFailure(int errCode, int statusCode, String message) {
                Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_LONG).show();
                Logger.log("signinToday ====== failure : " + message);
                getProgressDialog().dismiss();
            }

            @Override
            public void onNext(BaseResult<Signin> signinBaseResult) {
                handleSignTodayResult(signinBaseResult);
            }
        });
    }

    private void handleSignTodayResult(BaseResult<Signin> signinBaseResult) {
        // The server's message is shown as a toast. Then the whole page reloads so the state,
        // counts and calendar reflect the new sign-in.
        String signinMsg = signinBaseResult.getData().getMsg();
        Toast.makeText(getActivity(), signinMsg, Toast.LENGTH_LONG).show();
        getProgressDialog().dismiss();

        // 刷新数据
        loadSigninInfo();
    }

    /**
     * 补签接口
     */
    private void requestSignYesterday() {
        getProgressDialog().show();

        ApiService.getCreditService(getActivity()).signinYesterday().subscribe(new RxSubscriber<BaseResult<Signin>>() {

            @Override
            protected void onFailure(int ertCode, int statusCode, String message) {
                // Failure handling runs only while getActivity() still returns an activity.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "补签失败", Toast.LENGTH_LONG).show();
                    Logger.log("signinYesterday ====== failure : " + message);
                    getProgressDialog().dismiss();
                }
            }

            @Override
            public void onNext(BaseResult<Signin> signinBaseResult) {
                handleSignYesterdayResult(signinBaseResult);
            }
        });
    }

    private void handleSignYesterdayResult(BaseResult<Signin> signinBaseResult) {
        // The reload is started before the toast. The server message is passed through
        // PriceFormatter with the time_text color before it is shown.
        getProgressDialog().dismiss();
        // 刷新数据
        loadSigninInfo();
        String message = signinBaseResult.getData().getMsg();
        Toast.makeText(getActivity(), PriceFormatter.format(getResources().getColor(R.color.time_text), message), Toast.LENGTH_LONG).show();
    }

    /**
     * 判断当前是否为晚上，判断依据为18点-次日6点为夜晚，其余为昼
     *
     * @return 当前是昼还是夜晚
     */
    public boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Uses the device's local hour, unlike the calendar, which uses server time. For example,
        // 17:59 is day, 18:00 is night, 05:59 is night and 06:00 is day.
        return currHour < 6 || currHour >= 18;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(signinHelper != null) {
            signinHelper.onHostRestart();
        }
    }

    @Override
    public String getImpressionName() {
        // A fixed impression name. This screen adds no metadata and no impression extras.
        return "sign_in_impression";
    }
    @Override
    public void fillEventMetaData(EventMetaData metaData){

    }
    @Override
    public String getImpressionExtras() {
        return null;
    }
}
