package valrarix._engine30;

/**
 * The order a NodeGroup draws in.
 */
public interface NodeComparator
{
	/**
	 * True when a draws before b.
	 */
	boolean compare(SceneNode a, SceneNode b);
}
