package valrarix._engine30;

/**
 * A mesh drawn with a texture and a shader program, all by name, at its position and rotation.
 */
public class RenderNode extends SceneNode
{
	public String meshName;
	public String textureName;
	public String shaderName;
	public String materialName;

	public final Rotation rotation = new Rotation();
	public NodeRenderer renderer = null;
	/** A GL capability enabled while the mesh draws, 0 for none. */
	public int renderState = 0;

	@Override
	public void draw(RenderContext re)
	{
		drawMesh(re, meshName, textureName, shaderName, renderState);
	}

	protected void drawMesh(RenderContext re, String mesh, String texture, String shader, int state)
	{
		AttribBinder program = re.shaders.getProgram(shader);
		re.setProgram(program);

		re.ensureIdentity();
		re.translate(position.x, position.y, position.z);
		if (rotation.angle != 0.0f) {
			re.rotate(rotation.angle, rotation.x, rotation.y, rotation.z);
		}

		program.setUniform1i(12, 0);
		re.textureUnits.bind(texture);
		if (renderer != null) {
			renderer.render(re, program);
		}

		if (state != 0) {
			GL20.gl.glEnable(state);
		}
		re.render(re.meshes.getMesh(mesh));
		if (state != 0) {
			GL20.gl.glDisable(state);
		}
	}

	/**
	 * An axis, and an angle about it in degrees.
	 */
	public static final class Rotation extends Vector3
	{
		public float angle = 0.0f;

		public void setAxisAngle(float x_, float y_, float z_, float angle_)
		{
			set(x_, y_, z_);
			angle = angle_;
		}

		public void setFromAxis(Vector3 axis, float angle_)
		{
			copyFrom(axis);
			angle = angle_;
		}
	}
}
