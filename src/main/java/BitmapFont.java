/*
 * Draws strings from a glyph atlas image laid out as 19×16-pixel cells in columns 0–6 and rows
 * 0–25, with text running along the screen's y axis while x stays fixed. One shared instance holds
 * the atlas in a static image, and setInverted swaps that image between two resource files. For
 * each character, selectGlyph writes the cell's column, row and trim into instance fields, which
 * drawText and measureText read straight afterwards to clip the cell and move the pen by 16 minus
 * the trim. The canvas's mirrored flag picks both the pen direction and which corner of the atlas
 * cells are counted from.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Only getInstance creates an instance, through the private constructor, so every caller shares
 * one set of glyph fields; the atlas image and the inverted flag are static as well.
 */
public final class BitmapFont
{
    /**
     * Column of the selected atlas cell, 0 to 6 for drawable glyphs, each column 19 pixels wide;
     * space and unknown characters get -1.
     */
    private int glyphColumn;

    /**
     * Pixels removed from the 16-pixel cell length; both the clip length and the pen advance are
     * 16 minus this value, so the default of 16 gives an empty clip and no advance.
     */
    private int glyphTrim;

    /**
     * Row of the selected atlas cell, 0 to 25; rows are 16 pixels apart, which is why drawText
     * shifts it left by 4.
     */
    private int glyphRow;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BitmapFont instance;

    /**
     * Stays null when createImage throws, because both loaders only print the exception.
     */
    private static Image fontImage;

    /**
     * Records which of the two atlas files is loaded, so setInverted can return early when the
     * requested mode already matches.
     */
    private static boolean inverted = false;

    
    /**
     * Zeroes the glyph fields and loads the normal atlas; being private, it runs only from
     * getInstance.
     */
    private BitmapFont()
    {
        this.glyphColumn = this.glyphRow = this.glyphTrim = 0;
        // The image decode therefore happens during the first getInstance call.
        loadFontImage();
    }

    /**
     * Returns the single shared font, building it and its atlas on the first call.
     */
    public static BitmapFont getInstance() {
        if (instance == null) {
            instance = new BitmapFont();
        }
        return instance;
    }

    /**
     * Loads the normal atlas and resets the static flag to false; setInverted relies on that reset
     * when switching back.
     */
    private static void loadFontImage() {
        // Clearing the reference first means the previous bitmap is no longer held here even if
        // the new load fails.
        fontImage = null;
        try {
            fontImage = Image.createImage("/Text/LocoRoco_Font.png");
        } catch (Exception e) {
            // A failed load is only printed, leaving fontImage null.
            System.out.println("Error loading image " + e);
        }
        inverted = false;
    }

    /**
     * Switches between the normal and inverted atlas; a request that matches the current mode does
     * nothing, so callers may call it every frame without reloading.
     */
    public final void setInverted(boolean inverted) {
        if (inverted == BitmapFont.inverted) {
            return;
        }
        // The flag changes before the load, so it reflects the requested mode even when the image
        // fails to load.
        BitmapFont.inverted = inverted;
        // Dropping the old atlas before creating the new one means this class no longer references
        // the old bitmap while the replacement decodes.
        fontImage = null;
        if (BitmapFont.inverted) {
            fontImage = null;
            try {
                fontImage = Image.createImage("/Text/LocoRoco_Font_Inverted.png");
            } catch (Exception e) {
                System.out.println("Error loading image " + e);
            }
            // Written again after the load so the flag reads true whether or not createImage
            // succeeded.
            BitmapFont.inverted = true;
        } else {
            // The normal loader also writes inverted = false, matching the request.
            loadFontImage();
        }
        // Asks the VM to collect the discarded atlas now rather than during later drawing.
        System.gc();
    }

    /**
     * Maps one character code to its atlas cell by writing glyphColumn, glyphRow and glyphTrim; it
     * returns nothing, so a caller must read the fields before the next call, and measureText,
     * which also calls this, must not run between a selectGlyph call and the draw that uses it.
     * Example: 'C' (67) gives column 6, row 2, trim 5, so a mirrored draw clips an 11-pixel run
     * starting at atlas pixel (114, 32).
     */
    private void selectGlyph(int ch)
    {
        // Cases are grouped by script but order does not matter because each case returns; a code
        // listed twice would not compile, so adding a character means adding exactly one new case.
        switch (ch)
        {
            // Russian
            case 0x0410:
                // Several Cyrillic capitals reuse Latin cells in column 6: А here matches A, and
                // В, Е, Н, М, О, Р, С, Т, У, Х match B, E, H, M, O, P, C, T, Y, X, so redrawing
                // those atlas cells changes both scripts.
                this.glyphColumn = 6;
                this.glyphRow = 0;
                this.glyphTrim = 5;
                return;
            case 0x0411:
                // Column 2 rows 13 to 25 alternate a capital on an odd row with its lowercase form
                // on the next even row, from Б on row 13 and б on row 14 up to Й on row 25.
                this.glyphColumn = 2;
                this.glyphRow = 13;
                this.glyphTrim = 6;
                return;
            case 0x0412:
                this.glyphColumn = 6;
                this.glyphRow = 1;
                this.glyphTrim = 6;
                return;
            case 0x0413:
                this.glyphColumn = 2;
                this.glyphRow = 15;
                this.glyphTrim = 7;
                return;
            case 0x0414:
                this.glyphColumn = 2;
                this.glyphRow = 17;
                this.glyphTrim = 4;
                return;
            case 0x0415:
                this.glyphColumn = 6;
                this.glyphRow = 4;
                this.glyphTrim = 5;
                return;
            case 0x0416:
                this.glyphColumn = 2;
                this.glyphRow = 19;
                this.glyphTrim = 1;
                return;
            case 0x0417:
                this.glyphColumn = 2;
                this.glyphRow = 21;
                this.glyphTrim = 7;
                return;
            case 0x0418:
                this.glyphColumn = 2;
                this.glyphRow = 23;
                this.glyphTrim = 4;
                return;
            case 0x0419:
                this.glyphColumn = 2;
                this.glyphRow = 25;
                this.glyphTrim = 4;
                return;
            case 0x041B:
                // Column 1 rows 1 to 22 pair each capital on an odd row with its lowercase form on
                // the following even row, starting with Л on row 1 and л on row 2.
                this.glyphColumn = 1;
                this.glyphRow = 1;
                this.glyphTrim = 4;
                return;
            case 0x041C:
                this.glyphColumn = 6;
                this.glyphRow = 12;
                this.glyphTrim = 2;
                return;
            case 0x041D:
                this.glyphColumn = 6;
                this.glyphRow = 7;
                this.glyphTrim = 2;
                return;
            case 0x041E:
                this.glyphColumn = 6;
                this.glyphRow = 14;
                this.glyphTrim = 3;
                return;
            case 0x0420:
                this.glyphColumn = 6;
                this.glyphRow = 15;
                this.glyphTrim = 6;
                return;
            case 0x0421:
                this.glyphColumn = 6;
                this.glyphRow = 2;
                this.glyphTrim = 5;
                return;
            case 0x0422:
                this.glyphColumn = 6;
                this.glyphRow = 19;
                this.glyphTrim = 5;
                return;
            case 0x0423:
                this.glyphColumn = 6;
                this.glyphRow = 24;
                this.glyphTrim = 2;
                return;
            case 0x0424:
                this.glyphColumn = 1;
                this.glyphRow = 3;
                this.glyphTrim = 2;
                return;
            case 0x0425:
                this.glyphColumn = 6;
                this.glyphRow = 23;
                this.glyphTrim = 1;
                return;
            case 0x0426:
                this.glyphColumn = 1;
                this.glyphRow = 5;
                this.glyphTrim = 6;
                return;
            case 0x0427:
                this.glyphColumn = 1;
                this.glyphRow = 7;
                this.glyphTrim = 6;
                return;
            case 0x0428:
                this.glyphColumn = 1;
                this.glyphRow = 9;
                this.glyphTrim = 2;
                return;
            case 0x0429:
                // Щ takes exactly the Ш cell and advance; the lowercase pair 0x0448 and 0x0449
                // does the same on row 10.
                this.glyphColumn = 1;
                this.glyphRow = 9;
                this.glyphTrim = 2;
                return;
            case 0x042A:
                this.glyphColumn = 1;
                this.glyphRow = 11;
                this.glyphTrim = 4;
                return;
            case 0x042B:
                this.glyphColumn = 1;
                this.glyphRow = 13;
                this.glyphTrim = 3;
                return;
            case 0x042C:
                this.glyphColumn = 1;
                this.glyphRow = 15;
                this.glyphTrim = 6;
                return;
            case 0x042D:
                this.glyphColumn = 1;
                this.glyphRow = 17;
                this.glyphTrim = 5;
                return;
            case 0x042E:
                this.glyphColumn = 1;
                this.glyphRow = 19;
                this.glyphTrim = 0;
                return;
            case 0x042F:
                this.glyphColumn = 1;
                this.glyphRow = 21;
                this.glyphTrim = 8;
                return;
            case 0x0430:
                // Lowercase Cyrillic letters shaped like Latin ones reuse column 5: а, е, о, р, с,
                // у, х take the cells and trims of a, e, o, p, c, y, x.
                this.glyphColumn = 5;
                this.glyphRow = 0;
                this.glyphTrim = 6;
                return;
            case 0x0431:
                this.glyphColumn = 2;
                this.glyphRow = 14;
                this.glyphTrim = 7;
                return;
            case 0x0432:
                // в, к and м use the last three rows of column 1, rows 23 to 25, while й sits at
                // its row 0.
                this.glyphColumn = 1;
                this.glyphRow = 23;
                this.glyphTrim = 6;
                return;
            case 0x0433:
                this.glyphColumn = 2;
                this.glyphRow = 16;
                this.glyphTrim = 9;
                return;
            case 0x0434:
                this.glyphColumn = 2;
                this.glyphRow = 18;
                this.glyphTrim = 6;
                return;
            case 0x0435:
                this.glyphColumn = 5;
                this.glyphRow = 4;
                this.glyphTrim = 6;
                return;
            case 0x0436:
                this.glyphColumn = 2;
                this.glyphRow = 20;
                this.glyphTrim = 5;
                return;
            case 0x0437:
                this.glyphColumn = 2;
                this.glyphRow = 22;
                this.glyphTrim = 8;
                return;
            case 0x0438:
                this.glyphColumn = 2;
                this.glyphRow = 24;
                this.glyphTrim = 7;
                return;
            case 0x0439:
                this.glyphColumn = 1;
                this.glyphRow = 0;
                this.glyphTrim = 6;
                return;
            case 0x043A:
                this.glyphColumn = 1;
                this.glyphRow = 24;
                this.glyphTrim = 5;
                return;
            case 0x043B:
                this.glyphColumn = 1;
                this.glyphRow = 2;
                this.glyphTrim = 6;
                return;
            case 0x043C:
                this.glyphColumn = 1;
                this.glyphRow = 25;
                this.glyphTrim = 6;
                return;
            case 0x043D:
                // Column 0 rows 0 to 9 hold н, т, $, £, !, ¡, ?, ¿, * and п in that order.
                this.glyphColumn = 0;
                this.glyphRow = 0;
                this.glyphTrim = 7;
                return;
            case 0x043E:
                this.glyphColumn = 5;
                this.glyphRow = 14;
                this.glyphTrim = 7;
                return;
            case 0x043F:
                this.glyphColumn = 0;
                this.glyphRow = 9;
                this.glyphTrim = 7;
                return;
            case 0x0440:
                this.glyphColumn = 5;
                this.glyphRow = 15;
                this.glyphTrim = 6;
                return;
            case 0x0441:
                this.glyphColumn = 5;
                this.glyphRow = 2;
                this.glyphTrim = 8;
                return;
            case 0x0442:
                this.glyphColumn = 0;
                this.glyphRow = 1;
                this.glyphTrim = 6;
                return;
            case 0x0443:
                this.glyphColumn = 5;
                this.glyphRow = 24;
                this.glyphTrim = 6;
                return;
            case 0x0444:
                this.glyphColumn = 1;
                this.glyphRow = 4;
                this.glyphTrim = 6;
                return;
            case 0x0445:
                this.glyphColumn = 5;
                this.glyphRow = 23;
                this.glyphTrim = 7;
                return;
            case 0x0446:
                this.glyphColumn = 1;
                this.glyphRow = 6;
                this.glyphTrim = 8;
                return;
            case 0x0447:
                this.glyphColumn = 1;
                this.glyphRow = 8;
                this.glyphTrim = 9;
                return;
            case 0x0448:
                this.glyphColumn = 1;
                this.glyphRow = 10;
                this.glyphTrim = 4;
                return;
            case 0x0449:
                this.glyphColumn = 1;
                this.glyphRow = 10;
                this.glyphTrim = 4;
                return;
            case 0x044A:
                this.glyphColumn = 1;
                this.glyphRow = 12;
                this.glyphTrim = 3;
                return;
            case 0x044B:
                this.glyphColumn = 1;
                this.glyphRow = 14;
                this.glyphTrim = 1;
                return;
            case 0x044C:
                this.glyphColumn = 1;
                this.glyphRow = 16;
                this.glyphTrim = 5;
                return;
            case 0x044D:
                this.glyphColumn = 1;
                this.glyphRow = 18;
                this.glyphTrim = 8;
                return;
            case 0x044E:
                this.glyphColumn = 1;
                this.glyphRow = 20;
                this.glyphTrim = 1;
                return;
            case 0x044F:
                this.glyphColumn = 1;
                this.glyphRow = 22;
                this.glyphTrim = 8;
                return;

            // Latin-1 accented characters
            case 224: // à
                // Latin-1 codes are matched as decimal char values: lowercase accents fill column
                // 4 rows 10 to 25 and column 3 rows 0 to 5, capitals fill column 3 rows 6 to 25,
                // and Ç and Ñ sit in column 2 rows 0 and 1. Within each vowel the acute form comes
                // first, then grave, circumflex and diaeresis, so à (224) is row 11 and á (225)
                // row 10.
                this.glyphColumn = 4;
                this.glyphRow = 11;
                this.glyphTrim = 6;
                return;
            case 225: // á
                this.glyphColumn = 4;
                this.glyphRow = 10;
                this.glyphTrim = 6;
                return;
            case 226: // â
                this.glyphColumn = 4;
                this.glyphRow = 12;
                this.glyphTrim = 6;
                return;
            case 228: // ä
                this.glyphColumn = 4;
                this.glyphRow = 13;
                this.glyphTrim = 6;
                return;
            case 232: // è
                this.glyphColumn = 4;
                this.glyphRow = 15;
                this.glyphTrim = 6;
                return;
            case 233: // é
                this.glyphColumn = 4;
                this.glyphRow = 14;
                this.glyphTrim = 6;
                return;
            case 234: // ê
                this.glyphColumn = 4;
                this.glyphRow = 16;
                this.glyphTrim = 6;
                return;
            case 235: // ë
                this.glyphColumn = 4;
                this.glyphRow = 17;
                this.glyphTrim = 6;
                return;
            case 236: // ì
                this.glyphColumn = 4;
                this.glyphRow = 19;
                // Narrow glyphs carry large trims: ì advances 16 - 11 = 5 pixels and í only 16 -
                // 12 = 4.
                this.glyphTrim = 11;
                return;
            case 237: // í
                this.glyphColumn = 4;
                this.glyphRow = 18;
                this.glyphTrim = 12;
                return;
            case 238: // î
                this.glyphColumn = 4;
                this.glyphRow = 20;
                this.glyphTrim = 8;
                return;
            case 239: // ï
                this.glyphColumn = 4;
                this.glyphRow = 21;
                this.glyphTrim = 10;
                return;
            case 242: // ò
                this.glyphColumn = 4;
                this.glyphRow = 23;
                this.glyphTrim = 7;
                return;
            case 243: // ó
                this.glyphColumn = 4;
                this.glyphRow = 22;
                this.glyphTrim = 7;
                return;
            case 244: // ô
                this.glyphColumn = 4;
                this.glyphRow = 24;
                this.glyphTrim = 7;
                return;
            case 246: // ö
                this.glyphColumn = 4;
                this.glyphRow = 25;
                this.glyphTrim = 7;
                return;
            case 250: // ú
                this.glyphColumn = 3;
                this.glyphRow = 0;
                this.glyphTrim = 8;
                return;
            case 249: // ù
                this.glyphColumn = 3;
                this.glyphRow = 1;
                this.glyphTrim = 8;
                return;
            case 251: // û
                this.glyphColumn = 3;
                this.glyphRow = 2;
                this.glyphTrim = 8;
                return;
            case 252: // ü
                this.glyphColumn = 3;
                this.glyphRow = 3;
                this.glyphTrim = 8;
                return;
            case 192: // À
                this.glyphColumn = 3;
                this.glyphRow = 7;
                this.glyphTrim = 5;
                return;
            case 193: // Á
                this.glyphColumn = 3;
                this.glyphRow = 6;
                this.glyphTrim = 5;
                return;
            case 194: // Â
                this.glyphColumn = 3;
                this.glyphRow = 8;
                this.glyphTrim = 5;
                return;
            case 196: // Ä
                this.glyphColumn = 3;
                this.glyphRow = 9;
                this.glyphTrim = 5;
                return;
            case 199: // Ç
                this.glyphColumn = 2;
                this.glyphRow = 0;
                this.glyphTrim = 5;
                return;
            case 200: // È
                this.glyphColumn = 3;
                this.glyphRow = 11;
                this.glyphTrim = 5;
                return;
            case 201: // É
                this.glyphColumn = 3;
                this.glyphRow = 10;
                this.glyphTrim = 5;
                return;
            case 202: // Ê
                this.glyphColumn = 3;
                this.glyphRow = 12;
                this.glyphTrim = 5;
                return;
            case 203: // Ë
                this.glyphColumn = 3;
                this.glyphRow = 13;
                this.glyphTrim = 5;
                return;
            case 204: // Ì
                this.glyphColumn = 3;
                this.glyphRow = 15;
                this.glyphTrim = 10;
                return;
            case 205: // Í
                this.glyphColumn = 3;
                this.glyphRow = 14;
                this.glyphTrim = 10;
                return;
            case 206: // Î
                this.glyphColumn = 3;
                this.glyphRow = 16;
                this.glyphTrim = 9;
                return;
            case 207: // Ï
                this.glyphColumn = 3;
                this.glyphRow = 17;
                this.glyphTrim = 9;
                return;
            case 209: // Ñ
                this.glyphColumn = 2;
                this.glyphRow = 1;
                this.glyphTrim = 4;
                return;
            case 210: // Ò
                this.glyphColumn = 3;
                this.glyphRow = 19;
                this.glyphTrim = 3;
                return;
            case 211: // Ó
                this.glyphColumn = 3;
                this.glyphRow = 18;
                this.glyphTrim = 3;
                return;
            case 212: // Ô
                this.glyphColumn = 3;
                this.glyphRow = 20;
                this.glyphTrim = 3;
                return;
            case 214: // Ö
                this.glyphColumn = 3;
                this.glyphRow = 21;
                this.glyphTrim = 3;
                return;
            case 217: // Ù
                this.glyphColumn = 3;
                this.glyphRow = 23;
                this.glyphTrim = 6;
                return;
            case 218: // Ú
                this.glyphColumn = 3;
                this.glyphRow = 22;
                this.glyphTrim = 6;
                return;
            case 219: // Û
                this.glyphColumn = 3;
                this.glyphRow = 24;
                this.glyphTrim = 6;
                return;
            case 220: // Ü
                this.glyphColumn = 3;
                this.glyphRow = 25;
                this.glyphTrim = 6;
                return;
            case 231: // ç
                this.glyphColumn = 3;
                this.glyphRow = 4;
                this.glyphTrim = 8;
                return;
            case 241: // ñ
                this.glyphColumn = 3;
                this.glyphRow = 5;
                this.glyphTrim = 7;
                return;
            case 161: // inverted !
                // ¡ and ¿ sit on the row just after ! and ? (rows 4 and 6 of column 0) and share
                // their trims.
                this.glyphColumn = 0;
                this.glyphRow = 5;
                this.glyphTrim = 11;
                return;
            case 191: // inverted ?
                this.glyphColumn = 0;
                this.glyphRow = 7;
                this.glyphTrim = 6;
                return;
            case 163: // £
                this.glyphColumn = 0;
                this.glyphRow = 3;
                // Trim 0 gives the full 16-pixel advance, as for $, W and Ю.
                this.glyphTrim = 0;
                return;

            // Normal chars
            case 0x002D:
                // The hyphen takes column 2 row 3, between + on row 2 and the parentheses on rows
                // 4 and 5.
                this.glyphColumn = 2;
                this.glyphRow = 3;
                this.glyphTrim = 4;
                return;
            case 48:
                // Digits '0' to '9' (48 to 57) occupy column 4 rows 0 to 9, so row = ch - 48; each
                // still has its own trim, for example '1' advances 8 pixels and '4' advances 12.
                this.glyphColumn = 4;
                this.glyphRow = 0;
                this.glyphTrim = 6;
                return;
            case 49:
                this.glyphColumn = 4;
                this.glyphRow = 1;
                this.glyphTrim = 8;
                return;
            case 50:
                this.glyphColumn = 4;
                this.glyphRow = 2;
                this.glyphTrim = 5;
                return;
            case 51:
                this.glyphColumn = 4;
                this.glyphRow = 3;
                this.glyphTrim = 5;
                return;
            case 52:
                this.glyphColumn = 4;
                this.glyphRow = 4;
                this.glyphTrim = 4;
                return;
            case 53:
                this.glyphColumn = 4;
                this.glyphRow = 5;
                this.glyphTrim = 6;
                return;
            case 54:
                this.glyphColumn = 4;
                this.glyphRow = 6;
                this.glyphTrim = 7;
                return;
            case 55:
                this.glyphColumn = 4;
                this.glyphRow = 7;
                this.glyphTrim = 7;
                return;
            case 56:
                this.glyphColumn = 4;
                this.glyphRow = 8;
                this.glyphTrim = 6;
                return;
            case 57:
                this.glyphColumn = 4;
                this.glyphRow = 9;
                this.glyphTrim = 4;
                return;
            case 65:
                // Uppercase A to Z (65 to 90) fill column 6 with row = ch - 65; for example 'M'
                // (77) is row 12 with trim 2, a 14-pixel advance.
                this.glyphColumn = 6;
                this.glyphRow = 0;
                this.glyphTrim = 5;
                return;
            case 66:
                this.glyphColumn = 6;
                this.glyphRow = 1;
                this.glyphTrim = 6;
                return;
            case 67:
                this.glyphColumn = 6;
                this.glyphRow = 2;
                this.glyphTrim = 5;
                return;
            case 68:
                this.glyphColumn = 6;
                this.glyphRow = 3;
                this.glyphTrim = 6;
                return;
            case 69:
                this.glyphColumn = 6;
                this.glyphRow = 4;
                this.glyphTrim = 5;
                return;
            case 70:
                this.glyphColumn = 6;
                this.glyphRow = 5;
                this.glyphTrim = 6;
                return;
            case 71:
                this.glyphColumn = 6;
                this.glyphRow = 6;
                this.glyphTrim = 5;
                return;
            case 72:
                this.glyphColumn = 6;
                this.glyphRow = 7;
                this.glyphTrim = 2;
                return;
            case 73:
                this.glyphColumn = 6;
                this.glyphRow = 8;
                this.glyphTrim = 10;
                return;
            case 74:
                this.glyphColumn = 6;
                this.glyphRow = 9;
                this.glyphTrim = 8;
                return;
            case 75:
                this.glyphColumn = 6;
                this.glyphRow = 10;
                this.glyphTrim = 3;
                return;
            case 76:
                this.glyphColumn = 6;
                this.glyphRow = 11;
                this.glyphTrim = 9;
                return;
            case 77:
                this.glyphColumn = 6;
                this.glyphRow = 12;
                this.glyphTrim = 2;
                return;
            case 78:
                this.glyphColumn = 6;
                this.glyphRow = 13;
                this.glyphTrim = 4;
                return;
            case 79:
                this.glyphColumn = 6;
                this.glyphRow = 14;
                this.glyphTrim = 3;
                return;
            case 80:
                this.glyphColumn = 6;
                this.glyphRow = 15;
                this.glyphTrim = 6;
                return;
            case 81:
                this.glyphColumn = 6;
                this.glyphRow = 16;
                this.glyphTrim = 1;
                return;
            case 82:
                this.glyphColumn = 6;
                this.glyphRow = 17;
                this.glyphTrim = 6;
                return;
            case 83:
                this.glyphColumn = 6;
                this.glyphRow = 18;
                this.glyphTrim = 6;
                return;
            case 84:
                this.glyphColumn = 6;
                this.glyphRow = 19;
                this.glyphTrim = 5;
                return;
            case 85:
                this.glyphColumn = 6;
                this.glyphRow = 20;
                this.glyphTrim = 6;
                return;
            case 86:
                this.glyphColumn = 6;
                this.glyphRow = 21;
                this.glyphTrim = 3;
                return;
            case 87:
                this.glyphColumn = 6;
                this.glyphRow = 22;
                this.glyphTrim = 0;
                return;
            case 88:
                this.glyphColumn = 6;
                this.glyphRow = 23;
                this.glyphTrim = 1;
                return;
            case 89:
                this.glyphColumn = 6;
                this.glyphRow = 24;
                this.glyphTrim = 2;
                return;
            case 90:
                this.glyphColumn = 6;
                this.glyphRow = 25;
                this.glyphTrim = 4;
                return;
            case 97:
                // Lowercase a to z (97 to 122) fill column 5 with row = ch - 97; 'i' and 'l' have
                // trim 12 and advance only 4 pixels.
                this.glyphColumn = 5;
                this.glyphRow = 0;
                this.glyphTrim = 6;
                return;
            case 98:
                this.glyphColumn = 5;
                this.glyphRow = 1;
                this.glyphTrim = 7;
                return;
            case 99:
                this.glyphColumn = 5;
                this.glyphRow = 2;
                this.glyphTrim = 8;
                return;
            case 100:
                this.glyphColumn = 5;
                this.glyphRow = 3;
                this.glyphTrim = 7;
                return;
            case 101:
                this.glyphColumn = 5;
                this.glyphRow = 4;
                this.glyphTrim = 6;
                return;
            case 102:
                this.glyphColumn = 5;
                this.glyphRow = 5;
                this.glyphTrim = 7;
                return;
            case 103:
                this.glyphColumn = 5;
                this.glyphRow = 6;
                this.glyphTrim = 7;
                return;
            case 104:
                this.glyphColumn = 5;
                this.glyphRow = 7;
                this.glyphTrim = 8;
                return;
            case 105:
                this.glyphColumn = 5;
                this.glyphRow = 8;
                this.glyphTrim = 12;
                return;
            case 106:
                this.glyphColumn = 5;
                this.glyphRow = 9;
                this.glyphTrim = 10;
                return;
            case 107:
                this.glyphColumn = 5;
                this.glyphRow = 10;
                this.glyphTrim = 6;
                return;
            case 108:
                this.glyphColumn = 5;
                this.glyphRow = 11;
                this.glyphTrim = 12;
                return;
            case 109:
                this.glyphColumn = 5;
                this.glyphRow = 12;
                this.glyphTrim = 3;
                return;
            case 110:
                this.glyphColumn = 5;
                this.glyphRow = 13;
                this.glyphTrim = 7;
                return;
            case 111:
                this.glyphColumn = 5;
                this.glyphRow = 14;
                this.glyphTrim = 7;
                return;
            case 112:
                this.glyphColumn = 5;
                this.glyphRow = 15;
                this.glyphTrim = 6;
                return;
            case 113:
                this.glyphColumn = 5;
                this.glyphRow = 16;
                this.glyphTrim = 6;
                return;
            case 114:
                this.glyphColumn = 5;
                this.glyphRow = 17;
                this.glyphTrim = 7;
                return;
            case 115:
                this.glyphColumn = 5;
                this.glyphRow = 18;
                this.glyphTrim = 9;
                return;
            case 116:
                this.glyphColumn = 5;
                this.glyphRow = 19;
                this.glyphTrim = 8;
                return;
            case 117:
                this.glyphColumn = 5;
                this.glyphRow = 20;
                this.glyphTrim = 8;
                return;
            case 118:
                this.glyphColumn = 5;
                this.glyphRow = 21;
                this.glyphTrim = 7;
                return;
            case 119:
                this.glyphColumn = 5;
                this.glyphRow = 22;
                this.glyphTrim = 6;
                return;
            case 120:
                this.glyphColumn = 5;
                this.glyphRow = 23;
                this.glyphTrim = 7;
                return;
            case 121:
                this.glyphColumn = 5;
                this.glyphRow = 24;
                this.glyphTrim = 6;
                return;
            case 122:
                this.glyphColumn = 5;
                this.glyphRow = 25;
                this.glyphTrim = 8;
                return;
            case 0x0021:
                // ! and ? share column 0 with other symbols; most other punctuation lives in
                // column 2.
                this.glyphColumn = 0;
                this.glyphRow = 4;
                this.glyphTrim = 11;
                return;
            case 0x003F:
                this.glyphColumn = 0;
                this.glyphRow = 6;
                this.glyphTrim = 6;
                return;
            case 0x002A:
                this.glyphColumn = 0;
                this.glyphRow = 8;
                this.glyphTrim = 1;
                return;
            case 0x003A:
                // Column 2 rows 2 to 12 hold + - ( ) / : ; , . ' & in that order; ',' '.' and the
                // apostrophe have trim 11 and advance 5 pixels.
                this.glyphColumn = 2;
                this.glyphRow = 7;
                this.glyphTrim = 10;
                return;
            case 0x003B:
                this.glyphColumn = 2;
                this.glyphRow = 8;
                this.glyphTrim = 10;
                return;
            case 0x002C:
                this.glyphColumn = 2;
                this.glyphRow = 9;
                this.glyphTrim = 11;
                return;
            case 0x002E:
                this.glyphColumn = 2;
                this.glyphRow = 10;
                this.glyphTrim = 11;
                return;
            case 0x0024:
                this.glyphColumn = 0;
                this.glyphRow = 2;
                this.glyphTrim = 0;
                return;
            case 0x002B:
                this.glyphColumn = 2;
                this.glyphRow = 2;
                this.glyphTrim = 4;
                return;
            case 0x0026:
                this.glyphColumn = 2;
                this.glyphRow = 12;
                this.glyphTrim = 3;
                return;
            case 0x0027:
                this.glyphColumn = 2;
                this.glyphRow = 11;
                this.glyphTrim = 11;
                return;
            case 0x0028:
                this.glyphColumn = 2;
                this.glyphRow = 4;
                this.glyphTrim = 10;
                return;
            case 0x0029:
                this.glyphColumn = 2;
                this.glyphRow = 5;
                this.glyphTrim = 10;
                return;
            case 0x002F:
                this.glyphColumn = 2;
                this.glyphRow = 6;
                this.glyphTrim = 6;
                return;
            case 32:
                // Space keeps an 11-pixel advance (16 - 5) but column -1; in mirrored drawing this
                // moves the source to cx + 19, just past the 19-pixel clip, so nothing is painted
                // there.
                this.glyphColumn = -1;
                this.glyphRow = 12;
                this.glyphTrim = 5;
                return;
            default:
                // Any code not listed gets trim 16: clip length and advance are both 0, so
                // drawText paints nothing for it and measureText adds nothing.
                this.glyphColumn = -1;
                this.glyphRow = 0;
                this.glyphTrim = 16;
                return;
        }
    }

    /**
     * Draws text one glyph at a time along y at a fixed x, clipping each atlas cell to 19 by (16 -
     * trim) pixels at the pen position. The caller's clip is saved first and restored at the end
     * because every glyph replaces it.
     */
    public final void drawText(Graphics g, String text, int x, int y, int alignment)
    {
        ImageTools.saveClip(g);
        int cx = x;
        int cy = y;
        // Alignment 1 moves the start by half the measured length, rounded up, and 2 by the whole
        // length, against the pen's direction, so text is centred on y or ends at y. Example: a
        // 21-pixel string with alignment 1, not mirrored, starts at y + 11 and ends at y - 10.
        switch (alignment)
        {
            case 1:
                if (MainCanvas.instance.mirrored)
                {
                    // Mirrored text runs downward, so the start moves up; (w + 1) >> 1 rounds odd
                    // lengths up.
                    cy -= (measureText(text) + 1 >> 1);
                    break;
                }
                cy += (measureText(text) + 1 >> 1);
                break;
            case 2:
                if (MainCanvas.instance.mirrored)
                {
                    cy -= measureText(text);
                    break;
                }
                cy += measureText(text);
                break;
            // Alignment 0, and any value other than 1 or 2, leaves the start at y.
            case 0:
        }

        int i = 0;
        for (; i < text.length(); i++) 
        {
            if (MainCanvas.instance.mirrored)
            {
                // Mirrored: the cell is read at (glyphColumn * 19, glyphRow * 16) in the atlas,
                // and drawing the whole image offset by that amount lands the cell under the clip;
                // anchor 20 is TOP | LEFT.
                selectGlyph(text.charAt(i));
                // The clip shows only the first 16 - trim pixels of the cell's 16-pixel length.
                g.setClip(cx, cy, 19, 16 - this.glyphTrim);
                g.drawImage(fontImage, cx - this.glyphColumn * 19, cy - (this.glyphRow << 4), 20);
                // Advancing by the same length as the clip butts glyphs together with no gap.
                cy += 16 - this.glyphTrim;
            } 
            else
            {
                selectGlyph(text.charAt(i));
                g.setClip(cx, cy, 19, 16 - this.glyphTrim);
                // Not mirrored: the cell is counted from the far corner, column 6 - glyphColumn
                // and row 25 - glyphRow, and the image is lifted by a further glyphTrim so the
                // clip shows the last 16 - trim pixels of the cell. For 'A' (column 6, row 0, trim
                // 5) the image is drawn at (cx, cy - 405).
                g.drawImage(fontImage, cx - (6 - this.glyphColumn) * 19, cy - (25 - this.glyphRow << 4)
                    - this.glyphTrim, 20);
                // The pen moves up here, the reverse of the mirrored branch, which is why the
                // alignment shifts use opposite signs.
                cy -= 16 - this.glyphTrim;
            }
        }
        // Restores the clip saved at entry, undoing the per-glyph clips.
        ImageTools.restoreClip(g);
    }

    /**
     * Draws the icon held at index id of the AudioHub icon table, rotated 90 degrees, with its
     * top-left corner at (x, y) after alignment; the draw is skipped while that slot is null.
     */
    public final void drawSprite(Graphics g, int id, String text, int x, int y, int alignment) 
    {
        
        ImageTools.saveClip(g);
        int cx = x;
        int cy = y;
        // Called before the table is read so the slot can be filled for this id and text.
        AudioHub.instance.loadImage(id,text);
        // Alignment 1 subtracts half the icon's width, which after the 90-degree rotation is its
        // extent along y; alignment 2 subtracts the measured length of text instead. Both move the
        // start up whatever the mirrored flag is.
        switch (alignment) 
        {
            case 1:
                cy -= (AudioHub.instance.icons[id].getWidth() >> 1);
                break;
            case 2:
                cy -= measureText(text);
                break;
        }

        if( AudioHub.instance.icons[id] != null )
            g.drawRegion(AudioHub.instance.icons[id], 0, 0, 
                AudioHub.instance.icons[id].getWidth(), 
                AudioHub.instance.icons[id].getHeight(),
                Sprite.TRANS_ROT90, cx, cy, Graphics.TOP|Graphics.LEFT);
        
        ImageTools.restoreClip(g);
    }

    /**
     * Converts layout positions to screen coordinates and draws: the vertical position goes
     * through Layout.mapX with the 19-pixel glyph width and the horizontal position through
     * Layout.mapY, since text runs along the y axis.
     */
    public final void drawTextAligned(Graphics g, String text, boolean large, int horizontalPos,
        int verticalPos, int alignment)
    {
        drawText(g, text, Layout.mapX(verticalPos, 19, MainCanvas.instance.mirrored),
            Layout.mapY(horizontalPos, MainCanvas.instance.mirrored), alignment);
    }

    /**
     * Returns the text's length along its drawing axis as the sum of 16 - trim over its
     * characters, exactly how far drawText moves the pen; an empty string gives 0. Example: "Hi"
     * gives (16 - 2) + (16 - 12) = 18. It overwrites the glyph fields as a side effect.
     */
    public final int measureText(String text)
    {
        int answer = 0;
        // compareTo returns 0 only for an equal string, so this is an exact match; a saved
        // language index above 5 also takes the system-font branch.
        if ( (text.compareTo("中文") != 0) && SaveData.getInstance().getLanguage() <= 5) {
            for (int i = 0; i < text.length(); i++)
            {
                selectGlyph(text.charAt(i));
                answer += 16 - this.glyphTrim;
            }
        }
        else
        {
            // This is the default system font's stringWidth, not a sum of atlas advances.
            answer = Font.getDefaultFont().stringWidth(text);
        }
        return answer;
    }
}
