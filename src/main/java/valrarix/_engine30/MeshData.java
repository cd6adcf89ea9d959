package valrarix._engine30;

import java.util.HashMap;

/**
 * Vertex data for a mesh of `frames` animation frames. vertices and packedNormals hold 3 values
 * per vertex per frame, stored frame after frame. uvs hold one set of 2 floats per vertex, shared
 * by every frame. colors, when present, hold 4 bytes per vertex.
 */
public class MeshData
{
	public String name;

	public final float[] vertices;
	public final byte[] packedNormals;
	public final float[] uvs;
	public final byte[] colors;
	public final short[] indices;
	public final int frames;
	
	public float[] tangents;
	
	public HashMap attributes;
	
	public MeshData(float[] vertices, byte[] packedNormals, float[] uvs, byte[] colors, short[] indices, int frames)
	{
		this.vertices = vertices;
		this.packedNormals = packedNormals;
		this.uvs = uvs;
		this.colors = colors;
		this.indices = indices;		

		this.frames = frames;
	}
		
	/**
	 * index is a frame-inclusive vertex index. It is scaled by 3 here. The accumulated tangent is
	 * orthogonalized against the source normal, and its sign is flipped by handedness before being
	 * written into tangents.
	 */
	private static void orthogonalizeTangent(float[] tangents, float[] tan1, float[] tan2, byte[] sourceNormals, int index)
	{
		index *= 3;
		
		// normal is scaled in place below, so the unscaled normal is read again from sourceNormals
		// for the handedness test.
		Vector3 normal = Vector3.create(sourceNormals[index], sourceNormals[index + 1], sourceNormals[index + 2]);		
		Vector3 tangent1 = new Vector3(tan1[index], tan1[index + 1], tan1[index + 2]);
		
		Vector3 tangent2;
		
		// Gram-Schmidt orthogonalize, against the unit normal
		normal.normalize();
		normal.scale(normal.dot(tangent1));
		
		// Removes the part of the tangent that lies along the normal.
		tangent1.subtract(normal);
		tangent1.normalize();
		
		// Calculate handedness
		tangent2 = Vector3.create(sourceNormals[index], sourceNormals[index + 1], sourceNormals[index + 2]);		
		
		// tangent2 now holds the cross product of the normal and the orthogonalized tangent.
		Vector3.cross(tangent2, tangent2, tangent1);
		// Handedness is -1 when that cross product points against the accumulated bitangent in
		// tan2, otherwise +1.
		final float handedness = tangent2.dotComponents(tan2[index], tan2[index + 1], tan2[index + 2]) < 0.0F ? -1.0F : 1.0F;
		
		// handedness is always exactly +1 or -1, so dividing only flips the sign.
		tangents[index + 0] = tangent1.x / handedness;
		tangents[index + 1] = tangent1.y / handedness;
		tangents[index + 2] = tangent1.z / handedness;
	}
	
	/**
	 * Adds one triangle's s and t directions to all three of its corners. offset selects the frame
	 * in vertices, tan1 and tan2. uvs take no offset because all frames share them.
	 */
	private static void accumulateTangents(float[] tan1, float[] tan2, float vertices[], float[] uvs, 
											int offset, int indexA, int indexB, int indexC)
	{
		float x1 = vertices[indexB * 3 + offset + 0] - vertices[indexA * 3 + offset + 0];
		float x2 = vertices[indexC * 3 + offset + 0] - vertices[indexA * 3 + offset + 0];
		
		float y1 = vertices[indexB * 3 + offset + 1] - vertices[indexA * 3 + offset + 1];
		float y2 = vertices[indexC * 3 + offset + 1] - vertices[indexA * 3 + offset + 1];
		
		float z1 = vertices[indexB * 3 + offset + 2] - vertices[indexA * 3 + offset + 2];
		float z2 = vertices[indexC * 3 + offset + 2] - vertices[indexA * 3 + offset + 2];
		
		float s1 = uvs[indexB * 2 + 0] - uvs[indexA * 2 + 0];
		float s2 = uvs[indexC * 2 + 0] - uvs[indexA * 2 + 0];
		
		float t1 = uvs[indexB * 2 + 1] - uvs[indexA * 2 + 1];
		float t2 = uvs[indexC * 2 + 1] - uvs[indexA * 2 + 1];
		
		// Determinant of the UV edge matrix. It is zero when the triangle's UVs are collinear or
		// coincide.
		float r = s1 * t2 - s2 * t1;

		float sdirx, sdiry, sdirz, tdirx, tdiry, tdirz;
		
		// A triangle with degenerate UVs adds nothing, which avoids dividing by zero.
		if (r != 0.0f)
		{
			// Example: UV edges (1,0) and (0,1) give r = 1, so sdir is the first position edge and
			// tdir is the second.
			r = 1.0F / r;
			
			sdirx = (t2 * x1 - t1 * x2) * r;
			sdiry = (t2 * y1 - t1 * y2) * r;
			sdirz = (t2 * z1 - t1 * z2) * r;
			
			tdirx = (s1 * x2 - s2 * x1) * r;
			tdiry = (s1 * y2 - s2 * y1) * r;
			tdirz = (s1 * z2 - s2 * z1) * r;
		}
		else
		{
			sdirx = 0.0F;
			sdiry = 0.0F;
			sdirz = 0.0F;
			
			tdirx = 0.0F;
			tdiry = 0.0F;
			tdirz = 0.0F;
		}
			
		tan1[indexA * 3 + offset + 0] += sdirx;
		tan1[indexA * 3 + offset + 1] += sdiry;
		tan1[indexA * 3 + offset + 2] += sdirz;
		
		tan1[indexB * 3 + offset + 0] += sdirx;
		tan1[indexB * 3 + offset + 1] += sdiry;
		tan1[indexB * 3 + offset + 2] += sdirz;
		
		tan1[indexC * 3 + offset + 0] += sdirx;
		tan1[indexC * 3 + offset + 1] += sdiry;
		tan1[indexC * 3 + offset + 2] += sdirz;

		tan2[indexA * 3 + offset + 0] += tdirx;
		tan2[indexA * 3 + offset + 1] += tdiry;
		tan2[indexA * 3 + offset + 2] += tdirz;
		
		tan2[indexB * 3 + offset + 0] += tdirx;
		tan2[indexB * 3 + offset + 1] += tdiry;
		tan2[indexB * 3 + offset + 2] += tdirz;
		
		tan2[indexC * 3 + offset + 0] += tdirx;
		tan2[indexC * 3 + offset + 1] += tdiry;
		tan2[indexC * 3 + offset + 2] += tdirz;
	}
	
	/**
	 * Allocates tangents sized vertexCount*3*frames and fills it for every frame. The same index
	 * list is reused for each frame. packedNormals and uvs must be non-null.
	 */
	public void computeTangents()
	{
		final int vertexCount = getVertexCount();
		final int polygonCount = indices.length / 3;
		
		float[] sharedTangents = new float[vertexCount * 3 * frames];
		float[] sharedBitangents = new float[vertexCount * 3 * frames];
		
		tangents = new float[vertexCount * 3 * frames];
		
		for (int frameIndex = 0; frameIndex < frames; ++frameIndex)
		{
			for (int polyIndex = 0; polyIndex < polygonCount; ++polyIndex)
			{
				accumulateTangents(sharedTangents, sharedBitangents, vertices, this.uvs, frameIndex * vertexCount * 3, 
											indices[polyIndex * 3] & 0xffff, indices[polyIndex * 3 + 1] & 0xffff, indices[polyIndex * 3 + 2] & 0xffff);
			}
		}
		
		// Runs only after every triangle has been accumulated, because a vertex sums contributions
		// from all triangles that use it.
		for (int frameIndex = 0; frameIndex < frames; ++frameIndex)
			for (int vertexIndex = 0; vertexIndex < vertexCount; ++vertexIndex)
			{
				orthogonalizeTangent(tangents, sharedTangents, sharedBitangents, this.packedNormals, frameIndex * vertexCount + vertexIndex);
			}
	}
	
	private float[] vertexBuffer;
	private boolean builtWithNormals;
	
	/**
	 * Builds an interleaved buffer with, per vertex: position 3, optional normalized packed normal
	 * 3, uv 2, optional color 4, and computed tangents 3 when they exist. With everything present
	 * the stride is 15 floats.
	 */
	public void buildVertexBuffer(boolean includeNormals)
	{
		// The size must match exactly what the loop writes. uvs and colours are counted once per
		// frame because they are repeated for each frame's vertices.
		vertexBuffer = new float[vertices.length + this.uvs.length * this.frames + (includeNormals ? this.packedNormals.length : 0) + (this.colors != null ? colors.length * this.frames : 0)
		                            + (tangents != null ? tangents.length : 0)];		
		
		Vector3 vec3 = new Vector3();
		
		final int unframedVertexCount = this.getVertexCount();		
		final int vertexCount = this.getVertexCount() * this.frames;
		
		int pointer = 0;
		
		for (int i = 0; i < vertexCount; ++i)
		{
			vertexBuffer[pointer++] = vertices[i * 3];
			vertexBuffer[pointer++] = vertices[i * 3 + 1];
			vertexBuffer[pointer++] = vertices[i * 3 + 2];
			
			if (includeNormals)
			{
				vec3.set(packedNormals[i * 3], packedNormals[i * 3 + 1], packedNormals[i * 3 + 2]);
				vec3.normalize();
												
				vertexBuffer[pointer++] = vec3.x;
				vertexBuffer[pointer++] = vec3.y;
				vertexBuffer[pointer++] = vec3.z;
			}
			
			// Maps a frame-inclusive index to the shared uv. With 100 vertices per frame, i = 250
			// reads the uv of vertex 50.
			vertexBuffer[pointer++] = uvs[(i % unframedVertexCount) * 2];
			vertexBuffer[pointer++] = uvs[(i % unframedVertexCount) * 2 + 1];
			
			if (colors != null)
			{
				// Colours are shared by every frame, as the uvs are. The mask turns a signed byte
				// into 0..255. A byte of -1 becomes 255 and then 1.0.
				int c = (i % unframedVertexCount) * 4;
				vertexBuffer[pointer++] = (colors[c] & 0xff) / 255.0F;
				vertexBuffer[pointer++] = (colors[c + 1] & 0xff) / 255.0F;
				vertexBuffer[pointer++] = (colors[c + 2] & 0xff) / 255.0F;
				vertexBuffer[pointer++] = (colors[c + 3] & 0xff) / 255.0F;
			}
			
			if (tangents != null)
			{
				vertexBuffer[pointer++] = tangents[i * 3];
				vertexBuffer[pointer++] = tangents[i * 3 + 1];
				vertexBuffer[pointer++] = tangents[i * 3 + 2];
			}
		}		
		
		// Recorded so getVertexBuffer can tell when the cached layout no longer matches the
		// request.
		builtWithNormals = includeNormals;
	}
	
	public int getVertexCount()
	{
		// frames must be nonzero. Example: 600 floats over 2 frames give 100 vertices.
		return vertices.length / 3 / frames;
	}
	
	/**
	 * Returns the cached buffer, rebuilding only when none exists or the normals flag differs from
	 * the last build.
	 */
	public float[] getVertexBuffer(boolean includeNormals)
	{
		if (vertexBuffer == null || includeNormals != builtWithNormals)
		{
			buildVertexBuffer(includeNormals);
		}
		
		return vertexBuffer;
	}	
}
