/*
 * Checks MusicUtils' history and favourites, which it keeps as rows in a content provider: adding,
 * listing newest first, filtering by sub-type, updating, deleting and building id lists. music
 * builds each song with fields taken from its id, so each assertion can tell where a value came
 * from.
 */
package com.torbevan.utilsproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torbevan.utilsproject.beans.Music;
import com.torbevan.utilsproject.consts.CommConst;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History and favourites kept in the login app's provider (stand-in registered in the manifest). */
@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * albumId, pic and lrcUrl are all built from the id, so a wrong row shows up as a wrong id.
	 */
	private static Music music(String id, String name) {
		Music m = new Music();
		m.id = id;
		m.fileName = name;
		m.albumId = "al" + id;
		m.pic = "http://api.vendor.example/" + id + ".png";
		m.lrcUrl = "lrc" + id;
		return m;
	}

	@Test
	public void historyAddListUpdateDelete() throws Exception {
		int type = CommConst.TYPE_HISTORY, local = CommConst.SUB_TYPE_LOCAL_HISTORY;
		MusicUtils.addToHistory(context, music("1", "one"), type, local);
		// The short sleep gives the second row a later time, so the newest-first order is certain.
		Thread.sleep(5);
		MusicUtils.addToHistory(context, music("2", "two"), type, CommConst.SUB_TYPE_ONLINE_HISTORY);

		ArrayList<Music> all = MusicUtils.getAllMusicHistoryListFromApp(context, type);
		assertEquals(2, all.size());
		// fileName is read back as musicName.
		assertEquals("two", all.get(0).musicName); // newest first
		assertEquals(CommConst.SOURCE_TYPE_ONLINE, all.get(0).sourceType);
		assertEquals("http://api.vendor.example/2.png", all.get(0).pic);
		assertEquals("lrc2", all.get(0).lrcUrl);
		assertEquals("al1", all.get(1).albumId);
		assertEquals(1, MusicUtils.getOnlineMusicHistoryListFromApp(context).size());
		// appStoreId is the provider's row id, which update and delete take.
		String rowId = MusicUtils.getLocalMusicHistoryFromAPP(context).get(0).appStoreId;
		// The id list is the song ids in parentheses: one local song gives (1).
		assertEquals("(1)", MusicUtils.getAloneHistoryIds(context, local));

		Thread.sleep(5);
		// Updating with a later time moves the row back to the top of the list.
		MusicUtils.updateToHistory(context, music("1", "one again"), rowId, local);
		all = MusicUtils.getAllMusicHistoryListFromApp(context, type);
		assertEquals("one again", all.get(0).musicName);

		MusicUtils.delHistory(context, rowId);
		assertEquals(0, MusicUtils.getLocalMusicHistoryFromAPP(context).size());
		// Deleting by row id removes only the local row; the online one is still listed.
		assertEquals(1, MusicUtils.getAllMusicHistoryListFromApp(context, type).size());
	}

	@Test
	public void favouritesAddFindDelete() {
		Music song = music("42", "fav");
		MusicUtils.addToFavorite(context, song);
		assertEquals("(42)", MusicUtils.getLocalFavoriteIds(context));
		// The returned id is the provider row id, 1, not the song id 42.
		assertEquals("1", MusicUtils.iCurrentMusicInFavorite(context, song).id); // provider row id
		// Favourites are stored apart from history and never show up there.
		assertEquals(0, MusicUtils.getAllMusicHistoryListFromApp(context, CommConst.TYPE_HISTORY).size());

		MusicUtils.delFavoriteByCondition(context, song);
		assertNull(MusicUtils.iCurrentMusicInFavorite(context, song));
		// With nothing left the list is empty parentheses.
		assertEquals("()", MusicUtils.getLocalFavoriteIds(context));
	}
}
