/*
 * A base for items that pair an ID and an entity with a drawable filled in later. Subclasses
 * supply getID and getEntity, getDrawable returns null until setDrawable stores a loaded drawable,
 * and that null is the only sign that loading is still needed.
 */
package com.alretia.android.commons.ui;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An entity identified by an ID whose drawable is loaded in the background and kept with it once
 * loaded. The drawable is not serialized: a copy starts without one and loads it again.
 */
public abstract class AsyncDrawableContainer<ID, E> implements Serializable
{
	/**
	 * Fixed so serialized copies stay readable as long as the serialized fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until loaded
	 */
	private transient Drawable drawable;

	public abstract ID getID();

	public abstract E getEntity();

	public Drawable getDrawable()
	{
		return drawable;
	}

	public void setDrawable(Drawable drawable)
	{
		this.drawable = drawable;
	}
}
