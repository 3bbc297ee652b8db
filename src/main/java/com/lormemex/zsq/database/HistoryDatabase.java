/*
 * Wraps one SQLite table of history rows: an autoincrement id plus the 标题, 头像, 类型, 内容, 商品id, 优惠券id
 * and 时间 columns. The file sits under the app's Android/data cache folder. A shared instance is
 * created on first use and opens the file, creating the table only when FileUtil.exists2 returns
 * false. Readers page through rows by id and return each row as a map from column name to string.
 * insertRow and executeSql take raw SQL text from callers. SQL failures are swallowed and show up
 * as false, short or empty lists, or nothing.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HistoryDatabase {
    static HistoryDatabase instance;
    String dbName = "jiluchaquan.db";
    SQLiteDatabase database;
    String dbPath;
    public String historyTable = "jilulishi";
    String historyTableColumns = "id integer primary key autoincrement,标题 text,头像 text,类型 text,内容 text,商品id text,优惠券id text,时间 text";
    /**
     * Static and set by the constructor, which getInstance runs only once, so it holds the first
     * caller's Context.
     */
    private static Context context;

    private HistoryDatabase(Context context) {
        HistoryDatabase.context = context;
        this.dbPath = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + context.getPackageName() + "/shujvku").toString() + "/" + this.dbName;
        if (!FileUtil.exists2(this.dbPath)) {
            // Unlike the other steps, this creation is not wrapped in try, so a failure here
            // throws out of the constructor and out of getInstance.
            if (!new File(this.dbPath).exists()) {
                SQLiteDatabase.openOrCreateDatabase(this.dbPath, null);
            }
            openDatabase(this.dbPath);
            createTable(this.historyTable, this.historyTableColumns);
        }
        // Opens again in every case, replacing the handle from the setup branch.
        openDatabase(this.dbPath);
    }

    public static HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context);
        }
        return instance;
    }

    private boolean openDatabase(String str) {
        try {
            this.database = SQLiteDatabase.openDatabase(str, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void executeSql(String str) {
        try {
            this.database.execSQL(str);
        } catch (Exception e) {
        }
    }

    /**
     * Pages backward: up to 12 rows with id below i, newest first. Example: with ids 1 to 30, i=20
     * returns ids 19 down to 8. Passing the smallest id of one page loads the next older page.
     */
    public final List<Map<String, String>> getHistoryBefore(int i) {
        List<Map<String, String>> arrayList = new ArrayList<>();
        String[] strArr = new String[]{"id", "标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间"};
        Cursor query = null;
        try {
            String str = "SELECT  id,标题,头像,类型,内容,商品id,优惠券id,时间  FROM " + this.historyTable + " where id<" + i + " ORDER BY id desc limit 0,12;";
            query = this.database.rawQuery(str, null);
            str = "";
            while (query.moveToNext()) {
                Map<String, String> hashMap = new HashMap<>();
                // Reads eight columns in the order of both strArr and the SELECT list; getString
                // returns the integer id as text too.
                for (int i2 = 0; i2 < 8; i2++) {
                    hashMap.put(strArr[i2], query.getString(i2));
                }
                arrayList.add(hashMap);
                str = str + "\n";
            }
            if (query == null) {
                return arrayList;
            }
            if (query.isClosed()) {
                return arrayList;
            }
            query.close();
            return arrayList;
        } catch (Exception e) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            // On a query error, the rows read so far are still returned.
            return arrayList;
        } catch (Throwable th) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            throw th;
        }
    }

    /**
     * Takes the 12 highest ids (2147483647 is Integer.MAX_VALUE, so the bound excludes no ordinary
     * id). Each row is inserted at index 0, so the list comes back oldest first. Example: ids 1 to
     * 30 give 19, 20, …, 30 in that order.
     */
    public final List<Map<String, String>> getLatestHistory() {
        List<Map<String, String>> arrayList = new ArrayList<>();
        String[] strArr = new String[]{"id", "标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间"};
        Cursor query = null;
        try {
            String str = "SELECT  id,标题,头像,类型,内容,商品id,优惠券id,时间  FROM " + this.historyTable + " where id<2147483647 ORDER BY id desc limit 0,12;";
            query = this.database.rawQuery(str, null);
            str = "";
            while (query.moveToNext()) {
                Map<String, String> hashMap = new HashMap<>();
                for (int i = 0; i < 8; i++) {
                    hashMap.put(strArr[i], query.getString(i));
                }
                arrayList.add(0, hashMap);
                str = str + "\n";
            }
            if (query == null) {
                return arrayList;
            }
            if (query.isClosed()) {
                return arrayList;
            }
            query.close();
            return arrayList;
        } catch (Exception e) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            return arrayList;
        } catch (Throwable th) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            throw th;
        }
    }

    /**
     * Public and without escaping: str is the table name and str2 the raw VALUES list. Callers
     * must supply null for id, then quoted and escaped text for all eight columns in table order.
     */
    public final boolean insertRow(String str, String str2) {
        try {
            this.database.execSQL("INSERT INTO " + str + " VALUES (" + str2 + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean createTable(String str, String str2) {
        try {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS " + str + " (" + str2 + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Pages forward with no limit: every row with id above i, in ascending order. Example: ids 1
     * to 30 with i=25 give 26 to 30.
     */
    public final List<Map<String, String>> getHistoryAfter(int i) {
        List<Map<String, String>> arrayList = new ArrayList<>();
        String[] strArr = new String[]{"id", "标题", "头像", "类型", "内容", "商品id", "优惠券id", "时间"};
        Cursor query = null;
        try {
            String str = "SELECT  id,标题,头像,类型,内容,商品id,优惠券id,时间  FROM " + this.historyTable + " where id>" + i + " ORDER BY id;";
            query = this.database.rawQuery(str, null);
            str = "";
            while (query.moveToNext()) {
                Map<String, String> hashMap = new HashMap<>();
                for (int i2 = 0; i2 < 8; i2++) {
                    hashMap.put(strArr[i2], query.getString(i2));
                }
                arrayList.add(hashMap);
                str = str + "\n";
            }
            if (query == null) {
                return arrayList;
            }
            if (query.isClosed()) {
                return arrayList;
            }
            query.close();
            return arrayList;
        } catch (Exception e) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            return arrayList;
        } catch (Throwable th) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            throw th;
        }
    }
}
