/*
 * Keeps playback history, book history, favorite and account rows in a single content-provider
 * table addressed by CONTENT_URI, telling them apart by the type and sub_type columns and storing
 * fields in the generic path and data1 to data8 columns. It also reads local audio, image and
 * video entries, artists, albums and audio folders from MediaStore and turns them into Music or
 * OtherInfo beans, and loads album art with fallbacks to a bundled default image. The id helpers
 * return a parenthesized, comma-joined list of data1 values that queryMusicByIds places straight
 * into a MediaStore "_id in" selection. Each public method is static, opens and closes its own
 * cursor, and shares only the URI constants and one BitmapFactory.Options object.
 */
package com.torbevan.utilsproject.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.torbevan.utilsproject.R;
import com.torbevan.utilsproject.beans.Book;
import com.torbevan.utilsproject.beans.Music;
import com.torbevan.utilsproject.beans.OtherInfo;
import com.torbevan.utilsproject.consts.CommConst;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * All members are static, so callers use the class without creating an instance.
 */
@SuppressLint("DefaultLocale")
public class MusicUtils{



	/** 歌词存取地址 */
	public static String getMusicLrcPath(){
		// Returns null when external storage is not mounted; otherwise returns the lyrics folder
		// path, creating the folder tree first if it does not exist.
		String path = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist) {
			String sdp = Environment.getExternalStorageDirectory().getAbsolutePath();
			path = sdp + "/torbevan/music/lrc/";
			File file=new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
			// An empty ".nomedia" file tells the Android media scanner to skip the whole app
			// folder, so cached files there do not appear in MediaStore queries.
			File nomedia = new File(sdp+"/torbevan/", ".nomedia");
			if (!nomedia.exists()) {
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}


	

	/** 获取CONTENT_URI数据 start */
	public static final Uri CONTENT_URI = Uri.parse("content://com.torbevan.login.car/item_info");
	
	/**查询所有音乐播放历史列表 type*/
	public static ArrayList<Music> getAllMusicHistoryListFromApp(Context cont, int type) {
		// Column order matters: getMusicListFromApp reads by position, so id is 0, sub_type 1,
		// data1 to data5 are 2 to 6, path 7, data6 to data8 are 8 to 10.
		String[] projection=new String[]{"id","sub_type","data1","data2","data3","data4","data5","path","data6","data7","data8"};
		// Keeps every sub_type of the given type except MMS and book history, so local and online
		// rows come back mixed, newest first.
		String selection = "type=? and sub_type != ? and sub_type != ?";
		String[] args = new String[]{String.valueOf(type),String.valueOf(CommConst.SUB_TYPE_MMS_HISTORY),String.valueOf(CommConst.SUB_TYPE_BOOK_HISTORY)};
		String order="time DESC";
		return getMusicListFromApp(cont, projection, selection, args, order);
	}
	
	/**查询所有在线播放历史列表 type*/
	public static  ArrayList<Music> getOnlineMusicHistoryListFromApp(Context cont) {
		// Includes data8 at position 10 because online rows carry a lyrics URL that
		// getMusicListFromApp reads from that position.
		String[] projection=new String[]{"id","sub_type","data1","data2","data3","data4","data5","path","data6","data7","data8"};
		String selection="type="+String.valueOf(CommConst.TYPE_HISTORY)+" and sub_type="+String.valueOf(CommConst.SUB_TYPE_ONLINE_HISTORY);
		String order="time DESC";
		return getMusicListFromApp(cont, projection, selection, null, order);
	}
	
	public static ArrayList<Music> getMmsHistoryFromAPP(Context cont) {
		// Stops at data7; these rows are not the online sub_type, so getMusicListFromApp never
		// asks for position 10 here.
		String[] projection=new String[]{"id","sub_type","data1","data2","data3","data4","data5","path","data6","data7"};
		String selection="type="+String.valueOf(CommConst.TYPE_HISTORY)+" and sub_type="+String.valueOf(CommConst.SUB_TYPE_MMS_HISTORY);
		String order="time DESC";
		return getMusicListFromApp(cont, projection, selection, null, order);
	}
	
	public static ArrayList<Music> getLocalMusicHistoryFromAPP(Context cont) {
		// Same ten-column projection as the MMS query, for local history rows.
		String[] projection=new String[]{"id","sub_type","data1","data2","data3","data4","data5","path","data6","data7"};
		String selection="type="+String.valueOf(CommConst.TYPE_HISTORY)+" and sub_type="+String.valueOf(CommConst.SUB_TYPE_LOCAL_HISTORY);
		String order="time DESC";
		return getMusicListFromApp(cont, projection, selection, null, order);
	}
	/**获取指定子类型的历史歌曲Ids */
	public static String getAloneHistoryIds(Context cont, int subType) {
		// getLocalIds reads position 2, so data1 must stay the third column.
		String[] projection=new String[]{"id","type","data1"};
		String selection="type=? and sub_type=?";
		String[] args = new String[]{String.valueOf(CommConst.TYPE_HISTORY),String.valueOf(subType)};
		// Result looks like "(12,15)", or "()" when no row matches, ready for queryMusicByIds.
		return getLocalIds(cont, projection, selection, args);
	}
	
	/**添加到历史播放列表*/
	public static void addToHistory(Context cont,Music music,int type, int subType) {
		// type and sub_type decide which list the row later appears in; data1 holds the song id
		// used for lookups.
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("sub_type",subType);
		values.put("path",music.path);
		values.put("data1",music.id);
		values.put("data2",music.fileName);
		values.put("data3",music.singer);
		values.put("data4",music.album);
		// Online rows store the picture URL in data5, other rows store the album id;
		// getMusicListFromApp undoes this with the same sub_type test.
		if(subType == CommConst.SUB_TYPE_ONLINE_HISTORY) {
			values.put("data5",music.pic);
		}else {
			values.put("data5",music.albumId);
		}
		values.put("data6",music.artistId);
		values.put("data7",music.duration);
		values.put("data8",music.lrcUrl);
		// Milliseconds since the epoch; every history query sorts on this with "time DESC".
		values.put("time", new Date().getTime());
		cont.getContentResolver().insert(CONTENT_URI, values);
	}
	
	/**更新相同歌曲添加到历史播放列表 id*/
	public static void updateToHistory(Context cont,
			Music music, String id, int subType) {
		// The type column is left as it is; only sub_type, the song fields and time are rewritten,
		// which moves the row to the top of time-sorted lists.
		ContentValues updateValues = new ContentValues();
		updateValues.put("time", new Date().getTime());
		updateValues.put("sub_type", subType);
		updateValues.put("path", music.path);
		updateValues.put("data1", music.id);
		updateValues.put("data2", music.fileName);
		updateValues.put("data3", music.singer);
		updateValues.put("data4", music.album);
		if(subType == CommConst.SUB_TYPE_ONLINE_HISTORY) {
			updateValues.put("data5", music.pic);
		}else {
			updateValues.put("data5", music.albumId);
		}
		updateValues.put("data6", music.artistId);
		updateValues.put("data7", music.duration);
		updateValues.put("data8", music.lrcUrl);
		// id must be a decimal row id such as "42", giving a URI ending in "/42"; a non-numeric id
		// throws NumberFormatException before the update runs.
		long updateId = Long.valueOf(id).longValue();
		Uri updateIdUri = ContentUris.withAppendedId(CONTENT_URI, updateId);
		cont.getContentResolver().update(updateIdUri, updateValues,
				null, null);
	}
	
	/**删除历史播放列表*/
	public static void delHistory(Context cont, String id) {
		// Matches the provider's own id column, not data1, so callers pass the appStoreId read
		// from a history row.
		String selection = "id=?";
		String[] args = new String[]{id};
		cont.getContentResolver().delete(CONTENT_URI, selection, args);
	}
	

	/**查询所有收听后终止的图书列表 type*/
	
	public static ArrayList<Book> getBookHistoryFromAPP(Context cont) {
		// Positions are read as 0 id, 2 to 6 data1 to data5, 7 path; position 1 is fetched but not
		// read.
		String[] projection= new String[]{"id","sub_type","data1","data2","data3","data4","data5","path"};
		String selection = "type=" + String.valueOf(CommConst.TYPE_HISTORY) + " and sub_type=" + String.valueOf(CommConst.SUB_TYPE_BOOK_HISTORY);
		String order="time DESC";
		ArrayList<Book> list= new ArrayList<Book>();
		Book book =null;
		// The constants are placed in the selection text, so no selection args are passed.
		Cursor c = cont.getContentResolver().query(CONTENT_URI, projection, selection, null, order);
		if (c != null) {
			// An empty or null cursor yields an empty list rather than null.
			if (c.moveToFirst()) {
				do {
					book = new Book();
					book.appStoreId = c.getString(0);
					book.id = c.getString(2);
					book.mediaName = c.getString(3);
					book.singer = c.getString(4);
					book.mediaTypeName = c.getString(5);
					book.describe = c.getString(6);
					book.pic = c.getString(7);
					list.add(book);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}
	
	/**添加至图书历史播放列表*/
	public static void addToBookHistory(Context cont, Book book, int type, int subType) {
		// path holds the book's picture, matching how getBookHistoryFromAPP fills book.pic from
		// position 7.
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("sub_type", subType);
		values.put("path", book.pic);
		values.put("data1", book.id);
		values.put("data2", book.mediaName);
		values.put("data3", book.singer);
		values.put("data4", book.mediaTypeName);
		values.put("data5", book.describe);
		values.put("time", new Date().getTime());
		cont.getContentResolver().insert(CONTENT_URI, values);
	}
	
	/**更新-添加至图书历史播放列表*/
	public static void updateToBookHistory(Context cont, Book book, String id, int subType) {
		// Mirrors updateToHistory for book fields: type is kept and time is refreshed.
		ContentValues updateValues = new ContentValues();
		updateValues.put("time", new Date().getTime());
		updateValues.put("sub_type", subType);
		updateValues.put("path", book.pic);
		updateValues.put("data1", book.id);
		updateValues.put("data2", book.mediaName);
		updateValues.put("data3", book.singer);
		updateValues.put("data4", book.mediaTypeName);
		updateValues.put("data5", book.describe);
		long updateId = Long.valueOf(id).longValue();
		Uri updateIdUri = ContentUris.withAppendedId(CONTENT_URI, updateId);
		cont.getContentResolver().update(updateIdUri, updateValues, null, null);
	}

	/** 获取本地收藏列表ID*/
	public static String getLocalFavoriteIds(Context con) {
		// Selects rows whose type equals "1" and joins their data1 values through getLocalIds.
		String[] projection=new String[]{"id","type","data1"};
		String selection="type=?";
		String[] args = new String[]{"1"};
		return getLocalIds(con, projection, selection, args);
	}
	
	/** 根据歌曲ID判断是否在本地歌曲收藏列表中 */
	public static Music iCurrentMusicInFavorite(Context con, Music music) {
		// Returns null when no row matches; otherwise a Music whose only field set is id.
		Music value = null;
		String[] projection=new String[]{"id","type","data1"};
		String selection = "type=? and data1 = ?";
		String[] args = new String[]{"1", music.id};
		Cursor cursor = con.getContentResolver().query(CONTENT_URI, projection, selection, args, "data1 DESC");
		if (cursor != null) {
			if(cursor.moveToFirst()) {
				value = new Music();
				// Position 0 is the provider row id, not the song id in data1, so the result
				// identifies the favorite row.
				value.id = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}

	/**添加到收藏列表*/
	public static void addToFavorite(Context con, Music music) {
		// Only type and data1 are written; no time is set, unlike the history inserts.
		ContentValues values= new ContentValues();
		values.put("type", CommConst.TYPE_LOCAL_FAVORITE);
		values.put("data1", music.id);
		con.getContentResolver().insert(CONTENT_URI, values);
	}
	
	/**根据歌曲ID删除收藏列表中的记录*/
	public static void delFavoriteByCondition(Context con, Music music) {
		// Deletes every row whose type is "1" and whose data1 equals the song id, so duplicate
		// favorites all go at once.
		String selection = "type=? and data1 = ?";
		String[] args = new String[]{"1", music.id};
		con.getContentResolver().delete(CONTENT_URI,selection, args);
	}
	/** 获取CONTENT_URI数据 end */
	
	
	
	/** 根据ID 获取所有歌曲列表 */
	public static ArrayList<Music> queryMusicByIds(Context con, String ids) {
		// ids is inserted into the selection as written, so it must already be a parenthesized
		// list such as "(3,8)", the form getLocalIds builds.
		String condition = "_id" + " in " + ids;
		String[] args = null;
		return getMusicList(con, condition, args);
	}

	/** 查询本地歌曲songList */
	public static ArrayList<Music> queryMusic(Context context, int flag, String value) {
		// With an unrecognized flag the query keeps only the MP3 mime-type filter and returns
		// every local MP3.
		String condition = "mime_type=?";
		String[] args = new String[] { "audio/mpeg" };
		if (CommConst.QUERY_MUSIC_ARTISTS == flag) {
			condition = "mime_type=?" + " and artist_id=?";
			args = new String[] { "audio/mpeg", value };
		} else if (flag == CommConst.QUERY_MUSIC_ALBUM) {
			condition = "mime_type=?" + " and album_id=?";
			args = new String[] { "audio/mpeg", value };
		} else if (flag == CommConst.QUERY_MUSIC_FILE) {
			condition = "mime_type=?" + " and _data like ?";
			// Prefix match on the file path: value "/sdcard/Music" becomes "/sdcard/Music%", which
			// also matches subfolders and any sibling folder whose name starts the same way.
			args = new String[] { "audio/mpeg", value + "%" };
		}
		return getMusicList(context, condition, args);
	}
	
	/** 查询本地图片songList */
	public static ArrayList<Music> queryImg(Context context, int flag, String value) {
		ArrayList<Music> musicList = new ArrayList<Music>();
		// The projection fixes positions 0 to 5 as _ID, DISPLAY_NAME, TITLE, MIME_TYPE, SIZE and
		// DATA, which the loop reads by number.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Music music = new Music();
					music.id = cursor.getString(0);
					music.fileName = cursor.getString(1);
					music.musicName = cursor.getString(1);
					music.singer = "";
					music.duration = cursor.getString(4);
					music.path = cursor.getString(5);
					musicList.add(music);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return musicList;
	}

	/** 查询本地视频songList */
	public static ArrayList<Music> queryVideo(Context context) {
		ArrayList<Music> list = new ArrayList<Music>();
		// A null context returns an empty list instead of querying.
		if (context != null) {
			@SuppressWarnings("deprecation")
			Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					Music temp = new Music();
					temp.id = id;
					temp.musicName = displayName;
					temp.singer = "";
					// Converts milliseconds to whole seconds: 125000 ms becomes 125 s, then
					// "02:05"; minutes are not capped, so 3725 s becomes "62:05".
					duration = duration / 1000;
					int minute = (int) (duration / 60);
					String sMinute;
					if (minute < 10) {
						sMinute = "0" + minute;
					} else {
						sMinute = "" + minute;
					}
					int second = (int) (duration % 60);
					String s;
					if (second < 10) {
						s = "0" + second;
					} else {
						s = "" + second;
					}
					temp.duration = sMinute + ":" + s;
					temp.path = path;
					list.add(temp);
				}
				cursor.close();
			}
		}
		return list;
	}

	/** 搜索音乐songList */
	public static ArrayList<Music> searchMusic(Context context, int flag, String value) {
		String condition = "";
		String[] args = null;
		// SEARCH_KEY does a case-insensitive substring search: "love" becomes "%love%" against
		// display name, album and artist.
		if (flag == CommConst.SEARCH_KEY) {
			condition = "mime_type= 'audio/mpeg'" + " and (_display_name like ? or album like ? or artist like ?)";
			args = new String[] { "%" + value + "%", "%" + value + "%", "%" + value + "%" };
		} else {
			// Any other flag converts value to a MediaStore collation key and matches titles whose
			// key starts with it, so the search ignores case and some punctuation.
			String key = MediaStore.Audio.keyFor(value);
			condition = "mime_type= 'audio/mpeg'" + " and title_key like ?";
			args = new String[] { key + "%" };
		}
		return getMusicList(context, condition, args);
	}

	/** 获取歌手列表 */
	public static ArrayList<OtherInfo> getArtists(Context cont, String condition) {
		ArrayList<OtherInfo> artistsList = new ArrayList<OtherInfo>();
		// condition is the raw selection; null returns every artist.
		Cursor cursor = cont.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.ArtistColumns.ARTIST_KEY }, condition, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					OtherInfo other = new OtherInfo();
					other.id = cursor.getString(0);
					String temp = cursor.getString(1);
					// MediaStore reports a missing artist as "<unknown>"; it is replaced with a
					// Chinese label for display.
					if (temp.equals("<unknown>")) {
						temp = "未知歌手";
					}
					other.name = temp;
					// data1 keeps the artist key used for sorting and matching.
					other.data1 = cursor.getString(2);
					artistsList.add(other);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return artistsList;
	}

	/** 获取专辑列表 */
	public static ArrayList<OtherInfo> getAlbums(Context cont, String condition) {
		ArrayList<OtherInfo> artistsList = new ArrayList<OtherInfo>();
		// Same shape as getArtists, but album names are passed through without placeholder
		// replacement.
		Cursor cursor = cont.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_KEY }, condition, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					OtherInfo other = new OtherInfo();
					other.id = cursor.getString(0);
					other.name = cursor.getString(1);
					other.data1 = cursor.getString(2);
					artistsList.add(other);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return artistsList;
	}

	/** 获取文件夹列表 */
	public static ArrayList<OtherInfo> getFiles(Context cont) {
		ArrayList<OtherInfo> fileList = new ArrayList<OtherInfo>();
		// Reads only the file path of every audio entry and reduces the paths to a list of
		// distinct folders.
		Cursor cursor = cont.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String path = cursor.getString(0);
					// The extension test is case-sensitive, so a file ending ".MP3" is not
					// counted.
					String s = path.substring(path.lastIndexOf("."));
					if (s.equals(".mp3")) {
						int index = path.lastIndexOf("/");
						// Drops the file name: "/sdcard/Music/a.mp3" gives "/sdcard/Music".
						String temp = path.substring(0, index);
						// Seeding an empty list lets the loop below find the folder at index 0 and
						// stop, instead of never running.
						if (fileList.size() == 0) {
							OtherInfo other = new OtherInfo();
							other.name = temp;
							fileList.add(other);
						}
						// A folder is appended only after it has been compared with the last
						// element without a match; with [A] and folder B, i=0 misses, B is added,
						// then i=1 matches and the loop breaks. The list keeps first-seen order.
						for (int i = 0; i < fileList.size(); i++) {
							if (fileList.get(i).name.equals(temp)) {
								break;
							} else {
								if (i == fileList.size() - 1) {
									OtherInfo other = new OtherInfo();
									other.name = temp;
									fileList.add(other);
								}
							}
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return fileList;
	}

	/** 获取本地歌曲专辑图片 */
	public static Bitmap getArtwork(Context context, long song_id, long album_id, boolean allowdefault) {
		Bitmap bm = null;
		if (album_id < 0) {
			if (song_id >= 0) {
				bm = getArtworkFromFile(context, song_id, -1);
				if (bm != null) {
					return bm;
				}
			}
			if (allowdefault) {
				return getDefaultArtwork(context);
			}
			return bm;
		}
		ContentResolver res = context.getContentResolver();
		// Builds ".../audio/albumart/<album_id>" from the shared base URI.
		Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		if (uri != null) {
			InputStream in = null;
			try {
				in = res.openInputStream(uri);
				// Only FileNotFoundException leads to the fallback; if decoding returns null, null
				// is returned directly.
				return BitmapFactory.decodeStream(in, null, sBitmapOptions);
			} catch (FileNotFoundException e) {
				// Retries through a file descriptor; album_id is not negative here, so
				// getArtworkFromFile uses the album art URI.
				bm = getArtworkFromFile(context, song_id, album_id);
				if (bm != null) {
					// A bitmap with no reported config is copied to RGB_565, and the default image
					// is used if that copy fails and defaults are allowed.
					if (bm.getConfig() == null) {
						bm = bm.copy(Bitmap.Config.RGB_565, false);
						if (bm == null && allowdefault) {
							return getDefaultArtwork(context);
						}
					}
				} else if (allowdefault) {
					bm = getDefaultArtwork(context);
				}
				return bm;
			} finally {
				// The stream is closed on every path, and close errors are ignored so they cannot
				// replace the returned bitmap.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
				}
			}
		}
		return null;
	}
	
	/**
	 * Base URI for MediaStore album art; an album id is appended to reach one image.
	 */
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Shared by every getArtwork call and never changed, so decoding uses the library defaults.
	 */
	private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	private static String getLocalIds(Context con, String[] projection, String selection,
			String[] args) {
		// Rows come newest first, so ids in the result follow recency.
		Cursor cursor = con.getContentResolver().query(CONTENT_URI, projection, selection, args, "time DESC");
		// Builds "(" + data1 values joined by "," + ")": rows with data1 "7" and "9" give "(7,9)",
		// no rows or a null cursor give "()". Values are not quoted, so they suit numeric ids.
		StringBuffer temp = new StringBuffer("(");
		int index = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					if (index != 0) {
						temp.append(",");
					}
					temp.append(cursor.getString(2));
					index++;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		temp.append(")");
		return temp.toString();
	}
	
	private static ArrayList<Music> getMusicList(Context context, String condition, String[] args) {
		ArrayList<Music> musicList = new ArrayList<Music>();
		// Positions used below: 0 _ID, 1 DISPLAY_NAME, 2 TITLE, 3 ARTIST, 4 DURATION, 5 ALBUM, 7
		// SIZE, 8 DATA, 9 ARTIST_ID, 10 ALBUM_ID.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID }, condition, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Music music = new Music();
					music.id = cursor.getString(0);
					music.fileName = cursor.getString(1);
					music.musicName = cursor.getString(2);
					music.singer = cursor.getString(3).equals("<unknown>") ? "未知艺术家" : cursor.getString(3);
					// Integer division drops milliseconds: 245300 ms gives 245 s, formatted as
					// "04:05".
					int tDuration = cursor.getInt(4) / 1000;
					int minute = tDuration / 60;
					String sMinute;
					if (minute < 10) {
						sMinute = "0" + minute;
					} else {
						sMinute = "" + minute;
					}
					int second = tDuration % 60;
					String s;
					if (second < 10) {
						s = "0" + second;
					} else {
						s = "" + second;
					}
					music.duration = sMinute + ":" + s;
					music.album = cursor.getString(5);
					if (cursor.getString(7) != null) {
						// Bytes to megabytes, then the first four characters of the text: 5000000
						// bytes gives 4.768372 and "4.76M", and 12.345 gives "12.3M".
						float temp = (float) cursor.getInt(7)/1024/1024;
						music.size = (("" + temp).substring(0, 4)) + "M";
					}
					music.path = cursor.getString(8);
					music.artistId = cursor.getString(9);
					music.albumId = cursor.getString(10);
					// Every MediaStore row counts as local, which the favorite and index helpers
					// compare against.
					music.sourceType = CommConst.SOURCE_TYPE_LOCAL;
					musicList.add(music);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return musicList;
	}
	
	private static ArrayList<Music> getMusicListFromApp(Context cont, String[] projection, String selection,
			String[] args, String order) {
		ArrayList<Music> list = new ArrayList<Music>();
		Music music = null;
		Cursor c = null;
		try {
			// Without an order, rows sort by data1 descending.
			if (order == null) { order = "data1 DESC"; }
			c = cont.getContentResolver().query(CONTENT_URI, projection, selection, args, order);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						music = new Music();
						music.appStoreId = c.getString(0);
						int subType = c.getInt(1);
						// Local is the default; online and MMS sub_types override it, and any
						// other sub_type stays local.
						music.sourceType = CommConst.SOURCE_TYPE_LOCAL;
						if(subType == CommConst.SUB_TYPE_ONLINE_HISTORY) {
							music.sourceType = CommConst.SOURCE_TYPE_ONLINE;
						}else if(subType == CommConst.SUB_TYPE_MMS_HISTORY) {
							music.sourceType = CommConst.SOURCE_TYPE_MMS;
						}
						music.id = c.getString(2);
						music.musicName = c.getString(3);
						music.fileName = c.getString(3);
						music.singer = c.getString(4);
						music.album = c.getString(5);
						if(subType == CommConst.SUB_TYPE_ONLINE_HISTORY) {
							// data5 holds a picture URL for online rows and an album id otherwise,
							// the same split the insert and update methods use.
							music.pic = c.getString(6);
						}else {
							music.albumId = c.getString(6);
						}
						music.path = c.getString(7);
						music.artistId = c.getString(8);
						// Duration comes back as the "mm:ss" text that was stored, not as
						// milliseconds.
						music.duration = c.getString(9);
						if(subType == CommConst.SUB_TYPE_ONLINE_HISTORY) {
							// Index 10 is in every projection that can return online rows.
							music.lrcUrl = c.getString(10);
						}
						list.add(music);
					} while (c.moveToNext());
				}
			}
		}catch(Exception e){
			// 查询失败时返回已读取的部分
		}finally {
			// The cursor is closed whether the loop ends normally or by an exception.
			if(c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取二代车机的AccessToken
	 */
	public static String getAccessToken(Context con) {
		// Returns null if the query yields no row or throws.
		String s = null;
		try {
			String[] projection=new String[]{"id","type","data1"};
			String selection = "type=? ";
			String[] args = new String[]{"0"};
			// Rows have type "0" and are sorted by data1 descending; the loop keeps overwriting s,
			// so the last row, the one with the smallest data1, wins.
			Cursor c = con.getContentResolver().query(CONTENT_URI, projection, selection, args, "data1 DESC");
			
			if(c.moveToFirst()) {
				do {
					s = c.getString(2); 
				}while(c.moveToNext());
			}
			c.close();
		}catch(Exception e) {
			// Any failure, including a null cursor, ends in null.
			s = null;
		}
		return s;
	}
	
	/**
	 * 获取二代车机的userId和用户名, 以";"分隔
	 */
	public static String getUserIdAndUserName(Context con) {
		// Both parts default to a Chinese placeholder, so the result always has the "id;name" form
		// even when nothing is found.
		String userId = "未知";
		String userName = "未知";

		try {
			String[] projection=new String[]{"id","type","data1","data2"};
			String selection = "type=? ";
			String[] args = new String[]{"0"};
			Cursor c = con.getContentResolver().query(CONTENT_URI, projection, selection, args, "data1 DESC");
			
			// As in getAccessToken, the last row in data1 DESC order supplies both values: data1
			// "u1" and data2 "abc" give "u1;abc".
			if(c.moveToFirst()) {
				do {
					userId = c.getString(2);
					userName = c.getString(3);
				}while(c.moveToNext());
			}
			c.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return userId + ";" + userName;
	}

	/** 获取图片  start*/
	private static Bitmap getArtworkFromFile(Context context, long songid,
			long albumid) {
		// At least one id must be zero or above, otherwise IllegalArgumentException is thrown
		// before any I/O.
		Bitmap bm = null;
		if (albumid < 0 && songid < 0)
			throw new IllegalArgumentException(
					"Must specify an album or a song id");

		try {
			if (albumid < 0) {
				// With no album id, art is read from the song's own ".../media/<songid>/albumart"
				// entry.
				Uri uri = Uri.parse("content://media/external/audio/media/"
						+ songid + "/albumart");
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd);
					// The descriptor is closed after decoding; the bitmap does not depend on it.
					pfd.close();
				}
			} else {
				Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
				}
			}
		} catch (IOException ex) {

		}
		return bm;
	}

	private static Bitmap getDefaultArtwork(Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, which halves memory for the
		// placeholder image.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.pic_singer_default), null, opts);
	}
	/** 获取图片 end */

	/**
	 * Check if current local favoriteMusicList contains current music.
	 * @param list	本地收藏列表.
	 * @param music		需要判断是否在收藏列表的的歌曲.
	 * @return	根据歌名和歌手, 或ID和来源在收藏列表中找到的该歌曲, 找不到时返回null.
	 */
	public static Music iMusicInFavorite(ArrayList<Music> list, Music music) {
		// Returns the first list element that matches by file name and singer, or by id and source
		// type; a null list yields null.
		if (list != null) {
			Music result = null;
			for (int i = 0; i < list.size(); i++) {
				Music temp = list.get(i);
				if (   (temp.fileName.equals(music.fileName) && temp.singer.equals(music.singer))
					|| (temp.id.equals(music.id) && (temp.sourceType == music.sourceType)) ) {
					result = temp;
					break;
				}
			}
			return result;
		}
		return null;
	}

	/** 传入songList和music判断歌曲位置 */
	public static int getCurrentIndex(Music music, ArrayList<Music> list) {
		// Stays -1 when either argument is null or nothing matches; only file name and singer are
		// compared.
		int index = -1;
		if (list != null && music != null) {
			for (int i = 0; i < list.size(); i++) {
				try {
					Music temp = list.get(i);
					if (temp.fileName.equals(music.fileName) && temp.singer.equals(music.singer)) {
						index = i;
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		return index;
	}
	
	/** 获取应用版本号 */
	public static int getAppVersionCode(Context cont, String pkg) {
		// Returns -1 when the package is not installed.
		int verCode = -1;
		try {
			verCode = cont.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	
	
	
	
}
