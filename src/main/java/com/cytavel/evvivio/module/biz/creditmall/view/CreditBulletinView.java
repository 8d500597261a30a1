/*
 * The credit mall's header row: a padded TextView showing the bulletin title, which opens the
 * bulletin's url in the app's router when tapped. The holder is made through create, and
 * setBulletin can be called again to swap the content.
 */
package com.cytavel.evvivio.module.biz.creditmall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.bean.credit_mall.Bulletin;
import com.cytavel.evvivio.router.Router;

/**
 * Header of the credit mall: the bulletin's title, opening its page when tapped.
 */
public class CreditBulletinView extends RecyclerView.ViewHolder {

    public final View root;
    private final TextView titleView;
    /**
     * Null until setBulletin, and a tap before then does nothing.
     */
    private Bulletin bulletin;

    private CreditBulletinView(TextView view) {
        super(view);
        root = view;
        titleView = view;
        // The listener reads the field when tapped, so a later setBulletin changes the target
        // without registering the listener again.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bulletin with no url makes the header inert.
                if (bulletin != null && !TextUtils.isEmpty(bulletin.getUrl())) {
                    Router.url(v.getContext(), bulletin.getUrl(), true);
                }
            }
        });
    }

    public static CreditBulletinView create(Context context) {
        TextView view = new TextView(context);
        // 12 dp in pixels, cut to an int: at density 2.0 this is 24 px, and at 1.5 it is 18 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new CreditBulletinView(view);
    }

    public void setBulletin(Bulletin bulletin) {
        this.bulletin = bulletin;
        // A null bulletin clears the title.
        titleView.setText(bulletin == null ? null : bulletin.getTitle());
    }
}
