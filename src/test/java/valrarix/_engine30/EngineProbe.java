package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

/**
 * Test helper: the GL names that a running wallpaper's renderer gave its meshes and textures.
 */
public final class EngineProbe
{
	private static RenderContext context(WallpaperService.Engine engine)
	{
		return ((WallpaperEngine) engine).renderer.renderContext;
	}

	/** The index buffer of the named mesh, as draw calls show it. */
	public static int mesh(WallpaperService.Engine engine, String name)
	{
		return context(engine).meshes.meshes.get(name).indexBuffer;
	}

	public static int texture(WallpaperService.Engine engine, String name)
	{
		return context(engine).textureUnits.textures.get(name).id;
	}
}
