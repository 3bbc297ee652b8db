/*
 * Stores one JSON value per key, together with the date it was saved, in a singleton SQLite file
 * under the app's cache shujvku directory, and returns only rows saved on the current date.
 * saveCoupon deletes any row with the same 标题 and inserts a fresh one stamped with
 * TimeUtil.dateStampWithSeparator("-"), so saving through it leaves one row per key. queryCoupons
 * matches that same stamp. Setup follows the sibling stores: tables are created on first run, and
 * the connection is reopened on every construction.
 */
package com.lormemex.zsq.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormemex.zsqdlb.util.FileUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

 //购物车查券记录存储
 public final class CartCouponStore {
		 static CartCouponStore instance;
		 private Context context;
		 SQLiteDatabase database;
		 String dbFileName = "Gouwuchechaquan.db";
		 public String historyTable = "liulanjilu";
		 String historySchema = "id integer primary key autoincrement,标题 text,内容 text,时间 text";
		 String shareTable = "fenxiangjilu";
		 String shareSchema = "id integer primary key autoincrement,标题 text,内容 text,时间 text";

		 String dbPath;
		 private CartCouponStore(Context context) {
			 this.context = context;
			 //存储目录
			 File dir = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + context.getPackageName() + "/shujvku");
			 //数据库文件路径
			 dbPath = dir.toString() + "/" + dbFileName;

			 if (!FileUtil.exists2(dbPath)) {
				 createDatabaseFile(dbPath);
				 openDatabase(dbPath);
				 createTable(historyTable, historySchema);
				 createTable(shareTable,shareSchema);
			 }
			 openDatabase(dbPath);
		 }

		 public static CartCouponStore getInstance(Context context) {
			 // Returns the value of the assignment, so the first call hands back the new instance;
			 // there is no locking, and only the first Context is kept.
			 if (instance == null) return instance = new CartCouponStore(context);
			 return instance;
		 }

		 public final void saveCoupon(String key, String coupon) {
			// Delete followed by insert acts as an upsert on 标题; the two statements run
			// separately, not in one transaction, and a failed delete is silently ignored by
			// executeSql.
			String clearSql = "delete from " + this.historyTable + " where 标题='" + escape(key) + "'";
			executeSql(clearSql);
			// The date stamp written here must match the format queryCoupons filters on; a row
			// saved on one date stops being returned once the stamp changes.
			insertRow(this.historyTable, "null" + ",'" + escape(key) + "','" + escape(coupon) + "','" + TimeUtil.dateStampWithSeparator("-") + "'");
		 }

		 // 查询当天保存的记录,以标题为键
		 public final Map<String, JSONObject> queryCoupons() {
			 Map<String, JSONObject> result = new HashMap<String, JSONObject>();

			 Cursor cursor = null;
			 try {
				 cursor = database.rawQuery(
						 "SELECT 标题,内容  FROM " + this.historyTable +
								 " where 时间='" + TimeUtil.dateStampWithSeparator("-") + "'" +
								 " ORDER BY id desc", null);
				 String s = "";
				 while (cursor.moveToNext()) {
					 try {
						 JSONObject jsonVal = new JSONObject(cursor.getString(1));
						 // Rows arrive newest id first and put overwrites, so if one title has
						 // several rows the oldest one is left in the map; rows with unparsable
						 // JSON are skipped.
						 result.put(cursor.getString(0), jsonVal);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
					 s += "\n";
				 }
			 } catch (Exception exception) {
			 } finally {
				 if (cursor != null && !cursor.isClosed()) {
					 cursor.close();
				 }
			 }
			 return result;
		 }

		 private  boolean insertRow(String tableName, String values) {
		try {
			database.execSQL("INSERT INTO " + tableName + " VALUES (" + values + ")");
			return true;
		} catch (Exception e) {
			return false;
		}
		 }
		 private  boolean createTable(String tableName, String columns) {
		 try {
			 database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
			 return true;
		 } catch (Exception e) {
			 return false;
		 }
		 }

		 private static boolean createDatabaseFile(String dbPath) {
			 File file = new File(dbPath);
			 if (!file.exists()) {
				 try {
					 SQLiteDatabase.openOrCreateDatabase(dbPath, null);
					 return true;
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }

		return false;
		 }

		private boolean openDatabase(String dbPath) {
		try {
			this.database = SQLiteDatabase.openDatabase(dbPath, null, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
		 }
		 public final void executeSql(String sql) {
		try {
			this.database.execSQL(sql);
		} catch (Exception e) {
		}
		 }

		 // 转义SQL字符串字面量中的单引号
		 private static String escape(String value) {
			 // String.valueOf turns null into the text null, so a null key is stored as that word;
			 // e.g. it's becomes it''s inside the quotes.
			 return String.valueOf(value).replace("'", "''");
		 }
 }
