package valrarix._engine30;

/**
 * A 4x4 matrix in column-major order, as GL takes it.
 */
public class Matrix
{
	public final float[] m = new float[16];

	public Matrix()
	{
		setIdentity();
	}

	public void setIdentity()
	{
		android.opengl.Matrix.setIdentityM(m, 0);
	}

	public boolean isIdentity()
	{
		for (int i = 0; i < 16; ++i) {
			if (m[i] != (i % 5 == 0 ? 1.0f : 0.0f)) {
				return false;
			}
		}
		return true;
	}

	public void translate(float x, float y, float z)
	{
		translate(x, y, z, 1.0f);
	}

	/**
	 * Multiplies on the right by the identity with (x, y, z, w) as its last column.
	 */
	public void translate(float x, float y, float z, float w)
	{
		for (int i = 0; i < 4; ++i) {
			m[12 + i] = m[i] * x + m[4 + i] * y + m[8 + i] * z + m[12 + i] * w;
		}
	}

	public void scale(float x, float y, float z)
	{
		scale(x, y, z, 1.0f);
	}

	/**
	 * Multiplies on the right by the diagonal matrix (x, y, z, w).
	 */
	public void scale(float x, float y, float z, float w)
	{
		for (int i = 0; i < 4; ++i) {
			m[i] *= x;
			m[4 + i] *= y;
			m[8 + i] *= z;
			m[12 + i] *= w;
		}
	}

	/**
	 * Multiplies on the right by a rotation of angle degrees about the axis (x, y, z).
	 */
	public void rotate(float angle, float x, float y, float z)
	{
		android.opengl.Matrix.rotateM(m, 0, angle, x, y, z);
	}

	/**
	 * dst = a * b; dst must be neither a nor b.
	 */
	public static void multiply(Matrix dst, Matrix a, Matrix b)
	{
		android.opengl.Matrix.multiplyMM(dst.m, 0, a.m, 0, b.m, 0);
	}

	/**
	 * dst = the inverse of src; a singular src leaves dst as it was.
	 */
	public static void invert(Matrix dst, Matrix src)
	{
		android.opengl.Matrix.invertM(dst.m, 0, src.m, 0);
	}

	/**
	 * dst = this * src; dst may be src.
	 */
	public void transform(Vector4 src, Vector4 dst)
	{
		float x = m[0] * src.x + m[4] * src.y + m[8] * src.z + m[12] * src.w;
		float y = m[1] * src.x + m[5] * src.y + m[9] * src.z + m[13] * src.w;
		float z = m[2] * src.x + m[6] * src.y + m[10] * src.z + m[14] * src.w;
		float w = m[3] * src.x + m[7] * src.y + m[11] * src.z + m[15] * src.w;
		dst.x = x;
		dst.y = y;
		dst.z = z;
		dst.w = w;
	}
}
