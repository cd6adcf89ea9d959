package valrarix._engine30;

import java.nio.FloatBuffer;
import java.util.Random;

/**
 * A fixed number of particles about the origin. A particle whose life is over starts again at a
 * new place. They draw together with the "p_basic" program and the system's texture.
 */
public abstract class ParticleSystem
{
	public float lifetime = 1.0f;
	public float lifetimeVariance = 0.0f;
	public float emitRadius = 1.0f;
	public String textureName;
	public String name;

	private final Particle[] particles;
	private final Random random = new Random();

	// corners of the two triangles of a particle's square
	private static final float[] CORNERS = { -1, -1, 1, -1, 1, 1, -1, -1, 1, 1, -1, 1 };
	private final FloatBuffer positions;
	private final FloatBuffer texcoords;
	private final FloatBuffer colors;

	public ParticleSystem(int count)
	{
		particles = new Particle[count];
		positions = Utility.newByteBuffer(count * 6 * 3 * 4).asFloatBuffer();
		texcoords = Utility.newByteBuffer(count * 6 * 2 * 4).asFloatBuffer();
		colors = Utility.newByteBuffer(count * 6 * 4 * 4).asFloatBuffer();
	}

	public abstract Particle createParticle();

	/**
	 * Starts a particle's life: a random place within emitRadius of the origin, and lifetime give
	 * or take lifetimeVariance seconds.
	 */
	public void configureParticle(Particle particle)
	{
		Vector3 p = particle.position;
		do {
			p.set(random.nextFloat() * 2.0f - 1.0f, random.nextFloat() * 2.0f - 1.0f, random.nextFloat() * 2.0f - 1.0f);
		} while (p.dot(p) > 1.0f);
		p.scale(emitRadius);

		particle.age = 0.0f;
		particle.life = lifetime + (random.nextFloat() * 2.0f - 1.0f) * lifetimeVariance;
		particle.rotation = random.nextFloat() * 360.0f;
	}

	/**
	 * Creates the particles at the first call, then ages them.
	 */
	public void update(float delta)
	{
		for (int i = 0; i < particles.length; ++i) {
			if (particles[i] == null) {
				particles[i] = createParticle();
				configureParticle(particles[i]);
			}
			if (!particles[i].update(delta)) {
				configureParticle(particles[i]);
			}
		}
	}

	/**
	 * Draws the particles that exist, as squares facing the camera.
	 *
	 * @param scratch Takes each corner as it is worked out.
	 */
	public void drawParticles(RenderContext re, Vector3 scratch)
	{
		// The camera's right and up directions are the first two rows of its view matrix.
		float[] view = re.getTransform().getViewMatrix().m;

		positions.clear();
		texcoords.clear();
		colors.clear();
		int count = 0;
		for (Particle particle : particles) {
			if (particle == null) {
				continue;
			}
			float cos = (float) Math.cos(Math.toRadians(particle.rotation));
			float sin = (float) Math.sin(Math.toRadians(particle.rotation));
			for (int c = 0; c < CORNERS.length; c += 2) {
				float right = (CORNERS[c] * cos - CORNERS[c + 1] * sin) * particle.size.x * 0.5f;
				float up = (CORNERS[c] * sin + CORNERS[c + 1] * cos) * particle.size.y * 0.5f;
				scratch.copyFrom(particle.position);
				scratch.x += view[0] * right + view[1] * up;
				scratch.y += view[4] * right + view[5] * up;
				scratch.z += view[8] * right + view[9] * up;
				positions.put(scratch.x).put(scratch.y).put(scratch.z);
				texcoords.put((CORNERS[c] + 1.0f) * 0.5f).put((CORNERS[c + 1] + 1.0f) * 0.5f);
				colors.put(particle.color.red).put(particle.color.green).put(particle.color.blue).put(particle.color.alpha);
			}
			++count;
		}
		if (count == 0) {
			return;
		}

		AttribBinder program = re.shaders.getProgram("p_basic");
		re.setProgram(program);
		re.ensureIdentity();
		program.setUniform1i(12, 0);
		re.textureUnits.bind(textureName);
		re.updateUniforms();

		int[] buffers = new int[3];
		GL20.gl.glGenBuffers(3, buffers, 0);
		upload(buffers[0], positions);
		upload(buffers[1], texcoords);
		upload(buffers[2], colors);
		program.setAttribute(0, buffers[0], GL20.GL_FLOAT, false);
		program.setAttribute(4, buffers[1], GL20.GL_FLOAT, false);
		program.setAttribute(2, buffers[2], GL20.GL_FLOAT, false);

		GL20.gl.glDrawArrays(GL20.GL_TRIANGLES, 0, count * 6);

		GL20.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		GL20.gl.glDeleteBuffers(3, buffers, 0);
	}

	private static void upload(int buffer, FloatBuffer data)
	{
		data.flip();
		GL20.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, buffer);
		GL20.gl.glBufferData(GL20.GL_ARRAY_BUFFER, data.limit() * 4, data, GL20.GL_DYNAMIC_DRAW);
	}
}
