/*
 * Builds one model twice, as TMDL text and as a version 9 BMDL byte stream, and checks both loads
 * against the same constants through assertModel, so the two readers must yield identical MeshData
 * down to exact floats. It also checks that deleteBuffers releases every buffer loadData made, and
 * that a corrupted chunk tag makes load return null.
 */
package valrarix._engine30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GlesStandIn;

/**
 * Mesh.load on a two-frame triangle with colours and a tag "hinge", written as TMDL text and as
 * BMDL binary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesStandIn.class)
public class MeshTest
{
	/**
	 * Two frames of three vertices; frame 1 sits at z = 1 with x and y doubled. Every value is a
	 * multiple of 1/128, so the binary form's fixed-point shorts read back exactly.
	 */
	static final float[] VERTICES = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 2, 0, 1, 0, 2, 1 };
	static final byte[] NORMALS = { 0, 0, 127, 0, 0, 127, 0, 0, 127, 0, 0, -127, 0, 0, -127, 0, 0, -127 };
	static final float[] UVS = { 0, 0, 1, 0, 0, 1 };
	/**
	 * RGBA per vertex as 0 to 255; assertModel narrows them to bytes, so 255 compares as -1 and
	 * 128 as -128.
	 */
	static final int[] COLORS = { 255, 0, 0, 255, 0, 255, 0, 128, 0, 0, 255, 0 };
	// per frame: position, primary and secondary direction
	static final float[] TAG = { 1, 2, 3, 0, 0, 1, 1, 0, 0, 4, 5, 6, 0, 1, 0, 0, 0, 1 };

	/**
	 * Texture coordinates, colours and winding appear once, after the frame 1 block, and the
	 * expected arrays hold one set of each.
	 */
	private static final String TEXT = "TMDL 8\nnumframes 2\n"
		+ "vertex 3\nv 0 0 0\nv 1 0 0\nv 0 1 0\nnormal 3\nn 0 0 1\nn 0 0 1\nn 0 0 1\n"
		+ "frame 1\nvertex 3\nv 0 0 1\nv 2 0 1\nv 0 2 1\nnormal 3\nn 0 0 -1\nn 0 0 -1\nn 0 0 -1\n"
		+ "tc 3\nt 0 0\nt 1 0\nt 0 1\n"
		+ "color 3\nc 255 0 0 255\nc 0 255 0 128\nc 0 0 255 0\n"
		+ "winding 1\nw 0 1 2\n"
		+ "tag hinge\np 1 2 3 0 0 1 1 0 0\np 4 5 6 0 1 0 0 0 1\n";

	/**
	 * Writes a 20-byte chunk header: a zero int, the four-letter tag, the element count and 8 zero
	 * bytes.
	 */
	private static void chunk(DataOutputStream out, String tag, int count) throws IOException
	{
		out.writeInt(0);
		out.writeBytes(tag);
		out.writeInt(count);
		out.write(new byte[8]);
	}

	static byte[] binary() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The version 9 written next is what makes the VERT chunk below carry its unpack factor.
		out.writeBytes("BMDL");
		out.writeInt(9);
		out.writeInt(0);
		out.writeInt(2);
		out.write(new byte[12]);

		chunk(out, "WIND", 1);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(2);
		chunk(out, "TEXT", 3);
		for (float uv : UVS) {
			out.writeFloat(uv);
		}
		chunk(out, "COLR", 3);
		for (int c : COLORS) {
			out.writeByte(c);
		}
		// from version 9 the vertex chunk holds its unpack factor as a float in place of padding
		out.writeInt(0);
		out.writeBytes("VERT");
		out.writeInt(3);
		// Each short is read back divided by this factor: 2 is written as 256 and comes back as
		// 2.0.
		out.writeFloat(128.0f);
		for (float v : VERTICES) {
			out.writeShort((int) (v * 128));
		}
		chunk(out, "NORM", 3);
		out.write(NORMALS);
		chunk(out, "TAGS", 1);
		out.write("hinge".getBytes(StandardCharsets.US_ASCII));
		// The tag name fills a 16-byte field: "hinge" is 5 bytes, so 11 zero bytes come before
		// TAG's 18 floats.
		out.write(new byte[16 - 5]);
		for (float t : TAG) {
			out.writeFloat(t);
		}
		return bytes.toByteArray();
	}

	private static void assertModel(MeshData data, String name)
	{
		assertEquals(name, data.name);
		assertEquals(2, data.frames);
		assertArrayEquals(VERTICES, data.vertices, 0.0f);
		assertArrayEquals(NORMALS, data.packedNormals);
		assertArrayEquals(UVS, data.uvs, 0.0f);
		byte[] colors = new byte[COLORS.length];
		for (int i = 0; i < colors.length; ++i) {
			colors[i] = (byte) COLORS[i];
		}
		assertArrayEquals(colors, data.colors);
		assertArrayEquals(new short[] { 0, 1, 2 }, data.indices);

		assertEquals(1, data.attributes.size());
		VertexFrames tag = (VertexFrames) data.attributes.get("hinge");
		assertEquals("hinge", tag.name);
		// TAG holds nine floats per frame, while VertexFrames keeps three per frame in each array;
		// for f = 1, k = 2, TAG[11] = 6 must equal positions[5].
		for (int f = 0; f < 2; ++f) {
			for (int k = 0; k < 3; ++k) {
				assertEquals(TAG[f * 9 + k], tag.positions[f * 3 + k], 0.0f);
				assertEquals(TAG[f * 9 + 3 + k], tag.primaryDirs[f * 3 + k], 0.0f);
				assertEquals(TAG[f * 9 + 6 + k], tag.secondaryDirs[f * 3 + k], 0.0f);
			}
		}
	}

	@Test
	public void readsTextModel()
	{
		MeshData data = Mesh.load("tri.tmdl", new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.US_ASCII)));
		assertModel(data, "tri.tmdl");
	}

	@Test
	public void readsBinaryModel() throws IOException
	{
		assertModel(Mesh.load("tri.bmdl", new ByteArrayInputStream(binary())), "tri.bmdl");

		// from a stream that gives one byte a read
		ByteArrayInputStream trickle = new ByteArrayInputStream(binary()) {
			@Override
			public synchronized int read(byte[] b, int off, int len)
			{
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertModel(Mesh.load("tri.bmdl", trickle), "tri.bmdl");
	}

	@Test
	public void deletingAMeshDeletesEveryBuffer()
	{
		int before = GlesStandIn.liveBuffers();
		Mesh mesh = new Mesh();
		// colours and tangents have buffers of their own
		mesh.loadData(Mesh.load("tri.tmdl", new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.US_ASCII))), true);
		assertTrue(GlesStandIn.liveBuffers() > before);
		mesh.deleteBuffers();
		assertEquals(before, GlesStandIn.liveBuffers());
	}

	@Test
	public void damagedChunkTagGivesNull() throws IOException
	{
		byte[] bytes = binary();
		// ISO-8859-1 maps each byte to one char, so the string index is the byte index; the tag
		// becomes "NORX".
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		bytes[text.indexOf("NORM") + 3] = 'X';
		assertNull(Mesh.load("tri.bmdl", new ByteArrayInputStream(bytes)));
	}
}
