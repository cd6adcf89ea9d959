/*
 * Drives the settings activity against the shared preferences that the wallpaper reads. Each list
 * starts at its default and writes through on change, and a running wallpaper picks up new face,
 * hands, direction, dust and camera speed values on its next visible frames, reloading its
 * resources once.
 */
package valrarix.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.ListPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.EglStandIn;
import standin.GlesStandIn;
import standin.GlesStandIn.Call;
import standin.WallpaperHost;
import valrarix._engine30.Defaults;
import valrarix._engine30.EngineProbe;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GlesStandIn.class, EglStandIn.class })
public class SettingsTest
{
	static final String[] KEYS = { "pref_clockface", "pref_clockhands", "pref_direction", "pref_dust", "pref_cameraspeed" };

	WallpaperHost host;

	@After
	public void stop()
	{
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void screenOpensWithFiveSettingsAtTheirDefaults()
	{
		WallpaperSettings screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		// The preferences file the activity writes, read back here directly.
		SharedPreferences stored = screen.getSharedPreferences("WallpaperPrefs", 0);
		// Defaults is set up before Defaults.get is used; each key's default is looked up under
		// the key plus "_def".
		Defaults.init(screen);

		assertEquals(KEYS.length, screen.getPreferenceScreen().getPreferenceCount());
		for (String key : KEYS) {
			ListPreference preference = (ListPreference) screen.findPreference(key);
			assertEquals(key, Defaults.get(key + "_def"), preference.getValue());
			assertEquals(key, preference.getValue(), stored.getString(key, null));
		}

		((ListPreference) screen.findPreference("pref_dust")).setValue("10");
		assertEquals("10", stored.getString("pref_dust", null));
	}

	@Test
	public void changesReachTheRunningWallpaper()
	{
		// 10:15:30 on the epoch day: ((10 * 60 + 15) * 60 + 30) s is 36930 s.
		SystemClock.setCurrentTimeMillis(((10 * 60 + 15) * 60 + 30) * 1000L);
		host = new WallpaperHost(1080, 1920);
		float minutesBefore = (float) WallpaperTest.turnAboutY(WallpaperTest.drawOf(host, GlesStandIn.awaitFrame(1), "traditional_minutes").model);

		// The settings screen covers the wallpaper while it is open.
		host.show(false);
		WallpaperSettings screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		String[] values = { "arabic", "ornate", "inward", "0", "4" };
		for (int i = 0; i < KEYS.length; ++i) {
			((ListPreference) screen.findPreference(KEYS[i])).setValue(values[i]);
		}
		host.show(true);
		host.scroll(1.0f);
		int from = GlesStandIn.frameCount() + 1;
		List<Call> frame = GlesStandIn.awaitFrame(from);

		// The face, turned inward, with the new face's texture; its rays in the ray source.
		int face = EngineProbe.mesh(host.engine, "clockface_inward");
		assertEquals(EngineProbe.texture(host.engine, "arabic"), WallpaperTest.drawOf(host, frame, "clockface_inward").textures[0]);
		boolean rays = false;
		// Draws into the framebuffer of the frame's second call are searched for the new face mesh
		// bound to the new face's rays texture.
		for (Call call : WallpaperTest.draws(frame, frame.get(1).framebuffer)) {
			rays |= call.elements == face && call.textures[0] == EngineProbe.texture(host.engine, "arabic_rays");
		}
		assertTrue(rays);

		// The new hands, turning the other way.
		int ornate = EngineProbe.texture(host.engine, "ornate");
		assertEquals(ornate, WallpaperTest.drawOf(host, frame, "ornate_hours").textures[0]);
		Call minutes = WallpaperTest.drawOf(host, frame, "ornate_minutes");
		assertEquals(ornate, minutes.textures[0]);
		// Inward reverses the turn, so the minute hand reads 360 minus its earlier angle, within
		// half a degree.
		assertEquals(360.0f - minutesBefore, (float) WallpaperTest.turnAboutY(minutes.model), 0.5f);

		// No dust.
		assertTrue(WallpaperTest.draws(frame, 0).stream().noneMatch(call -> call.count == 600));

		// The camera eases at speed 4 / 2: each frame it covers 2 * seconds of what is left.
		float speed = 0.0f;
		// Progress maps eye x from -2..2 onto 0..1. Easing moves it by rate * dt * (1 - progress)
		// per frame, so each step yields one rate estimate, averaged over five frames; from 0.5
		// with dt 0.05 at rate 2, the next progress is 0.55.
		float progress = (WallpaperTest.eye(frame.get(1).view)[0] + 2.0f) / 4.0f;
		for (int i = from + 1; i <= from + 5; ++i) {
			float next = (WallpaperTest.eye(GlesStandIn.awaitFrame(i).get(1).view)[0] + 2.0f) / 4.0f;
			speed += (next - progress) / ((1.0f - progress) * GlesStandIn.frameSeconds(i)) / 5.0f;
			progress = next;
		}
		assertEquals(2.0f, speed, 0.5f);

		// Loaded at the start, and once again for the changes.
		long loads = ShadowLog.getLogsForTag("engine30").stream().filter(item -> item.msg.equals("MeshManager: loaded gear1")).count();
		assertEquals(2, loads);
	}
}
