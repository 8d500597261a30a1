/*
 * Scratch-card widget that stacks a mask view over a result view. The first scratch on the mask
 * asks the server for an award, shows loading, then error or award in the result view. The ticket
 * id is stored in this view from either that response or setAwardInfo, and submitAwardInfo later
 * sends it back. After a successful award response, a submit, or setAwardWord, it posts event
 * message 49 on the default EventBus. A retry from the result view or a null award resets the mask
 * and hides the result.
 */
package com.cytavel.evvivio.module.scratch.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.MessageBean;
import com.cytavel.evvivio.bean.daily_lucky.AcquiredInfo;
import com.cytavel.evvivio.bean.daily_lucky.AwardInfo;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.views.interfaces.TouchBlockArea;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class ScratchView extends FrameLayout implements ScratchMaskView.OnScratchListener, ScratchResultView.OnRetryListener, TouchBlockArea {

    /**
     * Layer the user scratches; its scratched flag lets onScratchStart send at most one request
     * until the flag is cleared.
     */
    private ScratchMaskView maskView;

    private ScratchResultView resultView;

    /**
     * Failure dialog last opened by this view, kept so a new one can dismiss it first.
     */
    private ConfirmDialog submitDialog;

    /**
     * Defaults to 0 until requestAward or setAwardInfo sets it; submitAwardInfo sends it as a
     * decimal string.
     */
    private int ticketId;

    /**
     * Starts true in initViews and is cleared after the first scratch event, so
     * "daily_lucky_scratch" is committed at most once per view instance, even across resets and
     * retries.
     */
    private boolean needReport;

    public ScratchView(Context context) {
        super(context);
        initViews();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor ends here; the layout is inflated into this view, so the two children can
     * be found on it and both report their callbacks back to this class.
     */
    private void initViews() {
        inflate(getContext(), R.layout.scratch_layout, this);
        needReport = true;
        maskView = (ScratchMaskView) findViewById(R.id.scratch_mask_view);
        maskView.setOnScratchListener(this);

        resultView = (ScratchResultView) findViewById(R.id.scratch_result_view);
        resultView.setOnRetryListener(this);
    }

    @Override
    public void onScratchStart() {
        // The flag is set before the request starts, so further start callbacks while it stays set
        // send no duplicate request.
        if (!maskView.isScratched()) {
            maskView.setScratched(true);
            requestAward();
        }
    }

    public void requestAward() {
        if (needReport) {
            BiEventBuilder.createEvent(getContext(), "daily_lucky_scratch").commit();
            needReport = false;
        }
        // The loading state shows while the request runs, and the request is cut off after 3
        // seconds.
        resultView.setResultType(ScratchResultView.ResultType.TYPE_LOADING);
        ApiService.getInstance(getContext())
                .scratchTicket()
                .timeout(3, TimeUnit.SECONDS)
                .subscribe(new RxSubscriber() {
                    public void handleResult(BaseResult<AcquiredInfo> result) {
                        // A response with null data changes nothing: the result view stays in
                        // loading and no event is posted.
                        if (result.getData() != null) {
                            ticketId = result.getData().getTicketId();
                            ScratchResultView.ResultType type = resultView.toResultType(result.getData().getType());
                            type.setCredit(result.getData().getCredit());
                            type.setImageUrl(result.getData().getImageUrl());
                            type.setTicketId(result.getData().getTicketId());
                            // With no award info on the result view yet, a new AwardInfo is built
                            // from the response and handed over; otherwise only the prepared
                            // result type is applied.
                            if (resultView.getAwardInfo() == null) {
                                AwardInfo info = new AwardInfo(result.getData().getType(), result.getData().getTicketId());
                                info.setCredit(result.getData().getCredit());
                                info.setImageUrl(result.getData().getImageUrl());
                                resultView.setAwardInfo(info);
                            } else {
                                resultView.setResultType(type);
                            }
                            // The event's flag is true only when local config holds a user.
                            EventBus.getDefault().post(new EventMessage(49,
                                    LocalConfig.getInstance(ScratchView.this.getContext()).getUser() != null));
                        }
                    }

                    @Override
                    protected void onFailure(int code, int subCode, String msg) {
                        // The mask keeps its scratched flag, so a new request needs a retry or
                        // reset first.
                        resultView.setResultType(ScratchResultView.ResultType.TYPE_ERROR);
                        Logger.error(msg);
                    }

                    @Override
                    public void onNext(Object baseResult) {
                        handleResult((BaseResult<AcquiredInfo>) baseResult);
                    }
                });
    }

    /**
     * Does nothing while the result type is TYPE_TOP. Success posts event 49 and resumes the
     * result view's pending action. Failure opens a retry dialog only when showError is true, and
     * that dialog's retry calls this again with true.
     */
    public void submitAwardInfo(final boolean showError) {
        if (resultView.getResultType() != ScratchResultView.ResultType.TYPE_TOP) {
            ApiService.getInstance(getContext())
                    .submitAward(String.valueOf(ticketId), null, null, null, null, null)
                    .subscribe(new RxSubscriber() {
                        @Override
                        public void onNext(Object baseResult) {
                            handleResult((BaseResult<MessageBean>) baseResult);
                        }

                        public void handleResult(BaseResult<MessageBean> result) {
                            EventBus.getDefault().post(new EventMessage(49,
                                    LocalConfig.getInstance(ScratchView.this.getContext()).getUser() != null));
                            resultView.resumePendingAction();
                        }

                        @Override
                        protected void onFailure(int code, int subCode, String msg) {
                            if (showError) {
                                showSubmitFailDialog();
                            }
                        }
                    });
        }
    }

    /**
     * Dismissing the previous dialog first keeps at most one failure dialog from this view on
     * screen.
     */
    private void showSubmitFailDialog() {
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        submitDialog = new ConfirmDialog(getContext(), "提交中奖信息失败了呢~", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                // Retry always asks for the dialog again, so repeated failures keep offering it
                // until the user gives up.
                submitAwardInfo(true);
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.give_up))
                .setPositiveButton(getResources().getString(R.string.retry));
        submitDialog.show();
    }

    /**
     * A non-null award restores a known result: the ticket id is copied, the mask is hidden, and
     * the result is shown. A null award resets the card.
     */
    public void setAwardInfo(AwardInfo info) {
        if (info != null) {
            ticketId = info.getTickedId();
            maskView.setVisibility(GONE);
            resultView.setAwardInfo(info);
        } else {
            resetScratch();
        }
    }

    public void setAwardWord(String word) {
        resultView.setAwardWords(word);
        // This post always carries true, unlike the other event 49 posts, which check for a local
        // user.
        EventBus.getDefault().post(new EventMessage(49, true));
    }

    public void setScratchMask(String imageUrl) {
        maskView.setMaskPic(imageUrl);
    }

    /**
     * Neither ticketId nor needReport is touched here.
     */
    public void resetScratch() {
        maskView.reset();
        resultView.hide();
    }

    @Override
    public void onRetry() {
        resetScratch();
    }

    /**
     * Scrolling is reported as blocked only while the mask is visible, so hiding it in
     * setAwardInfo lets the surrounding area scroll again.
     */
    @Override
    public boolean blocksScroll() {
        return maskView.getVisibility() == VISIBLE;
    }

    @Override
    public void fillHitRect(Rect rect) {
        // View.getHitRect fills the rect in the parent's coordinates.
        getHitRect(rect);
    }
}
