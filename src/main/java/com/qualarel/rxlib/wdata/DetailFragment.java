/*
 * Shows one menu entry as an HTML title and an HTML body, one above the other in a vertical
 * layout, with banner ads placed between and below them. newInstance copies the "t" and "p" values
 * from the JSON item into the arguments, and onCreate reads them back into title and body.
 * onCreateView inflates the layout and starts polling the ad code table. Only when the table
 * reports LOAD_SUCCESS does renderContent build the views, using colors from the table with white
 * and black fallbacks.
 */
package com.qualarel.rxlib.wdata;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.qualarel.ads.bannerAd.PTAdAdView;
import com.qualarel.ads.commonAd.AdCodeTable;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment{
	private String title;
	private String body;
	private View rootView;

	/**
	 * Posts the polling task. It also removes the task once the table has loaded, so content is
	 * rendered at most once per successful check.
	 */
	private final Handler waitAdCodeTableHandler = new Handler();

	// wait for ad codetable to be loaded
	Runnable task = new Runnable() {
		@Override
		public void run() {
			// Retries every 500 ms while the table is NOT_LOADED or LOADING. On LOAD_ERROR, or any
			// other state, polling ends without rendering, so the page stays empty.
			if (AdCodeTable.getInstance().getState() == AdCodeTable.ADCODETABLE_STATE.LOAD_SUCCESS) {
				waitAdCodeTableHandler.removeCallbacks(task);
				renderContent();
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

	// newInstance for the detail page, t & p are the json keys it reads
	public static DetailFragment newInstance(JSONObject item){
		DetailFragment fragment = new DetailFragment();
		Bundle args = new Bundle();
		try {
			// getString throws when "t" is missing, which also skips "p", so both arguments stay
			// unset. optString does not throw for a missing "p".
			args.putString("t", item.getString("t"));
			args.putString("p", item.optString("p"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, title and body stay null.
		if (getArguments() != null){
			title = getArguments().getString("t");
			body = getArguments().getString("p");
		}
	}

	private void addAdBanner(LinearLayout scrollLinearLayout){
		PTAdAdView bannerView = new PTAdAdView(getContext(), null, "wdatadetail_inline");
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Gives a 10 px gap below the banner before the next view.
		bannerParams.setMargins(0, 0, 0, 10);
		bannerView.setLayoutParams(bannerParams);
		scrollLinearLayout.addView(bannerView);
	}

	private void addHtmlView(LinearLayout scrollLinearLayout, String html){
		WebView webView = new WebView(getContext());
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		webViewParams.setMargins(0, 0, 0, 10);
		webView.setLayoutParams(webViewParams);
		scrollLinearLayout.addView(webView);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
								   @Override
								   public boolean shouldOverrideUrlLoading (WebView view, String url) {
									   // Returning true after loading the URL here keeps every
									   // link inside this same WebView.
									   view.loadUrl(url);
									   return true;
								   }
							   }
		);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html" , "utf-8", null);
	}

	private void scheduleContentLoad(){
		// The first check runs after 10 ms, then the task reschedules itself.
		waitAdCodeTableHandler.postDelayed(task, 10);
	}

	private void renderContent(){
		// Needs rootView, so this must run after onCreateView has inflated it.
		LinearLayout scrollLinearLayout = (LinearLayout) rootView.findViewById(res.R.id.scrollLinearLayout);
		String bgColor = AdCodeTable.getString("webview_bgcolor", "#FFFFFF");
		String txtColor = AdCodeTable.getString("webview_textcolor", "#000000");
		try {
			// If the color does not parse, the layout keeps its current background and the HTML
			// falls back to white.
			scrollLinearLayout.setBackgroundColor(Color.parseColor(bgColor));
		} catch (Exception e) {
			bgColor = "#FFFFFF";
		}
		try {
			// Parsed only to validate the value; the result is discarded.
			Color.parseColor(txtColor);
		} catch (Exception e) {
			txtColor = "#000000";
		}
		// Order of views: title, then top banner, then body, then an optional second banner.
		addHtmlView(scrollLinearLayout, "<body bgcolor='" + bgColor + "'><h1 style='color:" + txtColor + "'>" + title + "</h1></body>");
		// top banner ad
		addAdBanner(scrollLinearLayout);

		// disable inline color settings in the HTML
		body = body.replace("color:", "colordisabled:");

		// Because of the earlier rename, a body style such as "color:red" becomes
		// "colordisabled:red", which is not a CSS property, so the wrapping font color applies.
		addHtmlView(scrollLinearLayout, "<body bgcolor='" + bgColor + "'><font  style='color:" + txtColor + "'>" + body + "</font></body>");

		// Only show if text is long
		if (body.length() > 1000) {
			// Length is measured after the rename, which adds 8 characters for each "color:"
			// found.
			addAdBanner(scrollLinearLayout);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(res.R.layout.detail_fragment, container, false);

		scheduleContentLoad();

		return rootView;
	}
}
