/*
 * Wallpaper engine for the clock that keeps its service reference and turns on touch event
 * delivery after the base engine's onCreate has run.
 */
package valrarix.clock;

import android.view.SurfaceHolder;

import valrarix._engine30.WallpaperEngine;

final class ClockWallpaper extends WallpaperEngine {
    final WallpaperService wallpaper;

    ClockWallpaper(WallpaperService wallpaper) {
        super(wallpaper);
        this.wallpaper = wallpaper;
    }

    @Override public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
    }
}
