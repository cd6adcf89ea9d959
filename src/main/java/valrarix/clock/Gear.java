/*
 * A gear node that spins about a fixed axis and is drawn with a shadow texture bound through
 * GearShadowNode. The shadow texture's name is the texture name plus "_s". Each update adds speed
 * × 0.35 to the rotation angle, whatever dt is.
 */
package valrarix.clock;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderNode;
import valrarix._engine30.Vector3;

public class Gear extends RenderNode {
    /** When non-null, gears are drawn with the shader program of this name. */
    public static String shaderOverride = null;

    private float spinSpeed = 0.0f;
    private Vector3 axis = new Vector3();

    final String shadowName;

    public Gear(String gearSeed, String shadowSeed, float x, float y, float z, float speed, Vector3 rotationAxis) {
        meshName = gearSeed;
        textureName = shadowSeed;
        shadowName = shadowSeed + "_s";

        materialName = "gear";
        shaderName = "gear";

        position.set(x, y, z);
        spinSpeed = speed;

        axis.copyFrom(rotationAxis);
        rotation.setFromAxis(axis, 0.0f);

        renderer = new GearShadowNode(this, this);
    }

    @Override public void update(float dt) {
        super.update(dt);
        rotation.angle += spinSpeed * 0.35f;
    }

    @Override public void draw(RenderContext re) {
        // shaderOverride is static, so setting it changes the shader for every Gear at once.
        if (shaderOverride != null) {
            drawMesh(re, meshName, textureName, shaderOverride, renderState);
        } else {
            super.draw(re);
        }
    }
}
