/*
 * Assembles the application's menu bar from nine menus and passes enabling and file-lock calls to
 * the menus that own the affected items. All menus except the help menu are created during field
 * initialization, before the constructor body runs.
 */
package galreBex.gui.components.menu;

import javax.swing.JMenuBar;

public class GMenuBar extends JMenuBar {
    private final GFileMenu mFile = new GFileMenu();
    private final GFunktionMenu mFunktion = new GFunktionMenu();
    private final GWVZMenu mWVZ = new GWVZMenu();
    private final GAnsichtMenu mAnsicht = new GAnsichtMenu();
    private final GKonfigurationMenu mKonfiguration = new GKonfigurationMenu();
    private final GAusgabeMenu mAusgabe = new GAusgabeMenu();
    private final GOwsMenu mOnlineWahl = new GOwsMenu();
    private final GBrireFenMenu mBrireFen = new GBrireFenMenu();

    public GMenuBar() {
        initMenus();
    }

    /**
     * The order of these add calls, not the field order, sets the left-to-right placement. The
     * help menu is created here without a field, since no call is passed to it.
     */
    private void initMenus() {
        add(mFile);
        add(mKonfiguration);
        add(mFunktion);
        add(mWVZ);
        add(mAusgabe);
        add(mBrireFen);
        add(mOnlineWahl);
        add(mAnsicht);
        add(new GHilfeMenu());
    }

    /**
     * Aktiviert oder deaktiviert den Speichern-Eintrag im Datei-Menue.
     *
     * @param enable true - Eintrag aktivieren
     */
    public void setSaveItemEnabled(boolean enable) {
        mFile.setSaveItemEnabled(enable);
    }

    /**
     * Aktiviert oder deaktiviert die gruppenbezogenen Menuepunkte im Funktions- und im Ausgabe-Menue.
     *
     * @param enable true = Gruppenmenueeintraege aktivieren.
     */
    public void setGruppenItemsEnabled(boolean enable) {
        mFunktion.setGruppenItemsEnabled(enable);
        mAusgabe.setGruppenItemsEnabled(enable);
    }

    /**
     * Reaches the function menu's checkbox without firing its action, so no message is shown and
     * no property is changed.
     */
    public void selectFileLock(boolean selected) {
        mFunktion.selectFileLock(selected);
    }

    public GFileMenu getFileMenu() {
        return mFile;
    }

    public GWVZMenu getWVZMenu() {
        return mWVZ;
    }
}
