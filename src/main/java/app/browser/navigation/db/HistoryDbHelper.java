/*
 * Creates and versions the historyDb SQLite file. A new database gets all nine tables in onCreate.
 * An upgrade steps one version at a time from old to new and, at each step, runs a raw resource
 * script named from_X_to_Y when one exists. Scripts are split into statements at lines ending in a
 * semicolon, and downgrades are accepted without changing anything.
 */
package app.browser.navigation.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HistoryDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int VERSION = 4;
	private static final String TAG = "DatabaseHelper";
	private static final String NAME = "historyDb";
	public Context context;

	public HistoryDbHelper(Context context) {

		super(context, NAME, null, VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE recordDb ( title text, URL text, time integer)");
		db.execSQL("CREATE TABLE tabDb ( title text, URL text, filename text, ordinal integer)");
		db.execSQL("CREATE TABLE bookDb ( title text, URL text, ordinal integer)");
		db.execSQL("CREATE TABLE bookmarks ( b_title text, b_url text)");
		db.execSQL("CREATE TABLE recent_table ( recent_col text)");
		db.execSQL("CREATE TABLE saveRestoreTab ( urlTab Integer)");
		db.execSQL("CREATE TABLE downloading ( id Integer, d_URL text, file_name text, mime_type Integer)");
		db.execSQL("CREATE TABLE ids_table ( ids text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS black_list_table ( black_domain text)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs before any step script, so the table exists after every upgrade; IF NOT EXISTS
		// makes this harmless when it is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS black_list_table ( black_domain text)"); 
		Log.d(TAG, "Updating table from " + oldVersion + " to " + newVersion);
		try {
			int current = oldVersion;
			// Going from 2 to 4 looks up from_2_to_3 and then from_3_to_4; a step without a
			// resource is skipped.
			while (current < newVersion) {
				int next = current + 1;
				String migrationFileName = String.format("from_%d_to_%d", current, next);
				Log.d(TAG, "Looking for migration file: " + migrationFileName);
				int resourceId = context.getResources().getIdentifier(migrationFileName, "raw", context.getPackageName());

				// getIdentifier returns 0 when no raw resource has that name.
				if (resourceId != 0) {
					Log.e(TAG, "Migration script found executing: " + migrationFileName);
					runScriptResource(db, context, resourceId);
				} else {
					Log.d(TAG, "Migration script not found: " + migrationFileName);
				}
				current = next;
			}
		} catch (Exception exception) {
			// The first failing step ends the loop and the exception is only logged. onUpgrade
			// therefore returns normally, and the new version is still recorded.
			Log.d(TAG, "Exception running upgrade script:", exception);
		}
	}

	/**
	 * Overridden so a lower version does not throw, which the default SQLiteOpenHelper
	 * implementation does.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public final void runScriptResource(SQLiteDatabase db, Context context, int scriptResId) {
		BufferedReader buffer = null;
		try {
			if (scriptResId == 0) {
				// Only IOException is caught here, so this exception reaches the caller; onUpgrade
				// catches it.
				throw new IllegalArgumentException("No SQL script found for specified resource.");
			}
			Log.d(TAG, "Script found. Executing...");
			Resources resources = context.getResources();
			InputStream stream = resources.openRawResource(scriptResId);
			InputStreamReader reader = new InputStreamReader(stream);
			buffer = new BufferedReader(reader);
			executeScript(db, buffer);
		} catch (IOException e) {
			Log.d(TAG, "IOException:", e);
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					Log.d(TAG, "IOException:", e);
				}
			}
		}
	}

	/**
	 * Appends lines until one ends in ";", runs the collected text as one statement and starts
	 * over. Trailing text without ";" is never run, and a line with anything after its semicolon
	 * does not end a statement.
	 */
	public final void executeScript(SQLiteDatabase db, BufferedReader buffer) throws IOException {
		String line;
		StringBuilder statement = new StringBuilder();
		while ((line = buffer.readLine()) != null) {
			statement.append(line).append("\n");
			// a statement end
			if (line.endsWith(";")) {
				// execute statement
				db.execSQL(statement.toString());
				// reset
				statement.setLength(0);
			}
		}
	}


}
