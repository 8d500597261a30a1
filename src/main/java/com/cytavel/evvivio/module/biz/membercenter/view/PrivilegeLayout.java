/*
 * A row of privilege icons taken from the inflated container, matched to list entries by position.
 * setContent marks each child as selected when its privilege is active. It also gives each child a
 * click listener that opens a confirmation dialog showing the privilege's name and introduction.
 */
package com.cytavel.evvivio.module.biz.membercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.evvivio.bean.member_center.Privilege;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog2;
import com.cytavel.evvivio.module.biz.membercenter.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class PrivilegeLayout extends LinearLayout {

    private LinearLayout container;
    private ConfirmDialog2 dialog;

    public PrivilegeLayout(Context context) {
        super(context);
        initViews();
    }

    public PrivilegeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrivilegeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_privilege, this, true);
        container = (LinearLayout)findViewById(R.id.privilege_container);
    }

    public void setContent(ArrayList<Privilege> privileges) {
        // A null list or a list with more than five entries is ignored and the row stays as it
        // was. Entries are matched to container children by index, so the container needs at least
        // as many children as there are entries.
        if (privileges == null || privileges.size() > 5) {
            return;
        }

        for (int i = 0; i < privileges.size(); i++) {
            // Declared final so each listener captures its own privilege.
            final Privilege privilege = privileges.get(i);
            container.getChildAt(i).setSelected(privilege.is_active());
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // All icons share one dialog: the first click creates it and later clicks
                    // replace its title and text.
                    if (dialog == null) {
                        dialog = new ConfirmDialog2(getContext(), privilege.getName(), privilege.getIntroduction());
                        dialog.setButtonText(getResources().getString(R.string.confirm));
                    } else {
                        dialog.setContent(privilege.getName(), privilege.getIntroduction());
                    }

                    dialog.showDialog();
                }
            });
        }


    }
}
