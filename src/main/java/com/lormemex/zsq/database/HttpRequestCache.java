/*
 * Stores request results in an SQLite file under the app's Cache folder. Each row is keyed by an
 * integer kept as text in 标题, together with a status code. replaceBrowseRecord writes the content,
 * request data, token, http value, status and the current time in seconds. The two readers return
 * the stored 内容 and 参数 for a key with status 200; one of them also requires the row to be recent
 * enough. getInstance rebuilds the instance whenever the file is missing, so removing the file
 * resets the store. The static strip methods remove timestamp, sign and t values from a query
 * string.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.application;

import java.io.File;

import okhttp3.HttpUrl;

public final class HttpRequestCache {
    static HttpRequestCache instance;
    String dbName = "Httpcs.db";
    SQLiteDatabase database;
    String dbPath;
    private Context context;
    String browseTable = "liulanjilu";
    /**
     * Both tables share one schema: 时间 holds seconds from TimeUtil.currentTimestampSeconds and 状态
     * holds a status code. The readers select only rows with status 200.
     */
    String browseTableColumns = "id integer primary key autoincrement,标题 text,内容 text,参数 text,时间 integer,token text,http text,状态 integer";
    String shareTable = "fenxiangjilu";
    String shareTableColumns = "id integer primary key autoincrement,标题 text,内容 text,参数 text,时间 integer,token text,http text,状态 integer";

    private HttpRequestCache(Context context) {
        this.context = context;
        this.dbPath = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/Cache").toString() + "/" + this.dbName;
        if (!FileUtil.exists2(this.dbPath)) {
            createDatabaseFile(this.dbPath);
            openDatabase(this.dbPath);
            createTable(this.browseTable, this.browseTableColumns);
            createTable(this.shareTable, this.shareTableColumns);
        }
        openDatabase(this.dbPath);
    }

    public static HttpRequestCache getInstance(Context context) {
        // Rechecks the file on each call. If FileUtil.exists2 returns false for Httpcs.db, the old
        // instance is dropped, and a new one recreates the file and tables.
        if (!FileUtil.exists2(StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/Cache").toString() + "/Httpcs.db")) {
            instance = null;
        }
        if (instance == null) {
            instance = new HttpRequestCache(context);
        }
        return instance;
    }

    public final void replaceBrowseRecord(int i, String content, String reqJson, String token, String http, int status) {
        // Only status 200 rows for this key are deleted, so rows saved with other statuses
        // accumulate. After a successful call, the key has at most one 200 row.
        executeSql("delete from " + this.browseTable + " where 标题='" + i + "' and 状态=200");
        // The int key is stored as text, so 42 is written as '42', the same form the readers
        // compare against.
        insertRow(this.browseTable, "null,'" + i + "','" + escapeSql(content) + "','" + escapeSql(reqJson) + "'," + TimeUtil.currentTimestampSeconds() + ",'" + escapeSql(token) + "','" + escapeSql(http) + "'," + status);
    }

    /**
     * Returns {内容, 参数} from a status 200 row for key i, or two empty strings if there is none or
     * the query fails. Each row read overwrites the pair, so when several rows match, the last one
     * read wins, which is the lowest id under ORDER BY id desc.
     */
    public final String[] getLatestRecord(int i) {
        String sql;
        String[] strArr = {"", ""};
        Cursor rawQuery = null;
        try {
            sql = "SELECT 内容,参数  FROM " + this.browseTable + " where 标题='" + i + "' and 状态=200 ORDER BY id desc";
            rawQuery = this.database.rawQuery(sql, null);
            sql = "";
            while (rawQuery.moveToNext()) {
                strArr[0] = rawQuery.getString(0);
                strArr[1] = rawQuery.getString(1);
                sql = sql + "\n";
            }
            if (rawQuery == null) {
                return strArr;
            }
            if (rawQuery.isClosed()) {
                return strArr;
            }
            rawQuery.close();
            return strArr;
        } catch (Exception e) {
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
            return strArr;
        } catch (Throwable th) {
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
            throw th;
        }
    }

    /**
     * Same as getLatestRecord, but a row counts only if its 时间 is later than now minus seconds.
     * Example: with now 1000 and seconds 300, rows with 时间 above 700 are kept, so a row saved at
     * exactly 700 no longer counts.
     */
    public final String[] getRecentRecord(int i, int seconds) {
        String sql;
        String[] strArr = {"", ""};
        Cursor rawQuery = null;
        try {
            sql = "SELECT 内容,参数  FROM " + this.browseTable + " where 标题='" + i + "' and 时间>" + (TimeUtil.currentTimestampSeconds() - seconds) + " and 状态=200  ORDER BY id desc";
            rawQuery = this.database.rawQuery(sql, null);
            sql = "";
            while (rawQuery.moveToNext()) {
                strArr[0] = rawQuery.getString(0);
                strArr[1] = rawQuery.getString(1);
                sql = sql + "\n";
            }
            if (rawQuery == null) {
                return strArr;
            }
            if (rawQuery.isClosed()) {
                return strArr;
            }
            rawQuery.close();
            return strArr;
        } catch (Exception e) {
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
            return strArr;
        } catch (Throwable th) {
            if (rawQuery != null && !rawQuery.isClosed()) {
                rawQuery.close();
            }
            throw th;
        }
    }

    /**
     * str2 is inserted verbatim after VALUES; replaceBrowseRecord builds it with null for id and
     * escaped, quoted text.
     */
    private boolean insertRow(String str, String str2) {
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
     * Returns true only when the file was missing and openOrCreateDatabase succeeded. Its handle
     * is discarded, and openDatabase reopens the file.
     */
    private static boolean createDatabaseFile(String str) {
        if (!new File(str).exists()) {
            try {
                SQLiteDatabase.openOrCreateDatabase(str, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean openDatabase(String str) {
        try {
            this.database = SQLiteDatabase.openDatabase(str, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void executeSql(String sql) {
        try {
            this.database.execSQL(sql);
        } catch (Exception ex) {
        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // null becomes the word null, which the caller wraps in quotes, so it is saved as text.
        return value == null ? "null" : value.replace("'", "''");
    }

    /**
     * Strips the timestamp, sign and t values carried by httpUrl from str, using
     * StringUtil.replace with an empty replacement. timestamp is matched with and without a
     * leading &, so it is also removed when it opens the string; sign and t are matched only after
     * &. queryParameter gives the decoded value, so a value that appears percent-encoded in str
     * does not match. Example: for str a=1&timestamp=5 with timestamp 5 in httpUrl, the text
     * &timestamp=5 is what gets replaced.
     */
    public static String stripUrlParams(HttpUrl httpUrl, String str) {
        String queryParameter;
        if (str.contains("timestamp")) {
            queryParameter = httpUrl.queryParameter("timestamp");
            if (queryParameter != null) {
                str = StringUtil.replace(StringUtil.replace(str, "&timestamp=" + queryParameter, ""), "timestamp=" + queryParameter, "");
            }
        }
        if (str.contains("sign")) {
            queryParameter = httpUrl.queryParameter("sign");
            if (queryParameter != null) {
                str = StringUtil.replace(str, "&sign=" + queryParameter, "");
            }
        }
        // contains("t=") is only a quick filter: a name like sort= also passes it, but only the
        // text &t= followed by the value of t is replaced.
        if (str.contains("t=")) {
            queryParameter = httpUrl.queryParameter("t");
            if (queryParameter != null) {
                str = StringUtil.replace(str, "&t=" + queryParameter, "");
            }
        }
        return str;
    }

    /**
     * Same steps as stripUrlParams, reading the values from an android.net.Uri instead;
     * getQueryParameter also returns decoded values.
     */
    public static String stripUriParams(Uri uri, String str) {
        String queryParameter;
        if (str.contains("timestamp")) {
            queryParameter = uri.getQueryParameter("timestamp");
            if (queryParameter != null) {
                str = StringUtil.replace(StringUtil.replace(str, "&timestamp=" + queryParameter, ""), "timestamp=" + queryParameter, "");
            }
        }
        if (str.contains("sign")) {
            queryParameter = uri.getQueryParameter("sign");
            if (queryParameter != null) {
                str = StringUtil.replace(str, "&sign=" + queryParameter, "");
            }
        }
        if (str.contains("t=")) {
            queryParameter = uri.getQueryParameter("t");
            if (queryParameter != null) {
                str = StringUtil.replace(str, "&t=" + queryParameter, "");
            }
        }
        return str;
    }

}
