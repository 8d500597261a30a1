/*
 * Bottom panel for nudging an edited image, with six step buttons, a degree label and a seek bar,
 * all forwarding to one ButtonClickListener. The step buttons are LongClickViews: a short tap
 * reports through onClick2 and a held press reports through repeated onLongClick calls, each
 * giving one step of 1. Rotation steps also move the local degree count shown in the label. Seek
 * bar changes reach the listener as onProgressChange through formatProgressText. show slides the
 * content body up and makes this view the seek bar's popup anchor, while dismiss slides it down,
 * and the view goes GONE only when that animation ends.
 */
package com.cytavel.evvivio.module.commandp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 底部按钮菜单
 */
public class EditBottomView extends FrameLayout implements View.OnClickListener,LongClickView.ClickEventListener, SeekBarHint.ProgressChangeListener {
    private ShowDismissListener showDismissListener;
    private Animation pullUpAnimation;
    private Animation pullDownAnimation;
    private SeekBarHint seekBar;
    private ButtonClickListener buttonClickListener;
    /**
     * Running total of rotation steps shown in rotateDegreeText. Each step adds or subtracts 1
     * with no bound, so three left steps from 0 show -3, and reset returns it to 0.
     */
    private int rotateDegree =0;
    /** 旋转角度的控件*/
    private TextView rotateDegreeText;
    private View contentBody;

    public EditBottomView(Context context) {
        super(context);
        initView();
    }

    public EditBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        inflate(getContext(), R.layout.edit_bottom_view, this);
        contentBody=findViewById(R.id.ll_content_body);
        rotateDegreeText= (TextView) findViewById(R.id.rotate_degree_text);
        seekBar= (SeekBarHint) findViewById(R.id.seek_bar);
        // This panel formats the seek bar's hint text, and in doing so it forwards each progress
        // value to the ButtonClickListener.
        seekBar.setProgressChangeListener(this);

        //set click event
        int [] ids=new int[]{R.id.rotate_left_btn,R.id.rotate_right_btn,R.id.move_left_btn,R.id.move_right_btn
                ,R.id.move_up_btn,R.id.move_down_btn};
        // Each step button reports through setClickEvent, not a normal click listener. Every id
        // here must be a LongClickView in the layout, or the cast fails.
        for (int id :ids){
            LongClickView child = (LongClickView) findViewById(id);
            child.setClickEvent(this);
        }
        findViewById(R.id.action_confirm).setOnClickListener(this);
        findViewById(R.id.root_ll).setOnClickListener(this);

        initAnimations();
        // Making the content body clickable lets it absorb taps. Its id matches no case in
        // onClick, so touching the panel itself does not dismiss it.
        findViewById(R.id.ll_content_body).setOnClickListener(this);
    }

    private void initAnimations() {
        pullUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_pull_up);
        pullDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_pull_down);
        pullDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view goes GONE only after the slide-down finishes, so the animation stays
                // visible while it runs.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Stores the value and refreshes the label through PriceFormatter.formatDegree.
     */
    public void setRotateDegree(int rotateDegree){
        this.rotateDegree =rotateDegree;
        rotateDegreeText.setText(PriceFormatter.formatDegree(this.rotateDegree));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // With no ButtonClickListener set, every tap here is ignored, including the ones that
        // would dismiss.
        if (buttonClickListener==null){
            return;
        }
        // Taps that ClickGuard.isFastClick(500L) reports are dropped before any action.
        if (ClickGuard.isFastClick(500L)) {
            return;
        }
        // A tap on the view itself or the root area dismisses the panel. Any other tap is handled
        // by its id.
        if (v==this||v.getId() == R.id.root_ll) {//点击
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.rotate_left_btn:
                    buttonClickListener.rotateLeft(1);
                    setRotateDegree(rotateDegree -1);
                    break;
                case R.id.rotate_right_btn:
                    buttonClickListener.rotateRight(1);
                    setRotateDegree(rotateDegree +1);
                    break;
                case R.id.move_left_btn:
                    buttonClickListener.moveLeft(1);
                    break;
                case R.id.move_right_btn:
                    buttonClickListener.moveRight(1);
                    break;
                case R.id.move_up_btn:
                    buttonClickListener.moveUp(1);
                    break;
                case R.id.move_down_btn:
                    buttonClickListener.moveDown(1);
                    break;
                case R.id.action_confirm:
                    dismiss();
                    break;
            }
        }
    }
    public void show(){
        if (showDismissListener!=null){
            showDismissListener.onShow();
        }
        setVisibility(VISIBLE);
        // The seek bar needs an anchor before its hint can show, because SeekBarHint skips showing
        // while it has none.
        setParentView(this);//进度Hint的目标
        contentBody.startAnimation(pullUpAnimation);
    }

    /**
     * The listener is told on every call, even when the panel is already hidden. The slide-down
     * runs only while the view is VISIBLE, and a second call during the slide starts it again.
     */
    public void dismiss() {
        if (showDismissListener!=null){
            showDismissListener.onDismiss();
        }
        if (getVisibility()==VISIBLE)
        contentBody.startAnimation(pullDownAnimation);
    }

    /**
     * A short tap on a step button gives one step of 1, as the matching case in onClick does, but
     * without the fast-click guard or the dismiss cases.
     */
    @Override
    public void onClick2(int id) {
        if (buttonClickListener==null){
            return;
        }
        switch (id){
            case R.id.rotate_left_btn:
                buttonClickListener.rotateLeft(1);
                setRotateDegree(rotateDegree -1);
                break;
            case R.id.rotate_right_btn:
                buttonClickListener.rotateRight(1);
                setRotateDegree(rotateDegree +1);
                break;
            case R.id.move_left_btn:
                buttonClickListener.moveLeft(1);
                break;
            case R.id.move_right_btn:
                buttonClickListener.moveRight(1);
                break;
            case R.id.move_up_btn:
                buttonClickListener.moveUp(1);
                break;
            case R.id.move_down_btn:
                buttonClickListener.moveDown(1);
                break;
        }
    }

    /**
     * Called repeatedly while a step button is held, so each repeat adds one more step and moves
     * the degree label by 1.
     */
    @Override
    public void onLongClick(int id) {
        if (buttonClickListener==null){
            return;
        }
        switch (id){
            case R.id.rotate_left_btn:
                buttonClickListener.rotateLeft(1);
                setRotateDegree(rotateDegree -1);
                break;
            case R.id.rotate_right_btn:
                buttonClickListener.rotateRight(1);
                setRotateDegree(rotateDegree +1);
                break;
            case R.id.move_left_btn:
                buttonClickListener.moveLeft(1);
                break;
            case R.id.move_right_btn:
                buttonClickListener.moveRight(1);
                break;
            case R.id.move_up_btn:
                buttonClickListener.moveUp(1);
                break;
            case R.id.move_down_btn:
                buttonClickListener.moveDown(1);
                break;
        }
    }

    @Override
    public void onSeekStart() {

    }

    /**
     * Besides producing the hint text, this is how progress reaches the ButtonClickListener. The
     * text is the plain number.
     */
    @Override
    public String formatProgressText(SeekBarHint seekBarHint, int progress) {
        if (buttonClickListener!=null){
            buttonClickListener.onProgressChange(progress);
        }
        return String.valueOf(progress);
    }

    @Override
    public void onSeekStop() {

    }

    public interface ShowDismissListener{
        public void onShow();
        public void onDismiss();
    }
    public void setOnShowOrDismissListener(ShowDismissListener showDismissListener){
        this.showDismissListener= showDismissListener;
    }
    public interface ButtonClickListener{
        public void rotateLeft(int value);
        public void rotateRight(int value);
        public void moveLeft(int value);
        public void moveRight(int value);
        public void moveUp(int value);
        public void moveDown(int value);
        public void onProgressChange(int value);
    }
    public void setOnBtnClickListener(ButtonClickListener buttonClickListener){
        this.buttonClickListener=buttonClickListener;
    }

    public void setParentView(View parentView) {
        seekBar.setParentView(parentView);
    }
    public void reset(){
        setRotateDegree(0);
        // Setting the seek bar to its maximum goes through the change callback when the value
        // differs, so the listener also receives onProgressChange(max).
        seekBar.setProgress(seekBar.getMax());
    }
}
