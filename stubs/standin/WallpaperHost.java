package standin;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

/**
 * Stand-in for the home screen that shows a live wallpaper, with Robolectric as the Android
 * host: it binds the wallpaper's service, has it create an engine, and gives the engine a
 * surface, visibility, scrolling and its end, as Android does.
 */
public final class WallpaperHost
{
	public final WallpaperService service;
	public final WallpaperService.Engine engine;
	private final SurfaceHolder holder;

	/**
	 * Starts the wallpaper; GlesStandIn records its frames afresh.
	 */
	public WallpaperHost(int width, int height)
	{
		GlesStandIn.reset();
		service = Robolectric.buildService(valrarix.clock.WallpaperService.class).create().bind().get();
		engine = service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		resize(width, height);
		engine.onVisibilityChanged(true);
	}

	public void resize(int width, int height)
	{
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
	}

	/**
	 * Scrolls the home screen to a page: 0 the first, 1 the last.
	 */
	public void scroll(float offset)
	{
		engine.onOffsetsChanged(offset, 0.0f, 0.25f, 0.0f, 0, 0);
	}

	public void show(boolean visible)
	{
		engine.onVisibilityChanged(visible);
	}

	public void stop()
	{
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}
}
