/*
 * Renderer attached to each Gear. On render it sets integer uniform 16 to 1, then binds the
 * texture named by the gear's shadowName.
 */
package valrarix.clock;

import valrarix._engine30.AttribBinder;
import valrarix._engine30.NodeRenderer;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderNode;

/**
 * Binds the gear's shadow texture when the gear is rendered.
 */
class GearShadowNode extends NodeRenderer {
    final Gear owner;

    GearShadowNode(Gear gear, RenderNode rn) {
        super(rn);
        owner = gear;
    }

    @Override public void render(RenderContext re, AttribBinder ab) {
        ab.setUniform1i(16, 1);
        re.textureUnits.bind(owner.shadowName);
    }
}
