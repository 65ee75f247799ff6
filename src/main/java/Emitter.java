/**
 * Wraps a 3D figure created by the renderer and loaded from the model path, plus a power value and
 * a position.
 */
final class Emitter {
    FigureSprite body;
    float power;
    Vec2 position = new Vec2();


    public Emitter(BattleManager battle, String model) {
        this.body = Renderer3D.getInstance().createFigure(null);
        this.body.loadFigure(model);
    }
}
