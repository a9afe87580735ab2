package com.dorlerio.greapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevio.DBManager;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared test set-up: each test starts from a fresh app with no static state left by another.
 */
public class TestSupport {

	/** Sounds played (Utils.playWav) since freshApp. */
	public static int played;

	/** The last sound played. */
	public static DataSource lastPlayed;

	/** Drops the DBManager singleton (it holds the previous test's database) and lets sounds play, counting them. */
	public static void freshApp() throws Exception {
		Field instance = DBManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		played = 0;
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			played++;
			lastPlayed = source;
			return new ShadowMediaPlayer.MediaInfo(150, 0);
		});
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the TextView with this id in the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The TextView with this id in the list's row on screen. */
	public static TextView cell(ListView list, int row, int id) {
		return (TextView) list.getChildAt(row).findViewById(id);
	}

	/** Touches the letter bar (A to Z, top to bottom) at the letter with this index. */
	public static void touchLetter(View bar, int action, int letter) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, bar.getHeight() * (letter + 0.5f) / 26, 0));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
