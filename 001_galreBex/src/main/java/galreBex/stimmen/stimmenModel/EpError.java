/*
 * Catalog of processing errors, each carrying a code, a short label and a message text. decode
 * maps a code string back to its constant by a linear scan over values(), falling back to EMPTY
 * when nothing matches.
 */
package galreBex.stimmen.stimmenModel;

public enum EpError {
    FILE_LOAD("G1000", "DateiLaden", "Tif Datei konnte nicht geladen werden. (Das Bildformat wird nicht unterstützt)"),
    ROTATION("B1006", "Drehung", "Funktion zum Rotieren des aktuellen Bildes schlug fehl. (Lead Tools)"),
    TOP_LEFT_CORNER("B1008", "EckeOL", "Oberer linker Ankerpunkt nicht vorhanden oder nicht gefunden"),
    BOTTOM_LEFT_CORNER("B1011", "EckeUL", "Unterer linker Ankerpunkt nicht vorhanden oder nicht gefunden"),
    TOP_RIGHT_CORNER("B1010", "EckeOR", "Oberer rechter Ankerpunkt nicht vorhanden oder nicht gefunden"),
    BOTTOM_RIGHT_CORNER("B1009", "EckeUR", "Unterer rechter Ankerpunkt nicht vorhanden oder nicht gefunden"),
    BAR_CODE("F1000", "Barcode", "Bar Code nicht vorhanden oder befindet sich nicht an angegebener Stelle."),
    PARITY_FORM_ID("F1001", "Parität", "Parity Check für die Formular ID schlug fehl."),
    FORM_ID("F1005", "FormID", "Die Formular ID ist nicht im Erkennungsset."),
    ASPECT_RATIO("B1012", "SeitenVerh", "Das Seitenverhältnis liegt ausserhalb des Toleranzbereiches"),
    ANSWER_NOT_FOUND("A1000", "Kein Antwort", "Ankreuzfeld konnte nicht gefunden werden."),
    MARKED_AS_INVALID("F1008", "ExplUngültig", "Explizit als ungültig gekennzeichnet"),
    /**
     * Fallback constant. Its code is the empty string, so decode("") finds it by a direct match,
     * and unknown codes also end here.
     */
    EMPTY("", "", " Unbekannter Fehler");

    public final String code;
    public final String shortcut;
    public final String msg;

    EpError(String code, String shortcut, String msg) {
        this.code = code;
        this.shortcut = shortcut;
        this.msg = msg;
    }

    /**
     * Codes are unique within this enum, so the first match is the only match. A null code matches
     * nothing, because String.equals(null) is false, and so it yields EMPTY.
     */
    public static EpError decode(String code){
        for (EpError eperror : values()){
            if(eperror.code.equals(code)) return eperror;
        }
        return EMPTY;
    }
}
