// Stand-in for the keyes YouTube player Activity: started with a ytv://VIDEO_ID data URI, it shows
// "Video: VIDEO_ID" in a TextView; no video playback.
package com.keyes.youtube;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String id = uri == null ? "" : uri.toString();
		if (id.startsWith("ytv://"))
			id = id.substring("ytv://".length());
		TextView view = new TextView(this);
		view.setText("Video: " + id);
		setContentView(view);
	}
}
