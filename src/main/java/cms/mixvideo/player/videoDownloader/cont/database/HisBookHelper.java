/*
 * Keeps browsing history and bookmarks as rows of one SQLite table, told apart by a bookmark flag
 * of 0 or 1, behind one shared helper from getInstance. Reads build URLItem lists from the title
 * and url columns. insert skips an entry whose url already exists with the same flag, and the key
 * on (url, bookmark) lets one URL be stored once as history and once as bookmark.
 */
package cms.mixvideo.player.videoDownloader.cont.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cms.mixvideo.player.videoDownloader.moder.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {
    private static final String TITLE="title", URL="url", BOOKMARK="bookmark";

	private static final int SCHEMA_VERSION=1;
    private static final String TABLE_NAME = "tbl_hisbook",DATABASE_NAME="HisBook.db";
	/**
	 * Created on the first getInstance call and reused after that, so later Context arguments are
	 * ignored.
	 */
	private static HisBookHelper instance = null;
	
	private HisBookHelper(Context ctxt) {
		super(ctxt, DATABASE_NAME, null, SCHEMA_VERSION);
	}

	public static synchronized HisBookHelper getInstance(Context ctxt) {
		if (null==instance) {
			instance = new HisBookHelper(ctxt);
		}
		
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tbl_hisbook (title TEXT, url TEXT NOT NULL, bookmark INTEGER NOT NULL, PRIMARY KEY (url, bookmark));");
	}
	
	public ArrayList<URLItem> getBookmarks(){
		Cursor cur=getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE bookmark=1", null);
		ArrayList<URLItem> items=new ArrayList<URLItem>();
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			// Column 0 is title and column 1 is url, following the CREATE statement's order; the
			// flag is fixed because the query already filters on it.
			URLItem item=new URLItem(cur.getString(0), cur.getString(1), 1);
			items.add(item);
			cur.moveToNext();
		}
		cur.close();
		return items;
	}
	
	public ArrayList<URLItem> getHistory(){
		Cursor cur=getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE bookmark=0", null);
		ArrayList<URLItem> items=new ArrayList<URLItem>();
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			URLItem item=new URLItem(cur.getString(0), cur.getString(1), 0);
			items.add(item);
			cur.moveToNext();
		}
		cur.close();
		return items;
	}
	
	public long insert(URLItem item){
		Cursor cur;
		if(item.isBookmark())
		 cur=getReadableDatabase().rawQuery("SELECT * " + " FROM " + TABLE_NAME + " WHERE " + URL+ "=? and "+BOOKMARK+"='1'", new String[]{String.valueOf(item.getUrl())});
		else
		 cur=getReadableDatabase().rawQuery("SELECT * " + " FROM " + TABLE_NAME + " WHERE " + URL + "=? and "+BOOKMARK+"='0'", new String[]{String.valueOf(item.getUrl())});
		// A count above zero means the entry is already in that list, reported as -1; otherwise
		// the result is the new row id, or -1 if SQLite rejects the insert.
		int count=cur.getCount();
		cur.close();
		if(count>0) 
			return -1;
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(TITLE, item.getTitle());
		values.put(URL, item.getUrl());
		if(item.isBookmark())
			values.put(BOOKMARK, Integer.valueOf(1));
		else
			values.put(BOOKMARK, Integer.valueOf(0));
		return db.insert(TABLE_NAME, null, values);
	}
	
	public boolean delete(URLItem item){
		// Matches on url alone, so a URL that is both bookmarked and in history loses both rows.
		int result=getWritableDatabase().delete(TABLE_NAME, URL+"=?", new String[]{item.getUrl()});
		return result>0;
	}
	
	public int deleteAllHistory(){
		return getWritableDatabase().delete(TABLE_NAME, BOOKMARK+"=?", new String[]{"0"});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored row and rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
