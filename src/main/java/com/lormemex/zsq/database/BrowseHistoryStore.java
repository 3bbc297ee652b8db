/*
 * Keeps a singleton SQLite file under application.storageDir with two tables, each with id, 标题 and
 * 内容 columns, and reads history rows back as JSON. The constructor sets dbPath and, when
 * FileUtil.exists2 reports the path absent, creates the file and both tables. It then opens the
 * file again, so database is set whichever branch ran. Callers get the shared instance from
 * getInstance and write through insertRow or executeSql, both of which swallow SQL errors.
 * queryRecords parses the matching rows into JSON.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.evlenia.bwe.application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 浏览历史记录存储类 - 管理浏览历史和分享记录的数据库存储
 */
public final class BrowseHistoryStore {

    /** 单例实例 */
    static BrowseHistoryStore instance = null;

    /** 应用上下文 */
    private Context context;

    /** 数据库连接对象 */
    SQLiteDatabase database;

    /** 数据库文件名 */
    String dbFileName = "liulanjilu.db";

    /** 浏览历史表名 */
    public String historyTable = "liulanjilu";

    /** 历史表结构定义 - 包含id、标题、内容字段 */
    String historySchema = "id integer primary key autoincrement,标题 text,内容 text";

    /** 分享记录表名 */
    String shareTable = "fenxiangjilu";

    /** 分享表结构定义 */
    String shareSchema = "id integer primary key autoincrement,标题 text,内容 text";

    /** 数据库文件完整路径 */
    String dbPath;


    private BrowseHistoryStore(Context context) {
        this.context = context;
        //存储目录
        File dir = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/shujvku");
        //数据库文件路径
        dbPath = dir.toString() + "/" + dbFileName;

        // Tables are created only on this first-setup path; an existing file is opened as it is,
        // so editing a schema string has no effect on a file that already exists.
        if (!FileUtil.exists2(dbPath)) {
            createDatabaseFile(dbPath);
            openDatabase(dbPath);
            createTable(historyTable, historySchema);
            createTable(shareTable,shareSchema);
        }
        // Runs even after the setup branch opened the file, replacing database with a new
        // connection; if this open fails, database keeps whatever the setup branch left, or null
        // when the file already existed.
        openDatabase(dbPath);
    }


    /**
     * 获取单例实例
     * 使用懒加载方式创建数据库实例,避免重复创建
     * @param context 应用上下文
     * @return 浏览历史存储管理器实例
     */
    public static BrowseHistoryStore getInstance(Context context) {
        // Lazy creation with no locking; the first caller's Context is the one kept in the static
        // instance, and later contexts are ignored.
        if (instance == null) {
            instance = new BrowseHistoryStore(context);
        }
        return instance;
    }


    /**
     * 查询浏览历史记录
     * 筛选包含laiyuan和lujing字段的记录,返回JSON对象列表
     * @return 包含查询结果的JSON对象列表
     */
    public final List<JSONObject> queryRecords() {
        List<JSONObject> resultList = new ArrayList<JSONObject>();
        Cursor cursor = null;

        try {
            // LIKE with wildcards on both sides keeps only rows whose 内容 contains both laiyuan and
            // lujing anywhere in the text, newest id first.
            cursor = database.rawQuery("SELECT 内容  FROM " + this.historyTable + " where 内容 like '%laiyuan%' and 内容 like '%lujing%' ORDER BY id desc", (String[])null);
            String result = "";

            while(cursor.moveToNext()) {
                try {
                    // A row whose 内容 is not valid JSON is logged and skipped, so the list can be
                    // shorter than the number of matching rows.
                    JSONObject obj = new JSONObject(cursor.getString(0));
                    resultList.add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result += "\n";
            }
        } catch (Exception e) {
        } finally {
            // Query failures are swallowed above, so callers get an empty or partial list rather
            // than an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return resultList;
    }


    /**
     * 执行SQL插入语句
     * @param table 表名
     * @param values 插入的值(格式: "null,'value1','value2'")
     * @return 是否插入成功
     */
    public final boolean insertRow(String table, String values) {
        try {
            // values goes into the statement as written and must give one SQL literal per column
            // in table order, e.g. null,'t','c' for the history table, where null lets SQLite
            // assign the autoincrement id.
            database.execSQL("INSERT INTO " + table + " VALUES (" + values + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建数据表
     * @param table 表名
     * @param schema 表结构定义
     * @return 是否创建成功
     */
    private boolean createTable(String table, String schema) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + schema + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建数据库文件
     * 如果文件不存在则创建新的数据库文件
     * @param path 数据库文件路径
     * @return 是否创建成功
     */
    private static boolean createDatabaseFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                // openOrCreateDatabase creates the file on disk; the connection it returns is not
                // kept, and the constructor opens its own afterwards.
                SQLiteDatabase.openOrCreateDatabase(path, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 打开数据库连接
     * @param dbPath 数据库文件路径
     * @return 是否打开成功
     */
    private boolean openDatabase(String dbPath) {
        try {
            // Flag 0 opens read-write without the create flag, so this returns false when the file
            // was not made beforehand.
            database = SQLiteDatabase.openDatabase(dbPath, null, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 执行SQL语句
     * @param sql SQL语句
     */
    public final void executeSql(String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }
}
