/*
 * Keeps every row in one local SQLite table and hands queries, inserts, updates and deletes
 * straight to it, going by the URI only when update gets an id segment and targets that row.
 */
package stubprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the login app's content provider content://com.torbevan.login.car/item_info
 * (login row, media history, favourites), which the utils library reads and writes: one SQLite
 * table with the columns MusicUtils and UserInfoProvider use.
 */
public class ItemInfoProvider extends ContentProvider {

	private static final String TABLE = "item_info";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "item_info.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE item_info (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, sub_type INTEGER, path TEXT,"
						+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
	}

	/** content://…/item_info/<id> updates that row */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (uri.getPathSegments().size() > 1) {
			selection = "id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
