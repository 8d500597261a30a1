/*
 * A two-step screen for picking gender and then generation, shown over a blurred screenshot. After
 * the window first gains focus, the gender panel slides in. The gender panel's next button, the
 * generation panel's back button and the system back key on step 2 swap panels through
 * animateSwitch, while currentStep tracks which step is showing. Confirm saves the choice locally
 * and to the server only when it differs from the stored config, then closes the screen, first
 * opening the main page when the launch URI asked for it with jump_to_main. Generation picks are
 * also sent as labeled analytics events.
 */
package com.cytavel.evvivio.module.usertype.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.helper.ActivityHelper;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.usertype.view.GenderChooseView;
import com.cytavel.evvivio.module.usertype.view.GenerationChooseView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.torteren.niuche.views.widget.stackblur.NativeBlurProcess;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 用户类别选择页
 */
public class UserTypeSelectActivity extends LwsBaseActivity {
    /**
     * Kept so that a new switch, or finish, can cancel a running animation before another one
     * drives the same views.
     */
    ValueAnimator slideAnimator;// 滑动动画引用
    int currentStep = 1;// 当前步骤 步骤1：选择性别 步骤2：选择年龄段

    private GenderChooseView genderChooseView;//选择性别界面
    private GenerationChooseView generationChooseView;//选择年龄段界面
    private ImageView backgroundView;//背景图片控件

    private boolean jumpToMain;//是否直接跳到主页
    private boolean hasFocusedOnce;//是否已经获得过焦点

    // 变速阈值 阈值之前滑动加速，阈值之后入场拉回点缓动
    float switchThreshold = 0.4f;
    // 最后摇摆距离比例
    float shiftRatio = 0.25f;
    // 滑动旋转角度
    int rotationAngle = 15;
    // 动画长度
    int animationDuration = 888;

    /**
     * These four values are set in pixels by initDimensions and read on every animation frame.
     */
    float viewHeight;// 弹窗高度
    float screenHeight;// 屏高
    float shiftDistance;// 摇摆距离
    float slideDistance;// 滑动最大距离


    /**
     * An approximation of pi used for the swing's sine; it differs from Math.PI only after the
     * seventh decimal place.
     */
    final double piValue = 3.1415926;

    @Override
    protected int getLayoutResId() {
        // The layout is set directly in onCreate with setContentView rather than through this id.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select_type);
        // Order matters: jumpToMain must be parsed before initViews decides on edit mode, and the
        // dimensions must be set before the first animation, which only starts on window focus.
        parseIntent();
        initViews();
        initDimensions();
        bindListeners();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitListeners() {

    }

    /**
     * 获取参数
     */
    private void parseIntent(){
        Uri data = getIntent().getData();
        // A missing URI or parameter gives false; only the value "true", in any letter case, gives
        // true.
        jumpToMain = (null != data) && Boolean.parseBoolean(data.getQueryParameter("jump_to_main"));
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        backgroundView = (ImageView) findViewById(R.id.background);
        // 对背景图进行模糊处理
        blurBackground();
        genderChooseView = (GenderChooseView) findViewById(R.id.gender_choose_view);
        generationChooseView = (GenerationChooseView) findViewById(R.id.generation_choose_view);
        ConfigImpl config = ConfigImpl.load(getActivityContext());
        // Without a stored config, both panels start at 2.
        genderChooseView.setGender(null == config ? 2 : config.getGender());
        generationChooseView.setGeneration(null == config ? 2 : config.getGeneration());

        // 如果不是启动app直接进入用户类别选择页，则展示完成按钮
        if(!jumpToMain){
            generationChooseView.setFinishViewBg(R.drawable.save_user_type);
            genderChooseView.enterEditMode();
            generationChooseView.enterEditMode();
        }
    }

    /**
     * 对背景图进行模糊处理
     */
    private void blurBackground() {
        // 获取缓存的截屏背景图
        Bitmap bitmap = (Bitmap) Router.getCache("key_screen_shot_bitmap");
        // Without a cached screenshot, the background stays as the layout defines it.
        if (null != bitmap) {
            try {
                final Bitmap blurred = new NativeBlurProcess().blur(bitmap, 50);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backgroundView.setImageBitmap(blurred);
                        backgroundView.invalidate();
                    }
                });
            } catch (Exception e) {
                // If blurring throws, a fixed background drawable is shown instead.
                backgroundView.setImageResource(R.drawable.bg_user_select_type);
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算屏幕大小和控件大小
     */
    private void initDimensions() {
        viewHeight = getResources().getDimensionPixelSize(R.dimen.user_type_select_view_height);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        shiftDistance = viewHeight * shiftRatio;
        // Example: a 1920 px screen and an 800 px panel give (1920 + 800) / 2 + 60 = 1420 px of
        // travel, and shiftDistance is 800 × 0.25 = 200 px of swing.
        slideDistance = (screenHeight + viewHeight) / 2 + 60;
    }

    /**
     * 绑定控件事件监听器
     */
    protected void bindListeners() {
        // 点击下一步
        genderChooseView.setOnNextStepClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showGenerationPage();
            }
        });
        // 点击返回上一步
        generationChooseView.setBackClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showGenderPage();
            }
        });
        // 点击完成
        generationChooseView.setConfirmClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // 判断身份信息是否改变
                if(isIdentityChanged()){
                    saveIdentity();
                    EventBus.getDefault().post(new EventMessage(35));
                }

                // 如果是直接启动app跳过来的，则跳到首页
                if (jumpToMain) {
                    Router.setCache("key_launch_app", true);
                    Router.pageLocal(getActivityContext(), "com.cytavel.evvivio.module.homepage.MainActivity");
                }
                finish();
            }
        });
        // 选择年级监听器
        generationChooseView.setOnGenerationSelectedListener(new GenerationChooseView.GenerationSelectedListener() {
            @Override
            public void onGenerationSelected(int position) {
                String tag = getTrackingTag(position);
                // Positions outside 0 to 4 have no tag and are not tracked.
                if(null != tag){
                    AnalysisTracker.getInstance(getActivityContext()).trackLabeledEvent("user_type", tag, 0);
                }
            }
        });
    }

    /**
     * 用户的身份信息是否改变
     */
    private boolean isIdentityChanged(){
        ConfigImpl config = ConfigImpl.load(getActivityContext());
        return null == config || config.getGender() != genderChooseView.getGender()
                || config.getGeneration() != generationChooseView.getGeneration();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 延时弹出界面
        if (hasFocus && !hasFocusedOnce) {
            GenderChooseView view = genderChooseView;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGenderPage();
                }
            }, 200);
            hasFocusedOnce = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity helper's onStop is only called once a config has been saved.
        if(null != ConfigImpl.load(this.getActivityContext())){
            ActivityHelper.INSTANCE.onStop(this);
        }
    }

    /**
     * 获取统计的tag
     */
    private String getTrackingTag(int position){
        String tag;
        // Each generation position maps to a tag whose prefix follows the gender panel's current
        // isMale answer; for example, position 2 with a male choice gives "male_college".
        switch (position) {
            case 0:
                //职场
                tag = genderChooseView.isMale() ? "male_competent_OL" : "female_competent_ol";
                break;
            case 1:
                //职场新人
                tag = genderChooseView.isMale() ? "male_young_professtion" : "female_young_professtion";
                break;
            case 2:
                //大学生
                tag = genderChooseView.isMale() ? "male_college" : "female_college";
                break;
            case 3:
                //高中生
                tag = genderChooseView.isMale() ? "male_high_school" : "female_high_school";
                break;
            case 4:
                //初中生
                tag = genderChooseView.isMale() ? "male_middle_school" : "female_middle_school";
                break;
            default:
                tag = null;
                break;
        }
        return tag;
    }

    /**
     * 保存性别年级信息
     */
    private void saveIdentity(){
        // The local save happens first and does not wait for the network call; the server result
        // is only logged.
        ConfigImpl.save(UserTypeSelectActivity.this,
                genderChooseView.getGender(), generationChooseView.getGeneration());
        // 同步设置性别年级选择至服务器
        ApiService.getUserApi(UserTypeSelectActivity.this).updateIdentity(
                String.valueOf(genderChooseView.getGender()),
                String.valueOf(generationChooseView.getGeneration()),
                new HashMap<String, String>()).subscribe(
                new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((BaseResult) o);
                    }

                    @Override
                    protected void onFailure(int code, int extraCode, String message) {
                        Logger.logError(message);
                    }

                    public void onSuccess(BaseResult result) {
                        Logger.logInfo("change identity success...");
                    }
                }
        );

        // The BI event is committed right away, whatever the outcome of the server update.
        BiEventBuilder.newEvent(UserTypeSelectActivity.this, "installation")
                .setGender(String.valueOf(genderChooseView.getGender()))
                .setGeneration(String.valueOf(generationChooseView.getGeneration()))
                .commit();
    }

    /**
     * 展示性别选择页
     */
    private void showGenderPage() {
        AnalysisTracker.getInstance(UserTypeSelectActivity.this).trackEvent("user_type_gender");
        AnalysisTracker.getInstance(UserTypeSelectActivity.this).trackPage("user_type_gender", 1);

        // currentStep is set before the animation starts, so the back key sees the new step at
        // once.
        currentStep = 1;
        genderChooseView.setVisibility(View.VISIBLE);
        // Only the entering panel is made visible; the leaving panel is moved off screen by the
        // animation and keeps its visibility.
        animateSwitch(genderChooseView, generationChooseView);

        AnalysisTracker.getInstance(UserTypeSelectActivity.this).trackPage("user_type_gender", 0);
    }

    /**
     * 展现年级选择页
     */
    private void showGenerationPage() {
        AnalysisTracker.getInstance(UserTypeSelectActivity.this).trackEvent("user_type_generation");
        AnalysisTracker.getInstance(UserTypeSelectActivity.this).trackPage("user_type_generation", 1);

        currentStep = 2;
        generationChooseView.setVisibility(View.VISIBLE);
        animateSwitch(generationChooseView, genderChooseView);

        AnalysisTracker.getInstance(UserTypeSelectActivity.this).trackPage("user_type_generation", 0);
    }

    /**
     * 进入和移出的切换动画
     * @param in 进入的视图
     * @param out 移出的视图
     */
    private void animateSwitch(final View in, final View out) {
        // Cancelling leaves the old animator's views where its last frame put them; the new
        // animator rewrites both translations from its first frame.
        if(null != slideAnimator){
            slideAnimator.cancel();
        }
        slideAnimator = ValueAnimator.ofFloat(0, 1);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 添加滑动速率控制
                float percent = animation.getAnimatedFraction();
                float offsetY, scale;
                // Up to the threshold, the entering view moves from -slideDistance to 0 while its
                // rotation unwinds from 15 degrees to 0; at fraction 0.2, with the 1420 px
                // example, it sits at -710 px and 7.5 degrees.
                if (percent <= switchThreshold) {
                    offsetY = slideDistance * ((percent / switchThreshold) - 1);
                    scale = rotationAngle * (1 - (percent / switchThreshold));
                } else {
                    // After the threshold, the view swings around its rest position over one and a
                    // half sine periods, with the amplitude shrinking linearly from shiftDistance
                    // to 0; it crosses zero at swing fractions 1/3, 2/3 and 1.
                    float swingPercent = (percent - switchThreshold) / (1 - switchThreshold);
                    offsetY = (float) ((shiftDistance * (1 - swingPercent)) * Math.sin(swingPercent * (piValue * 3)));
                    scale = 0;
                }
                in.setTranslationY(offsetY);
                in.setRotation(scale);

                // The leaving view keeps moving the whole time, reaching slideDistance at the
                // threshold and 2.5 × slideDistance at the end, and rotating up to 15 degrees.
                out.setTranslationY((slideDistance * percent / switchThreshold));
                out.setRotation(rotationAngle * percent);
            }
        });
        slideAnimator.setDuration(animationDuration);
        // The fraction read in the update listener is eased by this interpolator, so the motion
        // starts fast and slows down.
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // 当前是年龄段选择页面时返回性别选择页
        if (currentStep == 2) {
            showGenderPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // 清除动画引用
        if (null != slideAnimator) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        super.finish();
    }
}
