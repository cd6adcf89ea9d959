package valrarix._engine30;

public final class RenderContext
{
	public final MeshManager meshes;
	public final TextureManager textureUnits;
	public final ShaderManager shaders;

	/**
	 * Must be set with setTransform() before transformVectors(), render() or updateUniforms(),
	 * because they dereference it without a null check.
	 */
	private Camera transform = null;
	private final Matrix modelMatrix = new Matrix();
	/**
	 * Every change to modelMatrix sets all four dirty flags together; a change of the camera sets
	 * modelViewDirty and invModelViewDirty when the combined product takes it. Each flag guards one
	 * cached product and is cleared only when that product is recomputed.
	 */
	private boolean mvpDirty = true;
	final Matrix invModel = new Matrix();
	private boolean invDirty = true;
	final Matrix modelView = new Matrix();
	private boolean modelViewDirty = true;
	final Matrix invModelView = new Matrix();
	private boolean invModelViewDirty = true;
	final Matrix modelViewProj = new Matrix();
	private AttribBinder currentProgram = null;

	private final RenderSurface surface;
	
	public RenderContext(RenderSurface surface_)
	{
		meshes = new MeshManager();
		textureUnits = new TextureManager();
		shaders = new ShaderManager();
		surface = surface_;
	}

	public AttribBinder getCurrentProgram()
	{
		return currentProgram;
	}
	
	public void translate(float x, float y, float z)
	{
		modelMatrix.translate(x, y, z);
		mvpDirty = true;
		invDirty = true;
		modelViewDirty = true;
		invModelViewDirty = true;
	}
	
	public void translate(float x, float y, float z, float w)
	{
		modelMatrix.translate(x, y, z, w);
		mvpDirty = true;
		invDirty = true;
		modelViewDirty = true;
		invModelViewDirty = true;
	}
	
	/**
	 * Switching programs unbinds the previous one first. Passing the current program again makes
	 * no GL call, and passing null binds program 0.
	 */
	public void setProgram(AttribBinder shader)
	{
		if (shader != currentProgram) {
			if (currentProgram != null) {
				currentProgram.unbind();
			}
			currentProgram = shader;
			GL20.gl.glUseProgram(currentProgram == null ? 0 : currentProgram.getHandle());
		}
	}

	String vendor;
	private boolean isAdreno;
	
	/**
	 * Transforms a vector by the current model-view-projection matrix.
	 * 
	 * @param src Input vector.
	 * @param dst Modified output vector.
	 */
	public void transformVectors(Vector4 src, Vector4 dst)
	{
		if (transform.dirty || mvpDirty) {
			Matrix viewProj = transform.getViewProjectionMatrix();
			Matrix.multiply(modelViewProj, viewProj, modelMatrix);
			transform.dirty = false;
			mvpDirty = false;
			modelViewDirty = true;
			invModelViewDirty = true;
		}
		modelViewProj.transform(src, dst);
	}
	
	public void setTransform(Camera transform_)
	{
		transform = transform_;
		transform.dirty = true;		// actually force recalculation
	}

	public void beginPass(RenderTarget target, int flags, boolean clearColorOnAdreno)
	{
		// Framebuffer 0 is the default (on-screen) framebuffer.
		if (target == null) {
			GL20.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
			if (surface != null) {
				GL20.gl.glViewport(0, 0, surface.getWidth(), surface.getHeight());
			}
		} else {
			target.bind();
			GL20.gl.glViewport(0, 0, target.getWidth(), target.getHeight());
		}
		// The renderer string is queried only on the first pass, so a GL context must be current
		// by then.
		if (vendor == null) {
			vendor = GL20.gl.glGetString(GL20.GL_RENDERER);
			isAdreno = vendor.contains("Adreno");
		}
		if (isAdreno && clearColorOnAdreno) {
			// On Adreno renderers the color buffer is cleared as well when requested.
			flags |= GL20.GL_COLOR_BUFFER_BIT;
		}
		if (flags != 0) {
			if ((flags & GL20.GL_DEPTH_BUFFER_BIT) != 0) {
				// Depth writes must be enabled for the depth buffer to be cleared
				GL20.gl.glDepthMask(true);
			}
			GL20.gl.glClear(flags);
		}
	}
	
	public void render(Mesh mesh)
	{
		updateUniforms();
		mesh.render(currentProgram);
	}

	public void reset()
	{
		// Unload all meshes, textures and shaders and reset the cached GL state.
		meshes.unloadAll();
		textureUnits.unloadAll();
		shaders.unloadAll();
		// shaders.unloadAll() recompiles the fallback shaders, so a GL context must be current
		// here.
		GL20.gl.resetState();
	}

	public void rotate(float angle, float x, float y, float z)
	{
		modelMatrix.rotate(angle, x, y, z);
		mvpDirty = true;
		invDirty = true;
		modelViewDirty = true;
		invModelViewDirty = true;
	}

	public void scale(float x, float y, float z)
	{
		modelMatrix.scale(x, y, z);
		mvpDirty = true;
		invDirty = true;
		modelViewDirty = true;
		invModelViewDirty = true;
	}

	public void scale(float x, float y, float z, float w)
	{
		modelMatrix.scale(x, y, z, w);
		mvpDirty = true;
		invDirty = true;
		modelViewDirty = true;
		invModelViewDirty = true;
	}

	public void ensureIdentity()
	{
		if (!modelMatrix.isIdentity()) {
			modelMatrix.setIdentity();
			mvpDirty = true;
			invDirty = true;
			modelViewDirty = true;
			invModelViewDirty = true;
		}
	}

	public Camera getTransform()
	{
		return transform;
	}

	/**
	 * Requires a non-null current program as well as a transform.
	 */
	public void updateUniforms()
	{
		Matrix view = transform.getViewMatrix();
		Matrix proj = transform.getProjectionMatrix();
		
		if (transform.dirty || mvpDirty) {
			Matrix viewProj = transform.getViewProjectionMatrix();
			// modelViewProj receives the camera's view-projection matrix times modelMatrix.
			// transformVectors() shares this cache and its flags.
			Matrix.multiply(modelViewProj, viewProj, modelMatrix);
			transform.dirty = false;
			mvpDirty = false;
			modelViewDirty = true;
			invModelViewDirty = true;
		}

		// Uniform slots 22, 25 and 26 are only computed when the program uses them.
		if (currentProgram.hasUniform(22)) {
			if (modelViewDirty) {
				Matrix.multiply(modelView, view, modelMatrix);
				modelViewDirty = false;
			}
			currentProgram.setUniform(22, modelView);
		}

		if (currentProgram.hasUniform(25)) {
			if (invDirty) {
				Matrix.invert(invModel, modelMatrix);
				invDirty = false;
			}
			currentProgram.setUniform(25, invModel);
		}

		if (currentProgram.hasUniform(26)) {
			if (invModelViewDirty) {
				// This inverts modelView, which is refreshed here when the slot-22 block hasn't.
				if (modelViewDirty) {
					Matrix.multiply(modelView, view, modelMatrix);
					modelViewDirty = false;
				}
				Matrix.invert(invModelView, modelView);
				invModelViewDirty = false;
			}
			currentProgram.setUniform(26, invModelView);
		}

		currentProgram.setUniform(20, modelMatrix);
		currentProgram.setUniform(21, view);
		currentProgram.setUniform(23, proj);
		currentProgram.setUniform(24, modelViewProj);
	}
}
