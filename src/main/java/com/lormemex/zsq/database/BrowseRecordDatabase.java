/*
 * Keeps two tables of titled JSON records in an SQLite file under the app's own cache directory.
 * saveBrowseRecord writes to one table and saveShareRecord to the other. A single shared instance
 * opens the file once. Writers first delete rows with the same 标题 and then insert, so a re-saved
 * title ends up with one row carrying the newest id. Readers return the parsed 内容 values newest
 * first. SQL errors are swallowed, which leaves empty or partial results or unchanged tables.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrowseRecordDatabase {
    /**
     * Shared instance set by getInstance; it holds the Context of the first caller.
     */
    static BrowseRecordDatabase instance;
    String dbName = "spliulanjilu.db";
    SQLiteDatabase database;
    String dbPath;
    private Context context;
    public String browseTable = "liulanjilu";
    /**
     * Both tables use the same three columns: an autoincrement id that orders records, a 标题 text
     * used as the lookup key, and a 内容 text holding JSON.
     */
    String browseTableColumns = "id integer primary key autoincrement,标题 text,内容 text";
    String shareTable = "fenxiangjilu";
    String shareTableColumns = "id integer primary key autoincrement,标题 text,内容 text";

    private BrowseRecordDatabase(Context context) {
        this.context = context;
        this.dbPath = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/shujvku").toString() + "/" + this.dbName;
        // When FileUtil.exists2 returns false, the file and both tables are set up here. CREATE
        // TABLE IF NOT EXISTS makes this harmless if the tables already exist.
        if (!FileUtil.exists2(this.dbPath)) {
            createDatabaseFile(this.dbPath);
            openDatabase(this.dbPath);
            createTable(this.browseTable, this.browseTableColumns);
            createTable(this.shareTable, this.shareTableColumns);
        }
        // Runs on every construction and replaces any handle opened above. If it fails, database
        // keeps its earlier value (null when nothing opened), and each later statement or query
        // then throws into its own catch.
        openDatabase(this.dbPath);
    }

    public static BrowseRecordDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BrowseRecordDatabase(context);
        }
        return instance;
    }

    /**
     * Example: saving title A with {"data":{}} and type 2 stores {"data":{"charushijin":<TimeUtil
     * stamp>,"zjylx":2}} under A. The delete runs before parsing, so if str2 is not JSON or has no
     * data object, the old row for A is gone and no new row is written.
     */
    public final void saveBrowseRecord(String str, String str2, int i) {
        executeSql("delete from " + this.browseTable + " where 标题='" + escapeSql(str) + "'");
        try {
            JSONObject jSONObject = new JSONObject(str2);
            jSONObject.getJSONObject("data").put("charushijin", TimeUtil.dateStampWithSeparator("-"));
            jSONObject.getJSONObject("data").put("zjylx", i);
            // The leading null lets the autoincrement id take a value above all earlier ones,
            // which the id-descending reads rely on for newest-first order.
            insertRow(this.browseTable, "null,'" + escapeSql(str) + "','" + escapeSql(jSONObject.toString()) + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delete-then-insert as saveBrowseRecord, but str2 is stored as given without parsing, so
     * text that is not a JSON object is later skipped by the readers.
     */
    public final void saveShareRecord(String str, String str2) {
        executeSql("delete from " + this.shareTable + " where 标题='" + escapeSql(str) + "'");
        insertRow(this.shareTable, "null,'" + escapeSql(str) + "','" + escapeSql(str2) + "'");
    }

    /**
     * Returns true only if some row with this 标题 holds 内容 that parses as a JSON object.
     * Unparseable rows are not counted, and a failed query also gives false.
     */
    public final boolean hasShareRecord(String str) {
        List arrayList = new ArrayList();
        Cursor rawQuery = null;
        try {
            String str2 = "SELECT 内容  FROM " + this.shareTable + " where 标题='" + escapeSql(str) + "'";
            rawQuery = this.database.rawQuery(str2, null);
            str2 = "";
            while (rawQuery.moveToNext()) {
                try {
                    arrayList.add(new JSONObject(rawQuery.getString(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                str2 = str2 + "\n";
            }
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
        } catch (Exception e2) {
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
        } catch (Throwable th) {
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
            // Errors that are not Exceptions still close the cursor before they propagate.
            throw th;
        }
        if (arrayList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns each browse record's 内容 as JSON, newest id first. Rows that fail to parse are left
     * out, and a failed query returns whatever was collected before the failure.
     */
    public final List<JSONObject> getBrowseRecords() {
        List<JSONObject> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            String str = "SELECT 内容  FROM " + this.browseTable + " ORDER BY id desc";
            query = this.database.rawQuery(str, null);
            str = "";
            while (query.moveToNext()) {
                try {
                    arrayList.add(new JSONObject(query.getString(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                str = str + "\n";
            }
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Exception e2) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Throwable th) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            throw th;
        }
        return arrayList;
    }

    /**
     * Same reading rules as getBrowseRecords, applied to the share table.
     */
    public final List<JSONObject> getShareRecords() {
        List<JSONObject> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            String str = "SELECT 内容  FROM " + this.shareTable + " ORDER BY id desc";
            query = this.database.rawQuery(str, null);
            str = "";
            while (query.moveToNext()) {
                try {
                    arrayList.add(new JSONObject(query.getString(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                str = str + "\n";
            }
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Exception e2) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Throwable th) {
            if (query != null && !query.isClosed()) {
                query.close();
            }
            throw th;
        }
        return arrayList;
    }

    public final void deleteShareRecord(String str) {
        executeSql("delete from " + this.shareTable + " where 标题='" + escapeSql(str) + "'");
    }

    /**
     * columns is spliced in verbatim after VALUES, so callers must quote and escape each value
     * themselves. Any SQL error returns false instead of throwing.
     */
    private boolean insertRow(String tableName, String columns) {
        try {
            this.database.execSQL("INSERT INTO " + tableName + " VALUES (" + columns + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean createTable(String tableName, String columns) {
        try {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when the file was absent and openOrCreateDatabase succeeded. The handle
     * that call returns is not kept; openDatabase opens the file again.
     */
    private static boolean createDatabaseFile(String path) {
        if (!new File(path).exists()) {
            try {
                SQLiteDatabase.openOrCreateDatabase(path, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opens read-write without creating, so the file must already exist. On failure the previous
     * handle stays in database.
     */
    private boolean openDatabase(String path) {
        try {
            this.database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs any statement and discards every exception, so the callers above never learn that a
     * delete failed.
     */
    public final void executeSql(String sql) {
        try {
            this.database.execSQL(sql);
        } catch (Exception e) {
        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // A null value becomes the text null; callers wrap it in quotes, so it is stored as that
        // four-letter string rather than SQL NULL. Example: a'b becomes a''b.
        return value == null ? "null" : value.replace("'", "''");
    }
}
