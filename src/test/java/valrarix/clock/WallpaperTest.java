/*
 * Runs the whole wallpaper through WallpaperHost and inspects the GL calls recorded for each
 * frame. Draw calls carry count, element buffer, framebuffer, textures and model and view
 * matrices; calls with a negative count carry a viewport. The helpers filter draws, match a mesh
 * to its index buffer through EngineProbe and read turn angles and eye positions out of matrices,
 * and SettingsTest uses them too. Tests cover frame pacing and stopping, ray pass order, hand
 * angles, gears, camera easing and resizing.
 */
package valrarix.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import android.content.Context;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.EglStandIn;
import standin.GlesStandIn;
import standin.GlesStandIn.Call;
import standin.WallpaperHost;
import valrarix._engine30.EngineProbe;

/**
 * The wallpaper as Android runs it: bound from its service, drawn by its engine's GL thread on
 * the stand-in GPU.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GlesStandIn.class, EglStandIn.class })
public class WallpaperTest
{
	// Meshes that must each appear among the first frame's on-screen draws.
	static final String[] SCENE = { "curvedwall", "frontwall", "backarch_mesh", "sidearch_left_mesh",
		"sidearch_right_mesh", "frontarch", "toparches_mesh", "lowerarches_mesh", "middlearches_mesh",
		"ledges_mesh", "middlearches_feet_mesh", "clockface_outward", "clockband_mesh", "supports",
		"supports2", "backwall_mesh", "chain1", "chain2", "traditional_hours", "traditional_minutes" };
	// Gear meshes checked for textures, turning and y order; the order of this list is not
	// asserted.
	static final String[] GEARS = { "gc1", "gear1", "gc4", "gear4", "gear7", "gc3", "gear3", "gear8", "gc5",
		"gear2", "gear6", "gear5", "gc2", "gc6", "gear9", "gear10", "gear11" };

	WallpaperHost host;

	@After
	public void stop()
	{
		if (host != null) {
			host.stop();
		}
	}

	static List<Call> draws(List<Call> frame, int framebuffer)
	{
		List<Call> draws = new ArrayList<>();
		for (Call call : frame) {
			// Negative counts mark calls that are not draws, so only draws into the given
			// framebuffer are kept.
			if (call.count >= 0 && call.framebuffer == framebuffer) {
				draws.add(call);
			}
		}
		return draws;
	}

	/** The draw of a mesh on screen. */
	static Call drawOf(WallpaperHost host, List<Call> frame, String mesh)
	{
		// Meshes are told apart by their index buffer; the first on-screen draw using it is
		// returned.
		int elements = EngineProbe.mesh(host.engine, mesh);
		for (Call call : draws(frame, 0)) {
			if (call.elements == elements) {
				return call;
			}
		}
		throw new AssertionError(mesh + " not drawn");
	}

	/** Degrees turned about +y by a model matrix that turns about y. */
	static double turnAboutY(float[] model)
	{
		// For a turn by t about y, column-major model[0] is cos t and model[8] is sin t; atan2
		// gives -180..180, and adding 360 then taking the remainder moves it into 0..360, so -90
		// becomes 270.
		return (Math.toDegrees(Math.atan2(model[8], model[0])) + 360.0) % 360.0;
	}

	/** The camera's position, from its view matrix. */
	static float[] eye(float[] view)
	{
		float[] eye = new float[3];
		for (int i = 0; i < 3; ++i) {
			// The eye is minus the transposed rotation times the translation: a view with no turn
			// and translation (0, 0, -5) gives (0, 0, 5).
			eye[i] = -(view[i * 4] * view[12] + view[i * 4 + 1] * view[13] + view[i * 4 + 2] * view[14]);
		}
		return eye;
	}

	@Test
	public void drawsAtFrameRateWhileVisibleAndStopsAtTheEnd() throws InterruptedException
	{
		host = new WallpaperHost(1080, 1920);
		int first = GlesStandIn.frameCount();
		Thread.sleep(1000);
		int drawn = GlesStandIn.frameCount() - first;
		// Between 10 and 31 frames must land in one second of sleep.
		assertTrue("frames in a second: " + drawn, drawn >= 10 && drawn <= 31);

		host.show(false);
		// The count is sampled only after a short wait, and it must then stay put for 300 ms while
		// hidden.
		Thread.sleep(100);
		int hidden = GlesStandIn.frameCount();
		Thread.sleep(300);
		assertEquals(hidden, GlesStandIn.frameCount());

		host.show(true);
		GlesStandIn.awaitFrame(hidden + 1);

		// No frame may follow stop; host is cleared so the @After method does not stop it again.
		host.stop();
		int ended = GlesStandIn.frameCount();
		host = null;
		Thread.sleep(300);
		assertEquals(ended, GlesStandIn.frameCount());
	}

	@Test
	public void frameDrawsSceneThenRaysThenTint()
	{
		host = new WallpaperHost(1080, 1920);
		List<Call> frame = GlesStandIn.awaitFrame(1);

		Set<Integer> onScreen = new HashSet<>();
		for (Call call : draws(frame, 0)) {
			onScreen.add(call.elements);
		}
		for (String mesh : SCENE) {
			assertTrue(mesh, onScreen.contains(EngineProbe.mesh(host.engine, mesh)));
		}
		// dust: 100 particles of two triangles
		assertTrue(draws(frame, 0).stream().anyMatch(call -> call.count == 600));

		// Ray source at half size, then two radial passes into each of two quarter-size targets.
		int quad = EngineProbe.mesh(host.engine, "plane_rendertarget");
		List<Integer> rayTargets = new ArrayList<>();
		List<String> viewports = new ArrayList<>();
		for (Call call : frame) {
			if (call.count < 0) {
				viewports.add(call.viewport[2] + "x" + call.viewport[3]);
			} else if (call.elements == quad && call.framebuffer != 0) {
				rayTargets.add(call.framebuffer);
			}
		}
		// Half size 540x960 for the ray source, 270x480 twice for the radial passes, then full
		// screen.
		assertEquals(List.of("540x960", "270x480", "270x480", "1080x1920"), viewports);
		assertEquals(4, rayTargets.size());
		// Four quad draws into ray targets but only two distinct framebuffers, so the passes
		// alternate between two targets.
		assertEquals(2, new HashSet<>(rayTargets).size());

		// The tint comes last, over the whole screen, reading the rays.
		Call tint = frame.get(frame.size() - 1);
		assertEquals(0, tint.framebuffer);
		assertEquals(quad, tint.elements);
		assertNotEquals(0, tint.textures[0]);
	}

	@Test
	public void handsShowTheTimeInTheSetDirection()
	{
		TimeZone zone = TimeZone.getDefault();
		// UTC makes the clock read 10:15:30 whatever the machine's zone; the old zone is restored
		// in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			SystemClock.setCurrentTimeMillis(((10 * 60 + 15) * 60 + 30) * 1000L);
			host = new WallpaperHost(1080, 1920);
			List<Call> frame = GlesStandIn.awaitFrame(2);
			// Outward turns the hands about -y: (10 + (30 / 60 + 15) / 60) / 12 turns for the hour.
			assertEquals(307.75, 360.0 - turnAboutY(drawOf(host, frame, "traditional_hours").model), 0.5);
			// Minutes: (15 + 30 / 60) / 60 of 360 degrees gives 93.
			assertEquals(93.0, 360.0 - turnAboutY(drawOf(host, frame, "traditional_minutes").model), 0.5);

			Context context = RuntimeEnvironment.getApplication();
			// Written straight to the preferences, with no settings screen; the next frame turns
			// the hands about +y, so the raw angle is compared.
			context.getSharedPreferences("WallpaperPrefs", 0).edit().putString("pref_direction", "inward").commit();
			frame = GlesStandIn.awaitFrame(GlesStandIn.frameCount() + 1);
			assertEquals(307.75, turnAboutY(drawOf(host, frame, "traditional_hours").model), 0.5);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void gearsDrawInDepthOrderWithShadowsAndTurn()
	{
		host = new WallpaperHost(1080, 1920);
		List<Call> frame = GlesStandIn.awaitFrame(1);
		List<Call> next = GlesStandIn.awaitFrame(2);

		for (String gear : GEARS) {
			Call draw = drawOf(host, frame, gear);
			// gear10 is drawn with gear11's textures.
			String texture = gear.equals("gear10") ? "gear11" : gear;
			assertEquals(gear, EngineProbe.texture(host.engine, texture), draw.textures[0]);
			assertEquals(gear, EngineProbe.texture(host.engine, texture + "_s"), draw.textures[1]);
			// turned, in the same place
			assertFalse(gear, Arrays.equals(draw.model, drawOf(host, next, gear).model));
			// Each gear's matrix changes between frames, but its y translation, model[13], does
			// not.
			assertEquals(gear, draw.model[13], drawOf(host, next, gear).model[13], 0.0f);
		}
		// Drawn in y order.
		List<Float> ys = new ArrayList<>();
		for (Call call : draws(frame, 0)) {
			for (String gear : GEARS) {
				if (call.elements == EngineProbe.mesh(host.engine, gear)) {
					ys.add(call.model[13]);
				}
			}
		}
		assertEquals(GEARS.length, ys.size());
		// Gear y positions must not decrease in draw order.
		for (int i = 1; i < ys.size(); ++i) {
			assertTrue(ys.get(i - 1) <= ys.get(i));
		}
	}

	@Test
	public void cameraEasesTowardScrollOffsetAndFramesEachOrientation()
	{
		host = new WallpaperHost(1080, 1920);
		float[] start = eye(drawOf(host, GlesStandIn.awaitFrame(1), "backwall_mesh").view);
		// Portrait start: eye at x 0 and y -5.5.
		assertEquals(0.0f, start[0], 1e-4f);
		assertEquals(-5.5f, start[1], 1e-4f);

		host.scroll(1.0f);
		int from = GlesStandIn.frameCount() + 1;
		float moved = eye(drawOf(host, GlesStandIn.awaitFrame(from + 1), "backwall_mesh").view)[0];
		float further = eye(drawOf(host, GlesStandIn.awaitFrame(from + 4), "backwall_mesh").view)[0];
		// After scrolling to 1, the eye moves right and keeps closing in on x = 2 without reaching
		// it by the fourth frame.
		assertTrue(moved > 0.0f && further > moved && further < 2.0f);

		// Landscape: the camera stands further back and sweeps wider.
		host.resize(1920, 1080);
		float[] wide = eye(drawOf(host, GlesStandIn.awaitFrame(GlesStandIn.frameCount() + 1), "backwall_mesh").view);
		// In landscape the eye stands at y -6, and its x is at least 2.5 times the portrait value.
		assertEquals(-6.0f, wide[1], 1e-4f);
		assertTrue(wide[0] > further * 2.5f - 1e-3f);
	}

	@Test
	public void sizeChangeRebuildsRayTargets()
	{
		host = new WallpaperHost(1080, 1920);
		GlesStandIn.awaitFrame(1);
		host.resize(720, 1280);
		List<String> viewports = new ArrayList<>();
		for (Call call : GlesStandIn.awaitFrame(GlesStandIn.frameCount() + 1)) {
			if (call.count < 0) {
				viewports.add(call.viewport[2] + "x" + call.viewport[3]);
			}
		}
		// 720x1280 gives 360x640 at half size and 180x320 at quarter size, so the targets follow
		// the new size.
		assertEquals(List.of("360x640", "180x320", "180x320", "720x1280"), viewports);
	}
}
