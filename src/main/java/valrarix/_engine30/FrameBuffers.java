package valrarix._engine30;

/**
 * The GL buffers of one frame of a Mesh: positions, packed normals and, when made, tangents.
 * 0 is no buffer.
 */
public final class FrameBuffers
{
	public final Mesh mesh;
	public int vertexBuffer = 0;
	public int normalBuffer = 0;
	public int tangentBuffer = 0;

	public FrameBuffers(Mesh mesh_)
	{
		mesh = mesh_;
	}
}
