/*
 * Drives RxPlayerActivity under Robolectric and checks what the screen shows: the ad table passed
 * to start sets colours, bars and ads, the drawer menu picks pages, the top page lists games, and
 * the back key, popup and fullscreen timer keep their order. Helpers find views by id or fragment
 * tag, and every action is followed by advancing the main looper, so queued work and drawer moves
 * end before the asserts run.
 */
package com.qualarel.rxlib.wdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualarel.ads.bannerAd.PTAdAdView;
import com.qualarel.ads.commonAd.AdCodeTable;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RxPlayerActivityTest {
	private RxPlayerActivity activity;

	// starts the activity with the asset's ad table, or with the given one
	private void start(String table) {
		// The table is swapped in after create() and before start(), so the steps from start() on
		// read the given table instead of the asset one.
		ActivityController<RxPlayerActivity> controller = Robolectric.buildActivity(RxPlayerActivity.class).create();
		if (table != null)
			AdCodeTable.getInstance().load(table);
		activity = controller.start().resume().visible().get();
		idle();
	}

	// Robolectric draws no frames: each step moves the drawer as a frame's draw would
	private void idle() {
		// 100 steps of 20 ms move the simulated clock by 2 s in all.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View drawer = activity.findViewById(res.R.id.drawer_layout);
			// No drawer exists when no screen was built, as with a table that is not JSON.
			if (drawer != null)
				drawer.computeScroll();
		}
	}

	private Menu menu() {
		return ((NavigationView) activity.findViewById(res.R.id.nvView)).getMenu();
	}

	private void choose(int id) {
		menu().performIdentifierAction(id, 0);
		idle();
	}

	private ViewGroup page(String tag) {
		// Tags used are "top" and "detail"; a tag with no fragment makes getView throw a
		// NullPointerException.
		return (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(res.R.id.scrollLinearLayout);
	}

	// the HTML of the detail page's i-th view
	private String html(int i) {
		return shadowOf((WebView) page("detail").getChildAt(i)).getLastLoadDataWithBaseURL().data;
	}

	private int banners() {
		ViewGroup page = page("detail");
		int count = 0;
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i) instanceof PTAdAdView)
				count++;
		return count;
	}

	private boolean popupShowing() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// addContentView appends, so the popup is the content frame's last child; with no children
		// getChildAt(-1) returns null, which fails the instanceof.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof PTAdAdView && last.isShown();
	}

	private boolean drawerOpen() {
		return ((DrawerLayout) activity.findViewById(res.R.id.drawer_layout)).isDrawerOpen(Gravity.START);
	}

	private long shownTime() {
		return activity.getPreferences(Context.MODE_PRIVATE).getLong(RxPlayerActivity.lastFullscreenKey, 0);
	}

	private int topBarColor() {
		return ((ColorDrawable) activity.findViewById(res.R.id.black_top).getBackground()).getColor();
	}

	@Test
	public void startBuildsTheScreenFromTheTable() {
		start("{\"topbar_bgcolor\": \"#123456\", \"show_bottom_banner\": true}");
		// The table colour "#123456" comes back with full alpha, 0xFF123456.
		assertEquals(0xFF123456, topBarColor());
		assertEquals(View.GONE, activity.findViewById(res.R.id.toolsbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(res.R.id.wdatalist_bottom).getVisibility());
	}

	@Test
	public void tableThatIsNotJsonBuildsNoScreen() {
		start("not json");
		assertNull(activity.findViewById(res.R.id.drawer_layout));
	}

	@Test
	public void badColoursFallBack() {
		start("{\"topbar_bgcolor\": \"bad\", \"webview_bgcolor\": \"bad\", \"webview_textcolor\": \"bad\"}");
		// Unparsable colours fall back to a black top bar, and to a white page background with a
		// black heading.
		assertEquals(0xFF000000, topBarColor());
		choose(0);
		assertTrue(html(0).contains("bgcolor='#FFFFFF'><h1 style='color:#000000'>"));
	}

	// the entry without "t" is left out, and the ids stay the array index
	@Test
	public void menuHoldsTheTitlesAndShowsTheTopPage() {
		start(null);
		// Indexes 0 to 3 exist and index 1 has no title, so three items remain, with ids 0, 2 and
		// 3.
		assertEquals(3, menu().size());
		assertEquals("Welcome", menu().getItem(0).getTitle());
		assertEquals(0, menu().getItem(0).getItemId());
		assertEquals("Tips", menu().getItem(1).getTitle());
		assertEquals(2, menu().getItem(1).getItemId());
		assertNotNull(page("top"));
	}

	@Test
	public void topPageListsMoreGamesAndOpensTheLink() {
		start(null);
		assertEquals("Puzzle Pack", ((TextView) page("top").getChildAt(0)).getText());
		// Row 1 is the second game, whose link is checked below.
		page("top").getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/words", intent.getDataString());
	}

	@Test
	public void homeButtonClosesThePopupAndOpensTheDrawer() {
		start(null);
		assertTrue(popupShowing());
		activity.findViewById(res.R.id.menu_home).performClick();
		idle();
		assertFalse(popupShowing());
		assertTrue(drawerOpen());
	}

	@Test
	public void choosingAnItemShowsItsPage() throws Exception {
		start(null);
		choose(0);
		activity.findViewById(res.R.id.menu_home).performClick();
		idle();
		choose(2);
		// Choosing an item closes the drawer and moves the check mark to that item.
		assertFalse(drawerOpen());
		assertTrue(menu().findItem(2).isChecked());
		assertFalse(menu().findItem(0).isChecked());
		assertTrue(html(0).contains("<body bgcolor='#FFFDE7'><h1 style='color:#212121'>Tips</h1>"));
		// The page's third view keeps "colordisabled:red" and holds no plain "color:red".
		assertTrue(html(2).contains("colordisabled:red"));
		assertFalse(html(2).contains("color:red"));
		assertEquals(1, banners());

		// Puts a body of 1001 'a' characters into the shared menuItems array, after which the page
		// holds two banners instead of one.
		RxPlayerActivity.menuItems.getJSONObject(3).put("p", new String(new char[1001]).replace('\0', 'a'));
		choose(3);
		assertEquals(2, banners());

		// a page with a title and no body shows its title
		RxPlayerActivity.menuItems.getJSONObject(3).remove("p");
		choose(3);
		assertTrue(html(0).contains(">About</h1>"));
	}

	@Test
	public void fullscreenAdWaitsForTheInterval() {
		start(null);
		choose(0);
		// Showing the first page stores no fullscreen time; the next choice stores one.
		assertEquals(0, shownTime());
		choose(2);
		long shown = shownTime();
		assertTrue(shown > 0);
		// Moving the stored time 30 s back and choosing again leaves it at shown - 30, so 30 s is
		// still within the interval and no new time is saved.
		activity.getPreferences(Context.MODE_PRIVATE).edit().putLong(RxPlayerActivity.lastFullscreenKey, shown - 30).commit();
		choose(3);
		assertEquals(shown - 30, shownTime());
	}

	@Test
	public void backClosesThePopupThenThePageThenTheActivity() {
		start(null);
		// The first back press hides the popup, the second drops the detail page back to the top
		// page, and the third finishes the activity.
		activity.onBackPressed();
		assertFalse(popupShowing());
		choose(0);
		activity.onBackPressed();
		idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("detail"));
		assertNotNull(page("top"));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noAdsWhenDisabled() {
		start("{\"ads_disabled\": true}");
		// With ads_disabled no popup is shown and no fullscreen time is ever stored.
		assertFalse(popupShowing());
		choose(0);
		assertEquals(0, shownTime());
	}
}
