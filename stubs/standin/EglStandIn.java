package standin;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

/**
 * Stand-in for the display side of the GPU, over Robolectric's own EGL14 shadow: a swap shows
 * nothing, it ends the frame that GlesStandIn records.
 */
@Implements(EGL14.class)
public class EglStandIn extends ShadowEGL14
{
	@Implementation
	protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
	{
		GlesStandIn.endFrame();
		return true;
	}
}
