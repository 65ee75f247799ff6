/*
ENEMY: Behavior
Behaviors for this specific enemy.
*/

public final class EnemyBehavior extends Enemy {
	public EnemyBehavior(Boss boss, Path scene, Sprite sprite, int lifespan, int strategy) {
		super(Boss.getGame(boss), scene, sprite, 90, 50);
		this.boss = boss;
		baseTime = 0;
		baseTime = 50;
		// Delay falls in 50 to 99, because baseTime is 50 and nextInt(50) adds 0 to 49.
		delay = baseTime + Timer.random.nextInt(50);
	}
	
	public final void respawn() {
		super.respawn();
		// Each respawn draws a fresh delay in the same range.
		delay = baseTime + Timer.random.nextInt(50);
	}
	
	public final void onHit() {
		// A hit switches the boss body off and makes it unpushable until onDefeat turns it back on
		// and sets boss state 1.
		boss.body.setEnabled(false);
		boss.body.setPushable(false);
	}
	
	public final void onDamage() {
		boss.body.setPushable(false);
	}
	
	public final void onDefeat() {
		boss.body.setEnabled(true, false);
		boss.state = 1;
	}
	
	private final Boss boss;
	private int baseTime;
}
