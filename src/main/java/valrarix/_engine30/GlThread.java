/*
 * Runs one loop on its own thread. The loop sleeps until the engine's thread hands over events, a
 * new window, a new size or the end, or until the next frame is due. Each pass copies the shared
 * fields under the lock, then works with EGL outside it: it replaces the surface, runs the events,
 * passes on the size, then draws. The one EGL context is made before the loop and lives until the
 * end, while surfaces come and go with the window.
 */
package valrarix._engine30;

import java.util.ArrayList;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * The GL thread of a WallpaperEngine. It owns the EGL context and makes every call to the
 * renderer: the surface, its size, the engine's events, and a frame at the renderer's frame rate
 * while visible. At the end it calls the renderer's onDestroy.
 */
final class GlThread extends Thread
{
	private final GlRenderer renderer;

	// What the engine's thread hands over; guarded by this.
	private final ArrayList<Runnable> events = new ArrayList<Runnable>();
	private Object window = null;
	private boolean windowChanged = false;
	private int width = 0;
	private int height = 0;
	private boolean sizeChanged = false;
	private boolean visible = false;
	private boolean done = false;

	private EGLDisplay display;
	private EGLConfig config;
	private EGLContext eglContext;
	private EGLSurface surface = EGL14.EGL_NO_SURFACE;

	GlThread(GlRenderer renderer_)
	{
		super("GlThread");
		renderer = renderer_;
	}

	synchronized void queue(Runnable event)
	{
		events.add(event);
		notifyAll();
	}

	/**
	 * The surface to draw on, or null when it goes away: then this returns once the thread has
	 * let go of it.
	 */
	synchronized void setWindow(Object window_)
	{
		window = window_;
		windowChanged = true;
		notifyAll();
		// Only a null window waits, so the old surface is released before the engine's thread
		// returns. The isAlive check stops the wait once the thread has ended, since nothing would
		// then clear windowChanged.
		while (window_ == null && windowChanged && isAlive()) {
			try {
				wait();
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	synchronized void setSize(int width_, int height_)
	{
		width = width_;
		height = height_;
		sizeChanged = true;
		notifyAll();
	}

	/**
	 * Shown, the renderer resumes and draws; hidden, it pauses.
	 */
	synchronized void setVisible(boolean visible_)
	{
		if (visible_ != visible) {
			visible = visible_;
			// Posted as events, so that onResume and onPause run on the GL thread, in order with
			// the other events.
			events.add(visible ? renderer::onResume : renderer::onPause);
			notifyAll();
		}
	}

	/**
	 * Ends the thread, and waits for it.
	 */
	void finish()
	{
		synchronized (this) {
			done = true;
			notifyAll();
		}
		// The join happens outside the lock; holding it would keep run() from ever taking the lock
		// to see done.
		try {
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	private boolean canDraw()
	{
		// The renderer gets a width only through setSize, which the loop calls once a surface
		// exists, so no frame draws before the renderer knows its size.
		return visible && surface != EGL14.EGL_NO_SURFACE && renderer.getWidth() > 0;
	}

	@Override
	public void run()
	{
		startEgl();
		boolean created = false;
		boolean sizePending = false;
		long nextFrame = 0;
		while (true) {
			Runnable[] todo;
			Object newWindow;
			boolean replaceWindow;
			int newWidth;
			int newHeight;
			synchronized (this) {
				while (!done && events.isEmpty() && !windowChanged && !sizeChanged) {
					long wait = nextFrame - System.currentTimeMillis();
					if (canDraw() && wait <= 0) {
						break;
					}
					try {
						// A timeout of 0 waits until notified, used while nothing can be drawn.
						// Otherwise it wakes at nextFrame: at 990 ms with nextFrame 1000 ms, it
						// waits 10 ms.
						wait(canDraw() ? wait : 0);
					} catch (InterruptedException ex) {
						done = true;
					}
				}
				if (done) {
					break;
				}
				todo = events.toArray(new Runnable[events.size()]);
				events.clear();
				replaceWindow = windowChanged;
				newWindow = window;
				// Kept across passes, so that a size that arrives before any surface is passed on
				// once one exists.
				sizePending |= sizeChanged;
				sizeChanged = false;
				newWidth = width;
				newHeight = height;
			}

			if (replaceWindow) {
				releaseSurface();
				if (newWindow != null) {
					surface = EGL14.eglCreateWindowSurface(display, config, newWindow, new int[] { EGL14.EGL_NONE }, 0);
					EGL14.eglMakeCurrent(display, surface, surface, eglContext);
					// Only the first surface calls onSurfaceCreated, since the one context
					// outlives every surface.
					if (!created) {
						renderer.onSurfaceCreated();
						created = true;
					}
				}
				synchronized (this) {
					// If another window arrived meanwhile, windowChanged stays set and the next
					// pass takes it.
					if (window == newWindow) {
						windowChanged = false;
					}
					notifyAll();
				}
			}

			for (Runnable event : todo) {
				event.run();
			}

			if (sizePending && surface != EGL14.EGL_NO_SURFACE) {
				renderer.setSize(newWidth, newHeight);
				sizePending = false;
			}

			if (canDraw() && System.currentTimeMillis() >= nextFrame) {
				// Timed from before the draw: 30 frames a second gives 33 ms after now.
				nextFrame = System.currentTimeMillis() + (long) (1000.0f / renderer.getFrameRate());
				renderer.onDrawFrame();
				EGL14.eglSwapBuffers(display, surface);
			}
		}

		// onDestroy runs while the context may still be current, before the surface and context
		// are destroyed.
		renderer.onDestroy();
		releaseSurface();
		EGL14.eglDestroyContext(display, eglContext);
		EGL14.eglTerminate(display);
	}

	private void startEgl()
	{
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		EGL14.eglInitialize(display, version, 0, version, 1);

		int[] attributes = {
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL14.EGL_RED_SIZE, 8,
			EGL14.EGL_GREEN_SIZE, 8,
			EGL14.EGL_BLUE_SIZE, 8,
			EGL14.EGL_DEPTH_SIZE, 16,
			EGL14.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
		config = configs[0];

		int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		eglContext = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
	}

	private void releaseSurface()
	{
		if (surface != EGL14.EGL_NO_SURFACE) {
			// The surface is made not current before it is destroyed.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			surface = EGL14.EGL_NO_SURFACE;
		}
	}
}
