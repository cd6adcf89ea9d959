/*
 * Checks ShaderManager's program cache: a name asked for early, or whose shader can't be loaded,
 * gets a fallback program that stays cached under that name, and unloadAll empties the cache so a
 * later createProgram builds a new object.
 */
package valrarix._engine30;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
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

		// An unknown name gets the fallback even before any program is made, and keeps it.
		AttribBinder early = shaders.getProgram("asked_early");
		assertTrue(early.hasUniform(24));
		assertSame(early, shaders.createProgram("asked_early", "simple_vs", "simple_ps"));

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

	@Test
	public void reloadedProgramReplacesTheReleasedOne()
	{
		AssetLoader.init(RuntimeEnvironment.getApplication());
		ShaderManager shaders = new ShaderManager();
		AttribBinder first = shaders.createProgram("simple", "simple_vs", "simple_ps");
		assertSame(first, shaders.getProgram("simple"));

		// After unloadAll the same name must map to a newly built program.
		shaders.unloadAll();
		AttribBinder reloaded = shaders.createProgram("simple", "simple_vs", "simple_ps");
		assertNotSame(first, reloaded);
		assertSame(reloaded, shaders.getProgram("simple"));
	}
}
