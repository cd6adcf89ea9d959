package valrarix._engine30;

/**
 * A GL texture name and the target it binds to.
 */
public final class Texture
{
	public final int id;
	public final int target;

	public Texture(int id_, int target_)
	{
		id = id_;
		target = target_;
	}
}
