/*
 * Reads and changes rows in the historyDb tables through one SQLiteDatabase field, which
 * openDatabase must set before any other method runs. Read methods walk a cursor from the first
 * row to the end and copy columns into model objects in projection order. The has-methods report
 * whether a matching row exists, and the delete methods remove every matching row. A blank or null
 * URL, or the id -1, returns early without touching the database.
 */
package app.browser.navigation.db;

import app.browser.model.Bookmark;
import app.browser.model.RecentSite;
import app.browser.model.StringPair;
import app.browser.model.TabViewHolder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
	public final HistoryDbHelper dbHelper;
	/**
	 * Null until openDatabase is called.
	 */
	public SQLiteDatabase database;

	public HistoryDao(Context context) {
		this.dbHelper = new HistoryDbHelper(context);
	}

	public List<StringPair> getBookmarks() {
		List<StringPair> list = new ArrayList<>();
		// There is no ORDER BY, so rows come in whatever order SQLite returns. An empty table
		// gives an empty list because isAfterLast is already true.
		Cursor cursor = database.query("bookmarks", new String[]{"b_title", "b_url"}, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StringPair pair = new StringPair();
			pair.title = cursor.getString(0);
			pair.url = cursor.getString(1);
			list.add(pair);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * getHistory appends to this list and never clears it, so the list keeps the rows added by
	 * earlier calls.
	 */
	public List<RecentSite> history;

	public List<RecentSite> getHistory() {
		if (history == null) {
			history = new ArrayList<>();
		}
		// The URL column goes into a site's address and the title column into its pageTitle.
		Cursor cursor = database.query("recordDb", new String[]{"URL", "title", "time"}, null, null, null, null, "time desc");
		// Newest visit first, because of the "time desc" ordering.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			RecentSite site = new RecentSite();
			site.address = cursor.getString(0);
			site.pageTitle = cursor.getString(1);
			site.lastVisit = cursor.getLong(2);
			history.add(site);
		}
		cursor.close();
		return history;
	}

	public List<Bookmark> getBooks() {
		List<Bookmark> books = new ArrayList<Bookmark>();

		// Sorted by URL. The ordinal column is read as a string into iconFile.
		Cursor cursor = database.query("bookDb", new String[]{"title", "URL", "ordinal"}, null, null, null, null, "URL");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Bookmark bookmark = new Bookmark();
			bookmark.title = cursor.getString(0);
			bookmark.url = cursor.getString(1);
			bookmark.iconFile = cursor.getString(2);
			books.add(bookmark);
			cursor.moveToNext();
		}

		cursor.close();

		return books;
	}

	/**
	 * A true result only means the id was not -1 and an insert was issued.
	 */
	public boolean insertId(int id) {
		if (id == -1) {
			return false;
		}

		ContentValues values = new ContentValues();
		// The ids column has text affinity, so SQLite stores 42 as the text "42"; getIds reads it
		// back with getInt.
		values.put("ids", id);

		database.insert("ids_table", null, values);
		return true;
	}

	public List getIds() {
		List list = new ArrayList();
		Cursor cursor = database.query("ids_table", new String[]{"ids"}, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(cursor.getInt(0));
			cursor.moveToNext();
		}

		cursor.close();
		return list;
	}

	public boolean hasBookmark(String url) {
		// Matches on the trimmed URL, so " a.com " finds a row stored as "a.com" but not one
		// stored with spaces.
		if (url == null || url.trim().isEmpty()) {
			return false;
		}

		Cursor cursor = database.query("bookmarks", new String[]{"b_url"}, "b_url=?", new String[]{url.trim()}, null, null, null);
		boolean result = false;
		if (cursor != null) {
			// moveToFirst is true exactly when the query returned at least one row.
			result = cursor.moveToFirst();
			cursor.close();
		}
		return result;
	}

	public boolean hasBook(String URL) {
		if (URL == null || URL.trim().isEmpty()) {
			return false;
		}

		Cursor cursor = database.query("bookDb", new String[]{"URL"}, "URL=?", new String[]{URL.trim()}, null, null, null);
		boolean result = false;
		if (cursor != null) {
			result = cursor.moveToFirst();
			cursor.close();
		}
		return result;
	}

	public boolean hasDownload(int id) {
		if (id == -1) {
			return false;
		}

		// The id is bound as a string, and the id column's integer affinity makes SQLite compare
		// it as a number.
		Cursor cursor = database.query("downloading", new String[]{"id"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
		boolean result = false;
		if (cursor != null) {
			result = cursor.moveToFirst();
			cursor.close();
		}
		return result;
	}

	public boolean hasId(int id) {
		if (id == -1) {
			return false;
		}

		// ids_table stores text, so the bound string is compared as text.
		Cursor cursor = database.query("ids_table", new String[]{"ids"}, "ids=?", new String[]{String.valueOf(id)}, null, null, null);
		boolean result = false;
		if (cursor != null) {
			result = cursor.moveToFirst();
			cursor.close();
		}
		return result;
	}

	public void deleteBookmark(String url) {
		if (url == null || url.trim().isEmpty()) {
			return;
		}
		// Removes every row with this URL, duplicates included.
		database.execSQL("DELETE FROM bookmarks WHERE b_url = ?", new Object[]{url.trim()});
	}

	public void deleteHistory(String URL) {
		if (URL == null || URL.trim().isEmpty()) {
			return;
		}
		database.execSQL("DELETE FROM recordDb WHERE URL = ?", new Object[]{URL.trim()});
	}

	public void deleteBook(String URL) {
		if (URL == null || URL.trim().isEmpty()) {
			return;
		}
		database.execSQL("DELETE FROM bookDb WHERE URL = ?", new Object[]{URL.trim()});
	}

	public void deleteRecent(String URL) {
		if (URL == null || URL.trim().isEmpty()) {
			return;
		}
		database.execSQL("DELETE FROM recent_table WHERE recent_col = ?", new Object[]{URL.trim()});
	}

	public void deleteDownload(int id) {
		if (id == -1) {
			return;
		}
		database.execSQL("DELETE FROM downloading WHERE id = \"" + id + "\"");
	}

	/**
	 * Matches the id against the urlTab column.
	 */
	public void deleteSavedTab(int id) {
		if (id == -1) {
			return;
		}
		database.execSQL("DELETE FROM saveRestoreTab WHERE urlTab = \"" + id + "\"");
	}

	/**
	 * Column mapping: d_URL goes into downloadUrl, file_name into fileName and mime_type (which holds
	 * the start time) into timestamp.
	 * orderBy goes straight to the query.
	 */
	public List<TabViewHolder> getDownloads(String orderBy) {
		List<TabViewHolder> downloads = new ArrayList<>();

		// A null orderBy leaves the order to SQLite.
		Cursor cursor = database.query("downloading", new String[]{"d_URL", "id", "file_name", "mime_type"}, null, null, null, null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// These indexes follow the projection order above.
			final int urlIndex = 0;
			final int idIndex = 1;
			final int fileNameIndex = 2;
			final int timeIndex = 3;
			TabViewHolder downloading = new TabViewHolder();
			downloading.downloadUrl = cursor.getString(urlIndex);
			downloading.downloadId = cursor.getInt(idIndex);
			downloading.fileName = cursor.getString(fileNameIndex);
			downloading.timestamp = cursor.getLong(timeIndex);
			downloads.add(downloading);
			cursor.moveToNext();
		}
		cursor.close();

		return downloads;
	}

	/**
	 * Must run before any other method; the insert and delete methods need the writable database.
	 */
	public void openDatabase(boolean writable) {
		if (writable) {
			database = this.dbHelper.getWritableDatabase();
		} else {
			database = this.dbHelper.getReadableDatabase();
		}
	}


}
