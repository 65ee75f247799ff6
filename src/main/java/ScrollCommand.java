final class ScrollCommand extends ScreenState {
    private final SceneManager target;

    public ScrollCommand(SceneManager owner) {
        this.target = owner;
        owner.offset = 320.0f;
    }


    public final void enter(Object data) {
        target.offset = 320.0f;
        SceneManager.getRenderer(target).camera.setPosition(0, 0, 4096);
    }


    public final void exit() {
    }


    public final void update() {
        SceneManager.getRenderer(target).setZoom(target.offset);
        SceneManager.getCamera(target).setZoom(SceneManager.getGame(target).active ? -1024 : 1024);
        target.offset = 320.0f;
        SceneManager.getCamera(target).point.x = 0;
        SceneManager.getCamera(target).point.y = 0;
    }
}
