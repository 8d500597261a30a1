/*
 * Keeps the user's gender and age-group codes as a lazily loaded, process-wide singleton persisted
 * through GlobPre storage. init builds a fresh instance, saves it under UserGenderGenerationKey
 * and replaces the cached one. getInstance returns the cached instance or, on first use, loads it
 * through getInstanceForSafe. That loader falls back to decoding an older stored channel number,
 * or else to a default, and saves the result. Static helpers check code strings and map a
 * generation code to a display label.
 */
package com.cytavel.evvivio.util;

import android.content.Context;

public class GenderGenerationInfo {
    public static final String UserGenderGenerationKey = "UserGenderGeneration";

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Generation codes 0 to 4 form the exact range that isGenderGenerationValidate accepts and
     * that getGenerationString labels.
     */
    public static final int SENIOR_WORKER = 0;
    public static final int PRIMARY_WORKER = 1;
    public static final int COLLEGE_STUDENT = 2;
    public static final int SENIOR_STUDENT = 3;
    public static final int MIDDLE_STUDENT = 4;

    /**
     * Shared storage handle, reassigned from the application context on every init and every first
     * load.
     */
    private static GlobPre ins;

    private int gender;
    private int generation;

    /**
     * Cached singleton: null until init or the first getInstance call, and replaced by each later
     * init.
     */
    private static GenderGenerationInfo genderGenerationInfo = null;

    private GenderGenerationInfo() {

    }

    /**
     * Overwrites both the stored record and the cached singleton, so later getInstance calls
     * return these values without reading storage.
     */
    public static GenderGenerationInfo init(Context context, int gender, int generation) {
        ins = GlobPre.getIns(context.getApplicationContext());

        genderGenerationInfo = new GenderGenerationInfo();
        genderGenerationInfo.gender = gender;
        genderGenerationInfo.generation = generation;

        ins.saveObjectToStorage(UserGenderGenerationKey, genderGenerationInfo);
        return genderGenerationInfo;
    }

    public static GenderGenerationInfo getInstance(Context context) {
        // Double-checked: the outer test skips the lock once a value is cached, and the inner test
        // stops two threads that both saw null from loading twice.
        if (genderGenerationInfo == null) {
            synchronized (GenderGenerationInfo.class) {
                if (genderGenerationInfo == null) {
                    genderGenerationInfo = getInstanceForSafe(context);
                }
            }
        }
        return genderGenerationInfo;
    }

    private static GenderGenerationInfo getInstanceForSafe(Context context) {
        ins = GlobPre.getIns(context.getApplicationContext());
        GenderGenerationInfo genderGenerationInfo = null;
        // The older channel value is read first but is used only when no saved record exists.
        int channel = ins.loadObjectFromStorage("UserChannel", int.class).intValue();

        genderGenerationInfo = ins.loadObjectFromStorage(UserGenderGenerationKey, GenderGenerationInfo.class);
        if(channel != 0 && genderGenerationInfo == null)
        {
            // 旧版本用channel保存性别和年龄段
            int gender = GENDER_MALE;
            int generation = 0;
            // Channels at or above 103 decode as female with generation channel minus 103, and the
            // rest as male with channel minus 100. For example, 105 gives female with generation 2
            // (COLLEGE_STUDENT), and 101 gives male with generation 1 (PRIMARY_WORKER).
            if (channel >= 103) {
                gender = GENDER_FEMALE;//103及以上为女性
                generation = transformGenerationFromOldRelease(channel, 103);
            } else {
                generation = transformGenerationFromOldRelease(channel, 100);
            }
            // init saves the decoded record, so later loads find it and skip this channel path.
            genderGenerationInfo = GenderGenerationInfo.init(context, gender, generation);
            return genderGenerationInfo;
        }else if(genderGenerationInfo == null){

            //不应让这种情况出现的!!
            CommonLog.e("genderGenerationInfo 为null--------channel == " + channel);
            // With neither a saved record nor a non-zero channel, a female college-student default
            // is saved and returned.
            genderGenerationInfo = GenderGenerationInfo.init(context, GENDER_FEMALE, COLLEGE_STUDENT);

            return genderGenerationInfo;
        }
        return genderGenerationInfo;
    }

    /**
     * Plain subtraction with no clamping: channel 102 with threshold 100 gives 2.
     */
    public static int transformGenerationFromOldRelease(int channel, int thre) {
        return channel - thre;
    }

    public int getGeneration() {
        return this.generation;
    }

    public int getGender() {
        return this.gender;
    }

    /**
     * Codes outside 0 to 4 fall to default and return an empty string.
     */
    public static String getGenerationString(int generation) {
        String strGeneration = "";
        switch (generation) {
            case GenderGenerationInfo.SENIOR_WORKER:
                strGeneration = "资深工作党";
                break;

            case GenderGenerationInfo.PRIMARY_WORKER:
                strGeneration = "职场新人";
                break;

            case GenderGenerationInfo.COLLEGE_STUDENT:
                strGeneration = "大学生";
                break;

            case GenderGenerationInfo.SENIOR_STUDENT:
                strGeneration = "高中生";
                break;

            case GenderGenerationInfo.MIDDLE_STUDENT:
                strGeneration = "初中生";
                break;
            default:
                break;
        }

        return strGeneration;
    }

    /**
     * 保证取出的整数是存在的
     */
    public static boolean isGenderGenerationValidate(String strGender, String strGeneration) {
        int gender;
        int generation;
        try {
            gender = Integer.parseInt(strGender);
            generation = Integer.parseInt(strGeneration);
            // Accepts gender 1 to 2 and generation 0 to 4 inclusive. Null or non-numeric text
            // makes parseInt throw NumberFormatException, which returns false.
            if (gender < GENDER_MALE || gender > GENDER_FEMALE
                    || generation < SENIOR_WORKER || generation > MIDDLE_STUDENT) {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True only for GENDER_FEMALE; male or any other stored code returns false.
     */
    public boolean bFemale() {
        return getGender() == GenderGenerationInfo.GENDER_FEMALE;
    }

}
