/*
 * Loads a micro3d texture from the named resource on construction and keeps it together with its
 * name.
 */
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.IOException;

final class TextureHolder
{
    String textureName;
    Texture texture;
    
    public TextureHolder(final AssetCache assetCache, final String name) {
        super();
        this.textureName = name;
        try {
            this.texture = new Texture(name, true);
            return;
        }
        catch (final IOException ex) {
            System.out.println("Error Loading Texture '" + name + "'");
            return;
        }
    }
}
