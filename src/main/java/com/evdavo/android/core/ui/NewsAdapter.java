/*
 * Shows news items as rows of headline and age on top of the filtering base adapter, which keeps
 * the full list and the visible subset. The constructor hands the array to the base as a list,
 * getView binds one row of the visible subset, and a search string keeps only rows whose headline
 * contains it, ignoring case and surrounding spaces.
 */
package com.evdavo.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavo.android.core.R;
import com.evdavo.android.core.model.api.NewsEntity;
import com.evdavo.android.core.util.AgeUtil;

import java.util.Arrays;

public class NewsAdapter extends FilterableAdapter<NewsEntity> {

	private Context context;

	public NewsAdapter(Context context, NewsEntity[] newsArray) {
		// Arrays.asList is backed by newsArray, and the base keeps an unmodifiable view over it,
		// so later writes into the array show up after the next filter call.
		super(Arrays.asList(newsArray));

		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.news_list_row, null);
		}

		NewsEntity news = getItem(position);

		TextView headline = view.findViewById(R.id.headline);
		TextView age = view.findViewById(R.id.age);

		headline.setText(news.getHeadline());
		age.setText(AgeUtil.getAge(news.getCreated(), true) + " ago");

		return view;
	}

	@Override
	protected boolean isFilterMatch(NewsEntity item, String filter) {
		// Only the filter is trimmed; with filter " Rain " the headline "Heavy rain" matches,
		// because "rain" is found in "heavy rain".
		return item.getHeadline().toLowerCase().contains(filter.trim().toLowerCase());
	}
}
