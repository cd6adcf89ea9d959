package valrarix._engine30;

import android.opengl.GLES20;

/**
 * The GL ES 2.0 calls and GL_* constants, made through one shared instance, GL20.gl. It keeps
 * what it has asked the driver until resetState(), which a new context needs.
 */
public class GL20 extends GLES20
{
	public static final GL20 gl = new GL20();

	// null until asked
	private Boolean halfFloat = null;

	public void resetState()
	{
		halfFloat = null;
	}

	/**
	 * True when the driver takes vertex attributes as half floats (GL_OES_vertex_half_float).
	 */
	public boolean isHalfFloatSupported()
	{
		if (halfFloat == null) {
			String extensions = glGetString(GL_EXTENSIONS);
			halfFloat = extensions != null && extensions.contains("GL_OES_vertex_half_float");
		}
		return halfFloat;
	}
}
