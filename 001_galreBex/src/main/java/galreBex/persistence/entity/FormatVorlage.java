/*
 * Describes a named text format (font, points of spacing before and after, underline, centring,
 * full width) and exposes it as a Persistent key-value object. Static factories build the preset
 * formats, and neuesFormat derives a fresh one from the first preset. The bold, italic, size and
 * font-name setters each replace the font with a new EUniFont derived from the current one, so a
 * font must already be set before they are used. getKeys, getValue and setValue share the *_KEY
 * constants, so a persistence layer can read and restore each attribute by name, while getOID
 * hands out an identifier lazily.
 */
package galreBex.persistence.entity;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.Persistent;

public class FormatVorlage implements Persistent {
    /**
     * These keys are shared by getKeys, getValue and setValue; changing one changes the name under
     * which that attribute is both written and read back.
     */
    public static final String BEZEICHNUNG_KEY = "Bezeichnung";
    public static final String FONT_KEY = "Font";
    public static final String PT_VOR_KEY = "PTVor";
    public static final String PT_NACH_KEY = "PTNach";
    public static final String UNTERSTRICHEN_KEY = "Unterstrichen";
    public static final String ZENTRIERT_KEY = "Zentriert";
    public static final String VOLLE_BREITE_KEY = "VolleBreite";

    private @Getter @Setter String bezeichnung;
    /**
     * There is no Lombok setter here: setFont and the style, size and name setters below replace
     * the font, and a default-constructed instance keeps null until one of them or setValue
     * assigns it.
     */
    private @Getter Font font;
    private @Getter @Setter int ptVor;
    private @Getter @Setter int ptNach;
    private @Getter @Setter boolean unterstrichen;
    private @Getter @Setter boolean zentriert;
    private @Getter @Setter boolean volleBreite;

    /**
     * The persistence identifier stays null until setOID or the first getOID call.
     */
    private String oid;

    /**
     * The font is wrapped in a new EUniFont instead of being shared, but the oid field is taken
     * over as is. A copy of an instance that already has an OID therefore reports the same OID,
     * while a copy of one whose oid is still null generates its own on the first getOID call.
     */
    public FormatVorlage( final FormatVorlage formatVorlage ) {
        setBezeichnung( formatVorlage.bezeichnung );
        font              = new EUniFont( formatVorlage.font );
        setPtVor( formatVorlage.ptVor );
        setPtNach( formatVorlage.ptNach );
        setUnterstrichen( formatVorlage.unterstrichen );
        setZentriert( formatVorlage.zentriert );
        setVolleBreite( formatVorlage.volleBreite );
        setOID( formatVorlage.oid );
    }

    public FormatVorlage() {

    }

    /**
     * Only the name differs from standard1, so a new format starts as Arial plain 11 with no
     * spacing and no flags set.
     */
    public static FormatVorlage neuesFormat() {
        FormatVorlage f = standard1();
        f.bezeichnung   = "Neues Format";
        return f;
    }

    /**
     * Normaler Text
     */
    public static FormatVorlage standard1() {
        // Each preset builds a fresh instance without an OID, so separate calls produce separate
        // persistent objects once getOID is called.
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Standard";
        f.font          = new EUniFont( "Arial", Font.PLAIN, 11 );
        f.ptVor         = 0;
        f.ptNach        = 0;
        f.unterstrichen = false;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    /**
     * Erste Zeile der Tabelle
     */
    public static FormatVorlage standard2() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Tabellenkopf";
        f.font          = new EUniFont( "Arial", Font.BOLD | Font.ITALIC, 11 );
        f.ptVor         = 0;
        f.ptNach        = 0;
        f.unterstrichen = false;
        f.zentriert     = true;
        f.volleBreite   = false;
        return f;
    }

    public static FormatVorlage standard3() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Format 1";
        f.font          = new EUniFont( "Arial", Font.BOLD, 18 );
        f.ptVor         = 0;
        f.ptNach        = 6;
        f.unterstrichen = false;
        f.zentriert     = true;
        f.volleBreite   = true;
        return f;
    }

    public static FormatVorlage standard4() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Format 2";
        f.font          = new EUniFont( "Arial", Font.BOLD | Font.ITALIC, 14 );
        f.ptVor         = 8;
        f.ptNach        = 4;
        f.unterstrichen = false;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    public static FormatVorlage standard5() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Format 3";
        f.font          = new EUniFont( "Arial", Font.BOLD, 14 );
        f.ptVor         = 8;
        f.ptNach        = 4;
        f.unterstrichen = false;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    public static FormatVorlage standard6() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Format 4";
        f.font          = new EUniFont( "Arial", Font.BOLD, 12 );
        f.ptVor         = 8;
        f.ptNach        = 4;
        f.unterstrichen = true;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    public static FormatVorlage standard7() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Format 5";
        f.font          = new EUniFont( "Arial", Font.ITALIC, 10 );
        f.ptVor         = 0;
        f.ptNach        = 6;
        f.unterstrichen = true;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    public static FormatVorlage standard8() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Format 6";
        f.font          = new EUniFont( "Arial", Font.BOLD, 10 );
        f.ptVor         = 0;
        f.ptNach        = 0;
        f.unterstrichen = false;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    /**
     * Same settings as standard8; only the name differs.
     */
    public static FormatVorlage standard9() {
        FormatVorlage f = new FormatVorlage();
        f.bezeichnung   = "Bestimmungen";
        f.font          = new EUniFont( "Arial", Font.BOLD, 10 );
        f.ptVor         = 0;
        f.ptNach        = 0;
        f.unterstrichen = false;
        f.zentriert     = false;
        f.volleBreite   = false;
        return f;
    }

    /**
     * Einen kurzen Text aus Fontgröße, und ob fett, kursiv, unterstrichen, zentriert
     * zusammenstellen.
     */
    public String labelText() {
        // The size comes first, then one letter for each set flag in a fixed order. For example,
        // standard2 yields "11pt, f, k, z" and standard1 yields just "11pt". Spacing and
        // volleBreite are not shown, and the font must be non-null.
        String antwort = Integer.valueOf( font.getSize() )
                                .toString() + "pt";
        if ( font.isBold() ) antwort += ", f";
        if ( font.isItalic() ) antwort += ", k";
        if ( unterstrichen ) antwort += ", u";
        if ( zentriert ) antwort += ", z";
        return antwort;
    }

    public void setFont( Font font ) {
        // Any Font passed in is wrapped in a new EUniFont, so the field keeps the type that
        // setValue's cast expects.
        this.font = new EUniFont( font );
    }

    public void setFontName( String fontName ) {
        // Keeps the current style and size and swaps only the family: Arial bold 14 becomes the
        // given name, still bold 14.
        this.font = new EUniFont( fontName, this.font.getStyle(), this.font.getSize() );
    }

    /**
     * The size has no field of its own and is read from the font.
     */
    public int getPtSize() {
        return font.getSize();
    }

    public void setPtSize( int ptSize ) {
        this.font = new EUniFont( font.getName(), font.getStyle(), ptSize );
    }

    public boolean isFett() {
        return font.isBold();
    }

    public void setFett( boolean fett ) {
        // The style is rebuilt from PLAIN, so only the existing italic bit carries over and bold
        // follows the argument. For example, BOLD|ITALIC with setFett(false) becomes ITALIC, and
        // PLAIN with setFett(true) becomes BOLD.
        int neuerStyle = Font.PLAIN;
        if ( font.isItalic() ) neuerStyle |= Font.ITALIC;
        if ( fett ) neuerStyle |= Font.BOLD;
        font = new EUniFont( font.getName(), neuerStyle, font.getSize() );
    }

    public boolean isKursiv() {
        return font.isItalic();
    }

    public void setKursiv( boolean kursiv ) {
        // This mirrors setFett: the bold bit is kept and the italic bit follows the argument, e.g.
        // BOLD with setKursiv(true) becomes BOLD|ITALIC.
        int neuerStyle = Font.PLAIN;
        if ( font.isBold() ) neuerStyle |= Font.BOLD;
        if ( kursiv ) neuerStyle |= Font.ITALIC;
        font = new EUniFont( font.getName(), neuerStyle, font.getSize() );
    }

    @Override
    public Set<String> getKeys() {
        // Only the key set is returned and the map values are discarded; as a HashMap key set, its
        // iteration order is not fixed.
        Map<String, String> keys = new HashMap<>();
        keys.put( BEZEICHNUNG_KEY, "1" );
        keys.put( FONT_KEY, "2" );
        keys.put( PT_VOR_KEY, "4" );
        keys.put( PT_NACH_KEY, "5" );
        keys.put( UNTERSTRICHEN_KEY, "" );
        keys.put( ZENTRIERT_KEY, "" );
        keys.put( VOLLE_BREITE_KEY, "" );
        return keys.keySet();
    }

    @Override
    public Object getValue( final String key ) {
        // Primitive fields come back boxed, ints as Integer and flags as Boolean, which matches
        // the casts setValue applies on the way back in.
        Object wert;
        switch ( key ) {
            case BEZEICHNUNG_KEY:
                wert = bezeichnung;
                break;
            case FONT_KEY:
                wert = font;
                break;
            case PT_VOR_KEY:
                wert = ptVor;
                break;
            case PT_NACH_KEY:
                wert = ptNach;
                break;
            case UNTERSTRICHEN_KEY:
                wert = unterstrichen;
                break;
            case ZENTRIERT_KEY:
                wert = zentriert;
                break;
            case VOLLE_BREITE_KEY:
                wert = volleBreite;
                break;
            default:
                wert = zentriert;
        }
        return wert;
    }

    @Override
    public void setValue( final String key, final Object value ) {
        // Each value must have the runtime type cast below (String, EUniFont, Integer or Boolean),
        // or a ClassCastException is thrown; a null Integer or Boolean fails on unboxing, a null
        // key fails in the String switch, and unknown keys change nothing.
        switch ( key ) {
            case BEZEICHNUNG_KEY:
                bezeichnung = (String) value;
                break;
            case FONT_KEY:
                font = (EUniFont) value;
                break;
            case PT_VOR_KEY:
                ptVor = (Integer) value;
                break;
            case PT_NACH_KEY:
                ptNach = (Integer) value;
                break;
            case UNTERSTRICHEN_KEY:
                unterstrichen = (Boolean) value;
                break;
            case ZENTRIERT_KEY:
                zentriert = (Boolean) value;
                break;
            case VOLLE_BREITE_KEY:
                volleBreite = (Boolean) value;
                break;
        }
    }

    @Override
    public void setOID( final String oid ) {
        this.oid = oid;
    }

    @Override
    public String getOID() {
        // The identifier is generated on the first request and then kept, so later calls return
        // the same value and the copy constructor passes it on.
        if ( oid == null ) {
            oid = OIDGenerator.getOID();
        }
        return oid;
    }

    @Override
    public String toString() {
        return "FormatVorlage[name=" + bezeichnung + ", font=" + font + ", ptVor=" + ptVor + ", ptNach=" + ptNach + ", unterstrichen=" + unterstrichen + ", zentriert=" + zentriert + ", volleBreite=" + volleBreite + ", oid=" + oid + "]";
    }
}
