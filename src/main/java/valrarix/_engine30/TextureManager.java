package valrarix._engine30;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Textures by name, each loaded once from the image asset of that name plus ".png".
 */
public final class TextureManager
{
	final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	/**
	 * The named texture, loaded now if it isn't yet; null, logged, when its image can't be read.
	 */
	public Texture loadTexture(String name)
	{
		Texture texture = textures.get(name);
		if (texture != null) {
			return texture;
		}

		Bitmap bitmap = null;
		InputStream stream = AssetLoader.openStream(name + ".png");
		if (stream != null) {
			bitmap = BitmapFactory.decodeStream(stream);
			try {
				stream.close();
			} catch (IOException ex) {
				// it has been read
			}
		}
		if (bitmap == null) {
			Log.error("TextureManager: can't load " + name);
			return null;
		}

		// ARGB_8888 pixels copy out as RGBA bytes.
		ByteBuffer pixels = Utility.newByteBuffer(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(pixels);
		pixels.position(0);

		int[] id = new int[1];
		GL20.gl.glGenTextures(1, id, 0);
		GL20.gl.glBindTexture(GL20.GL_TEXTURE_2D, id[0]);
		GL20.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
			GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
		// No mipmaps are made, so the filters must not ask for them.
		GL20.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
		GL20.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
		bitmap.recycle();

		texture = new Texture(id[0], GL20.GL_TEXTURE_2D);
		textures.put(name, texture);
		Log.info("TextureManager: loaded " + name + " as texture " + id[0]);
		return texture;
	}

	/**
	 * Binds the named texture to the active unit, loading it first if need be. One that can't be
	 * loaded binds no texture.
	 */
	public void bind(String name)
	{
		Texture texture = loadTexture(name);
		GL20.gl.glBindTexture(GL20.GL_TEXTURE_2D, texture == null ? 0 : texture.id);
	}

	public void unloadAll()
	{
		Log.info("TextureManager unloading all textures");
		int[] id = new int[1];
		for (Texture texture : textures.values()) {
			id[0] = texture.id;
			GL20.gl.glDeleteTextures(1, id, 0);
		}
		textures.clear();
	}
}
