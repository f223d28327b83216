/*
 * Builds the top page with one tappable text row per entry of the activity's shared moreGames
 * array, each showing the entry's "t" text. A tap opens the entry's "u" link through a view
 * intent, which another app handles.
 */
package com.qualarel.rxlib.wdata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopFragment extends Fragment implements ItemClickListener {
	public static TopFragment newInstance() {
		return new TopFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(res.R.layout.detail_fragment, container, false);
		LinearLayout scrollLinearLayout = (LinearLayout) rootView.findViewById(res.R.id.scrollLinearLayout);
		// one line for each entry of moreGames
		JSONArray games = RxPlayerActivity.moreGames;
		// A null moreGames array leaves the list empty.
		for (int i = 0; games != null && i < games.length(); i++) {
			final JSONObject game = games.optJSONObject(i);
			TextView gameView = new TextView(getContext());
			// An entry without "t" still gets a row, with empty text.
			gameView.setText(game.optString("t"));
			gameView.setPadding(30, 30, 30, 30);
			gameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row's listener holds its own entry, so a tap opens that row's link.
					onItemClick(v, game);
				}
			});
			scrollLinearLayout.addView(gameView);
		}
		return rootView;
	}

	// opens the tapped entry's link
	@Override
	public void onItemClick(View v, Object data) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((JSONObject) data).optString("u"))));
	}
}
