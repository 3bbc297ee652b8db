/*
 * Holds share-message templates in a singleton SQLite file under application.storageDir and seeds
 * six defaults when the table is empty. Each template row keeps text with brace placeholders such
 * as {title}, {price}, {endPrice} and {url} in 内容. The constructor creates the file and table on
 * first run, opens the connection and seeds. It then strips {tkls} from the first template if that
 * template is still titled 分享模板1. queryTemplates returns all rows in id order as string maps keyed
 * id, 标题 and 内容; updateContent rewrites one row by id, and fillDefaultTemplates pads the count to
 * six.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享模板存储类 - 管理分享模板的数据库存储
 * 初始化时写入默认的分享模板
 */
public final class ShareTemplateStore {

    /** 单例实例 */
    static ShareTemplateStore instance;

    /** 应用上下文 */
    private static Context context;

    /** 数据库连接对象 */
    SQLiteDatabase database;

    /** 数据库文件名 */
    String dbFileName;

    /** 分享模板表名 */
    public String historyTable;

    /** 模板表结构定义 - 包含id、标题、内容字段 */
    String historySchema;

    /** 数据库文件完整路径 */
    String dbPath;


    /**
     * 私有构造函数 - 初始化分享模板存储
     * 创建数据库文件和表,并填充默认模板
     * @param context 应用上下文
     */
    private ShareTemplateStore(Context context) {
        //数据库名称
        this.dbFileName = "Fenxian.db";
        //模板表名
        this.historyTable = "jilulishi";
        //模板表结构
        this.historySchema = "id integer primary key autoincrement,标题 text,内容 text";

        this.context = context;
        //存储目录
        File dir = StorageUtils.getOwnCacheDirectory(context, application.storageDir + "/SJ" );
        //数据库文件路径
        this.dbPath = dir.toString() + "/" + this.dbFileName;

        // The first-run branch creates the file and table; the openDatabase after this block runs
        // on every path and leaves database pointing at the last connection opened.
        if (!FileUtil.exists2(dbPath)) {
            File file = new File(dbPath);
            if (!file.exists()) {
                SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
            //打开数据库
            openDatabase(dbPath);
            //创建一个新表
            createTable(historyTable, historySchema);
            //重新打开数据库
            openDatabase(dbPath);
        }
        //打开数据库
        openDatabase(dbPath);
        // Seeding is decided by the row count, not by the file check, so an existing table that
        // has been emptied is filled again.
        if (queryTemplates().size() == 0) {
            String[] templates = {
                "{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}",
                "{title}\n{descs}",
                "{title}\n{urls}{tkls}",
                "{title}\n【原价】{price}元\n【券后价】{endPrice}元\n【下单链接】{url}\n{descs}",
                "{title}\n【在售价】{price}元\n【券后价】{endPrice}元\n----------\n复制这条信息，\n{tkl}，打开【手机淘宝】即可查看",
                "{title}\n【在售价】{price}元\n【券后价】{endPrice}元\n----------\n点击链接即可领券\n{url}\n\n{emoji}{emoji}{emoji}{emoji}{emoji}{emoji}"
            };
            for (int i = 0; i < templates.length; i++) {
                // Titles are numbered from 1: index 0 gives 分享模板1 and index 5 gives 分享模板6.
                addTemplate("分享模板" + (i + 1), templates[i]);
            }
        }
        // get(0) needs at least one row, which the seeding above provides when its inserts
        // succeed; each queryTemplates call here reruns the query.
        if (queryTemplates().get(0).get("标题").toString().equals("分享模板1")) {
            String content = queryTemplates().get(0).get("内容").toString();
            if (content.contains("{tkls}")) {
                // Removes every {tkls} from that first template and writes it back by its id, e.g.
                // {title}\n{urls}{tkls} becomes {title}\n{urls}.
                updateContent(queryTemplates().get(0).get("id").toString(), StringUtil.replace(content, "{tkls}", ""));
            }
        }
    }


    /**
     * 获取单例实例
     * 使用懒加载方式创建数据库实例
     * @param context 应用上下文
     * @return 分享模板存储管理器实例
     */
    public static ShareTemplateStore getInstance(Context context) {
        if (instance == null) {
            instance = new ShareTemplateStore(context);
        }
        return instance;
    }


    /**
     * 填充默认模板
     * 模板数量不足6个时,用默认模板补足
     * @return 当前实例,支持链式调用
     */
    public final ShareTemplateStore fillDefaultTemplates() {
        // The pre-increment numbers new titles after the current count: with 4 rows it adds 分享模板5
        // and 分享模板6, both using the first default text.
        int size = queryTemplates().size();
        if (size < 6) {
            while (size < 6) {
                addTemplate("分享模板" + ++size, "{title}\n【原价】{price}元\n【券后价】{endPrice}元{descs}\n{urls}");
            }
        }
        return this;
    }


    /**
     * 添加分享模板
     * @param title 模板标题
     * @param content 模板内容
     */
    private void addTemplate(String title,String content) {
        // The title and content are quoted without escape, so they must contain no single quote;
        // the built-in defaults contain none.
        insertRow(historyTable, "null" + ",'" + title + "','" + content + "'");
    }


    /**
     * 查询所有分享模板
     * @return 模板列表
     */
    public final List<Map<String, String>> queryTemplates() {
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

        Cursor cursor = null;
        try {
            // Ordering by id makes index 0 the oldest row, which the constructor treats as the
            // first template.
            cursor = database.rawQuery("SELECT  id,标题,内容  FROM " + this.historyTable + " ORDER BY id ;", (String[])null);
            String entries = "";

            while(cursor.moveToNext()) {
                 Map<String, String> item = new HashMap<String, String>();
                // The id is read as text and prefixed with an empty string, so a null value
                // becomes the text null.
                item.put("id", "" + cursor.getString(0));
                item.put("标题", cursor.getString(1));
                item.put("内容", cursor.getString(2));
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
            // Flag 0 opens read-write without creating, so this fails and returns false if the
            // file is missing.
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


    /**
     * 更新模板内容
     * @param id 模板ID
     * @param content 新内容
     */
    public final void updateContent(String id, String content) {
        // A null id does nothing; otherwise both the id and the content are quoted and escaped
        // before the update runs.
        if (id == null) return;
        String sql = "update " + historyTable + " set 内容='" + escape(content) + "' where id='" + escape(id) + "'";
        executeSql(sql);
    }


    /**
     * 转义SQL字符串字面量中的单引号
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escape(String value) {
        // String.valueOf maps null to the text null; each single quote is doubled, e.g. it's
        // becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

}
