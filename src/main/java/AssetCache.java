import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;

import java.util.Vector;

/**
 * Centralized resource management system for 3D models and texture assets.
 * Provides caching to avoid loading the same resource twice.
 */
public final class AssetCache
{
	// Static singleton instance providing global access to resource management
	private static AssetCache INSTANCE = new AssetCache();

	// Cached resources storage for loaded 3D models and textures
	private Vector figures = new Vector();
	private Vector textures = new Vector();

	/**
	 * Private constructor to enforce the singleton; use getInstance()
	 */
	private AssetCache()
	{
	}

	/**
	 * Returns singleton instance of AssetCache for global resource access.
	 * @return Singleton instance of AssetCache
	 */
	public static AssetCache getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Remove specified 3D model from cache.
	 */
	public final void removeFigure(String path)
	{
		String fullPath = "/MBac" + path;
		Object holder = null;
		int i = figures.size();
		while( --i >= 0 )
		{
			MeshHolder mh;
			if( (mh = (MeshHolder)figures.elementAt(i)).meshName.equals(fullPath) )
			{
				figures.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Load 3D model by resource path, utilizing cached instance if available. Handles cache lookup, loading, and storage.
	 */
	public final Figure loadFigure(String path)
	{
		String fullPath = "/MBac" + path;

		MeshHolder mh = null;
		int i = figures.size();
		while( --i >= 0 )
		{
			if( (mh = (MeshHolder)figures.elementAt(i)).meshName.equals(fullPath) )
			{
				return mh.figure;
			}
		}

		if( (mh = new MeshHolder(this, fullPath)).figure != null )
		{
			figures.addElement(mh);
		}

		return mh.figure;
	}

	/**
	 * Load and cache texture resource from specified path.
	 */
	public final Texture loadTexture(String path)
	{
		TextureHolder th = null;

		for( int i = 0; i < textures.size(); i++ )
		{
			if( (th = (TextureHolder)textures.elementAt(i)).textureName.equals(path) )
			{
				return th.texture;
			}
		}

		if( (th = new TextureHolder(this, path)).texture != null )
		{
			textures.addElement(th);
		}

		return th.texture;
	}

	/**
	 * Remove specified texture from cache
	 */
	public final void removeTexture(String path)
	{
		Object holder = null;
		int i = textures.size();
		while( --i >= 0 )
		{
			TextureHolder th;
			if( (th = (TextureHolder)textures.elementAt(i)).textureName.equals(path) )
			{
				textures.removeElementAt(i);
				return;
			}
		}
	}
}
