package valrarix._engine30;

/**
 * A framebuffer that draws into a texture, with renderbuffers for depth and stencil if asked.
 */
public final class RenderTarget
{
	private final int width;
	private final int height;
	private final Texture texture;
	private final int framebuffer;
	private final int depthBuffer;
	private final int stencilBuffer;

	/**
	 * Colour only.
	 */
	public RenderTarget(int width_, int height_, int target, int format)
	{
		this(width_, height_, target, format, 0, 0, 0);
	}

	/**
	 * @param target The texture target, as GL_TEXTURE_2D.
	 * @param format The texture format, as GL_RGBA.
	 * @param renderbufferTarget What the depth and stencil renderbuffers bind to.
	 * @param depthFormat The depth renderbuffer's format, 0 for none.
	 * @param stencilFormat The stencil renderbuffer's format, 0 for none.
	 */
	public RenderTarget(int width_, int height_, int target, int format, int renderbufferTarget, int depthFormat, int stencilFormat)
	{
		width = width_;
		height = height_;

		int[] id = new int[1];
		GL20.gl.glGenTextures(1, id, 0);
		texture = new Texture(id[0], target);
		GL20.gl.glBindTexture(target, texture.id);
		GL20.gl.glTexImage2D(target, 0, format, width, height, 0, format, GL20.GL_UNSIGNED_BYTE, null);
		GL20.gl.glTexParameteri(target, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
		GL20.gl.glTexParameteri(target, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
		GL20.gl.glTexParameteri(target, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
		GL20.gl.glTexParameteri(target, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

		GL20.gl.glGenFramebuffers(1, id, 0);
		framebuffer = id[0];
		GL20.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebuffer);
		GL20.gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, target, texture.id, 0);
		depthBuffer = attachRenderbuffer(renderbufferTarget, depthFormat, GL20.GL_DEPTH_ATTACHMENT);
		stencilBuffer = attachRenderbuffer(renderbufferTarget, stencilFormat, GL20.GL_STENCIL_ATTACHMENT);

		if (GL20.gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER) != GL20.GL_FRAMEBUFFER_COMPLETE) {
			Log.error("RenderTarget: framebuffer " + width + "x" + height + " is not complete");
		}
		GL20.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
		Log.info("RenderTarget: " + width + "x" + height + " as framebuffer " + framebuffer + ", texture " + texture.id);
	}

	private int attachRenderbuffer(int renderbufferTarget, int format, int attachment)
	{
		if (format == 0) {
			return 0;
		}
		int[] id = new int[1];
		GL20.gl.glGenRenderbuffers(1, id, 0);
		GL20.gl.glBindRenderbuffer(renderbufferTarget, id[0]);
		GL20.gl.glRenderbufferStorage(renderbufferTarget, format, width, height);
		GL20.gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, attachment, renderbufferTarget, id[0]);
		return id[0];
	}

	/**
	 * Makes this the framebuffer that draws.
	 */
	public void bind()
	{
		GL20.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebuffer);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public Texture getTexture()
	{
		return texture;
	}

	/**
	 * Binds what was drawn, as a texture of the active unit.
	 */
	public void bindTexture()
	{
		GL20.gl.glBindTexture(texture.target, texture.id);
	}

	public void release()
	{
		int[] id = { framebuffer };
		GL20.gl.glDeleteFramebuffers(1, id, 0);
		id[0] = texture.id;
		GL20.gl.glDeleteTextures(1, id, 0);
		for (int buffer : new int[] { depthBuffer, stencilBuffer }) {
			if (buffer != 0) {
				id[0] = buffer;
				GL20.gl.glDeleteRenderbuffers(1, id, 0);
			}
		}
	}
}
