package com.evdavo.android.core.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over an unmodifiable full list plus a filtered list. Count, items and positions all
 * refer to the filtered list.
 */
public abstract class FilterableAdapter<T> extends BaseAdapter {

	private List<T> originalList;
	private List<T> filteredList;

	public FilterableAdapter(List<T> list) {
		// A read-only view of the caller's list, not a copy. Later changes to that list show up on
		// the next filter call.
		this.originalList = Collections.unmodifiableList(list);
		this.filteredList = new ArrayList<T>(list);
	}

	/**
	 * filters the elements using isFilterMatch
	 */
	public void filter(String filter) {
		/* check to see if the filter is null or blank */
		if (filter == null || filter.trim().isEmpty()) {
			// A null or blank filter restores every item.
			filteredList = new ArrayList<T>(originalList);
		}
		/* perform the filter search */
		else {
			List<T> temporaryList = new ArrayList<T>();
			for (T item : originalList) {
				/* check if the item matches the filter */
				if (isFilterMatch(item, filter)) {
					temporaryList.add(item);
				}
			}
			filteredList = temporaryList;
		}

		notifyDataSetChanged();
	}

	protected abstract boolean isFilterMatch(T item, String filter);

	public List<T> getFilteredList() {
		return filteredList;
	}

	@Override
	public int getCount() {
		return getFilteredList().size();
	}

	@Override
	public T getItem(int position) {
		return getFilteredList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the filtered position, so it changes whenever the filter changes.
		return position;
	}
}
