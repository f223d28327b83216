/*
 * Hosts a navigation drawer whose entries come from a JSON asset. It shows a top fragment first,
 * then a DetailFragment for each selected entry. onCreate polls the ad code table; on
 * LOAD_SUCCESS, initViews inflates the layout, applies bar colors and banner visibility, reads the
 * asset, and posts to menuHandler. menuHandler parses the static menuItems, fills the drawer, and
 * shows the top fragment. Picking an entry may first show a fullscreen ad, limited by an interval,
 * and the back key pops detail pages before exiting.
 */
package com.qualarel.rxlib.wdata;

import util.StringDecoder;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualarel.ads.bannerAd.PTAdAdView;
import com.qualarel.ads.commonAd.AdCodeTable;
import com.qualarel.rx.BaseActivity;
import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RxPlayerActivity extends BaseActivity {
	/**
	 * Preference key for the last time a like prompt was shown.
	 */
	public static String lastShowLikeKey = "last_show_like";
	/**
	 * Key under which the fullscreen ad's last show time is saved and read back, in seconds.
	 */
	public static String lastFullscreenKey = "last_show_wdatabutton_fullscreen";

	/**
	 * Static, so shared by every instance. Drawer item ids are indexes into this array.
	 */
	protected static JSONArray menuItems;
	protected static JSONArray moreGames;

	private String jsonText;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private String facebookAppId;
	private PTAdAdView bottomBanner;
	private int selectedMenuId;
	private ads.FullscreenAd fullscreenAd;
	/**
	 * Set true by showTopFragment and false once a detail page is requested.
	 */
	static boolean topFragmentShown = false;
	private RelativeLayout toolsBar;
	private final Handler waitAdCodeTableHandler = new Handler();

	Runnable task = new Runnable() {
		@Override
		public void run() {
			// Same polling as in DetailFragment. On LOAD_ERROR, initViews never runs and no layout
			// is set.
			if (AdCodeTable.getInstance().getState() == AdCodeTable.ADCODETABLE_STATE.LOAD_SUCCESS) {
				waitAdCodeTableHandler.removeCallbacks(task);
				initViews();
				return;
			} else {
				if (AdCodeTable.getInstance().getState() == AdCodeTable.ADCODETABLE_STATE.NOT_LOADED
						|| AdCodeTable.getInstance().getState() == AdCodeTable.ADCODETABLE_STATE.LOADING) {
					waitAdCodeTableHandler.postDelayed(this, 500);
				} else if (AdCodeTable.getInstance().getState() == AdCodeTable.ADCODETABLE_STATE.LOAD_ERROR) {
					return;
				}
			}
		}
	};

	// load the menu json asset, then reveal the menu after maxMilis
	private void loadAssetJson(int minMilis, int maxMilis) {
		AssetManager assetManager = getAssets();
		try {
			// The asset file name is stored encoded and decoded at runtime.
			String assetName = StringDecoder.getInstance().decode("040f080648151f1d1e15");
			InputStream istr = assetManager.open(assetName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(istr));
			StringBuilder sb = new StringBuilder();
			String str;
			try {
				// readLine drops line breaks, so the lines are joined with no separator.
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
			} finally {
				reader.close();
			}
			jsonText = sb.toString();

			// Parsing is left to menuHandler. initViews passes 0, so the message runs on the next
			// pass of the message loop. On an IOException no message is sent and the menu stays
			// empty.
			menuHandler.sendEmptyMessageDelayed(0, maxMilis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// populate the menu and set onClick handler
	private void populateMenu(final NavigationView navigationView) {
		Menu mainMenu = navigationView.getMenu();
		for (int i = 0; i < menuItems.length(); i++) {
			try {
				// The id is the array index i, so showDetailPage can fetch the entry directly.
				// Entries without "t" are skipped, which leaves gaps but keeps ids aligned with
				// indexes.
				mainMenu.add(Menu.NONE, i, Menu.NONE, ((JSONObject) menuItems.get(i)).getString("t"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(final MenuItem menuItem) {
				// Clears every check first, so only the item checked in onDrawerItemSelected stays
				// checked.
				uncheckAllMenuItems(navigationView);
				onDrawerItemSelected(menuItem);
				return true;
			}
		});
	}

	private void uncheckAllMenuItems(final NavigationView navigationView) {
		Menu menu = navigationView.getMenu();
		int size = menu.size();
		for (int i = 0; i < size; i++) {
			menu.getItem(i).setChecked(false);
		}
	}

	private boolean shouldShowFullscreenAd() {
		if (util.AppUtils.isAdFree(this) || AdCodeTable.isAdsDisabled())
			return false;
		if (fullscreenAd == null)
			return false;
		if (!fullscreenAd.isReady())
			return false;
		Date now = new Date();
		// Both values are in seconds. With the default interval of 60, a last show 40 s ago gives
		// false, and one 60 s or more ago gives true.
		long elapsed = now.getTime() / 1000 - getLastShownTime(lastFullscreenKey);
		long interval = AdCodeTable.getInt("fullscreen_interval", 60);
		return (elapsed >= interval);
	}

	private void onDrawerItemSelected(MenuItem menuItem) {
		selectedMenuId = menuItem.getItemId();
		showDetailPage(selectedMenuId);
		menuItem.setChecked(true);
		drawerLayout.closeDrawers();

	}

	private void setupHomeButton() {
		ImageView homeButton = (ImageView) findViewById(res.R.id.menu_home);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDrawer();
			}
		});
	}

	private void showTopFragment() {
		topFragmentShown = true;
		TopFragment topFragment = TopFragment.newInstance();
		// No back stack entry is added, so pressing back on the top fragment exits.
		getSupportFragmentManager().beginTransaction().
				replace(res.R.id.flContent, topFragment, "top").
				commit();
	}

	private void initViews() {
		setContentView(res.R.layout.drawer_activity);
		drawerLayout = (DrawerLayout) findViewById(res.R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(res.R.id.nvView);
		setupHomeButton();

		toolsBar = (RelativeLayout)findViewById(res.R.id.toolsbar);
		View blackTop = findViewById(res.R.id.black_top);
		String bgColor = AdCodeTable.getString("topbar_bgcolor", "#000000");
		String txtColor = AdCodeTable.getString("topbar_textcolor", "#FFFFFF");
		try {
			// An unparseable color leaves the layout's default background.
			blackTop.setBackgroundColor(Color.parseColor(bgColor));
		} catch (Exception e) {

		}
		boolean showTopBanner = AdCodeTable.getBoolean("show_top_banner", false);
		if (showTopBanner)
			toolsBar.setVisibility(View.VISIBLE);
		else
			toolsBar.setVisibility(View.GONE);

		bottomBanner = (PTAdAdView)findViewById(res.R.id.wdatalist_bottom);
		boolean showBottomBanner = AdCodeTable.getBoolean("show_bottom_banner", false);
		if (showBottomBanner)
			bottomBanner.setVisibility(View.VISIBLE);
		else
			bottomBanner.setVisibility(View.GONE);

		// Zero delays mean the menu is built right after this method returns.
		loadAssetJson(0, 0);

		// When ads are off, setupAds never runs, fullscreenAd stays null, and
		// shouldShowFullscreenAd returns false.
		if (util.AppUtils.isAdFree(this) || AdCodeTable.isAdsDisabled()) {
		} else {
			setupAds();
			loadAds();
		}
	}

	// Called when a drawer item is selected:
	protected void showDetailPage(int menuId) {
		topFragmentShown = false;
		// A showing popup is hidden instead of showing a fullscreen ad, so the two never both
		// appear for one selection.
		if (isPopupShowing()) {
			hidePopup();
		} else if (shouldShowFullscreenAd()) {
			fullscreenAd.show(false);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Clears earlier detail pages, so the back stack holds at most one detail entry, and back
		// returns to the top fragment.
		while(fragmentManager.getBackStackEntryCount() > 0)
			fragmentManager.popBackStackImmediate();
		DetailFragment detailFragment;
		try {
			// A menuId outside the array, or an entry that is not an object, throws. The error is
			// logged and no page is shown.
			detailFragment = DetailFragment.newInstance((JSONObject) menuItems.get(menuId));
			getSupportFragmentManager().beginTransaction().
					setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
					replace(res.R.id.flContent, detailFragment, "detail").
					addToBackStack("detail").
					commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// open the drawer in the left of the screen
	protected void openDrawer() {
		if (isPopupShowing())
			hidePopup();
		drawerLayout.openDrawer(Gravity.START);
	}

	@Override
	protected void setupAds() {
		super.setupAds();
		fullscreenAd = new ads.FullscreenAd(this, "wdatabutton_fullscreen", new ads.FullscreenAdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad() {
			}

			@Override
			public void onAdShown() {
				// Saving the time when the ad is shown makes the interval count from the last
				// display.
				saveShownTime(lastFullscreenKey);
			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (isPopupShowing()) {
			hidePopup();
			return;
		}
		// Popping returns from a detail page to the top fragment; with an empty stack the activity
		// exits.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			getSupportFragmentManager().popBackStack();
		else
			exitActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();

		// The first check runs 10 ms after creation.
		waitAdCodeTableHandler.postDelayed(task, 10);
	}

	private Handler menuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// jsonText is null when the asset could not be read.
				if(jsonText == null)
					return;
				menuItems = new JSONArray(jsonText);
				// The more-games list comes from the ad code table, not from the asset.
				moreGames = AdCodeTable.getJSONArray("moreGames");
				populateMenu(navigationView);
				showTopFragment();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		// Logging is skipped when the id is null, empty, or the word "null" in any letter case.
		if (facebookAppId == null || facebookAppId.length() == 0)
			return;
		if (facebookAppId.compareToIgnoreCase("null") == 0)
			return;
		AppEventsLogger.deactivateApp(this, facebookAppId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		if (facebookAppId == null || facebookAppId.length() == 0)
			return;
		if (facebookAppId.compareToIgnoreCase("null") == 0)
			return;
		AppEventsLogger.activateApp(this, facebookAppId);
	}
}
