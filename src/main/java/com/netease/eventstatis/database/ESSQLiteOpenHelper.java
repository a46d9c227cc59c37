/*
 * Opens the single eventstatis.db database at version 1 and creates the ActionLog table when the
 * file is first created. getInstance lazily keeps one shared helper, and insert and delete open
 * the writable database on each call.
 */
package com.netease.eventstatis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ESSQLiteOpenHelper extends SQLiteOpenHelper {
	private static ESSQLiteOpenHelper mInstance;
	private static final String DB_NAME = "eventstatis.db";
	private static final int DB_VERSION = 1;
	public ESSQLiteOpenHelper(Context context) {
		this(context, null, DB_VERSION);
	}
	public ESSQLiteOpenHelper(Context context , SQLiteDatabase.CursorFactory factory , int version){
		super(context, DB_NAME, factory, version);
	}
	/**
	 * Only the first context passed is kept; later calls return the same helper whatever context
	 * they supply.
	 */
	public static ESSQLiteOpenHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new ESSQLiteOpenHelper(context);
		}
		return mInstance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		ActionLogTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public long insert(String tableName , ContentValues values){
		
		// Returns the new row id, or -1 on failure.
		return getWritableDatabase().insert(tableName, null, values);
	}
	
	public long delete(String tableName , String where , String[] arg){
		return getWritableDatabase().delete(tableName, where, arg);
		
	}
}
