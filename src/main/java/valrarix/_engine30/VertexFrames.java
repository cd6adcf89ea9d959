package valrarix._engine30;

/**
 * A named tag point of a model: a position and two directions in each frame, 3 floats each,
 * frame after frame.
 */
public final class VertexFrames
{
	public String name;
	public final float[] positions;
	public final float[] primaryDirs;
	public final float[] secondaryDirs;

	public VertexFrames(int frames)
	{
		positions = new float[frames * 3];
		primaryDirs = new float[frames * 3];
		secondaryDirs = new float[frames * 3];
	}

	public void setName(String name_)
	{
		name = name_;
	}

	public void setPosition(float x, float y, float z, int frame)
	{
		put(positions, x, y, z, frame);
	}

	public void setPrimaryDir(float x, float y, float z, int frame)
	{
		put(primaryDirs, x, y, z, frame);
	}

	public void setSecondaryDir(float x, float y, float z, int frame)
	{
		put(secondaryDirs, x, y, z, frame);
	}

	private static void put(float[] values, float x, float y, float z, int frame)
	{
		values[frame * 3] = x;
		values[frame * 3 + 1] = y;
		values[frame * 3 + 2] = z;
	}
}
