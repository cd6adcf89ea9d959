/*
 * A mutable three-float vector whose changing methods all go through set, so x, y and z are
 * written together from values already computed from the old ones.
 */
package valrarix._engine30;

public class Vector3
{
	public float x;
	public float y;
	public float z;

	public Vector3()
	{
	}

	public Vector3(float x_, float y_, float z_)
	{
		set(x_, y_, z_);
	}

	public static Vector3 create(float x_, float y_, float z_)
	{
		return new Vector3(x_, y_, z_);
	}

	public void set(float x_, float y_, float z_)
	{
		x = x_;
		y = y_;
		z = z_;
	}

	public void setAll(float value)
	{
		set(value, value, value);
	}

	public void copyFrom(Vector3 v)
	{
		set(v.x, v.y, v.z);
	}

	public void scale(float s)
	{
		set(x * s, y * s, z * s);
	}

	public void subtract(Vector3 v)
	{
		set(x - v.x, y - v.y, z - v.z);
	}

	public float dot(Vector3 v)
	{
		return dotComponents(v.x, v.y, v.z);
	}

	public float dotComponents(float x_, float y_, float z_)
	{
		return x * x_ + y * y_ + z * z_;
	}

	/**
	 * A zero vector stays zero.
	 */
	public void normalize()
	{
		// The length is the square root of the vector dotted with itself: (3, 4, 0) gives 5 and
		// scales by 0.2 to (0.6, 0.8, 0).
		float length = (float) Math.sqrt(dot(this));
		if (length > 0.0f) {
			scale(1.0f / length);
		}
	}

	/**
	 * dst = a x b; dst may be a or b.
	 */
	public static void cross(Vector3 dst, Vector3 a, Vector3 b)
	{
		dst.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}
}
