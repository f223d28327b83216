/*
 * Finds the launcher activity's class through the package's launch intent and runs it through
 * setup(). It then advances the main looper until the "top" fragment appears, and draws the decor
 * view with native graphics into a bitmap that is written as PNG.
 */
package com.qualarel.rxlib.wdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android starts its launcher activity, prints the drawer's titles and saves
 * the window to target/screen.png. Left out of the plain test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher activity, which makes the next line fail.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the class is not an Activity; the
		// FragmentActivity cast is needed for the fragment lookup below.
		FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Waits at most 20 steps of 500 ms, 10 s of simulated time, for the top page; the extra
		// step after the loop lets its remaining queued work run.
		for (int i = 0; i < 20 && activity.getSupportFragmentManager().findFragmentByTag("top") == null; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		Menu menu = ((NavigationView) activity.findViewById(res.R.id.nvView)).getMenu();
		for (int i = 0; i < menu.size(); i++)
			System.out.println(menu.getItem(i).getTitle());

		View window = activity.getWindow().getDecorView();
		// The decor view must have been laid out first, since a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist, or this throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/screen.png");
	}
}
