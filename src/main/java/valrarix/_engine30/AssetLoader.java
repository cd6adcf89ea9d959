package valrarix._engine30;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

/**
 * Opens the app's assets, once init() has been given its context.
 */
public final class AssetLoader
{
	private static Context context;

	public static void init(Context context_)
	{
		context = context_;
	}

	/**
	 * The asset at that path, or null, logged, when there is none.
	 */
	public static InputStream openStream(String name)
	{
		try {
			return context.getAssets().open(name);
		} catch (IOException ex) {
			Log.error("AssetLoader: no asset " + name);
			return null;
		}
	}
}
