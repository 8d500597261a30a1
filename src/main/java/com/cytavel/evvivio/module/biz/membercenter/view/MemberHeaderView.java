/*
 * The member centre's header row, inflated from a layout whose child views are looked up once and
 * kept in fields. setUserGvip fills the grade badge, level text, growth bar and privileges from
 * one UserGvipResult. setBirthdayItems rebuilds the birthday section on each call: it shows the
 * title and items or hides both. The title view is toggled separately.
 */
package com.cytavel.evvivio.module.biz.membercenter.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.member_center.UserGvipResult;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView2;
import com.cytavel.evvivio.module.biz.membercenter.R;
import com.cytavel.evvivio.module.biz.membercenter.util.MemberGradeIcons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Header of the member centre: the user's grade, the growth bar, the privileges, and the birthday
 * items with their discount days.
 */
public class MemberHeaderView extends RecyclerView.ViewHolder {

    private final ImageView gradeIcon;
    private final TextView levelText;
    private final MemberSeekBarLayout seekBarLayout;
    private final PrivilegeLayout privilegeLayout;
    private final TextView birthdayTitle;
    private final LinearLayout birthdayItems;
    private final TextView gvipTitle;

    /**
     * Each view is found once here, so the setters never search the tree again.
     */
    private MemberHeaderView(View itemView) {
        super(itemView);
        gradeIcon = (ImageView) itemView.findViewById(R.id.member_grade_icon);
        levelText = (TextView) itemView.findViewById(R.id.member_level_text);
        seekBarLayout = (MemberSeekBarLayout) itemView.findViewById(R.id.member_seek_bar_layout);
        privilegeLayout = (PrivilegeLayout) itemView.findViewById(R.id.member_privilege_layout);
        birthdayTitle = (TextView) itemView.findViewById(R.id.member_birthday_title);
        birthdayItems = (LinearLayout) itemView.findViewById(R.id.member_birthday_items);
        gvipTitle = (TextView) itemView.findViewById(R.id.member_gvip_title);
    }

    public static MemberHeaderView create(Context context) {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied
        // when it is inflated.
        return new MemberHeaderView(LayoutInflater.from(context).inflate(R.layout.member_center_header, null));
    }

    public void setUserGvip(UserGvipResult gvip) {
        // A null result leaves whatever the header showed before.
        if (gvip == null) {
            return;
        }
        // An out-of-range grade shows the nearest badge: 9 gives grade 7's icon, and -1 gives
        // grade 0's.
        gradeIcon.setImageResource(MemberGradeIcons.getGradeIcon(gvip.getGvip_level()));
        levelText.setText(itemView.getResources().getString(R.string.member_level_format, gvip.getGvip_level()));
        // The bar gets the grade together with the level value and the growth, all from the same
        // result.
        seekBarLayout.setLevel(gvip.getGvip_level(), gvip.getLevel_value(), gvip.getGrowth());
        privilegeLayout.setContent(gvip.getPrivileges());
    }

    /**
     * The birthday section shows only when there are birthday items; start and end are seconds.
     */
    public void setBirthdayItems(List<ItemInfo> items, long start, long end) {
        // Cleared first, so repeated calls never stack old items, and the hidden case is left
        // empty too.
        birthdayItems.removeAllViews();
        boolean shown = items != null && items.size() > 0;
        birthdayTitle.setVisibility(shown ? View.VISIBLE : View.GONE);
        birthdayItems.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) {
            return;
        }
        // "M.d" has no zero padding: 5 March shows as "3.5". Dates are taken in the device's time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("M.d", Locale.CHINA);
        birthdayTitle.setText(itemView.getResources().getString(R.string.member_birthday_format,
                format.format(new Date(start * 1000)), format.format(new Date(end * 1000))));
        for (ItemInfo item : items) {
            // Each item gets a fresh holder, and only its view is kept in the row.
            ProductItemView2 holder = ProductItemView2.create(itemView.getContext());
            holder.bind(item);
            birthdayItems.addView(holder.itemView);
        }
    }

    /**
     * Independent of the other setters, which never change this title's visibility.
     */
    public void setGvipTitleVisible(boolean visible) {
        gvipTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
