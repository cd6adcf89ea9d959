package valrarix._engine30;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Meshes by name, each loaded once from the model asset of that name plus ".mdl", a TMDL text or
 * BMDL binary file.
 */
public final class MeshManager
{
	final HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

	/**
	 * Loads the named mesh ahead of its first draw.
	 */
	public void load(String name)
	{
		getMesh(name);
	}

	/**
	 * The named mesh, loaded now if it isn't yet; null, logged, when its model can't be read.
	 */
	public Mesh getMesh(String name)
	{
		Mesh mesh = meshes.get(name);
		if (mesh != null) {
			return mesh;
		}

		MeshData data = null;
		InputStream stream = AssetLoader.openStream(name + ".mdl");
		if (stream != null) {
			data = Mesh.load(name, stream);
			try {
				stream.close();
			} catch (IOException ex) {
				// it has been read
			}
		}
		if (data == null) {
			Log.error("MeshManager: can't load " + name);
			return null;
		}

		mesh = new Mesh();
		mesh.loadData(data, false);
		meshes.put(name, mesh);
		Log.info("MeshManager: loaded " + name);
		return mesh;
	}

	public void unloadAll()
	{
		Log.info("MeshManager unloading all meshes");
		for (Mesh mesh : meshes.values()) {
			mesh.deleteBuffers();
		}
		meshes.clear();
	}
}
