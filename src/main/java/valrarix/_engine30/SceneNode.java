package valrarix._engine30;

/**
 * Something placed in the scene, updated and drawn once a frame.
 */
public class SceneNode
{
	public final Vector3 position = new Vector3();

	public void update(float dt)
	{
	}

	public void draw(RenderContext re)
	{
	}
}
