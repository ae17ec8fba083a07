/*
 * Keeps two tables in one SQLite database, theme rows (appname, link, path) and background rows
 * (category, name), and offers query, insert and delete helpers over them. Every helper uses the
 * single writable handle opened while the object is built, so callers can use any method right
 * after construction. The table layout comes from onCreate. A version change drops both tables and
 * rebuilds them empty.
 */
package alletro.krishnaphotosuit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("deprecation")
public class DataBase extends
		SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Photo Suit Editor";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "moretheme";
	private static final String TABLE_BACKGROUND = "background";
	/**
	 * Runs after the super constructor has set name and version but before the constructor body.
	 * On a fresh install this call creates the file and runs onCreate.
	 */
	SQLiteDatabase tshsqldb = getWritableDatabase();
	Context context;

	public DataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	public Cursor alltheme() {
		return tshsqldb.rawQuery("select * from " + TABLE_NAME, null);
	}

	/**
	 * Inserts only if absent. It returns true only when no row matched the category and name pair
	 * and a new row was added. A match, or any exception, returns false: calling twice with
	 * ("flowers", "a.png") gives true, then false.
	 */
	public boolean checkbackground(String category, String name) {
		boolean flag = false;
		try {
			Cursor c = tshsqldb.rawQuery("select * from " + TABLE_BACKGROUND
					+ " where category=? And name=?",
					new String[] { category, name });
			if (c.getCount() == 0) {
				ContentValues cn = new ContentValues();
				cn.put("category", category);
				cn.put("name", name);
				tshsqldb.insert(TABLE_BACKGROUND, null, cn);
				flag = true;
			}
			c.close();
		} catch (Exception e) {
		}
		return flag;
	}

	public boolean checktheme(String appname) {
		Cursor cs = tshsqldb.rawQuery("select * from " + TABLE_NAME
				+ " where appname=?", new String[] { appname });
		// Any count of one or more means the theme exists. The cursor is closed on both paths.
		if (cs.getCount() >= 1) {
			cs.close();
			return true;
		} else {
			cs.close();
			return false;
		}
	}
	
	public void clear() {
		tshsqldb.delete(TABLE_NAME, null, null);
	}

	public void deletebackground(String name) {
		tshsqldb.delete(TABLE_BACKGROUND, "name=?", new String[] { name });
	}

	public void deletetheme(String name) {
		tshsqldb.delete(TABLE_NAME, "appname=?", new String[] { name });
	}

	public Cursor getbackground(String category) {
		return tshsqldb.rawQuery("select * from " + TABLE_BACKGROUND
				+ " where category=?", new String[] { category });
	}

	/**
	 * Returns the path of the first matching theme. When no row matches, moveToNext leaves the
	 * cursor past the end and getString throws; the catch swallows it, so the empty string is
	 * returned.
	 */
	public String getthemepath(String appname) {
		String s = "";
		Cursor c = tshsqldb.rawQuery("select path from " + TABLE_NAME
				+ " where appname=?", new String[] { appname });
		try {
			c.moveToNext();
			s = c.getString(0);
		} catch (Exception e) {
		}
		c.close();
		return s;
	}
	
	/**
	 * Unlike checkbackground, this does not look for an existing pair, so repeated calls leave
	 * duplicate rows. Insert failures are swallowed silently.
	 */
	public void insertbackground(String category, String name) {
		try {
			ContentValues cn = new ContentValues();
			cn.put("category", category);
			cn.put("name", name);
			tshsqldb.insert(TABLE_BACKGROUND, null, cn);
		} catch (Exception e) {
		}
	}

	public void insertmoretheme(String appname, String link, String path) {
		ContentValues cn = new ContentValues();
		cn.put("appname", appname);
		cn.put("link", link);
		cn.put("path", path);
		tshsqldb.insert(TABLE_NAME, null, cn);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME
				+ "(appname text,link text,path text)");
		db.execSQL("create table " + TABLE_BACKGROUND
				+ "(category text,name text)");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Every stored theme and background is lost on any version change, because both tables are
	 * dropped before onCreate rebuilds them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_NAME);
		db.execSQL("drop table if exists " + TABLE_BACKGROUND);
		onCreate(db);
	}
}
