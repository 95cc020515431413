/*
 * Builds a horizontal row of three radio buttons for one match, labelled team A, draw and team B,
 * and turns each check into an option code for the listener.
 */
package com.cyrovik.android.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyrovik.android.models.MatchItem;
import com.cyrovik.androidapp.R;

// One match row: team A wins ("a"), draw ("d"), team B wins ("b")
public class MyRadioLayout extends LinearLayout {

	public interface OnOptionSelectedListener {
		void onOptionSelected(boolean selectedAgain, String option);
	}

	static final String[] OPTIONS = { "a", "d", "b" };
	String selectedOption = "";
	OnOptionSelectedListener listener;

	public MyRadioLayout(Context context, MatchItem match) {
		super(context);
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(HORIZONTAL);
		String[] labels = { match.getTeamA(),
				context.getString(R.string.draw), match.getTeamB() };
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(context);
			// Ids run from 1 to 3 and map to OPTIONS through checkedId - 1; for example, the draw
			// button has id 2 and gives "d".
			button.setId(i + 1);
			button.setText(labels[i]);
			group.addView(button);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// True only if an option was picked before this change. The first pick reports
				// false, while switching from "a" to "b" reports true.
				boolean selectedAgain = selectedOption.length() > 0;
				selectedOption = OPTIONS[checkedId - 1];
				if (listener != null) {
					listener.onOptionSelected(selectedAgain, selectedOption);
				}
			}
		});
		addView(group);
	}

	public String getSelectedOption() {
		return selectedOption;
	}

	public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
		this.listener = listener;
	}
}
