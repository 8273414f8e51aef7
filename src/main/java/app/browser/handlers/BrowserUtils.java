/*
 * Static helpers used across the browser. They write a bitmap to app-private storage as PNG, draw
 * a view into a bitmap of a given width, wipe the cache directory and the saved-tab table, convert
 * dp to pixels, and format file sizes and timestamped file names. They also relaunch the app or
 * open the system app-details screen. The methods are independent of one another; isDarkTheme
 * reassigns the static preferences field on every call.
 */
package app.browser.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import app.browser.navigation.db.HistoryDbHelper;

import com.renlario.fast.web.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BrowserUtils {
	public static boolean darkTheme;
	public static SharedPreferences preferences;

	/**
	 * Writes into the app's private files directory, replacing any file with that name; any
	 * exception yields false.
	 */
	public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static Bitmap captureView(View view, float fittingWidth, float fittingHeight, Bitmap.Config bestConfig) {

		float width = fittingWidth;
		float height = fittingHeight;
		// The sizes are truncated to int, and the background is filled with new_window_color
		// before the view is drawn over it.
		Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, bestConfig);
		bitmap.eraseColor(view.getContext().getResources().getColor(R.color.new_window_color));
		Canvas canvas = new Canvas(bitmap);
		int posX = view.getLeft();
		int posY = view.getTop();
		int count = canvas.save();
		canvas.translate(-posX, -posY);
		// One factor scales both axes, so the view keeps its aspect ratio; a view 1080 px wide
		// with fittingWidth 270 gives 0.25.
		float scale = width / (float) view.getWidth();
		canvas.scale(scale, scale, posX, posY);
		view.draw(canvas);
		// Undoes the translate and scale so the edge rectangles below are in bitmap pixels.
		canvas.restoreToCount(count);
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		// left
		canvas.drawRect(0, 0, 1, height, paint);
		// right
		canvas.drawRect(width - 1, 0, width, height, paint);
		// top
		canvas.drawRect(0, 0, width, 1, paint);
		// bottom
		canvas.drawRect(0, height - 1, width, height, paint);
		canvas.setBitmap(null);
		return bitmap;
	}

	public static void clearCache(Context context) {
		final String tag = "browser";
		try {
			File dir = context.getCacheDir();
			// deleteRecursively removes the cache directory itself as well; failures are only
			// logged.
			if (dir != null && dir.isDirectory())
				deleteRecursively(dir);
		} catch (Exception ex) {
			Log.w(tag, "Error clearing cache");
		}
	}

	public static void clearSavedTabs(Context context) {
		HistoryDbHelper dbHelper = new HistoryDbHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("DELETE FROM saveRestoreTab");
		dbHelper.close();
	}

	/**
	 * Deletes children depth-first before the directory and stops at the first failure, returning
	 * false and leaving the rest; a plain file is deleted directly.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			for (String file : dir.list()) {
				boolean success = deleteRecursively(new File(dir, file));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public static float dpToPx(Context context, float dp) {
		// For example, 8 dp at density 2.75 gives 22 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static boolean isDarkTheme(Context context) {
		// Reassigns the shared static preferences; the darkTheme field is not touched.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("Dark Theme", false);
	}

	public static String buildFileName(String url) {
		String formatDate = "yyyy-MM-dd_HH-mm-ss";
		SimpleDateFormat df = new SimpleDateFormat(formatDate, Locale.getDefault());
		String date = df.format(new Date());
		Uri uri = Uri.parse(url);
		String name = (uri.getHost() != null ? uri.getHost() : uri.getScheme()).replace("www.", "").trim();
		name = name.replace(".", "_").trim();
		name = name + "_" + date.trim();
		return name;
	}

	public static String formatFileSize(long size) {
		double kb = size / 1024.0;
		double mb = kb / 1024.0;
		double gb = mb / 1024.0;

		DecimalFormat dec = new DecimalFormat("0.00");

		// Picks the largest unit whose value is strictly above 1; 1536 gives "1.50KB", while
		// exactly 1024 gives "1024.00Bytes".
		if (gb > 1) {
			return dec.format(gb).concat("GB");
		} else if (mb > 1) {
			return dec.format(mb).concat("MB");
		} else if (kb > 1) {
			return dec.format(kb).concat("KB");
		} else {
			return dec.format(size).concat("Bytes");
		}
	}

	/**
	 * Starts the app again from its launch screen in a fresh task, ending the current one.
	 */
	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TASK together with NEW_TASK clears the task's existing activities before the
		// launch activity starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void openAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + activity.getPackageName());
		intent.setData(uri);
		activity.startActivity(intent);
	}


}
