/*
 * Unlike real GL, which keeps state per context, this state is static and shared by every thread
 * under one lock.
 */
package standin;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU, which Robolectric has none of: a shadow of GLES20 over Robolectric's own.
 * It hands out ids, compiles and links any source, names "Stand-in GPU" as its renderer, and
 * gives a location only to a name that appears in the source of a program's shaders. It draws
 * nothing: it records each draw call (program, textures bound, index count, model and view
 * matrices set) and each viewport, frame by frame; EglStandIn ends a frame at each swap, and
 * the time of each swap is kept.
 */
@Implements(GLES20.class)
public class GlesStandIn extends ShadowGLES20
{
	public static final String RENDERER = "Stand-in GPU";

	/** A draw call, or a viewport (then count is -1). */
	public static final class Call
	{
		public final int program;
		public final int framebuffer;
		public final int elements;
		public final int count;
		/** Texture bound to each unit, 0 for none. */
		public final int[] textures;
		public final float[] model;
		public final float[] view;
		public final int[] viewport;

		Call(int count_, int[] viewport_)
		{
			program = current;
			framebuffer = GlesStandIn.framebuffer;
			elements = elementBuffer;
			count = count_;
			textures = units.clone();
			model = matrix("u_mtx_model");
			view = matrix("u_mtx_view");
			viewport = viewport_;
		}

		@Override
		public String toString()
		{
			if (count < 0) {
				return String.format("viewport %d %d %d %d", viewport[0], viewport[1], viewport[2], viewport[3]);
			}
			StringBuilder text = new StringBuilder("draw program " + program + " framebuffer " + framebuffer + " textures");
			for (int unit = 0; unit < textures.length; ++unit) {
				if (textures[unit] != 0) {
					text.append(" ").append(unit).append(":").append(textures[unit]);
				}
			}
			text.append(" indices ").append(count).append(" model");
			if (model == null) {
				return text.append(" -").toString();
			}
			for (float value : model) {
				text.append(String.format(" %.3f", value));
			}
			return text.toString();
		}
	}

	private static final Object lock = new Object();
	private static int nextBuffer = 1;
	private static final Set<Integer> buffers = new HashSet<>();
	private static final Map<Integer, String> sources = new HashMap<>();
	private static final Map<Integer, List<Integer>> attached = new HashMap<>();
	private static final Map<Integer, Map<String, Integer>> locations = new HashMap<>();
	private static final Map<Integer, Map<Integer, float[]>> matrices = new HashMap<>();
	private static int current = 0;
	private static int activeUnit = 0;
	private static int[] units = new int[8];
	private static int framebuffer = 0;
	private static int elementBuffer = 0;
	private static List<Call> frame = new ArrayList<>();
	private static final List<List<Call>> frames = new ArrayList<>();
	private static final List<Long> swapTimes = new ArrayList<>();

	public static void reset()
	{
		synchronized (lock) {
			sources.clear();
			attached.clear();
			locations.clear();
			matrices.clear();
			current = 0;
			activeUnit = 0;
			units = new int[8];
			framebuffer = 0;
			elementBuffer = 0;
			frame = new ArrayList<>();
			frames.clear();
			swapTimes.clear();
		}
	}

	/**
	 * The calls of frame index, counted from the first swap; waits up to 10 seconds for it.
	 */
	public static List<Call> awaitFrame(int index)
	{
		long end = System.currentTimeMillis() + 10000;
		synchronized (lock) {
			while (frames.size() <= index) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("no frame " + index + " drawn");
				}
				try {
					lock.wait(left);
				} catch (InterruptedException ex) {
					throw new AssertionError(ex);
				}
			}
			return frames.get(index);
		}
	}

	public static int frameCount()
	{
		synchronized (lock) {
			return frames.size();
		}
	}

	/**
	 * Seconds from the end of frame index - 1 to the end of frame index.
	 */
	public static float frameSeconds(int index)
	{
		awaitFrame(index);
		synchronized (lock) {
			return (swapTimes.get(index) - swapTimes.get(index - 1)) / 1.0e9f;
		}
	}

	static void endFrame()
	{
		synchronized (lock) {
			frames.add(frame);
			swapTimes.add(System.nanoTime());
			frame = new ArrayList<>();
			lock.notifyAll();
		}
	}

	private static float[] matrix(String name)
	{
		Integer location = locations.getOrDefault(current, Map.of()).get(name);
		float[] value = location == null ? null : matrices.getOrDefault(current, Map.of()).get(location);
		return value == null ? null : value.clone();
	}

	@Implementation
	protected static String glGetString(int name)
	{
		// Any name other than GL_RENDERER gives an empty string, where real GL gives vendor,
		// version and extension strings.
		return name == GLES20.GL_RENDERER ? RENDERER : "";
	}

	@Implementation
	protected static void glShaderSource(int shader, String source)
	{
		synchronized (lock) {
			sources.put(shader, source);
		}
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params)
	{
		// Any pname other than GL_COMPILE_STATUS reads 0, so an info log length comes back 0,
		// unlike real GL.
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glAttachShader(int program, int shader)
	{
		synchronized (lock) {
			attached.computeIfAbsent(program, p -> new ArrayList<>()).add(shader);
		}
	}

	private static int location(int program, String name)
	{
		synchronized (lock) {
			StringBuilder source = new StringBuilder();
			for (int shader : attached.getOrDefault(program, List.of())) {
				source.append(sources.getOrDefault(shader, "")).append('\n');
			}
			if (!Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(source).find()) {
				return -1;
			}
			Map<String, Integer> names = locations.computeIfAbsent(program, p -> new HashMap<>());
			// Attributes and uniforms share one numbering per program, 0, 1, 2 in order of first
			// query, and a name found only in a source comment still gets one, whereas real GL
			// fixes locations at link and gives -1 to unused names.
			return names.computeIfAbsent(name, n -> names.size());
		}
	}

	@Implementation
	protected static int glGetAttribLocation(int program, String name)
	{
		return location(program, name);
	}

	@Implementation
	protected static int glGetUniformLocation(int program, String name)
	{
		return location(program, name);
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset)
	{
		synchronized (lock) {
			for (int i = 0; i < n; ++i) {
				buffers[offset + i] = nextBuffer++;
			}
		}
	}

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer names)
	{
		synchronized (lock) {
			for (int i = 0; i < n; ++i) {
				buffers.add(nextBuffer);
				names.put(names.position() + i, nextBuffer++);
			}
		}
	}

	@Implementation
	protected static void glDeleteBuffers(int n, IntBuffer names)
	{
		synchronized (lock) {
			for (int i = 0; i < n; ++i) {
				buffers.remove(names.get(names.position() + i));
			}
		}
	}

	/** Buffers made with glGenBuffers(n, IntBuffer) and not deleted. */
	public static int liveBuffers()
	{
		synchronized (lock) {
			return buffers.size();
		}
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset)
	{
		glGenBuffers(n, renderbuffers, offset);
	}

	@Implementation
	protected static void glUseProgram(int program)
	{
		synchronized (lock) {
			current = program;
		}
	}

	@Implementation
	protected static void glActiveTexture(int texture)
	{
		synchronized (lock) {
			activeUnit = texture - GLES20.GL_TEXTURE0;
		}
	}

	@Implementation
	protected static void glBindTexture(int target, int texture)
	{
		synchronized (lock) {
			// The target is ignored, so binding a cube map replaces the unit's 2D texture, where
			// real GL keeps one binding per target.
			units[activeUnit] = texture;
		}
	}

	@Implementation
	protected static void glBindFramebuffer(int target, int framebuffer_)
	{
		synchronized (lock) {
			framebuffer = framebuffer_;
		}
	}

	@Implementation
	protected static void glBindBuffer(int target, int buffer)
	{
		synchronized (lock) {
			if (target == GLES20.GL_ELEMENT_ARRAY_BUFFER) {
				elementBuffer = buffer;
			}
		}
	}

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset)
	{
		synchronized (lock) {
			float[] matrix = new float[16];
			// Only the first matrix is kept and transpose is ignored, whereas real GL uploads
			// count matrices and rejects transpose true in ES 2.0.
			System.arraycopy(value, offset, matrix, 0, 16);
			matrices.computeIfAbsent(current, p -> new HashMap<>()).put(location, matrix);
		}
	}

	@Implementation
	protected static void glViewport(int x, int y, int width, int height)
	{
		synchronized (lock) {
			frame.add(new Call(-1, new int[] { x, y, width, height }));
		}
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset)
	{
		synchronized (lock) {
			frame.add(new Call(count, null));
		}
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count)
	{
		synchronized (lock) {
			frame.add(new Call(count, null));
		}
	}
}
