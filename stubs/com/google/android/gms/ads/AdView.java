package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import b.c.b.a.a.e;

/**
 * Stand-in for the ad service's banner view, which is not rebuilt here: an empty View that loads
 * nothing.
 */
public class AdView extends View
{
	/**
	 * Unlike the real AdView, a ViewGroup, this is a bare View.
	 */
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Loads an ad for the request; none is loaded. */
	public void b(e request)
	{
	}
}
