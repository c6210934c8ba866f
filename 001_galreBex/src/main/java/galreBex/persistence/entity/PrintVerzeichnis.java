/*
 * Holds page settings for printed output: printer name, orientation, paper format, four margins
 * and font. Each setting lives both in a typed field and in the inherited map myDict. The setters
 * and setValue write both, while syncFelderAusMap pulls the fields back from the map after copy
 * construction or setAll. Paper dimensions and text width are derived from parallel size arrays
 * indexed by the format, with width and height swapped for landscape. New instances start from
 * standardSeite, while the copy constructor skips those defaults.
 */
package galreBex.persistence.entity;

import java.awt.Font;

/**
 * Enthält Druckoptionen für Dokumentausgaben.
 */
public class PrintVerzeichnis extends Verzeichnis {

    /**
     * These are the map keys under which each setting is stored in myDict and which setValue
     * recognises.
     */
    private static final String PRNT_NAME = "prntName";
    private static final String ORIENTIERUNG = "orientierung";
    private static final String PAPIER_FORMAT = "papierFormat";
    private static final String RECHTS = "rechts";
    private static final String LINKS = "links";
    private static final String UNTEN = "unten";
    private static final String OBEN = "oben";
    private static final String FONT = "font";

    public static boolean brireFenInAction = false;

    /**
     * Parallel arrays indexed by the PAPIER_FORMAT_* constants give the names and the portrait
     * width and height in millimetres (A4 is 210 × 297), so their order must match the constants.
     */
    public static final String[] PAPIER_FORMAT_NAMEN = { "A4", "A3", "A5", "A2", "US Letter", "US Legal", "Executive" };
    public static final int[] PAPIER_FORMAT_BREITE = { 210, 297, 148, 420, 216, 216, 184 };
    public static final int[] PAPIER_FORMAT_HOEHE = { 297, 420, 210, 594, 279, 356, 267 };
    public static final String[] PAPIER_ORIENTIERUNG_NAMEN = { "Hoch", "Quer" };

    public static final int AUSGABE_WV_AKTUELLES_GREMIUM = 0;
    public static final int AUSGABE_WV_ALLE_GREMIEN = 1;

    public static final int AUSGABE_SZ_AKTUELLE_GRUPPE = 0;
    public static final int AUSGABE_SZ_AKTUELLES_GREMIUM = 1;
    public static final int AUSGABE_SZ_ALLE_GREMIEN = 2;

    public static final int AUSGABE_WE_AKTUELLE_GRUPPE = 0;
    public static final int AUSGABE_WE_AKTUELLES_GREMIUM = 1;
    public static final int AUSGABE_WE_ALLE_GREMIEN = 2;

    public static final int PAPIER_FORMAT_A4 = 0;
    public static final int PAPIER_FORMAT_A3 = 1;
    public static final int PAPIER_FORMAT_A5 = 2;
    public static final int PAPIER_FORMAT_A2 = 3;
    public static final int PAPIER_FORMAT_US_LETTER = 4;
    public static final int PAPIER_FORMAT_US_LEGAL = 5;
    public static final int PAPIER_FORMAT_EXECUTIVE = 6;

    public static final int PAPIER_ORIENTIERUNG_HOCH = 0;
    public static final int PAPIER_ORIENTIERUNG_QUER = 1;


    /**
     * This is the lower bound applied by the getters for the top, left and right margins.
     */
    public static final int RAND_MIN = 10;

    /**
     * These are typed copies of the map entries; each setter that accepts its value updates both
     * the field and the map, which keeps the two in step.
     */
    private         String           prntName;
    private         int              orientierung;
    private         int              papierFormat;
    private         int              rechts;
    private         int              links;
    private         int              unten;
    private         int              oben;
    private         EUniFont         font;

    public PrintVerzeichnis() {
        initialisieren();
    }

    public PrintVerzeichnis( final String name ) {
        // The defaults are applied first; a null or blank name then leaves prntName null, because
        // setName ignores such names.
        this();
        setName( name );
    }

    /**
     * Copy Konstruktor
     */
    public PrintVerzeichnis( final PrintVerzeichnis pv ) {
        // This constructor does not call initialisieren; the fields are refilled from the map
        // instead. The font is then replaced by a new EUniFont built from it, and setFont stores
        // that new instance in both the field and the map.
        super( pv );
        syncFelderAusMap();
        this.setFont( new EUniFont( font() ) );
    }

    public void initialisieren() {
        standardSeite();
    }

    /**
     * Reads each key back into its field, reversing the setters; the FONT entry must be an
     * EUniFont for the cast to succeed.
     */
    private void syncFelderAusMap() {
        prntName     = getStringVal( PRNT_NAME );
        orientierung = getIntVal( ORIENTIERUNG );
        papierFormat = getIntVal( PAPIER_FORMAT );
        rechts       = getIntVal( RECHTS );
        links        = getIntVal( LINKS );
        unten        = getIntVal( UNTEN );
        oben         = getIntVal( OBEN );
        font         = (EUniFont) getFontVal( FONT );
    }

    public void standardSeite() {
        // The defaults are Arial plain 12, a top margin of 15 with the other three margins at 20,
        // and A4 portrait.
        setFont( new EUniFont( "Arial", Font.PLAIN, 12 ) );
        setRandOben( 15 );
        setRandUnten( 20 );
        setRandLinks( 20 );
        setRandRechts( 20 );
        setPapierFormat( PAPIER_FORMAT_A4 );
        setOrientierung( PAPIER_ORIENTIERUNG_HOCH );
    }

    public Font font() {
        return font;
    }

    public void setFont( final EUniFont font ) {
        this.font = font;
        myDict.put( FONT, font );
    }

    public int getRandOben() {
        // The stored value is kept and only the reading is raised, so a top margin set to 5 reads
        // as 10.
        return Math.max( RAND_MIN, oben );
    }

    public void setRandOben( int rand ) {
        oben = rand;
        myDict.put( OBEN, rand );
    }

    public int getRandUnten() {
        return unten;
    }

    public void setRandUnten( int rand ) {
        unten = rand;
        myDict.put( UNTEN, rand );
    }

    public int getRandLinks() {
        return Math.max( RAND_MIN, links );
    }

    public void setRandLinks( int rand ) {
        links = rand;
        myDict.put( LINKS, rand );
    }

    public int getRandRechts() {
        return Math.max( RAND_MIN, rechts );
    }

    public void setRandRechts( int rand ) {
        rechts = rand;
        myDict.put( RECHTS, rand );
    }

    public int getSpalten() {
        // The column count has no mirrored field and is read from the map on each call.
        return getIntVal( "spalten" );
    }

    public int getPapierFormat() {
        return papierFormat;
    }

    public void setPapierFormat( int format ) {
        papierFormat = format;
        myDict.put( PAPIER_FORMAT, format );
    }

    public int getOrientierung() {
        return orientierung;
    }

    public void setOrientierung( int orientierung ) {
        this.orientierung = orientierung;
        myDict.put( ORIENTIERUNG, orientierung );
    }

    /**
     * Portrait uses the format's width and any other orientation uses its height, then the clamped
     * left and right margins are subtracted. With the defaults, A4 portrait gives 210 − 20 − 20 =
     * 170 and A4 landscape gives 297 − 40 = 257. A format index outside 0–6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getTextBreite() {
        final int breite;
        if ( getOrientierung() == PAPIER_ORIENTIERUNG_HOCH ) {
            breite = PAPIER_FORMAT_BREITE[ getPapierFormat() ];
        } else {
            breite = PAPIER_FORMAT_HOEHE[ getPapierFormat() ];
        }
        return breite - getRandLinks() - getRandRechts();
    }

    public int getPapierBreite() {
        // Width and height swap for landscape, so A5 landscape is 210 wide and 148 high.
        return getOrientierung() == PAPIER_ORIENTIERUNG_HOCH ?
                        PAPIER_FORMAT_BREITE[ getPapierFormat() ] :
                        PAPIER_FORMAT_HOEHE[ getPapierFormat() ];
    }

    public int getPapierHoehe() {
        return getOrientierung() == PAPIER_ORIENTIERUNG_HOCH ?
                PAPIER_FORMAT_HOEHE[ getPapierFormat() ] :
                PAPIER_FORMAT_BREITE[ getPapierFormat() ];
    }

    public String getName() {
        return prntName;
    }

    public void setName( final String name ) {
        // Null or blank names are ignored, so the previous name stays in place.
        if ( name != null && !name.isBlank() ) {
            this.prntName = name;
            myDict.put( PRNT_NAME, name );
        }
    }

    @Override
    public void setValue( final String key, final Object value ) {
        // The map is written before the null check, so any key is stored, including keys without a
        // field such as "spalten". Only the eight known keys also update a field, using the same
        // casts as syncFelderAusMap.
        myDict.put( key, value );
        if ( key == null ) return;
        switch ( key ) {
            case PRNT_NAME:
                prntName = (String) value;
                break;
            case ORIENTIERUNG:
                orientierung = (Integer) value;
                break;
            case PAPIER_FORMAT:
                papierFormat = (Integer) value;
                break;
            case RECHTS:
                rechts = (Integer) value;
                break;
            case LINKS:
                links = (Integer) value;
                break;
            case UNTEN:
                unten = (Integer) value;
                break;
            case OBEN:
                oben = (Integer) value;
                break;
            case FONT:
                font = (EUniFont) value;
                break;
        }
    }

    @Override
    public void setAll( final Verzeichnis v ) {
        // After the superclass takes over v's state, the fields are reloaded from the map so the
        // getters reflect the new entries.
        super.setAll( v );
        syncFelderAusMap();
    }
}
