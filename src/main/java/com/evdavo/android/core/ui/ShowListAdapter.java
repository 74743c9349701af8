/*
 * Shows live shows as rows of station name, location and time remaining, filtered by station name
 * through the base adapter. Each bind wraps the entity in a Show to get its time remaining and
 * clears that text when there is none, since rows are recycled.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Show;
import com.evdavo.android.core.model.api.ShowEntity;

import java.util.List;

public class ShowListAdapter extends FilterableAdapter<ShowEntity> {

	private final Context context;

	public ShowListAdapter(Context context, List<ShowEntity> items) {
		super(items);

		this.context = context;
	}

	@Override
	protected boolean isFilterMatch(ShowEntity item, String filter) {
		// The filter is neither trimmed nor matched against the location, so " radio" needs that
		// leading space in the station name.
		return item.getStationName().toLowerCase().contains(filter.toLowerCase());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowEntity entity = getItem(position);
		// A new Show is made on every bind, so the time remaining is worked out afresh each time
		// the row is drawn.
		Show show = new Show(entity);

		View cell = convertView;

		if (cell == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cell = inflater.inflate(R.layout.show_list_row, null);
		}

		TextView titleTextView = cell.findViewById(R.id.title);
		TextView textTextView = cell.findViewById(R.id.text);
		TextView timeRemainingTextView = cell.findViewById(R.id.timeRemaining);

		// set the title
		titleTextView.setText(entity.getStationName());

		// set the text
		textTextView.setText(entity.getLocation());

		// get the time remaining
		String timeRemaining = show.getTimeRemaining();
		// When the time remaining is null, the text view is cleared of an earlier show's time.
		if (timeRemaining != null) {
			timeRemainingTextView.setText(timeRemaining);
		} else {
			// An empty string rather than the old text, so a recycled row never shows another
			// show's time.
			timeRemainingTextView.setText("");
		}

		return cell;
	}
}
