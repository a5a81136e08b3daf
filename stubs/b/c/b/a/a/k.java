package b.c.b.a.a;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad, which is not rebuilt here. No ad ever loads, so
 * a() is always false and callers take their no-ad path.
 */
public class k
{
	public k(Context context)
	{
	}

	/** Sets the ad unit id. */
	public void d(String adUnitId)
	{
	}

	/** Requests an ad; none is loaded. */
	public void b(e request)
	{
	}

	/** Sets the listener; with no ad it is never called. */
	public void c(c listener)
	{
	}

	/** Whether an ad is loaded: never. */
	public boolean a()
	{
		return false;
	}

	/** Shows the ad if one is loaded; with none, nothing shows and the listener is not called. */
	public void f()
	{
	}
}
