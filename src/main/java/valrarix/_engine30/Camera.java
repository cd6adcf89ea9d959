package valrarix._engine30;

/**
 * A perspective camera: a position looking at a target, with an up direction.
 */
public class Camera
{
	/**
	 * Set by every change. RenderContext clears it once it has taken the new matrices.
	 */
	public boolean dirty = true;

	private final Vector3 position = new Vector3();
	private final Vector3 target = new Vector3();
	private final Vector3 up = new Vector3();
	private float fieldOfView = 45.0f;
	private float near = 0.1f;
	private float far = 100.0f;
	private float aspectRatio = 1.0f;

	private final Matrix view = new Matrix();
	private final Matrix projection = new Matrix();
	private final Matrix viewProjection = new Matrix();
	// the matrices are computed again when next asked for
	private boolean stale = true;

	/**
	 * @param upAxis The axis that is up until setUp(): 0 for x, 1 for y, 2 for z.
	 */
	public Camera(int upAxis)
	{
		up.set(upAxis == 0 ? 1.0f : 0.0f, upAxis == 1 ? 1.0f : 0.0f, upAxis == 2 ? 1.0f : 0.0f);
	}

	private void changed()
	{
		dirty = true;
		stale = true;
	}

	public void setPosition(float x, float y, float z)
	{
		position.set(x, y, z);
		changed();
	}

	public void setTarget(float x, float y, float z)
	{
		target.set(x, y, z);
		changed();
	}

	public void setUp(float x, float y, float z)
	{
		up.set(x, y, z);
		changed();
	}

	/**
	 * @param fieldOfView_ Vertical field of view in degrees.
	 */
	public void setPerspective(float fieldOfView_, float near_, float far_)
	{
		fieldOfView = fieldOfView_;
		near = near_;
		far = far_;
		changed();
	}

	/**
	 * Width over height.
	 */
	public void setAspectRatio(float aspectRatio_)
	{
		aspectRatio = aspectRatio_;
		changed();
	}

	private void update()
	{
		if (stale) {
			android.opengl.Matrix.setLookAtM(view.m, 0, position.x, position.y, position.z,
				target.x, target.y, target.z, up.x, up.y, up.z);
			android.opengl.Matrix.perspectiveM(projection.m, 0, fieldOfView, aspectRatio, near, far);
			Matrix.multiply(viewProjection, projection, view);
			stale = false;
		}
	}

	public Matrix getViewMatrix()
	{
		update();
		return view;
	}

	public Matrix getProjectionMatrix()
	{
		update();
		return projection;
	}

	public Matrix getViewProjectionMatrix()
	{
		update();
		return viewProjection;
	}
}
