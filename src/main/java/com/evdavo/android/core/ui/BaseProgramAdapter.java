package com.evdavo.android.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.Program;
import com.evdavo.android.core.model.data.FavoriteProgramsData;
import com.evdavo.android.core.service.repository.ApplicationRepository;
import com.evdavo.android.core.task.PictureFetcherTask;
import com.evdavo.android.core.util.Log;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * Base adapter for program cells. It fills in the name, topic tag, favorite marker and picture,
 * and fetches a missing picture in the background no more than once per program ID at a time.
 */
public abstract class BaseProgramAdapter<T extends Program> extends FilterableAdapter<T> {

	private Context context;
	private BitmapLoader bitmapLoader;
	/**
	 * IDs of programs with a picture fetch in progress. A second getView for the same program
	 * starts no new fetch while its ID is here.
	 */
	private Set<Integer> loadingProgramIDs;
	/**
	 * Maps each picture view to the program ID it last asked for. Cells are recycled, so a
	 * finished fetch draws only if the view still maps to the same ID.
	 */
	private final Map<View, Integer> viewProgramMap;
	private ApplicationRepository applicationRepository;
	private Set<Integer> favoriteProgramIDs;

	public BaseProgramAdapter(Context context, List<T> items, BitmapLoader bitmapLoader) {
		super(items);

		this.context = context;
		this.bitmapLoader = bitmapLoader;
		this.loadingProgramIDs = new HashSet<Integer>();

		this.viewProgramMap = new Hashtable<View, Integer>();

		applicationRepository = new ApplicationRepository(context);
		// Favorites are read once here. Later changes show only after reloadFavoriteProgramIDs and
		// a redraw.
		reloadFavoriteProgramIDs();
	}

	@Override
	protected boolean isFilterMatch(T entity, String filter) {
		// Case-insensitive substring match on the name. Spaces around the filter are ignored.
		return entity.getName().toLowerCase().contains(filter.trim().toLowerCase());
	}

	/**
	 * Replaces the favorite set from the repository. With no stored data the set is empty, so no
	 * cell shows the marker.
	 */
	public void reloadFavoriteProgramIDs() {
		FavoriteProgramsData favoriteProgramsData = applicationRepository.getFavoritePrograms();
		if (favoriteProgramsData != null) {
			favoriteProgramIDs = favoriteProgramsData.getProgramIDs();
		} else {
			favoriteProgramIDs = new HashSet<Integer>();
		}
	}

	private boolean isFavorite(Program program) {
		if (favoriteProgramIDs != null) {
			return favoriteProgramIDs.contains(program.getProgramID());
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* get the program we are going to render */
		T program = getFilteredList().get(position);

		View cell = convertView;

		if (cell == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the list or grid supplies layout params when it attaches
			// the cell.
			cell = inflater.inflate(getCellResource(), null);
		}

		if (program != null) {
			ProgressBar loadingView = cell.findViewById(R.id.loading);
			View programPictureContainerView = cell.findViewById(R.id.programPictureLayout);
			ImageView programPictureView = cell.findViewById(R.id.programPicture);
			TextView programNameInfoTextView = cell.findViewById(R.id.programName);
			TextView topicTagInfoTextView = cell.findViewById(R.id.topicTag);
			View favoriteIndicator = cell.findViewById(R.id.favoriteProgramLayout);

			/* set the name */
			programNameInfoTextView.setText(program.getProgramEntity().getName());
			topicTagInfoTextView.setText(program.getProgramEntity().getTopicTagName());

			/* render any additional items */
			renderAdditionalItems(cell, program);

			// Set both ways because a recycled cell may still show the previous program's marker.
			if (isFavorite(program)) {
				favoriteIndicator.setVisibility(View.VISIBLE);
			} else {
				favoriteIndicator.setVisibility(View.GONE);
			}

			/* if we have the image cached, then display it */
			if (program.getDrawable() != null) {
				/* check to see that we are not already set */
				if (programPictureContainerView.getVisibility() != View.VISIBLE) {
					/* set the visibility */
					programPictureContainerView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}

				/* a fetch still running for this view's last program must not draw over it */
				viewProgramMap.remove(programPictureView);

				/* set the image */
				programPictureView.setImageDrawable(program.getDrawable());
			} else {
				/* set the visibility */
				if (loadingView.getVisibility() != View.VISIBLE) {
					// Visibility changes only when the spinner is not already showing, so
					// rebinding a cell that is still loading leaves it as is.
					programPictureContainerView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
				}

				/* make the service call to load the image */
				loadImageAsync(program, programPictureView, programPictureContainerView, loadingView);
			}
		}

		return cell;
	}

	/**
	 * Loads the image asynchronously
	 */
	private void loadImageAsync(final Program program, final ImageView programPicture, final View programPictureContainer,
			final ProgressBar loadingView) {
		// This ID keys both the in-progress set and the view map.
		final int programID = program.getProgramEntity().getProgramID();

		/* add returns true if the item was not already in the collection */
		if (loadingProgramIDs.add(programID)) {
			/* add the mapping for the program picture with the program id */
			viewProgramMap.put(programPicture, programID);

			// onPostExecute runs on the main thread, so views can be updated here.
			PictureFetcherTask task = new PictureFetcherTask(context, bitmapLoader) {

				@Override
				protected void onPostExecute(Drawable[] results) {
					super.onPostExecute(results);

					if (results != null && results.length > 0) {
						// The drawable is stored on the program even if the view now belongs to
						// another program, so the next getView shows it from cache.
						Drawable result = results[0];

						/* use the map as a synchronize object */
						synchronized (viewProgramMap) {
							/* get the program id for the program picture */
							Integer lastProgramID = viewProgramMap.get(programPicture);

							/*
							 * check to see that this program picture is still
							 * associated to the same program ID
							 */
							if (lastProgramID != null && lastProgramID.equals(programID)) {
								/* remove this from the map */
								viewProgramMap.remove(programPicture);

								/* assign the program picture */
								programPictureContainer.setVisibility(View.VISIBLE);
								loadingView.setVisibility(View.GONE);
								programPicture.setImageDrawable(result);
							}
						}

						/* save the drawable on the program object */
						program.setDrawable(result);
					}

					/* remove this program from the loading set, so a failed fetch is tried again */
					loadingProgramIDs.remove(programID);
				}
			};

			try {
				// A full executor rejects the task. The rejection is logged and the cell keeps
				// showing its spinner until the next bind tries again.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PictureFetcherTask.Param(program.getPicture(), program.getPictureVersion()));
			} catch (RejectedExecutionException e) {
				Log.w(getClass().getSimpleName(), e.getMessage(), e);
				loadingProgramIDs.remove(programID);
			}
		}
	}

	/**
	 * Called on every bind. Anything a subclass sets must be set for every program, because cells
	 * are reused.
	 */
	protected abstract void renderAdditionalItems(View convertView, T program);

	/**
	 * Layout for new cells. It must contain the loading, programPictureLayout, programPicture,
	 * programName, topicTag and favoriteProgramLayout views.
	 */
	protected abstract int getCellResource();

	public Context getContext() {
		return context;
	}
}
