package valrarix._engine30;

import java.util.ArrayList;

/**
 * Nodes updated together and drawn together, in the order of the comparator when one is set,
 * else in the order they were added.
 */
public class NodeGroup implements NodeContainer
{
	private final ArrayList<SceneNode> nodes = new ArrayList<SceneNode>();
	private NodeComparator comparator = null;
	private String name = "";

	public void setName(String name_)
	{
		name = name_;
	}

	public void setComparator(NodeComparator comparator_)
	{
		comparator = comparator_;
	}

	public void add(SceneNode node)
	{
		nodes.add(node);
	}

	@Override
	public void addChild(SceneNode node)
	{
		add(node);
	}

	public int size()
	{
		return nodes.size();
	}

	public SceneNode get(int index)
	{
		return nodes.get(index);
	}

	public void update(float dt)
	{
		for (SceneNode node : nodes) {
			node.update(dt);
		}
	}

	public void render(RenderContext re)
	{
		if (comparator != null) {
			nodes.sort((a, b) -> comparator.compare(a, b) ? -1 : (comparator.compare(b, a) ? 1 : 0));
		}
		for (SceneNode node : nodes) {
			node.draw(re);
		}
	}
}
