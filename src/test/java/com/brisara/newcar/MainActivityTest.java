/*
 * Robolectric tests of MainActivity's bottom bar and back key. Each tab control swaps the fragment
 * in realtabcontent, checked after idling the main looper so the transaction has run, and the
 * first back press is swallowed with a toast instead of closing the app.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.fragment.ActiveFragment;
import com.brisara.newcar.fragment.FindFragment;
import com.brisara.newcar.fragment.HotFragment;
import com.brisara.newcar.fragment.MyFragment;
import com.brisara.newcar.fragment.RewardFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * Idling runs the fragment transaction queued by the last click; without it, the previous
	 * fragment would still be found.
	 */
	private static Fragment shown(MainActivity activity) {
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void opensOnHomeAndEachTabShowsItsFragment() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shown(activity) instanceof HotFragment);

		activity.findViewById(R.id.rb_find).performClick();
		assertTrue(shown(activity) instanceof FindFragment);
		activity.findViewById(R.id.tv_reward).performClick();
		assertTrue(shown(activity) instanceof RewardFragment);
		activity.findViewById(R.id.rb_active).performClick();
		assertTrue(shown(activity) instanceof ActiveFragment);
		activity.findViewById(R.id.rb_mine).performClick();
		assertTrue(shown(activity) instanceof MyFragment);
		// Returning to rb_hot shows HotFragment again, closing the round.
		activity.findViewById(R.id.rb_hot).performClick();
		assertTrue(shown(activity) instanceof HotFragment);
	}

	@Test
	public void firstBackAsksForASecondAndOtherKeysPassOn() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The first back press returns true, meaning consumed, and toasts a request to press again
		// while the activity keeps running. An unrelated key returns false, so the framework
		// handles it as usual.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再次点击退出程序！", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
