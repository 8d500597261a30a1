/*
 * Presents five generation choices as tappable background views and keeps at most one of them
 * highlighted, tracking the chosen code in an int that starts at -1. onClick maps a tap to a code
 * from 4 down to 0. setGeneration maps the code back to its background and label, moves the
 * highlight through selectGeneration and deselectGeneration, then notifies the registered
 * GenerationSelectedListener. Back, confirm and close are wired separately: the host supplies the
 * back and confirm listeners and the confirm image, while close finishes the hosting Activity.
 */
package com.cytavel.evvivio.module.usertype.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class GenerationChooseView extends FrameLayout implements View.OnClickListener {

    private View backButton;
    private ImageView finishButton;
    private View juniorBg;
    private View seniorBg;
    private View collegeBg;
    private View primaryWorkerBg;
    private View seniorWorkerBg;
    /**
     * selectedBg and selectedText remember the highlighted pair so the next selection can undo it;
     * both are null until the first selection that matches a known code.
     */
    private View selectedBg;
    private TextView selectedText;
    private TextView juniorButton;
    private TextView seniorButton;
    private TextView collegeButton;
    private TextView primaryWorkerButton;
    private TextView seniorWorkerButton;
    private View closeButton;

    // -1 means nothing selected yet
    private int generation = -1;

    private GenerationSelectedListener generationListener;

    public GenerationChooseView(Context context) {
        super(context);
        initView();
    }

    public GenerationChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GenerationChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_old_choice, this);
        backButton = findViewById(R.id.old_back_button);
        finishButton = (ImageView)findViewById(R.id.finish_btn);
        juniorBg = findViewById(R.id.old_view_junior_bg);
        seniorBg = findViewById(R.id.old_view_senior_bg);
        collegeBg = findViewById(R.id.old_view_college_bg);
        primaryWorkerBg = findViewById(R.id.old_view_primary_worker_bg);
        seniorWorkerBg = findViewById(R.id.old_view_senior_worker_bg);
        juniorButton = (TextView) findViewById(R.id.old_view_junior_button);
        seniorButton = (TextView) findViewById(R.id.old_view_senior_button);
        collegeButton = (TextView) findViewById(R.id.old_view_college_button);
        primaryWorkerButton = (TextView) findViewById(R.id.old_view_primary_worker_button);
        seniorWorkerButton = (TextView) findViewById(R.id.old_view_senior_worker_button);
        closeButton = findViewById(R.id.close_btn);
        setClickListeners();
    }

    private void setClickListeners() {
        juniorBg.setOnClickListener(this);
        seniorBg.setOnClickListener(this);
        collegeBg.setOnClickListener(this);
        primaryWorkerBg.setOnClickListener(this);
        seniorWorkerBg.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void selectGeneration(View bg, TextView textView) {
        // Unhighlights the previous pair first so only one option stays selected; the chosen label
        // grows from 14sp to 16sp.
        if (selectedBg != null && selectedText != null) {
            deselectGeneration(selectedBg, selectedText);
        }
        bg.setSelected(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        selectedBg = bg;
        selectedText = textView;
    }

    private void deselectGeneration(View bg, TextView textView) {
        bg.setSelected(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    /**
     * Editing an identity chosen before (not at app start): the close button lets the user leave
     * without choosing.
     */
    public void enterEditMode() {
        showCloseButton();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Each background maps to a fixed code: junior 4, senior 3, college 2, primary worker 1,
        // senior worker 0; setGeneration uses the same table in reverse.
        switch (v.getId()) {
            case R.id.old_view_junior_bg:
                setGeneration(4);
                break;
            case R.id.old_view_senior_bg:
                setGeneration(3);
                break;
            case R.id.old_view_college_bg:
                setGeneration(2);
                break;
            case R.id.old_view_primary_worker_bg:
                setGeneration(1);
                break;
            case R.id.old_view_senior_worker_bg:
                setGeneration(0);
                break;
            case R.id.close_btn:
                ((Activity)getContext()).finish();
                break;
            default:
                break;
        }
    }

    public void setGeneration(int generation) {
        // Choosing the current code again returns here, so the listener hears of a change only
        // once; for example, tapping college twice calls onGenerationSelected(2) a single time.
        if (generation == this.generation) {
            return;
        }
        this.generation = generation;
        View bg = null;
        TextView textView = null;
        switch (generation) {
            case 4:
                bg = juniorBg;
                textView = juniorButton;
                break;
            case 3:
                bg = seniorBg;
                textView = seniorButton;
                break;
            case 2:
                bg = collegeBg;
                textView = collegeButton;
                break;
            case 1:
                bg = primaryWorkerBg;
                textView = primaryWorkerButton;
                break;
            case 0:
                bg = seniorWorkerBg;
                textView = seniorWorkerButton;
                break;
        }
        // A code outside 0 to 4 matches no case, so the field is updated and the listener is still
        // notified, but the old highlight stays in place.
        if (bg != null && textView != null) {
            selectGeneration(bg, textView);
        }
        // The listener is optional and fires both for taps and for calls made from code.
        if (generationListener != null) {
            generationListener.onGenerationSelected(generation);
        }
    }

    public int getGeneration() {
        return generation;
    }

    public void setBackClickedListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Takes a drawable resource id for the confirm image; the same image view receives the
     * listener passed to setConfirmClickedListener.
     */
    public void setFinishViewBg(int resId) {
        finishButton.setImageResource(resId);
    }

    public void setConfirmClickedListener(OnClickListener listener) {
        finishButton.setOnClickListener(listener);
    }

    public void setOnGenerationSelectedListener(GenerationSelectedListener listener) {
        generationListener = listener;
    }

    public interface GenerationSelectedListener {
        void onGenerationSelected(int generation);
    }
}
