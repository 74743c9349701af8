/*
 * Shows podcast episodes as rows of title, description, publish date and duration, filtered
 * through the base adapter by title or description. getView reuses a recycled row when given one,
 * so every field is set on each bind, including clearing the duration when an episode has none.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.model.api.PodcastEntity;
import com.evdavo.android.core.util.AgeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PodcastListAdapter extends FilterableAdapter<PodcastEntity> {
	/**
	 * Abbreviated day name, full month name, two-digit day, four-digit year, 24-hour time and zone
	 * name.
	 */
	private static final String PUBLISH_DATE_FORMAT = "E MMMM dd yyyy HH:mm:ss z";

	private final Context context;
	private final DateFormat dateFormat;

	public PodcastListAdapter(Context context, List<PodcastEntity> items) {
		super(items);

		this.context = context;
		// Built once and reused for every row; SimpleDateFormat takes the device's default locale
		// and time zone for the names and the zone.
		this.dateFormat = new SimpleDateFormat(PUBLISH_DATE_FORMAT);
	}

	@Override
	protected boolean isFilterMatch(PodcastEntity item, String filter) {
		// Unlike the news match, the filter is not trimmed, so a leading space must also appear in
		// the text; a null description is skipped and only the title is tried.
		return item.getTitle().toLowerCase().contains(filter.toLowerCase()) || (item.getDescription() != null && item.getDescription().toLowerCase().contains(filter.toLowerCase()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PodcastEntity entity = getItem(position);

		View cell = convertView;

		if (cell == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cell = inflater.inflate(R.layout.podcast_list_row, null);
		}

		TextView titleTextView = cell.findViewById(R.id.title);
		TextView descriptionTextView = cell.findViewById(R.id.description);
		TextView dateTextView = cell.findViewById(R.id.date);
		TextView durationTextView = cell.findViewById(R.id.duration);

		// set the title
		titleTextView.setText(entity.getTitle());

		// set the description
		descriptionTextView.setText(entity.getDescription());

		// set the date
		dateTextView.setText(dateFormat.format(new Date(entity.getPublishedDate())));

		// Clearing the text stops a recycled row from showing the duration of the episode it
		// showed before.
		if (entity.getDurationMillis() != null) {
			durationTextView.setText(AgeUtil.getHourMinuteSecond(entity.getDurationMillis()));
		} else {
			// reset the text view
			durationTextView.setText(null);
		}

		return cell;
	}
}
