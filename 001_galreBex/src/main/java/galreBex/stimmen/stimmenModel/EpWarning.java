/*
 * Catalog of warnings with a code and a message, decoded like EpError: a linear match on the code,
 * with EMPTY for unknown or null codes. Code A1000 also appears in EpError, so the same string
 * decodes differently depending on which enum is asked.
 */
package galreBex.stimmen.stimmenModel;

public enum EpWarning {
    CROSSED_OUT("A1001", "Ankreuzfeld durchgestrichen: "),
    FILLING_FACTOR("A1000", "Füllungsgrad im Grenzbereich: "),
    ILLEGAL_MARKS("A1006", "Unzulässige Zusätze erkannt."),
    REFERENCE_NOT_FOUND("A1007", "Referenzstimmzettel wurde nicht gefunden"),
    EMPTY("",  " Unbekannte Warnung");

    public final String code;
    public final String msg;

    EpWarning(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
    public static EpWarning decode(String code){
        for (EpWarning warning : values()){
            if(warning.code.equals(code)) return warning;
        }
        return EMPTY;
    }
}
