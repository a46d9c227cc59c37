/*
 * Stores ActionLog rows in a single SQLite table reached through the shared ESSQLiteOpenHelper.
 * The index constants point into COLUMNS, which serves both as the insert keys and as the query
 * projection, so each constant is also the cursor column of its field. createTable runs from the
 * helper's onCreate; insertLog, queryLogs and deleteOldestLogs then add rows, read up to a count
 * and remove up to a count.
 */
package com.netease.eventstatis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionLogTable {
	public static final int USER_ID = 0;
	public static final int EVENT_ID = 1;
	public static final int CATEGORY = 2;
	public static final int ATTRIBUTES = 3;
	public static final int TIME = 4;
	public static final int CLIENT_VERSION = 5;
	public static final int OS_VERSION = 6;
	static String[] COLUMNS = {"user_id","event_id","category","attributes","time","client_version","os_version"};
	public static void createTable(SQLiteDatabase db){
		StringBuffer s = new StringBuffer();
		// user_id and event_id are NOT NULL, so an ActionLog with a null user or event id is
		// rejected by the insert, because the explicit null overrides the default.
		s.append(" CREATE TABLE ").append("ActionLog").append(" ( ")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("user_id TEXT NOT NULL DEFAULT '',")
				
				.append("event_id TEXT NOT NULL ,")
				.append("category TEXT DEFAULT '',")
				.append("attributes TEXT DEFAULT '',")
				.append("time INTEGER ,")
				.append("client_version TEXT DEFAULT '',")
				.append("os_version TEXT DEFAULT ''")

				.append(" ) ");
		db.execSQL(s.toString());
	}
 
	public static boolean insertLog(Context context,ActionLog l){
	  boolean result = false;
		if(l != null){
			
			ContentValues values = new ContentValues(COLUMNS.length);
			values.put(COLUMNS[USER_ID], l.getUserId());
			values.put(COLUMNS[EVENT_ID], l.getEventId());
			values.put(COLUMNS[CATEGORY], l.getCategory());
			values.put(COLUMNS[ATTRIBUTES], l.getAttributes());
			values.put(COLUMNS[TIME], l.getTime());
			values.put(COLUMNS[CLIENT_VERSION], l.getClientVersion());
			values.put(COLUMNS[OS_VERSION], l.getOsVersion());
			
			ESSQLiteOpenHelper helper  = ESSQLiteOpenHelper.getInstance(context);
			// insert yields the new row id, or -1 when SQLite rejects the row, so only a positive
			// id counts as success.
			if(helper.insert("ActionLog", values)>0){
				result = true;
			}
		}
		return result;
	} 
	public static void deleteOldestLogs(Context context,int num){
		// SQLite treats a negative LIMIT as no limit, so without this guard num = -1 would empty
		// the whole table; a num of zero would delete nothing anyway.
		if(num <= 0){
			return;
		}
		StringBuilder sql = new StringBuilder(" DELETE FROM ActionLog WHERE _id IN ")
		                   .append( " ( SELECT _id FROM ActionLog LIMIT ")
		                   .append(num).append(" ) ");
		ESSQLiteOpenHelper helper = ESSQLiteOpenHelper.getInstance(context); 
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql.toString());
		
	}
	/**
	 * 查询最多num条日志
	 */
	public static List<ActionLog> queryLogs(Context context ,int num){
		
		// Stays this shared immutable empty list only if no cursor comes back; otherwise a new
		// ArrayList is returned, which is empty when the table has no rows.
		List<ActionLog> logList = Collections.EMPTY_LIST;
		ESSQLiteOpenHelper helper = ESSQLiteOpenHelper.getInstance(context); 
		final SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// The limit is passed as text, so a negative num reads every row.
			cursor = db.query("ActionLog", COLUMNS, null, null, null, null,null,String.valueOf(num));
			if(cursor!= null){
				logList = new ArrayList<ActionLog>(cursor.getCount());
				while(cursor.moveToNext()){
					ActionLog l = new ActionLog();
					l.setUserId(cursor.getString(USER_ID))
					.setUserId(cursor.getString(USER_ID))
					.setEventId(cursor.getString(EVENT_ID))
					.setCategory(cursor.getString(CATEGORY))
					.setAttributes(cursor.getString(ATTRIBUTES))
					.setTime(cursor.getLong(TIME))
					.setClientVersion(cursor.getString(CLIENT_VERSION))
					.setOsVersion(cursor.getString(OS_VERSION));
					logList.add(l);
				}
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return logList;
	}
	
}
