/**
 * Loads two figure files onto the body's model once, in the constructor. Each update lifts both
 * figures to one unit above the owner's baseHeight and hands them to Renderer3D's addFigure, so
 * the eyes and mouth follow the body's height.
 */
final class ModelAnimator
{

    ModelAnimator(CharacterBody body)
    {
        eyesPlayer = null;
        mouthPlayer = null;
        owner = body;
        eyesPlayer = null;
        mouthPlayer = null;
        eyesPlayer = Renderer3D.getInstance().createFigure((String) null);
        eyesPlayer.loadFigure("/KunamamaSleepEyes.mbac");
        eyesPlayer.setParent(body.model);
        mouthPlayer = Renderer3D.getInstance().createFigure((String) null);
        mouthPlayer.loadFigure("/KunamamaSleepMouth.mbac");
        mouthPlayer.setParent(body.model);
    }

    public void update()
    {
        eyesPlayer.setTranslation(0, 0, CharacterBody.getOwner(owner).priority + 1);
        mouthPlayer.setTranslation(0, 0, CharacterBody.getOwner(owner).priority + 1);
        Renderer3D.getInstance().addFigure(eyesPlayer);
        Renderer3D.getInstance().addFigure(mouthPlayer);
    }

    private FigureSprite eyesPlayer;
    private FigureSprite mouthPlayer;
    private final CharacterBody owner;
}
