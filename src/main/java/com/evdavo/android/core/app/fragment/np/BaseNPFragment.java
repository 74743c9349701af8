/*
 * Base for screens whose hosting activity implements BaseNPFragmentListener. The cast in onAttach
 * fails early with a message that names the activity. Each onResume then pushes the subclass's
 * title resource and supported menu items to the activity. This relies on onAttach having run
 * first, so listener is never null there.
 */
package com.evdavo.android.core.app.fragment.np;

import android.app.Activity;

import com.evdavo.android.core.app.fragment.TSLFragment;

import java.util.Set;

public abstract class BaseNPFragment extends TSLFragment {
    private BaseNPFragmentListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            //the hosting activity is expected to implement the BaseNPFragmentListener interface
            listener = (BaseNPFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + BaseNPFragmentListener.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        listener.updateTitle(getTitleResource());
        listener.updateMenuItems(getSupportedMenuItems());
    }

    protected abstract int getTitleResource();
    public abstract Set<MenuItemType> getSupportedMenuItems();
}
