package valrarix._engine30;

/**
 * What a RenderNode does of its own while it draws: called with its program current and its
 * texture bound, before its mesh draws.
 */
public abstract class NodeRenderer
{
	protected final RenderNode node;

	public NodeRenderer(RenderNode node_)
	{
		node = node_;
	}

	public abstract void render(RenderContext re, AttribBinder ab);
}
