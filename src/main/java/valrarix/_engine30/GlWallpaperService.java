package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

/**
 * A wallpaper drawn with GL: each engine draws with a renderer of its own.
 */
public abstract class GlWallpaperService extends WallpaperService
{
	protected abstract GlRenderer createRenderer();
}
