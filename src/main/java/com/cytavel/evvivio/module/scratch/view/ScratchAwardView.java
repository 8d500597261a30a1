/*
 * Frame layout that shows one past award as a picture plus a formatted title-and-price line, and
 * opens the award's link when tapped. setAwardInfo fills both views and keeps the award for later
 * calls. setPriceColor uses that stored award to find the price at the end of the text, and
 * onClick uses its URL to log a click event and then route.
 */
package com.cytavel.evvivio.module.scratch.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.daily_lucky.AwardItemInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.RouterTablePage;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ScratchAwardView extends FrameLayout implements View.OnClickListener {
    private NetImageView image;
    private TextView infoText;
    private AwardItemInfo awardInfo;

    public ScratchAwardView(Context context) {
        super(context);
        initViews(context);
    }

    public ScratchAwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScratchAwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context,R.layout.scratch_award_layout,this);
        image = (NetImageView) findViewById(R.id.award_pic);
        image.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.award_info);
        // The picture and the whole layout both route to onClick, so a tap anywhere on the view
        // runs the same action.
        this.setOnClickListener(this);
    }

    public void setAwardInfo(AwardItemInfo itemInfo){
        if(itemInfo != null){
            this.awardInfo = itemInfo;
            // The WebP cover is preferred; the plain cover URL is used only when the WebP URL is
            // empty. A null itemInfo is ignored and the previous award stays.
            image.setImageUrl(
                    TextUtils.isEmpty(itemInfo.getCoverWebpUrl()) ?
                            itemInfo.getCoverImageUrl() : itemInfo.getCoverWebpUrl()
            );
            infoText.setText(
                    getResources().getString(R.string.award_info_format,
                            itemInfo.getTitle()
                            ,itemInfo.getFixedPrice())
            );
        }
    }

    public void setInfoColor(String value){
        try{
            // Color.parseColor throws on an unrecognised color string; the catch leaves the
            // current text color unchanged.
            infoText.setTextColor(Color.parseColor(value));
        }catch(Exception e){

        }
    }

    public void setPriceColor(String value){
        try{
            SpannableString spannableString = new SpannableString(infoText.getText());
            // Colors the tail of the current text: the price plus the one character before it. For
            // a 20-character text and a 2-character price, the span is 17 to 20. Any exception,
            // such as bounds outside the text or an unparseable color, is swallowed and the
            // styling stays as it was.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(value)),
                    spannableString.length() - awardInfo.getFixedPrice().length() - 1,
                    spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            infoText.setText(spannableString);
        }catch(Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Taps before an award is set, or on an award with an empty URL, do nothing.
        if(null == awardInfo || TextUtils.isEmpty(awardInfo.getUrl())){
            return;
        }
        BiEventBuilder.newEvent(getContext(), "sku_click").setPastAwards(true)
                .setSkuId(RouterTablePage.getItemId(awardInfo.getUrl()))
                .setSkuType("by_third")
                .commitWithJump();
        Router.route(getContext(), awardInfo.getUrl());
    }
}
