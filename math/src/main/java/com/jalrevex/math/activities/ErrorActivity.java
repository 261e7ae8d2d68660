/*
 * Shows an error picture chosen by the "error_code" extra. "no_network" shows the no-signal image;
 * "network_error" shows the signal-error image on a light grey background with a redo-search
 * button. Any other code leaves the layout as inflated.
 */
package com.jalrevex.math.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevex.math.R;

public class ErrorActivity extends SwipableActivity{

	/* (non-Javadoc)
	 * @see com.jalrevex.math.activities.SwipableActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
    	super.setupGestures();
		ImageView errImg = (ImageView)findViewById(R.id.error_img);
		Bundle bundle = getIntent().getExtras();
		String errType = bundle.get("error_code").toString();
		if("no_network".equals(errType)){
			errImg.setImageDrawable(getResources().getDrawable(R.drawable.error_nosignal));
		} else if("network_error".equals(errType)){
			errImg.setImageDrawable(getResources().getDrawable(R.drawable.error_signal_error));
			// Opaque light grey, 240 in each RGB channel.
			findViewById(R.id.error_root).setBackgroundColor(Color.argb(255, 240, 240, 240));
			ImageView searchBtn = (ImageView)findViewById(R.id.redo_search_btn);
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setOnClickListener(new RedoSearchClickListener(this));
		}
	}
}
