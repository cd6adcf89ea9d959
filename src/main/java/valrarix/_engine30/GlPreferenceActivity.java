package valrarix._engine30;

import android.preference.PreferenceActivity;

/**
 * The settings screen of a GL wallpaper.
 */
public class GlPreferenceActivity extends PreferenceActivity
{
}
