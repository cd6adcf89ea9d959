/*
 * Takes scene nodes as children; NodeGroup adds each to its list.
 */
package valrarix._engine30;

public interface NodeContainer
{
	void addChild(SceneNode node);
}
