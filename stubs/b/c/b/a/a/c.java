package b.c.b.a.a;

/**
 * Stand-in for the ad service's ad listener, which is not rebuilt here: a() when the ad closes,
 * b(int) when it fails to load, f() when it loads.
 */
public abstract class c
{
	public void a()
	{
	}

	public void b(int errorCode)
	{
	}

	public void f()
	{
	}
}
