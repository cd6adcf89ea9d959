package valrarix._engine30;

/**
 * A linked shader program. Its attributes and uniforms are reached by fixed slot numbers, each
 * standing for one name in the shader source; a slot whose name the program lacks is skipped.
 */
public final class AttribBinder
{
	private static final String[] NAMES = new String[40];
	/** Slots below this are attributes. */
	private static final int ATTRIBUTES = 9;
	/** Components per vertex of each attribute slot. */
	private static final int[] SIZES = { 3, 3, 4, 3, 2, 0, 3, 3, 3 };

	static
	{
		NAMES[0] = "a_position";
		NAMES[1] = "a_normal";
		NAMES[2] = "a_color";
		NAMES[3] = "a_tangent";
		NAMES[4] = "a_texcoord_0";
		// the second frame when two are blended
		NAMES[6] = "a_position_1";
		NAMES[7] = "a_normal_1";
		NAMES[8] = "a_tangent_1";

		NAMES[12] = "s_diffuse";
		NAMES[16] = "s_shadow";

		NAMES[20] = "u_mtx_model";
		NAMES[21] = "u_mtx_view";
		NAMES[22] = "u_mtx_modelview";
		NAMES[23] = "u_mtx_proj";
		NAMES[24] = "u_mtx_modelviewproj";
		NAMES[25] = "u_mtx_model_inv";
		NAMES[26] = "u_mtx_modelview_inv";
		NAMES[28] = "u_blend";
		NAMES[29] = "u_scroll";
		NAMES[39] = "u_params";
	}

	private final int handle;
	private final int[] locations = new int[NAMES.length];
	private final boolean[] enabled = new boolean[ATTRIBUTES];

	/**
	 * Links the two compiled shaders; throws when they don't link.
	 */
	public AttribBinder(int vertexShader, int fragmentShader)
	{
		handle = GL20.gl.glCreateProgram();
		GL20.gl.glAttachShader(handle, vertexShader);
		GL20.gl.glAttachShader(handle, fragmentShader);
		GL20.gl.glLinkProgram(handle);

		int[] status = new int[1];
		GL20.gl.glGetProgramiv(handle, GL20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.error("program info: " + GL20.gl.glGetProgramInfoLog(handle));
			GL20.gl.glDeleteProgram(handle);
			throw new RuntimeException("linking the program didn't work");
		}

		for (int slot = 0; slot < NAMES.length; ++slot) {
			if (NAMES[slot] == null) {
				locations[slot] = -1;
			} else if (slot < ATTRIBUTES) {
				locations[slot] = GL20.gl.glGetAttribLocation(handle, NAMES[slot]);
			} else {
				locations[slot] = GL20.gl.glGetUniformLocation(handle, NAMES[slot]);
			}
		}
	}

	public int getHandle()
	{
		return handle;
	}

	public boolean hasUniform(int slot)
	{
		return locations[slot] >= 0;
	}

	public boolean hasAttribute(int slot)
	{
		return locations[slot] >= 0;
	}

	/**
	 * Feeds an attribute from a whole buffer object, tightly packed.
	 */
	public void setAttribute(int slot, int buffer, int type, boolean normalized)
	{
		int location = locations[slot];
		if (location < 0) {
			return;
		}
		GL20.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, buffer);
		GL20.gl.glEnableVertexAttribArray(location);
		GL20.gl.glVertexAttribPointer(location, SIZES[slot], type, normalized, 0, 0);
		enabled[slot] = true;
	}

	/**
	 * Disables the attribute arrays that this program enabled.
	 */
	public void unbind()
	{
		for (int slot = 0; slot < ATTRIBUTES; ++slot) {
			if (enabled[slot]) {
				GL20.gl.glDisableVertexAttribArray(locations[slot]);
				enabled[slot] = false;
			}
		}
	}

	public void release()
	{
		GL20.gl.glDeleteProgram(handle);
	}

	// The uniform setters write to the current program.

	public void setUniform(int slot, Matrix matrix)
	{
		if (locations[slot] >= 0) {
			GL20.gl.glUniformMatrix4fv(locations[slot], 1, false, matrix.m, 0);
		}
	}

	public void setUniform(int slot, float value)
	{
		if (locations[slot] >= 0) {
			GL20.gl.glUniform1f(locations[slot], value);
		}
	}

	public void setUniform(int slot, float x, float y, float z, float w)
	{
		if (locations[slot] >= 0) {
			GL20.gl.glUniform4f(locations[slot], x, y, z, w);
		}
	}

	public void setUniform3f(int slot, float x, float y, float z)
	{
		if (locations[slot] >= 0) {
			GL20.gl.glUniform3f(locations[slot], x, y, z);
		}
	}

	/**
	 * The int uniforms are samplers: setting one to unit N also makes N the texture unit that the
	 * next bind fills, whether or not this program samples it.
	 */
	public void setUniform1i(int slot, int unit)
	{
		if (locations[slot] >= 0) {
			GL20.gl.glUniform1i(locations[slot], unit);
		}
		GL20.gl.glActiveTexture(GL20.GL_TEXTURE0 + unit);
	}
}
