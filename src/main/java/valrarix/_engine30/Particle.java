package valrarix._engine30;

/**
 * One particle of a ParticleSystem: a textured square that faces the camera, turned by rotation
 * degrees, size.x wide and size.y high.
 */
public class Particle
{
	public final Vector3 position = new Vector3();
	public final Vector3 size = new Vector3(1.0f, 1.0f, 1.0f);
	public final Color color = new Color();
	public float rotation = 0.0f;

	/** Seconds lived, of the life seconds it has. */
	float age = 0.0f;
	float life = 0.0f;

	protected final ParticleSystem system;

	public Particle(ParticleSystem system_)
	{
		system = system_;
	}

	/**
	 * Ages the particle; false once its life is over.
	 */
	public boolean update(float delta)
	{
		age += delta;
		return age < life;
	}

	public static final class Color
	{
		public float red = 1.0f;
		public float green = 1.0f;
		public float blue = 1.0f;
		public float alpha = 1.0f;

		public void set(float red_, float green_, float blue_, float alpha_)
		{
			red = red_;
			green = green_;
			blue = blue_;
			alpha = alpha_;
		}
	}
}
