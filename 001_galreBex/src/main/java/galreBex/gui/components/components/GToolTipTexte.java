/*
 * Holds the application's tooltip and hint strings as public static constants, grouped by the
 * frames and the assistant that show them. The class has no instance state, and callers read the
 * fields directly. Most fields are compile-time constants, which the Java compiler copies into
 * every class that uses them, so changing a text here means recompiling those classes too. Two
 * fields are instead built by a method call while the class is initialized.
 */
package galreBex.gui.components.components;

import galreBex.gui.controller.GCDialogController;

/**
 * Die Tooltip-Texte der Anwendung.
 */
public class GToolTipTexte {

    // ============================================================================================
    // Frame
    // ============================================================================================
    public static final String GFIF_bOK = "Dialog schließen und die Änderungen übernehmen";
    public static final String GFIF_bHelp = "Hilfe für das aktuelle Fenster.";

    public static final String GIKF_VERTRETUNG = "Öffnet Personendaten für Vertretung";

    /**
     * Generic texts for the OK, cancel, apply, reset and help buttons; they differ in whether data
     * is taken over and whether the window closes.
     */
    public static final String OK_TOOL_TIP = "Daten übernehmen und Fenster schließen";
    public static final String ABBRECHEN_TOOL_TIP = "Daten nicht übernehmen und Fenster schließen";
    public static final String UEBERNEHMEN_TOOL_TIP = "Daten übernehmen";
    public static final String STANDARD_TOOL_TIP = "Auf Standardwerte zurücksetzen";
    public static final String HILFE_TOOL_TIP = "Öffnet Hilfe-Dialog";
    public static final String HILFE_KEINE_TOOL_TIP = "Hilfe gibt's nicht !";

    public static final String SEITE_EINRICHTEN_HILFE_TOOL_TIP = "Stellen Sie hier die Ränder und die Standardschrift ein";
    public static final String ERGEBNIS_DRUCKEN_TOOL_TIP = "Ergebnis drucken";

    public static final String AUSWERTEN_TOOL_TIP = "Sitzverteilung berechnen";
    public static final String ERGEBNIS_TOOL_TIP = "Ergebnis ausgeben";

    public static final String UNDO_TOOL_TIP = "Letzten Schritt rückgängig machen";
    public static final String REDO_TOOL_TIP = "Letzten Schritt wiederherstellen";

    public static final String PLUS_TOOL_TIP = "Stimmen addieren";
    public static final String MINUS_TOOL_TIP = "Stimmen abziehen";
    public static final String GRUPPE_OEFFNEN = "Die angezeigte Gruppe öffnen";
    public static final String STIMMEN_HOCHZAEHLEN = "Eine Stimme hinzuzählen";
    /**
     * Not a compile-time constant: the text is joined during class initialization with whatever
     * GCDialogController.getGenderSeparator returns for the two endings, and it stays fixed for
     * the rest of the run even if that call would later return something else. Reading this field
     * triggers GToolTipTexte's static initializer and with it that call, which reading only the
     * plain string constants does not, since those are inlined.
     */
    public static final String STIMMEN_EDITIEREN = "Eine Stimmenzahl eingeben um die Stimmen dieses Kandidat"
            + GCDialogController.getGenderSeparator("en", "innen")
            + " zu verändern";
    /**
     * Built the same way as STIMMEN_EDITIEREN, so it is likewise evaluated only once; the sentence
     * is split around the separator so that only the ending of Kandidat varies.
     */
    public static final String KANDI_LOESCHEN_TOOL_TIP = "Alle Kandidat"
            + GCDialogController.getGenderSeparator("en", "innen")
            + " aus der Wahl löschen. Alle anderen Einstellungen bleiben erhalten.";

    public static final String REIHENFOLGE_AUFAB_TOOL_TIP = "Verschiebt das ausgewählte Element.";

    // ============================================================================================
    // Assistent
    // ============================================================================================

    public static final String WEITER = "Gehen Sie zum nächsten Schritt";
    public static final String ZURUECK = "Gehen Sie zum vorigen Schritt zurück.";
    public static final String FERTIG = "Stellen Sie alles fertig!";
    public static final String WVPP_SUCHE_DATEI = "Suchen Sie eine Datei, in der die Wählerdaten stehen.";
    public static final String WVPP_DATEI_NAMEN_EINGEBEN = "Geben Sie den Dateinamen ein.";
    /**
     * This is the only text here with an embedded \n, so any code that splits or wraps these
     * strings has to allow for it.
     */
    public static final String WVPP_NAME = "Wählen Sie einen Namen, unter dem das \nWahlverzeichnis aufgerufen werden soll.";

    public static final String GLP_HINZUFUEGEN = "Fügt eine neues Element in die Liste ein.";
    public static final String GLP_BEARBEITEN = "Eröffnet die Bearbeitung des ausgewählten Elements.";
    public static final String GLP_ENTFERNEN = "Entfernt das ausgewählte Element.";

    public static final String GWVB_lcbDBName = "Wählen Sie aus der Liste das gewünschte Wahlverzeichnis aus.";
    public static final String GWVB_bOeffnen = "Öffnen Sie ein Wahlverzeichnis, ggf. vorher importieren.";
    public static final String GWVB_ltfSearch = "Suchbegriff ist die Personennummer oder der Name(nsanfang).";
    public static final String GWVB_bSearch = "Startet die Suche.";
    public static final String GWVB_spTrefferMenge = "Bei mehreren Sucherfolgen wählen Sie durch Mausklick den richtigen aus.";
    public static final String PDK_bNeueDatei = "Feldbezeichner aus Wahlverzeichnis holen.";
    public static final String PDK_bLoeschen1 = "Selektierten Feldbezeichner aus dieser Liste löschen.";
    public static final String PDK_bLoeschen = "Selektierten Feldbezeichner aus der Auswahl löschen.";
    public static final String PDK_bBearbeiten = "Feldbezeichnern neuen Text für Tabellenkopf geben.";
    public static final String PDK_bEmil = "eMail hinzufügen.";
    public static final String PDK_bNeuesFeld = "Ein neues Feld definieren.";
    public static final String PDK_bAuswaehlen = "Die markierten Feldbezeichner übernehmen.";

    public static final String LVD_bVerbinden = "Verbindet die links selektierten Listenwahlvorschläge.";
    public static final String LVD_bLoeschen = "Löscht die selektierte Listenverbindung.";
    public static final String LVD_bNeu = "Löscht in der Liste die Selektionen";

}
