/*
 * Renderer for a ClockHand that writes the shared static ClockHand.scale into the fourth component
 * of uniform 39, with the other three components set to zero.
 */
package valrarix.clock;

import valrarix._engine30.AttribBinder;
import valrarix._engine30.NodeRenderer;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderNode;

class ClockHandNode extends NodeRenderer {
    final ClockHand owner;

    ClockHandNode(ClockHand clockHand, RenderNode hand) {
        super(hand);
        owner = clockHand;
    }

    @Override public void render(RenderContext re, AttribBinder ab) {
        ab.setUniform(39, 0.0f, 0.0f, 0.0f, ClockHand.scale);
    }
}
