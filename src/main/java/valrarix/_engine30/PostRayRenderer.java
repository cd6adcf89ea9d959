package valrarix._engine30;

/**
 * Renders a radial "rays" post effect into two render targets, which can
 * then be blended over the scene with renderTint().
 */
public class PostRayRenderer
{
	private RenderTarget targetA;
	private RenderTarget targetB;
	private Mesh quad;
	private AttribBinder radialProgram;
	private AttribBinder passProgram;
	private AttribBinder tintProgram;
	private int width = 0;
	private int height = 0;
	private float centerX = 0.5f;
	private float centerY = 0.5f;
	private boolean sizeDirty = true;

	private final Vector4 tmpVec = new Vector4();

	/**
	 * Buffers and shaders are not created until the first render() call
	 * after a valid size has been set with setSize(width, height).
	 */
	public PostRayRenderer()
	{
		// setSize(0, 0) matches the initial width and height, so sizeDirty keeps its initial true.
		// render() then throws from allocate() until a positive size is set.
		this(0, 0);
	}
	
	public PostRayRenderer(int width_, int height_)
	{
		setSize(width_, height_);
	}

	private void allocate()
	{
		// Frees the previous targets before replacing them, so a resize does not keep the old pair
		// alive.
		release();
		if (width <= 0 || height <= 0) {
			throw new RuntimeException(String.format(
				"RenderPostRays: Invalid size (%d x %d)", width, height));
		}

		targetA = new RenderTarget(width, height, GL20.GL_TEXTURE_2D, GL20.GL_RGBA);
		targetB = new RenderTarget(width, height, GL20.GL_TEXTURE_2D, GL20.GL_RGBA);
	}

	/**
	 * Marks the buffers so that they are reallocated in the next render() call.
	 */
	public void invalidate()
	{
		sizeDirty = true;
	}

	/**
	 * Sets the radial blur center point.  Defaults to <0.5f, 0.5f> (center of screen).
	 * Use updateCenter() to calculate the point by projecting by a transform's
	 * projection matrix.
	 *
	 * @param x_ X-center point, where 0 is left side, and 0.5f is center)
	 * @param y_ Y-center point, where 0 is bottom, and 0.5f is center)
	 */
	public void setCenter(float x_, float y_)
	{
		centerX = x_;
		centerY = y_;
	}

	/**
	 * Resize the render target buffers.
	 *
	 * @param width_
	 * @param height_
	 */
	public void setSize(int width_, int height_)
	{
		if (width_ != width || height != height_) {
			width = width_;
			height = height_;
			sizeDirty = true;
		}
	}

	/**
	 * Loads the quad mesh and the shaders used for the ray passes.
	 *
	 * @param context
	 */
	public void loadPrograms(RenderContext context)
	{
		quad = context.meshes.getMesh("plane_rendertarget");
		radialProgram = context.shaders.createProgram("post_rays_radial_rgba", "post_rays_radial_vs", "post_rays_rgba_ps");
		passProgram = context.shaders.createProgram("post_pass", "post_pass_vs", "simple_ps");
		tintProgram = context.shaders.createProgram("post_tint", "post_pass_vs", "tint_ps");
	}

	/**
	 * Additively blends the ray buffer over the current target, scaled by alpha.
	 *
	 * @param context
	 * @param alpha
	 */
	public void renderTint(RenderContext context, float alpha)
	{
		// Needs a prior render() call, because targetB is null until then. An alpha of 1 or more
		// draws through passProgram without the alpha uniform.
		if (alpha <= 0.0f) {
			return;
		}
		if (alpha < 1.0f) {
			context.setProgram(tintProgram);
			tintProgram.setUniform(39, alpha, alpha, alpha, alpha);
		} else {
			context.setProgram(passProgram);
		}
		targetB.bindTexture();
		// Blending stays enabled and depth testing disabled after this call, so later passes must
		// set them again.
		GL20.gl.glDisable(GL20.GL_DEPTH_TEST);
		GL20.gl.glEnable(GL20.GL_BLEND);
		GL20.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
		context.render(quad);
	}

	/**
	 * Renders the radial blur of the given texture into the ray buffers.
	 */
	public void render(RenderContext context, Texture texture)
	{
		if (sizeDirty) {
			allocate();
			// Programs are reloaded along with the buffers. createProgram returns the existing
			// program for a known name, so repeat calls do not recompile.
			loadPrograms(context);
			sizeDirty = false;
		}

		context.setProgram(radialProgram);
		context.beginPass(targetA, GL20.GL_COLOR_BUFFER_BIT, true);
		GL20.gl.glDisable(GL20.GL_BLEND);
		radialProgram.setUniform(39, centerX, centerY, 0.0f, 32.0f);
		GL20.gl.glBindTexture(texture.target, texture.id);
		// This draws with quad.render rather than context.render, so updateUniforms() is skipped
		// and the matrix uniforms keep their previous values.
		quad.render(context.getCurrentProgram());

		GL20.gl.glEnable(GL20.GL_BLEND);
		GL20.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
		radialProgram.setUniform(39, centerX, centerY, 8.0f, 32.0f);
		quad.render(context.getCurrentProgram());

		// This pass reads targetA, so targetA must be fully drawn before it. The finished rays end
		// up in targetB.
		context.beginPass(targetB, GL20.GL_COLOR_BUFFER_BIT, true);
		GL20.gl.glDisable(GL20.GL_BLEND);
		radialProgram.setUniform(39, centerX, centerY, 0.0f, 16.0f);
		targetA.bindTexture();
		quad.render(context.getCurrentProgram());

		GL20.gl.glEnable(GL20.GL_BLEND);
		radialProgram.setUniform(39, centerX, centerY, 8.0f, 16.0f);
		quad.render(context.getCurrentProgram());
	}

	/**
	 * Projects a world-space position by the camera's view-projection matrix
	 * and uses the result as the center point the rays originate from.
	 *
	 * @param transform
	 * @param pos
	 */
	public void updateCenter(Camera transform, Vector3 pos)
	{
		tmpVec.set(pos, 1.0f);
		transform.getViewProjectionMatrix().transform(tmpVec, tmpVec);
		tmpVec.divide(tmpVec.w);
		// Maps normalized device coordinates from -1..1 to 0..1. For example, a projected x of 0.5
		// gives a centerX of 0.75.
		setCenter(tmpVec.x * 0.5f + 0.5f, tmpVec.y * 0.5f + 0.5f);
	}

	public void release()
	{
		if (targetA != null) {
			targetA.release();
			targetA = null;
		}
		if (targetB != null) {
			targetB.release();
			targetB = null;
		}
		sizeDirty = true;
	}
}
