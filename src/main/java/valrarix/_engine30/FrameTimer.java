package valrarix._engine30;

/**
 * Times the frames: update() once a frame.
 */
public final class FrameTimer
{
	private static final float MAX_DELTA = 0.25f;

	/**
	 * Seconds since the previous update(), zero at the first. A longer gap, as while the wallpaper
	 * was hidden, counts as MAX_DELTA, so that what moves by it doesn't leap.
	 */
	public float delta = 0.0f;
	/** Frames a second, counted over the last whole second. */
	public float fps = 0.0f;

	private long lastTime = 0;
	private long countStart = 0;
	private int frameCount = 0;

	public void update()
	{
		long now = System.nanoTime();
		if (countStart == 0) {
			countStart = now;
		} else {
			delta = Math.min((now - lastTime) / 1.0e9f, MAX_DELTA);
		}
		lastTime = now;

		++frameCount;
		if (now - countStart >= 1000000000L) {
			fps = frameCount * 1.0e9f / (now - countStart);
			frameCount = 0;
			countStart = now;
		}
	}
}
