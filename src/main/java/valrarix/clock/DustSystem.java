/*
 * Dust particle system built with 100 passed to the base, lifetime 5 with variance 2.5, emit
 * radius 4 and texture "fluff". It creates DustParticle instances and resets each to size 2 and
 * grey 0.1 at alpha 0.5, which DustParticle overwrites on update from the static dustDensity that
 * ClockRenderer sets from preferences.
 */
package valrarix.clock;

import valrarix._engine30.Particle;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.RenderContext;
import valrarix._engine30.Vector3;

public class DustSystem extends ParticleSystem
{
	public static float dustDensity = 1.0F;
	private final Vector3 scratch = new Vector3();
	
	public DustSystem()
	{
		super(100);
		
		lifetime = 5.0F;
		lifetimeVariance = 2.5F;
		emitRadius = 4.0F;
		
		textureName = "fluff";
		name = "dust";
	}

	@Override
	public Particle createParticle()
	{
		return new DustParticle(this);
	}	
	
	@Override
	public void configureParticle(Particle particle)
	{
		super.configureParticle(particle);
		
		particle.size.setAll(2.0F);
		particle.color.set(0.1F, 0.1F, 0.1F, 0.5F);
	}
	
	public void render(RenderContext renderContext)
	{
		drawParticles(renderContext, scratch);
	}
}
