/*
 * Wallpaper service whose renderer is a ClockRenderer built with the service as context, and which
 * answers each engine request with a new ClockWallpaper.
 */
package valrarix.clock;

import valrarix._engine30.GlRenderer;
import valrarix._engine30.GlWallpaperService;

public final class WallpaperService extends GlWallpaperService
{	
	@Override
	protected GlRenderer createRenderer()
	{
		return newRenderer();
	}
	
	protected ClockRenderer newRenderer()
	{
		return new ClockRenderer(this);
	}	
	
	@Override
	public android.service.wallpaper.WallpaperService.Engine onCreateEngine()
	{
		return new ClockWallpaper(this);
	}
}
