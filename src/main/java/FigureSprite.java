/*
 * Drawable that holds a Figure fetched through the shared AssetCache; figure stays null until
 * loadFigure is called.
 */
import com.mascotcapsule.micro3d.v3.Figure;

public final class FigureSprite extends Drawable
{
    Figure figure = null;

    public FigureSprite(Renderer3D renderer, String name)
    {
        super(renderer);
    }

    public final void loadFigure(String figureName)
    {
        figure = AssetCache.getInstance().loadFigure(figureName);
    }
}
