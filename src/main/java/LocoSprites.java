/*
 * Builds two hidden four-corner textured quads and registers them with the renderer. One shows the
 * first of six loaded frames, which stay in frames, and the other loads one fixed image and is
 * frozen.
 */
import com.mascotcapsule.micro3d.v3.Texture;

public final class LocoSprites {
	TexturedPolygonBatch topSprite, locoSprite;
	Texture[] frames;
	float baseY;

	public LocoSprites(BattleManager battmgr) {
		this.topSprite = null;
		this.locoSprite = null;
		this.frames = new Texture[6];
		this.topSprite = Renderer3D.getInstance().createEffect(null, 4, true);
		this.topSprite.setBlendModeC();
		
		
		this.topSprite.addVertexWithTexture(32, 62, 0, 0, 0);
		this.topSprite.addVertexWithTexture(59, 62, 0, 28, 0);
		this.topSprite.addVertexWithTexture(59, 37, 0, 28, 26);
		this.topSprite.addVertexWithTexture(32, 37, 0, 0, 26);
		
		int i;
		// Loads six numbered images; i + 5 makes them run from serenade5.bmp to serenade10.bmp.
		for(i = 0; i < frames.length; i++) {
			frames[i] = AssetCache.getInstance().loadTexture(
					"/" + "serenade" + (i + 5) + ".bmp");
		}
		
		this.topSprite.texture = frames[0];
		Renderer3D.getInstance().addEffect(this.topSprite);
		this.topSprite.visible = false;
		this.locoSprite = Renderer3D.getInstance().createEffect(null, 4, true);
		this.locoSprite.setBlendModeC();
		this.locoSprite.addVertexWithTexture(10, 64, 0, 0, 0);
		this.locoSprite.addVertexWithTexture(34, 64, 0, 25, 0);
		this.locoSprite.addVertexWithTexture(34, 40, 0, 25, 25);
		this.locoSprite.addVertexWithTexture(10, 40, 0, 0, 25);
		this.locoSprite.loadTexture("/serenadeLoco.bmp");
		// Frozen only after its four corners and texture are set.
		this.locoSprite.freeze();
		Renderer3D.getInstance().addEffect(this.locoSprite);
		this.locoSprite.visible = false;
	}
}
