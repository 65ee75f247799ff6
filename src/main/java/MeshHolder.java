/*
 * Loads a Mascot Capsule Figure from the given name; on IOException it prints the name and figure
 * stays null.
 */
import com.mascotcapsule.micro3d.v3.Figure;

import java.io.IOException;

final class MeshHolder
{
	String meshName;
	Figure figure;
	
	public MeshHolder(final AssetCache assetCache, final String meshName) {
		this.meshName = meshName;
		try {
			this.figure = new Figure(meshName);
		}
		catch (final IOException ex) {
			System.out.println("Error Loading Mesh '" + meshName + "'");
		}
	}
}
