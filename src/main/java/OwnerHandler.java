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
		SceneManager.getInput(owner).moveTo(105, 20, 4096);		
	}
	@Override
	public final void update() {
	}
	@Override
	public final void exit() {
		SceneManager.getRenderer(owner).setOffset(owner.offset);
		SceneManager.getInput(owner).setAngle(SceneManager.getGame(owner).active ? -1024 : 1024);
		this.owner.offset = 320f;
		SceneManager.getInput(owner).moveTo(105, -200, 4096);
	}
	private final	SceneManager	owner;
}
