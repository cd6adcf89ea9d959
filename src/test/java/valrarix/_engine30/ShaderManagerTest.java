package valrarix._engine30;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GlesStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesStandIn.class)
public class ShaderManagerTest
{
	@Test
	public void missingShaderFileLeavesFallbackProgram()
	{
		AssetLoader.init(RuntimeEnvironment.getApplication());
		ShaderManager shaders = new ShaderManager();

		AttribBinder loaded = shaders.createProgram("simple", "simple_vs", "simple_ps");
		assertTrue(loaded.hasUniform(20));

		// The fallback program has only the combined matrix, u_mtx_modelviewproj.
		AttribBinder broken = shaders.createProgram("broken", "no_such_vs", "simple_ps");
		assertTrue(broken.hasUniform(24));
		assertFalse(broken.hasUniform(20));
		assertSame(broken, shaders.getProgram("broken"));

		// An unknown name gets the fallback too.
		AttribBinder unknown = shaders.getProgram("never_loaded");
		assertTrue(unknown.hasUniform(24));
		assertFalse(unknown.hasUniform(20));
	}
}
