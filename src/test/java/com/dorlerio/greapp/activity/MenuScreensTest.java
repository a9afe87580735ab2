/*
 * Opens the about, official website and statement screens from MainActivity's menu in turn,
 * building each from the intent the menu started, and checks that each screen's back icon finishes
 * it.
 */
package com.dorlerio.greapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorlerio.gre3k.greapp.R;
import com.dorlerio.greapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's about, official website and statement entries. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void menuOpensAboutWebsiteAndStatementAndBackClosesThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The two arrays are paired by index, so entry i must start screen i.
		int[] entries = { R.id.linear5, R.id.linear6, R.id.linear7 };
		Class<?>[] screens = { AboutActivity.class, WebsiteActivity.class, StatementActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The unchecked cast is needed because the array holds Class<?>, while buildActivity
			// wants an Activity subclass.
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup().get();
			screen.findViewById(R.id.iv_back).performClick();
			// Back finishes the screen rather than starting another one.
			assertTrue(screen.isFinishing());
		}
	}
}
