/*
 * Keeps a list of recent entries in a SQLite file under the app's cache shujvku directory, with
 * one row per distinct 标题. Unlike the other stores it is not a singleton: each new HistoryStore
 * opens its own connection and overwrites the static context. saveEntry removes any row with the
 * same title, appends a new one so it gets the newest id, and then reads it back. queryRecent
 * returns the 15 highest ids as maps keyed 标题 and 内容, and clearAll empties the table.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录存储类 - 管理历史记录的数据库存储
 * 负责保存、查询和清空历史记录
 */
public final class HistoryStore {

    /** 应用上下文 */
    private static Context context;

    /** 数据库连接对象 */
    SQLiteDatabase database;

    /** 数据库文件名 */
    String dbFileName = "jilulishi.db";

    /** 历史记录表名 */
    String historyTable;

    /** 历史表结构定义 - 包含id、标题、内容字段 */
    String historySchema;

    /** 历史明细表名 */
    String historyDetailTable;

    /** 历史明细表结构定义 - 包含id、标题、内容、坐标字段 */
    String historyDetailSchema;

    /** 数据库文件完整路径 */
    String dbPath;


    /**
     * 构造函数 - 初始化历史记录存储
     * 创建数据库文件和表结构,如果已存在则直接打开
     * @param context 应用上下文
     */
    public HistoryStore(Context context) {
        //表名与表结构
        this.historyTable = "jilulishi";
        this.historySchema = "id integer primary key autoincrement,标题 text,内容 text";
        this.historyDetailTable = "jilulishishi";
        this.historyDetailSchema = "id integer primary key autoincrement,标题 text,内容 text,坐标 text";

        // context is static, so each construction replaces the value seen by every instance.
        this.context = context;
        //存储目录
        File dir = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + context.getPackageName() + "/shujvku");
        //数据库文件路径
        this.dbPath = dir.toString() + "/" + this.dbFileName;

        // On first run the file is created and both tables are added; the openDatabase call after
        // this block still runs on every path.
        if (!FileUtil.exists2(dbPath)) {
            File file = new File(dbPath);
            if (!file.exists()) {
                // The connection returned here is discarded; the openDatabase calls below assign
                // the one that is kept.
                SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
            //打开数据库
            openDatabase(dbPath);
            //创建表
            createTable(historyTable, historySchema);
            createTable(historyDetailTable, historyDetailSchema);
        }
        //打开数据库
        openDatabase(dbPath);

    }



    /**
     * 保存历史记录
     * @param title 记录标题
     * @param content 记录内容
     * @return 保存后的历史记录
     */
    public final Map<String, Object> saveEntry(String title, String content) {
        // Deleting first keeps titles unique and moves a repeated title to the top of queryRecent,
        // since the reinserted row gets a higher autoincrement id.
        String deleteSql = "delete from " + historyTable + " where 标题='" + escape(title) + "'";
        executeSql(deleteSql);
        insertRow(historyTable, "null" + ",'" + escape(title) + "','" + escape(content) + "'");
        // The result holds only 标题, or is empty if the insert or the query failed silently.
        return queryByTitle(title);
    }


    /**
     * 根据标题查询历史记录
     * @param title 标题
     * @return 包含标题的Map对象
     */
    private Map<String, Object> queryByTitle(String title) {
        Map<String, Object> result = new HashMap<String, Object>();
        Integer.parseInt(TimeUtil.currentTimestamp(2));
        Cursor cursor = null;

        try {
            // The title is escaped the same way as on insert, so a title such as O'Neil is matched
            // against the stored text O'Neil.
            cursor = database.rawQuery("SELECT 标题 FROM " + this.historyTable + " WHERE 标题='" + escape(title) + "'" , (String[])null);
            String entries = "";

            while(cursor.moveToNext()) {
                // If several rows match, each put overwrites the same key, leaving a single entry.
                result.put("标题", cursor.getString(0));
                entries += "\n";
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }


    /**
     * 查询最近的历史记录
     * 获取最新的15条记录
     * @return 历史记录列表
     */
    public final List<Map<String, Object>> queryRecent() {
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        Integer.parseInt(TimeUtil.currentTimestamp(2));

        Cursor cursor = null;
        try {
            // limit 0,15 means offset 0 and count 15: with ids 1 to 20 present, ids 20 down to 6
            // are returned.
            cursor = database.rawQuery("SELECT  标题,内容  FROM " + this.historyTable + " ORDER BY id desc limit 0,15;", (String[])null);
            String entries = "";

            while(cursor.moveToNext()) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("标题", cursor.getString(0));
                item.put("内容", cursor.getString(1));
                resultList.add(item);
                entries += "\n";
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return resultList;
    }


    /**
     * 插入数据行
     * @param table 表名
     * @param values 插入的值
     * @return 是否插入成功
     */
    private  boolean insertRow( String table, String values) {
        try {
            // values must supply the three columns in order; saveEntry passes null first so SQLite
            // assigns the id.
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
    private  boolean createTable(String table, String schema) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + schema + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * 打开数据库连接
     * @param dbPath 数据库文件路径
     * @return 是否打开成功
     */
    private  boolean openDatabase(String dbPath) {
        try {
            // Flag 0 opens read-write without creating, so this returns false if the file does not
            // exist.
            database = SQLiteDatabase.openDatabase(dbPath, null, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 清空所有历史记录
     */
    public final void clearAll() {
        // Only the main table is emptied; the table with the 坐标 column is left as it is.
        executeSql("delete from " + historyTable);
    }


    /**
     * 执行SQL语句
     * @param sql SQL语句
     */
    private  void executeSql(String sql) {
        try {
            // Errors are swallowed, so in saveEntry a failed delete does not stop the insert that
            // follows.
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }


    /**
     * 转义SQL字符串字面量中的单引号
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escape(String value) {
        // String.valueOf maps null to the text null; each single quote is doubled, e.g. a'b
        // becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }

}
