/**
 * Screen state that holds SceneManager.offset at 320. Each update applies the offset as the
 * renderer scale, sets the camera rotation to 1024, or to -1024 when mirrored, then resets the
 * offset and the eye's x and y, so an outside change lasts at most one frame.
 */
final class ScrollCommand extends ScreenState {
    private final SceneManager target;

    public ScrollCommand(SceneManager owner) {
        this.target = owner;
        owner.offset = 320.0f;
    }


    public final void enter(Object data) {
        target.offset = 320.0f;
        SceneManager.getRenderer(target).camera.setEye(0, 0, 4096);
    }


    public final void exit() {
    }


    public final void update() {
        SceneManager.getRenderer(target).setScale(target.offset);
        SceneManager.getCamera(target).setRotation(SceneManager.getGame(target).mirrored ? -1024 : 1024);
        target.offset = 320.0f;
        SceneManager.getCamera(target).eye.x = 0;
        SceneManager.getCamera(target).eye.y = 0;
    }
}
