package standin;

import java.util.List;

import android.os.SystemClock;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import valrarix.clock.WallpaperSettings;

/**
 * The start command: runs the wallpaper from its service in Robolectric, on the stand-in GPU, and
 * prints the wallpaper's log and what frames draw: the first, then the home screen is scrolled
 * and any settings given are set through the settings screen, then frames - 1 more.
 *
 *   mvn -q test -Dtest=StartWallpaper [-Dframes=4] [-Dsize=1080x1920] [-Doffset=1]
 *       [-Dpref_clockface=arabic] [-Dpref_clockhands=ornate] [-Dpref_direction=inward]
 *       [-Dpref_dust=0] [-Dpref_cameraspeed=4]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GlesStandIn.class, EglStandIn.class })
public class StartWallpaper
{
	static final String[] SETTINGS = { "pref_clockface", "pref_clockhands", "pref_direction", "pref_dust", "pref_cameraspeed" };

	@Test
	public void start()
	{
		int frames = Integer.getInteger("frames", 4);
		String[] size = System.getProperty("size", "1080x1920").split("x");
		float offset = Float.parseFloat(System.getProperty("offset", "1"));

		// The hands show the time now.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		WallpaperHost host = new WallpaperHost(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		GlesStandIn.awaitFrame(0);
		host.scroll(offset);
		StringBuilder changes = new StringBuilder();
		WallpaperSettings screen = null;
		for (String key : SETTINGS) {
			String value = System.getProperty(key);
			if (value != null) {
				if (screen == null) {
					screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
				}
				((ListPreference) screen.findPreference(key)).setValue(value);
				changes.append(" ").append(key).append("=").append(value);
			}
		}
		// A frame under way may have begun before the changes.
		int from = GlesStandIn.frameCount() + 1;
		GlesStandIn.awaitFrame(from + frames - 2);
		host.stop();

		System.out.println("== wallpaper log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("engine30")) {
				System.out.println(item.msg);
			}
		}
		print(0);
		System.out.println("== then scrolled to " + offset + (changes.length() > 0 ? ", set in the settings screen:" + changes : ""));
		for (int i = from; i < from + frames - 1; ++i) {
			print(i);
		}
	}

	private static void print(int frame)
	{
		List<GlesStandIn.Call> calls = GlesStandIn.awaitFrame(frame);
		System.out.println("== frame " + frame + ": " + calls.size() + " calls");
		for (GlesStandIn.Call call : calls) {
			System.out.println(call);
		}
	}
}
