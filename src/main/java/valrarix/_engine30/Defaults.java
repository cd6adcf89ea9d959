package valrarix._engine30;

import android.content.Context;

/**
 * The default values of the settings: string resources, found by name once init() has been given
 * the app's context.
 */
public final class Defaults
{
	private static Context context;

	public static void init(Context context_)
	{
		context = context_;
	}

	public static String get(String name)
	{
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
