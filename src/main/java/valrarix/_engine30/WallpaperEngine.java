package valrarix._engine30;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The Engine of a GlWallpaperService. It makes the renderer and a GL thread to drive it, and
 * passes the surface, visibility, home-screen offsets, touches and its end on to that thread.
 */
public class WallpaperEngine extends WallpaperService.Engine
{
	private final GlWallpaperService service;
	GlRenderer renderer;
	private GlThread thread;

	public WallpaperEngine(GlWallpaperService service_)
	{
		service_.super();
		service = service_;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder)
	{
		super.onCreate(surfaceHolder);

		// The renderer reads the settings' defaults as it is made.
		AssetLoader.init(service);
		Defaults.init(service);

		renderer = service.createRenderer();
		thread = new GlThread(renderer);
		thread.start();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
		thread.setWindow(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
		thread.setSize(width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
		thread.setWindow(null);
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		super.onVisibilityChanged(visible);
		thread.setVisible(visible);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		thread.queue(() -> renderer.onOffsetChanged(xOffset, yOffset));
	}

	@Override
	public void onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		final int index = event.getActionIndex();
		final float x = event.getX(index);
		final float y = event.getY(index);
		thread.queue(() -> renderer.onTouch(x, y, index));
	}

	@Override
	public void onDestroy()
	{
		thread.finish();
		super.onDestroy();
	}
}
