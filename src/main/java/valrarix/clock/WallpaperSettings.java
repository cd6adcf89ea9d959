/*
 * Settings screen that sets the preference file to "WallpaperPrefs" before loading the settings
 * XML, so edits reach the renderer's listener.
 */
package valrarix.clock;

import android.os.Bundle;

import valrarix._engine30.GlPreferenceActivity;

public class WallpaperSettings extends GlPreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    
	    getPreferenceManager().setSharedPreferencesName("WallpaperPrefs");
	    
	    addPreferencesFromResource(R.xml.settings);
	}
}
