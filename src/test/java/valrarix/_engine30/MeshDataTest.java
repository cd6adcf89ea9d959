package valrarix._engine30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MeshDataTest
{
	private static final float HALF = (float) Math.sqrt(0.5);

	/**
	 * One triangle in two frames. Frame 0's normals lean 45 degrees toward its tangent, +x; frame
	 * 1 is twice the size, with its normals flipped, which flips the handedness.
	 */
	private static MeshData model()
	{
		float[] vertices = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 2, 0, 1, 0, 2, 1 };
		byte[] normals = { 90, 0, 90, 90, 0, 90, 90, 0, 90, 0, 0, -127, 0, 0, -127, 0, 0, -127 };
		float[] uvs = { 0, 0, 1, 0, 0, 1 };
		byte[] colors = { -1, 0, 0, -1, 0, -1, 0, -128, 0, 0, -1, 0 };
		return new MeshData(vertices, normals, uvs, colors, new short[] { 0, 1, 2 }, 2);
	}

	@Test
	public void tangentNormalsAreOrthogonalAndHanded()
	{
		MeshData data = model();
		data.computeTangents();
		float[] expected = {
			HALF, 0, -HALF, HALF, 0, -HALF, HALF, 0, -HALF,
			-1, 0, 0, -1, 0, 0, -1, 0, 0 };
		assertArrayEquals(expected, data.tangents, 1e-5f);
	}

	@Test
	public void vertexBufferInterleavesEveryFrame()
	{
		MeshData data = model();
		data.computeTangents();
		float[] buffer = data.getVertexBuffer(true);
		// position 3, unit packed normal 3, uv 2, colour 4, tangent normal 3
		assertEquals(2 * 3 * 15, buffer.length);
		float[] frame1Vertex1 = { 2, 0, 1, 0, 0, -1, 1, 0, 0, 1, 0, 128 / 255.0f, -1, 0, 0 };
		float[] actual = new float[15];
		System.arraycopy(buffer, 4 * 15, actual, 0, 15);
		assertArrayEquals(frame1Vertex1, actual, 1e-5f);

		float[] withoutNormals = data.getVertexBuffer(false);
		assertEquals(2 * 3 * 12, withoutNormals.length);
		assertEquals(2.0f, withoutNormals[4 * 12], 0.0f);
	}
}
