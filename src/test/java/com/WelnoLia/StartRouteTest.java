package com.WelnoLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.WelnoLia.ui.LoginActivity;
import com.WelnoLia.ui.NewUserIndexActivity;
import com.WelnoLia.ui.WelcomeActivity;
import com.WelnoLia.utils.LocalPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Start: the splash routes a first run through the intro screen to login, a later run straight to login. */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest extends AppTestBase {

	private Intent splashLeadsTo(Class<?> expected) {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void firstRunShowsIntroThenLogin() {
		Intent intro = splashLeadsTo(NewUserIndexActivity.class);
		assertEquals(1, LocalPreference.getPreferences(ctx()).getInt("show_new_user_index_times", 0));
		Activity index = Robolectric.buildActivity(NewUserIndexActivity.class, intro).setup().get();
		index.findViewById(R.id.startBtn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());
	}

	@Test
	public void laterRunGoesToLogin() {
		LocalPreference.getPreferences(ctx()).setInt("show_new_user_index_times", 1);
		splashLeadsTo(LoginActivity.class);
	}
}
