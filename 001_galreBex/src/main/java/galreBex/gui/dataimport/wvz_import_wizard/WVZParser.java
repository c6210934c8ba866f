package galreBex.gui.dataimport.wvz_import_wizard;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EWaehlerVerzeichnis;
import galreBex.persistence.entity.Geschlecht;
import galreBex.persistence.properties.CProperty;
import galreBex.util.InversableMap;
import galreBex.util.UnknownCharsetException;

/**
 * the parser read the values from the file and put them into the right datatyp.
 *
 */
public abstract class WVZParser {

    private static final String WRONG_PNR_FORMAT = "Für das Feld Personen-Nr wurde kein Zahlenwert gefunden.";
    private static final String MSG_KEIN_NAME = "Die Person hat keinen Namen oder der Feldbezeichner ist falsch.";
    private static final String MSG_KEINE_PERSONENNR = "Die Person hat keine Personen-Nummer oder der Feldbezeichner ist falsch.";


    protected WvzZuordnung zuordnung;

    /**
     * constructor
     * @param zuordnung with the right mapping
     */
    public WVZParser(WvzZuordnung zuordnung) {
        this.zuordnung = zuordnung;
    }

    /**
     * Method to parse the voter catalogue file and put the values into a {@link EWaehlerVerzeichnis}
     * @param wvzDB the file
     * @param progressCallback A function which pass out the current position to progress bar.
     * @return the {@link EWaehlerVerzeichnis}
     * @throws UnknownCharsetException The exception
     * @throws IOException - read exception
     */
    public abstract EWaehlerVerzeichnis parse(File wvzDB, Function<Integer, Void> progressCallback)
            throws UnknownCharsetException, IOException;

    /**
     * Creates from a row of the voter catalogue an EPerson.
     * @param spalten the row split into a list of fields.
     * @return EPerson
     * @throws WVZParserException exception during the CSV parsing. The Exception says what the problem is.
     */
    protected EPerson createPersonFromRow(List<String> spalten) throws WVZParserException {

        List<String> spaltenHeader = zuordnung.getSpaltenHeader();
        // This local map shadows the field. Dynamic keys below are read through this.zuordnung.
        InversableMap zuordnung = this.zuordnung.getZuordnungen();

        EPerson person = new EPerson();

        // Fields are matched to headers by position. Each header is mapped to a person field key,
        // and headers without a mapping are ignored.
        for (int i = 0; i < spaltenHeader.size(); i++) {
            String value;
            // A row with fewer fields than headers ends the loop. The remaining fields keep the
            // values of a new EPerson.
            if (spalten.size() <= i) {
                value = " ";
                break;
            } else {
                value = spalten.get(i).trim();
            }

            String key = zuordnung.get(spaltenHeader.get(i));
            if (key != null) {
                person.setValue(key, createDataType(value, key));
            }
        }
        person.setZusatzAttributKeys(this.zuordnung.getDynamicKeys());


        // A surname still equal to "NeuePerson" counts as missing, for example when no column was
        // mapped to it.
        if (person.getNachname().equals("NeuePerson")) {
            throw new WVZParserException(MSG_KEIN_NAME);
        }
        // A blank personal number rejects the row just like a missing name.
        if (person.getPersonenNummer().isBlank()) {
            throw new WVZParserException(MSG_KEINE_PERSONENNR);
        }
        return person;
    }

    /**
     * Creates an Instance of the datatype of field
     * @param value the read string
     * @param key the potential field Name
     * @return the new object of datatype of field
     */
    private Object createDataType(String value, String key) {
        // Aliases are compared ignoring case and checked in the order male, female, divers. Blank
        // or unmatched values give NOT_SPEC. The result is the index, not the enum.
        if (key.equalsIgnoreCase("Geschlecht")) {
            Integer idx = Geschlecht.NOT_SPEC.getIndex();
            if (CProperty.getInstance().getMaennlichAlias().stream().anyMatch(a -> a.equalsIgnoreCase(value)))
                idx = Geschlecht.MALE.getIndex();
            else if (CProperty.getInstance().getWeiblichAlias().stream().anyMatch(a -> a.equalsIgnoreCase(value)))
                idx = Geschlecht.FEMALE.getIndex();
            else if (CProperty.getInstance().getDiversAlias().stream().anyMatch(a -> a.equalsIgnoreCase(value)))
                idx = Geschlecht.DIVERS.getIndex();
            else if (value.isBlank()) idx = Geschlecht.NOT_SPEC.getIndex();
            return idx;
        } else if (key.equalsIgnoreCase("Briefwaehler")) {
            // Only an exact "+" marks a postal voter. Anything else, including blank, gives false.
            return value.equals("+");
        }
        // All other fields are stored as the trimmed string.
        return value;
    }
}
