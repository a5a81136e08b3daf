package b.c.b.a.a;

import java.util.HashSet;

/**
 * Stand-in for the ad service's ad request, which is not rebuilt here: it only holds the test
 * device ids that its builder a_2 collects.
 */
public class e
{
	public final HashSet<String> d = new HashSet<String>();

	public static class a_2
	{
		public final e a = new e();

		/** Builds the request. */
		public e b()
		{
			return a;
		}
	}
}
