package valrarix._engine30;

import android.content.Context;

/**
 * Draws a wallpaper with GL. Its WallpaperEngine calls the hooks on the GL thread, with the GL
 * context current.
 */
public abstract class GlRenderer implements RenderSurface
{
	protected final Context context;
	protected final RenderContext renderContext;

	private int width = 0;
	private int height = 0;

	public GlRenderer(Context context_)
	{
		context = context_;
		renderContext = new RenderContext(this);
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	public boolean isPortrait()
	{
		return height > width;
	}

	/**
	 * Width over height.
	 */
	public float getAspectRatio()
	{
		return (float) width / height;
	}

	/**
	 * The surface has this size now.
	 */
	final void setSize(int width_, int height_)
	{
		width = width_;
		height = height_;
		onSizeChanged();
	}

	protected void onSizeChanged()
	{
	}

	/**
	 * A new GL context: what was asked of the old one no longer holds.
	 */
	public void onSurfaceCreated()
	{
		GL20.gl.resetState();
	}

	public abstract void onDrawFrame();

	/**
	 * Frames a second while visible.
	 */
	public abstract float getFrameRate();

	/**
	 * The home screen has scrolled: 0 at its first page, 1 at its last.
	 */
	public void onOffsetChanged(float xOffset, float yOffset)
	{
	}

	public void onTouch(float x, float y, int index)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}
}
