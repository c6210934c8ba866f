/*
 * Checked row-parsing error whose message the import dialogs show.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

public class WVZParserException extends Exception {

    public WVZParserException(String msg) {
        super(msg);
    }
}
