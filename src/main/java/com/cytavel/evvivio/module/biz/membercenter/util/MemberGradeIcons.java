package com.cytavel.evvivio.module.biz.membercenter.util;

import com.cytavel.evvivio.R;

/**
 * The badge icon of each membership (gvip) grade, 0 to 7.
 */
public class MemberGradeIcons {

    private static final int[] GRADE_ICONS = {
            R.drawable.ic_member_grade_0,
            R.drawable.ic_member_grade_1,
            R.drawable.ic_member_grade_2,
            R.drawable.ic_member_grade_3,
            R.drawable.ic_member_grade_4,
            R.drawable.ic_member_grade_5,
            R.drawable.ic_member_grade_6,
            R.drawable.ic_member_grade_7};

    /**
     * The growth value at which each grade starts, 0 to 7.
     */
    private static final int[] GRADE_START_GROWTH = {0, 500, 2000, 5000, 10000, 20000, 50000, 100000};

    public static int getLevelStartGrowth(int grade) {
        return GRADE_START_GROWTH[Math.max(0, Math.min(grade, GRADE_START_GROWTH.length - 1))];
    }

    /**
     * The icon of the grade; a grade outside 0..7 is shown as the nearest one.
     */
    public static int getGradeIcon(int grade) {
        return GRADE_ICONS[Math.max(0, Math.min(grade, GRADE_ICONS.length - 1))];
    }
}
