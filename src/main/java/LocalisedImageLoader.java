/*
 * Lazily created singleton that loads language-specific banner images on demand. Each load method
 * first calls resolvePaths, which picks file names under basePath from the runtime class of
 * MainCanvas.instance.stringTable, and then creates the images. The matching unload methods drop
 * the references. Callers read the images through the public fields, which stay null until loaded.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LocalisedImageLoader {
	/**
	 * Created on the first getInstance call and then reused by every later call.
	 */
	private static LocalisedImageLoader instance = null;

	private String basePath = "/LocalisedImages";

	public Image mainImage = null;
	public Image perfectImage = null;
	public Image smallPerfectImage = null;
	public Image stageClearImage = null;

	private String gameOverPath;

	private String perfectPath;

	private String smallPerfectPath;

	private String stageClearPath;

	public static LocalisedImageLoader getInstance() {
		if (instance == null) {
			instance = new LocalisedImageLoader();
		}
		return instance;
	}

	/**
	 * Paths are resolved on every load, so a language change since the last load is picked up. An
	 * IOException is swallowed, which leaves mainImage at whatever it held before, null on a first
	 * attempt.
	 */
	public final void loadGameOver() {
		resolvePaths();
		try {
			this.mainImage = Image.createImage(this.gameOverPath);
		} catch (IOException ioException) {
		}
	}

	public final void unloadGameOver() {
		this.mainImage = null;
	}

	public final void loadPerfect() {
		resolvePaths();
		try {
			// Both images share one try block, so if the first fails the second is not attempted.
			this.perfectImage = Image.createImage(this.perfectPath);
			this.smallPerfectImage = Image.createImage(this.smallPerfectPath);
		} catch (IOException ioException) {
		}
	}

	public final void unloadPerfect() {
		this.perfectImage = null;
		this.smallPerfectImage = null;
	}

	public final void loadStageClear() {
		resolvePaths();
		try {
			this.stageClearImage = Image.createImage(this.stageClearPath);
		} catch (IOException ioException) {
		}
	}

	public final void unloadStageClear() {
		this.stageClearImage = null;
		this.stageClearImage = null;
	}

	/**
	 * The first instanceof test that matches wins, so the branch order decides the choice if any
	 * of these classes extend one another. When none matches, the path fields keep their previous
	 * values, which are null before any match.
	 */
	private void resolvePaths() {
		Constants localisationBundle;
		if ((localisationBundle = MainCanvas.instance.stringTable) instanceof TextStrings) {
			this.gameOverPath = (this.basePath + "/GameOver.png");
			this.perfectPath = (this.basePath + "/Perfect.png");
			this.smallPerfectPath = (this.basePath + "/smallPerfect.png");
			this.stageClearPath = (this.basePath + "/StageClear.png");
		} else if ((localisationBundle instanceof FrenchStrings)) {
			this.gameOverPath = (this.basePath + "/GameOver_French.png");
			this.perfectPath = (this.basePath + "/Perfect_French.png");
			this.smallPerfectPath = (this.basePath + "/smallPerfect_French.png");

			this.stageClearPath = (this.basePath + "/StageClear_French.png");
		} else if ((localisationBundle instanceof ItalianStrings)) {
			// Italian reuses the default game over image, while its other three images have
			// Italian variants.
			this.gameOverPath = (this.basePath + "/GameOver.png");
			this.perfectPath = (this.basePath + "/Perfect_Italian.png");
			this.smallPerfectPath = (this.basePath + "/smallPerfect_Italian.png");

			this.stageClearPath = (this.basePath + "/StageClear_Italian.png");
		} else if ((localisationBundle instanceof GermanStrings)) {
			this.gameOverPath = (this.basePath + "/GameOver_German.png");
			this.perfectPath = (this.basePath + "/Perfect_German.png");
			this.smallPerfectPath = (this.basePath + "/smallPerfect_German.png");

			this.stageClearPath = (this.basePath + "/StageClear_German.png");
		} else if ((localisationBundle instanceof GameStrings)) {
			this.gameOverPath = (this.basePath + "/GameOver_Spanish.png");
			this.perfectPath = (this.basePath + "/Perfect_Spanish.png");
			this.smallPerfectPath = (this.basePath + "/smallPerfect_Spanish.png");

			this.stageClearPath = (this.basePath + "/StageClear_Spanish.png");
		} else if ((localisationBundle instanceof LocalizedStrings)) {
			this.gameOverPath = (this.basePath + "/GameOver_Russian.png");
			this.perfectPath = (this.basePath + "/Perfect_Russian.png");
			this.smallPerfectPath = (this.basePath + "/smallPerfect_Russian.png");

			this.stageClearPath = (this.basePath + "/StageClear_Russian.png");
		}
	}
}
