/*
 * Stores, updates, deletes and lists code records in the table defined by CodeDBHelper. Each write
 * method opens a writable database from the helper, does its work and closes it. insertCode passes
 * its open database to isCodeExist, which reads every row through getCodeList, so the duplicate
 * check and the insert use the same connection. Records are matched differently per operation:
 * insert checks url, delete matches sn, and update matches both sn and type.
 */
package com.cytavel.evvivio.data.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavel.evvivio.data.Model.CodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 条形码&二维码管理器
 *
 */
public class CodeManager {
    CodeDBHelper dbHelper;
    Context context;

    public CodeManager(Context context) {
        this.dbHelper = new CodeDBHelper(context);
        this.context = context;
    }

    public CodeDBHelper getDbHelper() {
        return dbHelper;
    }

    // 插入数据
    public void insertCode(CodeModel code) {

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CodeDBHelper.COLUMN_SN, code.sn);
        values.put(CodeDBHelper.COLUMN_TYPE, code.type);
        values.put(CodeDBHelper.COLUMN_PWD, code.pwd);
        values.put(CodeDBHelper.COLUMN_URL, code.url);
        values.put(CodeDBHelper.COLUMN_TIME, code.time);

        // The insert is skipped when any stored row has the same url. For example, scanning the
        // same link twice keeps one row even if the sn differs.
        if (!isCodeExist(code, db)) {
            db.insert(CodeDBHelper.TABLE_NAME, null, values);
        }
        // The database is closed whether or not a row was inserted.
        if (db != null) {
            db.close();
        }
    }

    // 删除数据
    public void deleteCode(CodeModel code) {

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Removes every row with this sn, whatever its type or url.
        db.delete(CodeDBHelper.TABLE_NAME, CodeDBHelper.COLUMN_SN + "=?", new String[]{code.sn});
        db.close();
    }

    // 查询url是否已存在
    public boolean isCodeExist(CodeModel newCode, SQLiteDatabase db) {
        boolean isExist = false;

        // Loads all rows and compares them in memory. newCode.url must not be null, because equals
        // is called on it.
        List<CodeModel> codeList = getCodeList(db);
        for (int i = 0; i < codeList.size(); ++i) {
            if (newCode.url.equals(codeList.get(i).url)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    // 更新数据
    public void updateCode(CodeModel code) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CodeDBHelper.COLUMN_SN, code.sn);
        values.put(CodeDBHelper.COLUMN_TYPE, code.type);
        values.put(CodeDBHelper.COLUMN_PWD, code.pwd);
        values.put(CodeDBHelper.COLUMN_URL, code.url);
        values.put(CodeDBHelper.COLUMN_TIME, code.time);

        // Rows are matched on both sn and type. If none match, nothing is written; for matched
        // rows, sn and type are rewritten with the same values.
        db.update(CodeDBHelper.TABLE_NAME, values, CodeDBHelper.COLUMN_SN + "=?" + " and " + CodeDBHelper.COLUMN_TYPE + "=?", new String[]{code.sn, code.type});
        db.close();

    }

    // 获取所有数据
    public List<CodeModel> getCodeList(SQLiteDatabase db) {
        List<CodeModel> codeList = new ArrayList<CodeModel>();

        String[] columns = new String[]{CodeDBHelper.COLUMN_SN,
                CodeDBHelper.COLUMN_TYPE,
                CodeDBHelper.COLUMN_PWD,
                CodeDBHelper.COLUMN_URL,
                CodeDBHelper.COLUMN_TIME};
        // There is no selection or sort order, so rows come back in whatever order SQLite returns
        // them.
        Cursor cursor = db.query(CodeDBHelper.TABLE_NAME, columns, null,
                null, null, null, null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CodeModel code = cursorToCode(cursor);
            codeList.add(code);
            cursor.moveToNext();
        }
        cursor.close();

        return codeList;
    }

    /**
     * Depends on the column order of the projection in getCodeList: index 0 is sn and index 4 is
     * created_at.
     */
    private CodeModel cursorToCode(Cursor cursor) {
        CodeModel code = new CodeModel();
        code.sn = cursor.getString(0);
        code.type = cursor.getString(1);
        code.pwd = cursor.getString(2);
        code.url = cursor.getString(3);
        code.time = cursor.getString(4);
        return code;
    }
}
