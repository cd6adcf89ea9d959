package valrarix.clock;

import valrarix._engine30.NodeContainer;
import valrarix._engine30.RenderContext;
import valrarix._engine30.Vector3;

public class GearManager {
    private static int gearCount = 11;
    private static int gcCount = 6;
    
    public static void loadResources(RenderContext re) {
        // Preload every gear, along with its texture and shadow texture
        for (int i = 1; i <= gearCount; ++i) {
            // Indices are 1-based, so assets run gear1 to gear11; each needs a mesh, a texture and
            // an "_s" shadow texture.
            re.meshes.load("gear" + i);

            re.textureUnits.loadTexture("gear" + i);
            re.textureUnits.loadTexture("gear" + i + "_s");
        }

        // Same for the "gc" set
        for (int i = 1; i <= gcCount; ++i) {
            // Count comes from gcCount, not gearCount, so gc1 to gc6 load.
            re.meshes.load("gc" + i);

            re.textureUnits.loadTexture("gc" + i);
            re.textureUnits.loadTexture("gc" + i + "_s");
        }
    }

    /** Creates a gear and adds it to the given parent. */
    public static void addGear(NodeContainer parent, String gearSeed, String gearShadowSeed, float x, float y, float z, float speed, Vector3 rotationAxis) {
        parent.addChild(new Gear(gearSeed, gearShadowSeed, x, y, z, speed, rotationAxis));
    }
}
