/*
 * Keeps five int stats per stage in memory and mirrors them in an RMS store named "save", one
 * four-byte big-endian record per value. Records 1 to 5 × stages hold the stats in stage order,
 * followed by sound and then language. Stat access goes to the stage selected on the Items screen,
 * which must be set first. Each save method opens the store, writes and closes it again.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Persistent save file management using RMS (Record Management System). Handles loading, saving and new game operations, managing per-stage progress and global settings.
 */
public final class SaveData
{
	private static SaveData instance;

	private byte[] recordBuffer = new byte[4];


	private RecordStore recordStore = null;

	/**
	 * Record slot index for sound settings.
	 */
	private static final int SOUND_RECORD;
	/**
	 * Record slot index for the saved current state.
	 */
	private static final int LANGUAGE_RECORD;
	private SlotBuffer[] slots;
	private int language = -1;
	private int soundSetting = 0;

	public final int getStat(int index) {
		return this.slots[getCurrentLevel() - 1].slots[index];
	}

	public final int getLevelLimit() {
		switch (getCurrentLevel()) {
		case 1:
			return 685;
		case 2:
			return 1068;
		case 3:
			return 944;
		case 4:
			return 778;
		case 5:
			return 1130;
		case 6:
			return 828;
		}

		// Any stage outside 1 to 6 gets a limit of 0.
		return 0;
	}

	public final boolean hasAnyProgress() {
		// Only the first stat of the first stage is checked; any nonzero value there counts as
		// progress.
		if (this.slots[0].slots[0] == 0) {
			return false;
		}
		return true;
	}

	public final boolean updateStat(int index, int value) {
		switch (index) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Stats 0 to 3 keep the highest value; an equal value is not stored and returns false.
			if (value > getStat(index)) {
				this.slots[(getCurrentLevel() - 1)].slots[index] = value;
				return true;
			}

			break;
		case 4:
			// Lower is better here; a stored 0 always gets replaced
			int best;
			// E.g. with a best of 300, 250 is stored and returns true, while 300 or more leaves it
			// and returns false.
			if ((value >= (best = getStat(index))) && (best != 0)) {
				break;
			}
			this.slots[(getCurrentLevel() - 1)].slots[index] = value;
			return true;
		}

		return false;
	}

	/**
	 * Returns the level selected on the items screen.
	 */
	private static int getCurrentLevel() {
		return ((Items) MainCanvas.instance.screens[3]).getSelectedStage();
	}

	private SaveData() {
		this.slots = new SlotBuffer[StageLoader.stageFiles.length];

		for (int stage = 0; stage < this.slots.length; stage++)
			this.slots[stage] = new SlotBuffer(this);
	}

	public final void initNewGame()
	{
		// Every stage but the last is marked with 10 and 3, the values findUnlockedLevel and
		// isAllComplete test, before all stats are written out.
		for (int stage = 0; stage < this.slots.length - 1; stage++) {
			this.slots[stage].slots[0] = 10;
			this.slots[stage].slots[2] = 3;
		}
		this.openStore();
		for (int stage = 0; stage < this.slots.length; stage++) {
			SlotBuffer slot = this.slots[stage];
			for (int stat = 0; stat < 5; stat++)
			{
				// Record ids are 1-based: stage 2, stat 0 goes to record 2 × 5 + 1 = 11.
				this.writeRecord(slot.slots[stat], stage * 5 + (stat + 1));
			}
		}
		this.closeStore();
	}

	public final int findUnlockedLevel() {
		for (int stage = 0; stage < this.slots.length; stage++) {
			if (stage == this.slots.length - 1) {
				// The last stage opens only once every earlier stage is fully cleared
				boolean allCleared = true;
				for (int previous = 0; previous < this.slots.length - 1; previous++) {
					if (this.slots[previous].slots[0] != 10 || this.slots[previous].slots[2] != 3) {
						allCleared = false;
						break;
					}
				}

				if (!allCleared) {
					return stage;
				}
			} else if (this.slots[stage].slots[0] == 0)
			{
				if (stage + 1 > this.slots.length) {
					return this.slots.length;
				}
				return stage + 1;
			}
		}
		return this.slots.length;
	}

	public final boolean isAllComplete() {
		for (int stage = 0; stage < this.slots.length; stage++) {
			if (this.slots[stage].slots[0] != 10) {
				return false;
			}
			if (this.slots[stage].slots[2] != 3) {
				return false;
			}
		}
		return true;
	}

	public static SaveData getInstance()
	{
		if (instance == null) {
			instance = new SaveData();
		}
		return instance;
	}

	private static int bytesToInt(byte[] bytes)
	{
		// Byte 0 keeps its sign while the others are masked to 0–255, reversing writeRecord's
		// split, e.g. {0, 0, 1, 44} gives 256 + 44 = 300.
		return (bytes[0] << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
	}

	private void openStore()
	{
		if (this.recordStore != null) {
			return;
		}
		try {
			this.recordStore = RecordStore.openRecordStore("save", true);
		}
		catch (RecordStoreException e)
		{
			System.err.println(e.toString());

			return;
		}
	}

	private void closeStore()
	{
		if (this.recordStore == null) {
			return;
		}
		try {
			this.recordStore.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			System.err.println(e.toString());
		}

		this.recordStore = null;
	}

	private void writeRecord(int data, int recordId)
	{
		byte[] bytes = this.recordBuffer;
		int val = data;
		bytes[0] = (byte)(val >> 24);
		bytes[1] = (byte)(val >>> 16);
		bytes[2] = (byte)(val >>> 8);
		bytes[3] = (byte)val;
		try {
			// Id 0 appends a new record instead of overwriting, which load uses to create the
			// records in order.
			if (recordId == 0) {
				this.recordStore.addRecord(this.recordBuffer, 0, this.recordBuffer.length);
			}
			else
				this.recordStore.setRecord(recordId, this.recordBuffer, 0, this.recordBuffer.length); 
		}
		catch (RecordStoreException e)
			{
              System.err.println(e.toString());	
 			   return;
			}
		
	}

		public final void saveCurrentLevel()
	{
		this.openStore();
		int base = (getCurrentLevel() - 1) * 5;
		SlotBuffer slot = this.slots[getCurrentLevel() - 1];

		for (int stat = 0; stat < 5; stat++)
		{
			this.writeRecord(slot.slots[stat], base + (stat + 1));
		}
		this.closeStore();
	}	
	
	public final void deleteSave()
    {
	  this.closeStore();
	  try {
	    // Errors are ignored, so even when no store exists, load still runs and recreates the
	    // defaults.
	    RecordStore.deleteRecordStore("save");
	  }
	  catch (RecordStoreException e) {
	  }
	  this.load();
	}
	public final void saveLanguage()
	{
		Constants current;
		// Codes 0 to 5 follow the string table's class; an unmatched class keeps the previous
		// code.
		if ((current = MainCanvas.instance.stringTable) instanceof TextStrings) 
			this.language = 0;
		else if (current instanceof FrenchStrings) 
			this.language = 1;
		else if (current instanceof ItalianStrings) 
			this.language = 2;
		else if (current instanceof GermanStrings) 
			this.language = 3;
		else if (current instanceof GameStrings) 
			this.language = 4;
		else if (current instanceof LocalizedStrings) 
			this.language = 5;

		this.openStore();
		this.writeRecord(this.language, LANGUAGE_RECORD);
		this.closeStore();
	}

	public final int getLanguage() {
		return language;
	}

	public final int getSoundSetting()
	{
		return soundSetting;
	}

	public final void saveSound(boolean enabled) {
		// On is stored as 2 and off as 1, so the initial 0 stays distinct from either choice.
		if (enabled)
			this.soundSetting = 2;
		else {
			this.soundSetting = 1;
		}
		try {
			this.openStore();
			this.writeRecord(this.soundSetting, SOUND_RECORD);
			this.closeStore();
		}
		catch (Exception e) {
		}
	}
	public final void load()
	{
		this.openStore();

		try
		{
			// An empty store gets defaults in record order: 0 for stats 0 to 3, 5999 for stat 4,
			// then sound and language.
			if (this.recordStore.getNumRecords() == 0)
			{
				this.openStore();
				for (int stage = 0; stage < this.slots.length; stage++) {
					for (int stat = 0; stat < 5; stat++) {
						if (stat == 4)
							this.writeRecord(5999, 0);
						else {
							this.writeRecord(0, 0);
						}
					}
				}
				this.writeRecord(this.soundSetting, 0);
				this.writeRecord(this.language, 0);
				this.closeStore(); 
			}
		}
		catch (RecordStoreException e) {}
		this.openStore();
		try {
			// The last two records are sound and language, so only the rest are stats; record
			// index r maps to stage r / 5 and stat r % 5, e.g. 7 is stage 1, stat 2.
			for (int record = 0; record < this.recordStore.getNumRecords() - 2; record++) {
				int stage = record / 5;
				int stat = record % 5;
				this.slots[stage].slots[stat] = bytesToInt(this.recordStore.getRecord(record + 1));
			}
			this.soundSetting = bytesToInt(this.recordStore.getRecord(SOUND_RECORD));
			this.language = bytesToInt(this.recordStore.getRecord(LANGUAGE_RECORD));
		}
		catch (RecordStoreException e)
		{
		}
		this.closeStore();
	}

	static
	{
		// Sound follows the last stat record and language follows sound, e.g. 6 stages would give
		// 31 and 32.
		LANGUAGE_RECORD = (SOUND_RECORD = 5 * StageLoader.stageFiles.length + 1) + 1;
	}
}
