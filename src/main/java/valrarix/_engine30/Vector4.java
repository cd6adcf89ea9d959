/*
 * Four floats whose xyz come from a Vector3; divide scales all four, w included, in place.
 */
package valrarix._engine30;

public class Vector4
{
	public float x;
	public float y;
	public float z;
	public float w;

	public void set(Vector3 v, float w_)
	{
		x = v.x;
		y = v.y;
		z = v.z;
		w = w_;
	}

	public void divide(float d)
	{
		x /= d;
		y /= d;
		z /= d;
		w /= d;
	}
}
