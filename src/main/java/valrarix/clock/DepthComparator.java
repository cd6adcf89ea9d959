/*
 * Orders scene nodes by position.y, returning true when a's y is smaller than b's; ClockRenderer
 * sets it on its gear group.
 */
package valrarix.clock;

import valrarix._engine30.NodeComparator;
import valrarix._engine30.SceneNode;

class DepthComparator implements NodeComparator
{
	final ClockRenderer owner;
	
	DepthComparator(ClockRenderer render)
	{
		owner = render;
	}
	
	@Override
	public boolean compare(SceneNode a, SceneNode b)
	{
		return a.position.y < b.position.y;
	}
}
