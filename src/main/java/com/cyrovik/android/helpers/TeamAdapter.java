/*
 * Spinner adapter for Team objects; each row shows Team.toString(), the name, and the drop-down
 * reuses the same row layout.
 */
package com.cyrovik.android.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyrovik.android.models.Team;

import java.util.ArrayList;

public class TeamAdapter extends ArrayAdapter<Team> {

	public TeamAdapter(Context context, int layoutResourceId,
			ArrayList<Team> teams) {
		super(context, layoutResourceId, teams);
		setDropDownViewResource(layoutResourceId);
	}
}
