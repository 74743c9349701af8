package com.evdavo.android.core.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.alretia.android.commons.task.TaskCallBackAdapter;
import com.alretia.android.commons.task.progress.DialogProgressHandler;
import com.alretia.android.commons.ui.AsyncDrawableContainer;
import com.alretia.android.commons.ui.BitmapLoader;
import com.evdavo.android.core.R;
import com.evdavo.android.core.model.api.ProgramEntity;
import com.evdavo.android.core.model.api.ShowEntity;
import com.evdavo.android.core.service.exception.ShowsNotSetException;
import com.evdavo.android.core.task.PictureFetcherTask;
import com.evdavo.android.core.task.ProgramPictureFetcherTask;
import com.evdavo.android.core.task.RetrieveShowListTaskHandler;
import com.evdavo.android.core.util.FetchDrawableAction;

import java.io.Serializable;

/**
 * Equality and hashing use only the program ID, so instances holding different show lists still
 * count as equal.
 */
public class Program extends AsyncDrawableContainer<Integer, ProgramEntity> implements Serializable
{
	private final ProgramEntity programEntity;
	private ShowEntity[] showEntities;
	/**
	 * Cursor for getNextShow. It is reset to 0 by setShowEntities and after the last show has been
	 * returned.
	 */
	private int currentShow;

	public Program(ProgramEntity programEntity)
	{
		this(programEntity, null);
	}

	public Program(ProgramEntity programEntity, ShowEntity[] showEntities)
	{
		this.programEntity = programEntity;
		this.showEntities = showEntities;
	}

	public String getName()
	{
		return programEntity.getName();
	}

	public ProgramEntity getProgramEntity()
	{
		return programEntity;
	}

	public int getProgramID()
	{
		return programEntity.getProgramID();
	}

	public int getPictureVersion()
	{
		return programEntity.getPictureVersion();
	}

	public String getListenLine()
	{
		// An empty listen line is reported as null, so callers check only one case.
		if (programEntity.getListenLine() != null && !programEntity.getListenLine().isEmpty())
		{
			return programEntity.getListenLine();
		}
		else
		{
			return null;
		}
	}

	public String getPicture()
	{
		return programEntity.getPicture();
	}

	public String getLargestPicture()
	{
		// Tries the picture URLs from the largest size down to the icon and returns the first
		// non-empty one.
		for (String url : new String[]{
		programEntity.getPicture1024(),
		programEntity.getPicture768(),
		programEntity.getPicture512(),
		programEntity.getPicture256(),
		programEntity.getPicture(),
		programEntity.getPictureIcon()
		})
		{
			if (url != null && !url.isEmpty())
			{
				return url;
			}
		}

		//returns the default pciture if all else fails
		return programEntity.getPicture();
	}

	/**
	 * @return whether or not this program has any shows listed in the shows
	 *         array
	 */
	public boolean hasShows()
	{
		return showEntities != null && showEntities.length > 0;
	}

	/**
	 * @return the shows in the array (not necessarily ordered)
	 */
	public ShowEntity[] getShowEntities()
	{
		return showEntities;
	}

	/**
	 * Sets the show array, should contain all shows or an empty array (not
	 * null)
	 */
	public void setShowEntities(ShowEntity[] shows)
	{
		this.currentShow = 0;
		this.showEntities = shows;
	}

	/**
	 * Returns the first show in the array without changing the position used
	 * by {@link #getNextShow()}
	 * @throws ShowsNotSetException
	 */
	public Show getFirstShow() throws ShowsNotSetException
	{
		// An empty array counts as not set here, whereas getNextShow returns null for it.
		if (showEntities == null || showEntities.length <= 0) throw new ShowsNotSetException();

		return new Show(showEntities[0]);
	}

	/**
	 * Returns the next show in the list. It will return null if there are no
	 * more shows to return
	 * @return null or the next show
	 * @throws ShowsNotSetException thrown if the shows array is not set
	 */
	public Show getNextShow() throws ShowsNotSetException
	{
		if (showEntities == null)
		{
			throw new ShowsNotSetException();
		}
		else if (currentShow < showEntities.length)
		{
			final ShowEntity showEntity = showEntities[currentShow++];
			return new Show(showEntity);
		}
		else
		{
			// Rewinds after the last show, so the next call starts from the first again. A loop
			// that calls until null walks the array exactly once.
			currentShow = 0;
			return null;
		}
	}

	/**
	 * Starts retrieving the picture using the ProgramPictureFetcherTask
	 */
	public void fetchPicture(Context context)
	{
		fetchPicture(context, null);
	}

	/**
	 * Starts retrieving the picture using the ProgramPictureFetcherTask
	 */
	public void fetchPicture(Context context, final FetchDrawableAction onComplete)
	{
		//execute the AsyncTask if a picture has not yet been loaded
		if (!isDrawableAvailable())
		{
			final ProgramPictureFetcherTask task = new ProgramPictureFetcherTask(context, new BitmapLoader(), this);
			task.addTaskCallBackListener(new TaskCallBackAdapter<Drawable[]>()
			{
				@Override
				public void onPostExecute(Drawable[] drawables)
				{
					if (onComplete != null)
					{
						// The first drawable is passed on. An empty result gives the callback
						// null.
						if (drawables.length > 0)
						{
							onComplete.run(drawables[0]);
						}
						else
						{
							onComplete.run(null);
						}
					}
				}
			});
			// Requests the largest available picture URL together with the picture version.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PictureFetcherTask.Param(getLargestPicture(), getPictureVersion()));
		}
		else if (onComplete != null)
		{
			// The picture is already loaded, so the callback runs at once on the calling thread
			// rather than after a task.
			onComplete.run(getDrawable());
		}
	}

	/**
	 * Starts a task in the background to fetch any shows associated with this
	 * program. When this is completed the onComplete runnable will
	 * be called.
	 * @param onComplete an option runnable object to be run on complete
	 */
	public void fetchShows(final Runnable onComplete)
	{
		fetchShows(onComplete, new RetrieveShowListTaskHandler(this));

	}

	/**
	 * Starts a task in the background to fetch any shows associated with this
	 * program. When this is completed the onComplete runnable will
	 * be called.
	 * @param context the activity context, must be set for a dialog
	 * @param onComplete an option runnable object to be run on complete
	 */
	public void fetchShowsWithDialog(final Runnable onComplete, Context context)
	{
		final RetrieveShowListTaskHandler task = new RetrieveShowListTaskHandler(this);
		task.addProgressHandler(new DialogProgressHandler(context, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the progress dialog also cancels the show fetch.
				task.cancel(true);
			}
		}));
		task.setDefaultMessage(context.getString(R.string.msg_downloading_shows));
		fetchShows(onComplete, task);
	}

	private boolean isDrawableAvailable()
	{
		if (getDrawable() != null)
		{
			if (getDrawable() instanceof BitmapDrawable)
			{
				// A recycled bitmap cannot be drawn, so it counts as unavailable and causes a
				// refetch.
				return !((BitmapDrawable) getDrawable()).getBitmap().isRecycled();
			}
			return true;
		}

		return false;
	}

	private void fetchShows(final Runnable onComplete, RetrieveShowListTaskHandler task )
	{
		//execute the AsyncTask if the shows have not yet been loaded
		if (!hasShows())
		{
			// Runs only when no shows are held. An empty array counts as none, so it is fetched
			// again on each call. The callback only signals completion and ignores the data.
			task.addTaskCallBackListener(new TaskCallBackAdapter<ShowEntity[]>()
			{
				@Override
				public void onPostExecute(ShowEntity[] data)
				{
					if (onComplete != null)
					{
						onComplete.run();
					}
				}
			});
			// Uses the thread pool so that several fetches can run in parallel rather than one
			// after another.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getProgramID());
		}
		else if (onComplete != null)
		{
			onComplete.run();
		}
	}

	/**
	 * Equal if the program IDs match
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equal by program ID alone, so a NowPlayingProgram equals a Program with the same ID.
		if (obj instanceof Program)
		{
			final Program program = (Program) obj;
			return program.getProgramEntity().getProgramID() == getProgramEntity().getProgramID();
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// Depends only on the program ID, which keeps it consistent with equals. For example, ID 3
		// hashes to 123.
		return getProgramEntity().getProgramID() * 41;
	}

	@Override
	public ProgramEntity getEntity()
	{
		return getProgramEntity();
	}

	@Override
	public Integer getID()
	{
		return getProgramID();
	}
}
