/*
 * A dust particle that spins by 10 times delta each update and sets its grey colour and alpha from
 * the shared dustDensity before returning the base update's result; density 0.35 gives grey 0.035,
 * alpha 0.175.
 */
package valrarix.clock;

import valrarix._engine30.Particle;

class DustParticle extends Particle
{
	final DustSystem owner;
	
	DustParticle(DustSystem owner)
	{
		super(owner);
		
		this.owner = owner;
	}
	
	@Override
	public boolean update(float delta)
	{
		rotation += 10.0F * delta;
		
		color.red = DustSystem.dustDensity * 0.1F;
		color.green = DustSystem.dustDensity * 0.1F;
		color.blue = DustSystem.dustDensity * 0.1F;
		color.alpha = 0.5F * DustSystem.dustDensity;		

		return super.update(delta);
	}
}
