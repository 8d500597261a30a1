package com.cytavel.evvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.notification.NotificationInfo;

/**
 * A row of the message list (replies to the user's comments): who replied, the comment, and a
 * delete button whose tag is the message, so one listener serves every row.
 */
public class NotificationCommentRepliedItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView contentView;
    private final TextView deleteView;

    public NotificationCommentRepliedItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        addView(nameView);
        contentView = new TextView(context);
        addView(contentView);
        deleteView = new TextView(context);
        deleteView.setText("删除");
        addView(deleteView);
    }

    public void resetView() {
        nameView.setText(null);
        contentView.setText(null);
        deleteView.setTag(null);
    }

    public void bindData(int position, NotificationInfo info) {
        if (info.getOperator() != null) {
            nameView.setText(info.getOperator().getNickname());
        }
        if (info.getTarget() != null) {
            contentView.setText(info.getTarget().getContent());
        }
        deleteView.setTag(info);
    }

    public void setDeleteClickListener(OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}
