	/** Screen state that resets the scene manager's offset when entered and left. */
final class OwnerHandler extends ScreenState {

	/**
	 * @param owner The scene manager this state belongs to.
	 */
	public OwnerHandler(final SceneManager owner) {
		this.owner = owner;
		this.owner.offset = 320f;
	}
	@Override
	public final void enter(Object info) {
		this.owner.offset = 320f;
		SceneManager.getCamera(owner).setEye(105, 20, 4096);		
	}
	@Override
	public final void exit() {
	}
	@Override
	public final void update() {
		SceneManager.getRenderer(owner).setScale(owner.offset);
		SceneManager.getCamera(owner).setRotation(SceneManager.getGame(owner).mirrored ? -1024 : 1024);
		this.owner.offset = 320f;
		SceneManager.getCamera(owner).setEye(105, -200, 4096);
	}
	private final	SceneManager	owner;
}
