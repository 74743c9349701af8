package com.evdavo.android.core.app.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is an abstract class that will attempt to launch a particular activity as a single instance
 */
public abstract class SingleInstanceActivity extends BaseAudioActivity
{
	/**
	 * Keyed by concrete class, so each subclass tracks only its own instances. Weak references
	 * keep finished activities collectable. Only the map access is synchronized, not the lists.
	 */
	private static final Map<Class<? extends SingleInstanceActivity>, List<WeakReference<? extends SingleInstanceActivity>>> activityReferencesMap = new HashMap<>();

	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		List<WeakReference<? extends SingleInstanceActivity>> references;
		synchronized (activityReferencesMap)
		{
			references = activityReferencesMap.get(this.getClass());
			if( references == null )
			{
				references = new ArrayList<>();
				activityReferencesMap.put(this.getClass(), references);
			}
		}

		// check to see if this is a new state for this activity
        if( savedInstanceState == null )
        {
            //try to close all of the other instances of this activity
            for(WeakReference<? extends SingleInstanceActivity> weakReference : references)
            {
                // Reached only on a fresh launch; an instance recreated from saved state keeps its
                // siblings. Cleared references yield null and are skipped.
                SingleInstanceActivity activity = weakReference.get();
                if( activity != null )
				{
					try
					{
						activity.finish();
					}
					catch(RuntimeException e)
                    {
                        // A failed finish is logged so the remaining instances are still closed.
                        Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                    }
                }
            }

            // clear the list of references
            references.clear();
        }

        //add the new activity to the list of activities
        references.add(new WeakReference<>(this));
	}
}
