/*
 * Defines the local SQLite database that holds scanned barcode and QR code records in one table of
 * five text columns. Any version change, up or down, drops the table and creates it again empty.
 */
package com.cytavel.evvivio.data.Manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 条形码&二维码数据库
 *
 */
public class CodeDBHelper extends SQLiteOpenHelper{

    public static final String TABLE_NAME = "Code";
    public static final String COLUMN_SN = "sn";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_PWD = "password";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_TIME = "created_at";

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Code.db";

    public CodeDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so it allows duplicate rows.
        // CodeManager checks for an existing url before inserting.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_SN+ " TEXT, " +
                COLUMN_TYPE + " TEXT, " +
                COLUMN_PWD + " TEXT, " +
                COLUMN_URL + " TEXT," +
                COLUMN_TIME + " TEXT" +
                ");";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored codes are discarded, and onCreate rebuilds the table empty.
        String DEL_TABLE = "DROP TABLE " + TABLE_NAME + ";";
        db.execSQL(DEL_TABLE);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the same drop-and-recreate path as upgrades.
        onUpgrade(db,oldVersion,newVersion);
    }
}
