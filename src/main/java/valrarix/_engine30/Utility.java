package valrarix._engine30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Utility
{
	public static void log(String tag, float value)
	{
		android.util.Log.v(tag, Float.toString(value));
	}

	/**
	 * The IEEE 754 half-precision bits of a float, rounded to nearest. Values past the half range
	 * become infinity, and values below its smallest subnormal become zero.
	 */
	public static short floatToHalf(float value)
	{
		int bits = Float.floatToIntBits(value);
		int sign = (bits >>> 16) & 0x8000;
		int magnitude = bits & 0x7fffffff;
		if (magnitude >= 0x7f800000) {
			// infinity stays infinity, NaN keeps some of its payload
			return (short) (sign | 0x7c00 | (magnitude > 0x7f800000 ? 0x200 : 0));
		}
		// Adding half of the dropped part rounds to nearest.
		int rounded = magnitude + 0x1000;
		if (rounded >= 0x47800000) {
			return (short) (sign | 0x7c00);
		}
		if (rounded >= 0x38800000) {
			// normal: the exponent is rebased from 127 to 15
			return (short) (sign | ((rounded - 0x38000000) >>> 13));
		}
		if (magnitude < 0x33000000) {
			return (short) sign;
		}
		// subnormal: the mantissa with its hidden bit, shifted down by how far the exponent falls
		// short, rounded
		int exponent = magnitude >>> 23;
		int mantissa = (magnitude & 0x7fffff) | 0x800000;
		int shift = 126 - exponent;
		return (short) (sign | ((mantissa + (1 << (shift - 1))) >>> shift));
	}

	/**
	 * A direct buffer in native byte order, as GL takes it.
	 */
	public static ByteBuffer newByteBuffer(int size)
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}
}
