package valrarix._engine30;

/**
 * The engine's log, under one tag.
 */
public final class Log
{
	private static final String TAG = "engine30";

	public static void error(String message)
	{
		android.util.Log.e(TAG, message);
	}

	public static void info(String message)
	{
		android.util.Log.i(TAG, message);
	}
}
