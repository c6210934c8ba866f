/*
 * Opens every dialog and message box of the program against the main frame, and turns menu
 * commands into calls on the persistence managers, DocGenerator outputs and XmlImportExport. Most
 * public methods follow one path: ask through a JOptionPane or JFileChooser, return on cancel, run
 * the operation, then mark the election changed and refresh the internal frames. Failures are
 * logged and shown as an error dialog rather than passed to the caller, except in
 * ausgabeMitHandler and importiereStimmenDoIt. Shared state is the unencrSave flag of the single
 * instance and the static PrintVerzeichnis.brireFenInAction flag, which is set only while ballots
 * are written. The message helpers are static, so they work without getInstance.
 */
package galreBex.gui.controller;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.auswertung.Auswertung;
import galreBex.application.auswertung.los.LosAbbruchException;
import galreBex.application.auswertung.los.LosStrategie;
import galreBex.application.auswertung.los.ZufallsLosStrategie;
import galreBex.application.gremiumImport.GremiumImport;
import galreBex.application.gremiumImport.GremiumImportErgebnis;
import galreBex.gui.components.components.GLizenzPanel;
import galreBex.gui.components.dialogs.GLosenManuell;
import galreBex.gui.components.dialogs.GOfficeWaehlenDialog;
import galreBex.gui.components.dialogs.GPersonenDatenKonfigurierenDialog;
import galreBex.gui.components.dialogs.GSitzverteilungRechnerDialog;
import galreBex.gui.components.dialogs.GWelcherStimmbezirkDialog;
import galreBex.gui.components.dialogs.GWelchesGremiumDialog;
import galreBex.gui.components.dialogs.GWvzAuswahlDialog;
import galreBex.gui.components.dialogs.layout.GLayoutKarteiDialog;
import galreBex.gui.components.dialogs.texte.GTexteKarteiDialog;
import galreBex.gui.components.dialogs.verbindung.GGruppenVerbindungenDialog;
import galreBex.gui.components.dialogs.verbindung.GListenVerbindungenDialog;
import galreBex.gui.components.dialogs.wahlOrdnung.GWahlordnungKarteiDialog;
import galreBex.gui.components.frames.GMainFrame;
import galreBex.gui.components.internalFrames.WVZBrowseable;
import galreBex.gui.controller.ausgabe.AusgabeHandler;
import galreBex.gui.controller.ausgabe.AusgabeHandlerWahlergebnis;
import galreBex.gui.controller.ausgabe.AusgabeHandlerWahvorschlaege;
import galreBex.gui.dataimport.GWahlberechtigteZaehlenWizard;
import galreBex.gui.dataimport.wahlImportWizard.WahlImportWizardDialog;
import galreBex.gui.dataimport.wahlberechtigteAlleBereiche.WizardDialogWBAB;
import galreBex.licencing.CLicenceController;
import galreBex.licencing.ILicence;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EWaehlerVerzeichnis;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.persistence.xml.Persistent;
import galreBex.persistence.xml.TableFactory;
import galreBex.print.DocGenerator;
import galreBex.print.LaunchDocumentPresenter;
import galreBex.print.TerminPlan;
import galreBex.stimmen.XmlImportExport;
import galreBex.util.StringUtil;
import galreBex.util.Util;

/**
 * Steuert alle Dialoge des Programms: Meldungen, Dateiauswahl, Öffnen und Speichern,
 * Ausgaben, Importe und die Konfigurations-Karteien.
 */
public class GCDialogController {
    private static final Logger logger = LoggerFactory.getLogger(GCDialogController.class.getName());

    /**
     * Public texts for "candidate entry not finished". The two string parts join into one word,
     * and the whole expression stays a compile-time constant.
     */
    public static final String ERROR_WAHL_STATUS_KANDI = "In keinem Wahlbereich ist die Kandidat"
            + "eneingabe fertig!\nBitte schließen Sie zuerst die Eingabe der Wahlvorschläge ab.";
    public static final String ERROR_GREMIUM_STATUS_KANDI = "In keinem Wahlbereich dieses Gremiums ist die Kandidat"
            + "eneingabe fertig!\nBitte schließen Sie zuerst die Eingabe der Wahlvorschläge ab.";

    private static final String TITEL = "galreBex";
    private static final String HANDBUCH_URL = "https://galrebex.software/doku.php?id=handbuch";
    private static final String LIZENZBEDINGUNGEN_URL = "https://galrebex.software/doku.php?id=lizenzbedingungen";
    private static final String DOWNLOAD_URL = "https://galrebex.software/doku.php?id=download";
    /**
     * One error text serves both the handbook and any help page opened through showHelpPage.
     */
    private static final String HILFE_FEHLER = "Die Onlinehilfe kann nicht angezeigt werden";

    /**
     * Filled on the first getInstance call and never replaced afterwards.
     */
    private static GCDialogController myInstance = null;

    /** Unverschlüsselte Speicherung erlaubt (Funktionen-Menü). */
    private boolean unencrSave = false;

    private GCDialogController() {
    }

    /**
     * Creates the instance on the first call; every later call returns the same object.
     */
    public static GCDialogController getInstance() {
        if (myInstance == null)
            myInstance = new GCDialogController();
        return myInstance;
    }

    // ****************************************************************************************************
    // Meldungen
    // ****************************************************************************************************

    private static GMainFrame owner() {
        // The main frame is looked up on every call, so dialogs always get the current frame as
        // parent. It can be null before the frame exists, which is why setUnencrSave and
        // aktualisierenWahlvorgang check it.
        return GCFrameController.getInstance().getMainFrame();
    }

    public static void showMessage(String message) {
        JOptionPane.showMessageDialog(owner(), message, TITEL, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showErrorMessage(String message) {
        showErrorMessage(message, "Fehler");
    }

    public static void showErrorMessage(String message, String title) {
        // Only error messages are written to the log, at info level, before the modal dialog
        // blocks.
        logger.info("Fehlermeldung: {}", message);
        JOptionPane.showMessageDialog(owner(), message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarningMessage(String message) {
        JOptionPane.showMessageDialog(owner(), message, "Warnung", JOptionPane.WARNING_MESSAGE);
    }

    public static boolean showConfirmDialog(String message) {
        return showConfirmDialog(message, TITEL);
    }

    public static boolean showConfirmDialog(String message, String title) {
        return showConfirmDialog(owner(), message, title);
    }

    public static boolean showConfirmDialog(Component parent, String message, String title) {
        // Gives true only for YES. NO and closing the window give false, so callers treat closing
        // as a refusal.
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static int showConfirmDialog_YNC(String message) {
        // Returns the raw JOptionPane code: YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION
        // when the window is closed.
        return JOptionPane.showConfirmDialog(owner(), message, TITEL, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    public static int showOptionDialog(String message, String[] options) {
        return showOptionDialog(message, TITEL, options);
    }

    public static int showOptionDialog(String message, String title, String[] options) {
        return showOptionDialog(message, title, JOptionPane.DEFAULT_OPTION, options);
    }

    public static int showOptionDialog(String message, String title, int optionType, String[] options) {
        // The first option is preselected, or none for an empty array. The result is the index of
        // the chosen button, or -1 when the dialog is closed. ausgabeBenachrichtigung relies on
        // this.
        return JOptionPane.showOptionDialog(owner(), message, title, optionType, JOptionPane.QUESTION_MESSAGE, null,
                options, options.length > 0 ? options[0] : null);
    }

    public static String showTextInputDialog(String message, String initialValue) {
        // With no selection values, the dialog shows a text field, so the result is a String. It
        // is null on cancel.
        return (String) JOptionPane.showInputDialog(owner(), message, TITEL, JOptionPane.QUESTION_MESSAGE, null, null,
                initialValue);
    }

    /** Zeigt einen Hinweis aus einem oder mehreren Absätzen. */
    public static void showHinweis(String... absaetze) {
        JOptionPane.showMessageDialog(owner(), absatzText(absaetze), "Hinweis", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Setzt Texte als HTML-Absätze: jeder Text und jeder durch eine Leerzeile getrennte Teil wird ein Absatz,
     * einfache Zeilenumbrüche werden zu &lt;br&gt;.
     */
    public static String absatzText(String... texte) {
        // The fixed width of 380px makes Swing's HTML renderer wrap long lines. Null texts are
        // skipped. Example: absatzText("A\n\nB<1\nC") gives two paragraphs, "A" and "B&lt;1<br>C".
        StringBuilder sb = new StringBuilder("<html><body style='width: 380px'>");
        for (String text : texte) {
            if (text == null) continue;
            for (String absatz : text.split("\n\n")) {
                // The ampersand is escaped first; otherwise the ampersands added for &lt; and &gt;
                // would be escaped a second time.
                sb.append("<p style='margin-bottom: 6px'>")
                  .append(absatz.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"))
                  .append("</p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    /**
     * Liefert die Endung für die weibliche Form gemäß dem eingestellten Gender-Trennzeichen, z.B.
     * "Kandidat" + getGenderSeparator("en", "innen") = "Kandidat*innen"; ohne Trennzeichen die erste Endung.
     */
    public static String getGenderSeparator(String endung, String endungWeiblich) {
        // Example: with separator "*", getGenderSeparator("en", "innen") returns "*innen", so
        // "Kandidat" becomes "Kandidat*innen". With a null or empty separator, it returns "en",
        // giving "Kandidaten". Callers that pass "" as the first ending keep the base word
        // unchanged when no separator is set.
        String separator = CProperty.getInstance().getDefaultGenderSeparator();
        if (separator == null || separator.isEmpty()) {
            return endung;
        }
        return separator + endungWeiblich;
    }

    public static void errorDuringPrint(IOException e) {
        // Used by every output method for IOException. The message hints at a document that is
        // still open in another program.
        logger.error("Fehler: Bei der Dokumentausgabe", e);
        showErrorMessage("Beim Schreiben des Dokuments ist ein Fehler aufgetreten.\n"
                + "Ist die Datei vielleicht noch geöffnet?\n\n" + e.getLocalizedMessage());
    }

    // ****************************************************************************************************
    // Hilfsmethoden
    // ****************************************************************************************************

    private static EGalreBex wahl() {
        // Read on each call, so after oeffneProjekt every helper works on the newly loaded
        // election.
        return CKandidatenVerwaltung.getInstance().getWahl();
    }

    private static String arbeitsverzeichnis() {
        return CProperty.getInstance().getArbeitsverzeichnis();
    }

    private static String ausgabePfad() {
        // The working folder must end with a separator, because the path is built by string
        // concatenation. wechsleArbeitsverzeichnis appends one. The ausgabe folder is created on
        // every call if missing.
        String pfad = arbeitsverzeichnis() + "ausgabe" + File.separator;
        Util.makeDirIfNotExists(pfad);
        return pfad;
    }

    private static String ausgabeXmlPfad() {
        // Built on ausgabePfad, so reaching it ensures that the ausgabe folder itself exists.
        return ausgabePfad() + "xml" + File.separator;
    }

    /** Endung der Office-Dokumente: 0 = OpenOffice/LibreOffice (odt), 1 = Microsoft Office (docx). */
    private static String officeExt() {
        // Only office version 1 selects docx. Every other value, including unknown ones, gives
        // odt.
        return CProperty.getInstance().getOfficeVersion() == 1 ? "docx" : "odt";
    }

    private File chooseFile(String dir, javax.swing.filechooser.FileFilter filter, boolean speichern, String title) {
        // Returns null on cancel or close. The file comes back exactly as typed, so save callers
        // add the extension with mitEndung.
        JFileChooser fc = new JFileChooser(dir);
        fc.setDialogTitle(title);
        if (filter != null) fc.setFileFilter(filter);
        int ret = speichern ? fc.showSaveDialog(owner()) : fc.showOpenDialog(owner());
        if (ret != JFileChooser.APPROVE_OPTION) return null;
        return fc.getSelectedFile();
    }

    private static File mitEndung(File f, String ext) {
        // The check ignores case. "Wahl.WHL" is kept as it is, while "wahl" becomes the absolute
        // path "…/wahl.whl".
        if (f.getName().toLowerCase().endsWith("." + ext)) return f;
        return new File(f.getAbsolutePath() + "." + ext);
    }

    private static void zeige(File f) {
        // Missing or null files are skipped without a message. Callers that need feedback show
        // their own.
        if (f != null && f.exists()) {
            new LaunchDocumentPresenter().show(f);
        }
    }

    /** Zeigt alle Ausgabedateien, die mit dem Namen beginnen (Stimmzettel werden je Sprache geschrieben). */
    private static void zeigeAusgaben(String pfad, String praefix, String ext) {
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // shown. Every file starting with the prefix and ending in the extension opens, for
        // example each stimmzettel_X_….odt written for one area.
        File[] files = new File(pfad).listFiles((d, n) -> n.startsWith(praefix) && n.endsWith("." + ext));
        if (files != null) {
            Arrays.stream(files).forEach(GCDialogController::zeige);
        }
    }

    private static String gruppenDateiName(EUniGruppe gruppe) {
        // Committee abbreviation and area short name, joined by an underscore and passed through
        // StringUtil.prepareFileName. The result forms the area-specific part of output file
        // names.
        return StringUtil.prepareFileName(gruppe.getGremium().getKuerzel() + "_" + gruppe.getKurzName());
    }

    private static EUniGruppe aktuelleGruppe() {
        // Shows the hint and still returns null, so every caller must return on null itself.
        EUniGruppe gruppe = GCSelectedElementController.getInstance().getCurrentGruppe();
        if (gruppe == null) {
            showMessage("Bitte wählen Sie zuerst einen Wahlbereich aus.");
        }
        return gruppe;
    }

    /** Gruppen nach Umfang: 0 = aktuelle Gruppe, 1 = Gruppen des aktuellen Gremiums, 2 = alle Gruppen. */
    private static List<EUniGruppe> gruppenFuer(int umfang) {
        // Scope 1 falls back to the committee of the selected area when no committee is selected.
        // Any value other than 0 or 1 means all areas. When nothing fitting is selected, the list
        // is empty after a message.
        List<EUniGruppe> gruppen = new ArrayList<>();
        if (umfang == 0) {
            EUniGruppe gruppe = aktuelleGruppe();
            if (gruppe != null) gruppen.add(gruppe);
        } else if (umfang == 1) {
            EUniGremium gremium = GCSelectedElementController.getInstance().getCurrentGremium();
            if (gremium == null && GCSelectedElementController.getInstance().getCurrentGruppe() != null) {
                gremium = GCSelectedElementController.getInstance().getCurrentGruppe().getGremium();
            }
            if (gremium == null) {
                showMessage("Kein Gremium ausgewählt.");
            } else {
                gruppen.addAll(gremium.getGruppen());
            }
        } else {
            gruppen.addAll(wahl().getAlleGruppen());
        }
        return gruppen;
    }

    private static void wahlGeaendert() {
        // Sets the unsaved flag and fires "wahl.changed" on the election, with null as the old
        // value and the election as the new one.
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        wahl().firePropertyChange("wahl.changed", null, wahl());
    }

    private static LosStrategie losStrategieErfragen() {
        // Yes gives a random draw. No, and also closing the dialog, give a manual draw through
        // DialogLosStrategie.
        return showConfirmDialog("Soll der Computer losen?\n\n(Nein: Sie losen selbst und geben das Ergebnis ein.)", "Losen")
                ? new ZufallsLosStrategie() : new DialogLosStrategie();
    }

    // ****************************************************************************************************
    // G1 Datei / Öffnen / Speichern / Sicherung / Arbeitsverzeichnis / Wahlverzeichnis / Wahlkennung
    // ****************************************************************************************************

    public void showOpenDialog() {
        // saveIfNotSaved returns a JOptionPane code. Only YES (saved) and NO (discard changes)
        // continue. Cancel or close keeps the current election open.
        int ret = GCFrameController.getInstance().saveIfNotSaved();
        if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION) return;
        File file = chooseFile(getWhlPfad(), new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE), false,
                "Wahlvorgang öffnen");
        if (file != null) {
            oeffneProjekt(file.getAbsolutePath());
        }
    }

    public void openVorigesProjekt(String fileName) {
        // The existence check comes first, so a missing recent file never triggers the save
        // prompt.
        if (!new File(fileName).exists()) {
            showErrorMessage("Die Datei\n" + fileName + "\nexistiert nicht mehr.");
            return;
        }
        int ret = GCFrameController.getInstance().saveIfNotSaved();
        if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION) return;
        oeffneProjekt(fileName);
    }

    /** Öffnet die Wahldatei, prüft ihre Versionen und stellt sie im Hauptfenster dar. */
    void oeffneProjekt(String fileName) {
        GCFrameController fc = GCFrameController.getInstance();
        CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
        // The wait cursor is reset in finally, which covers the early return after a version error
        // as well as exceptions.
        fc.getMainFrame().waitCursor();
        try {
            // The lock on the previous file is released and its frames are closed before the new
            // file is read.
            ckv.setFileFreigabe();
            fc.closeAllInternalFrames();
            ckv.setFileIsLocked(false);
            ckv.oeffneWahl(fileName);
            EGalreBex wahl = ckv.getWahl();
            // A file from a newer program version is rejected. The file name is reset and a new
            // empty election becomes active, so the rejected file is never treated as the current
            // one.
            if (!CKandidatenVerwaltung.checkXmlVersion(wahl.getXmlVersion())) {
                showErrorMessage("Die Datei\n" + fileName + "\nwurde mit einer neueren Programmversion erstellt "
                        + "und kann nicht geöffnet werden.");
                ckv.setFile(null);
                fc.aktiviereNeueWahl();
                return;
            }
            // A different last-used version only produces a warning; the file still opens.
            if (!CKandidatenVerwaltung.checkLastUsedVersion(wahl.getLastUsedVersion())) {
                showWarningMessage("Die Datei wurde zuletzt mit der Programmversion " + wahl.getLastUsedVersion()
                        + " gespeichert.\nIhre Version ist " + CProperty.getInstance().getProgVersion()
                        + ". Bitte prüfen Sie die Daten.");
            }
            // With file locking enabled, the file is locked for others, and read-only mode follows
            // wasFileReadOnly.
            if (CProperty.getInstance().isFileLock()) {
                ckv.setFileGesperrtFuerAndere(new File(fileName));
                ckv.setReadOnlyMode(ckv.wasFileReadOnly());
            }
            // The election is shown, added to the recent files and stored as the last file. The
            // unchanged and saved flags are set last, so a freshly opened election starts clean.
            fc.setWahl(wahl, fileName);
            fc.addWhlFileName(fileName);
            CProperty.getInstance().setLastXMLFileName(fileName);
            GCSelectedElementController.getInstance().setWahlAsSelectedElement();
            ckv.setGeaendert(false);
            ckv.setWahlSaved(true);
        } catch (Exception e) {
            logger.error("Fehler: Wahl {} konnte nicht geöffnet werden", fileName, e);
            showErrorMessage("Die Datei\n" + fileName + "\nkonnte nicht geöffnet werden.\n" + e.getLocalizedMessage());
            // On failure, a new election is created only when none is loaded. Otherwise the
            // previously loaded election stays in use.
            if (ckv.getWahl() == null) {
                fc.aktiviereNeueWahl();
            }
        } finally {
            fc.getMainFrame().normalCursor();
        }
    }

    public void showSaveDialogIfNecessary(boolean encrypted) {
        CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
        String file = ckv.getFile();
        // Saving in place needs a real file name. A null, blank or NEW_WAHL name, or a read-only
        // file or mode, leads to saveAs instead.
        if (file == null || file.isBlank() || GCFrameController.NEW_WAHL.equals(file) || ckv.wasFileReadOnly()
                || ckv.isReadOnlyMode()) {
            saveAs(encrypted);
            return;
        }
        try {
            ckv.speichereWahl(encrypted);
            GCFrameController.getInstance().setStatusMessage("Wahl gespeichert");
            UserActionsLogger.logg(UserActions.GESPEICHERT, wahl().getNameWahl(), file);
        } catch (Exception e) {
            logger.error("Fehler: Speichern von {}", file, e);
            showErrorMessage("Die Wahl konnte nicht gespeichert werden.\n" + e.getLocalizedMessage());
        }
    }

    public void saveAs(boolean encrypted) {
        // The dialog title shows whether the file will be encrypted. The .whl extension is added,
        // and an existing file is overwritten only after a Yes.
        File file = chooseFile(getWhlPfad(), new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE), true,
                encrypted ? "Speichern unter" : "Speichern (unverschlüsselt) unter");
        if (file == null) return;
        file = mitEndung(file, CKandidatenVerwaltung.WHL_EXT);
        if (file.exists() && !showConfirmDialog("Die Datei\n" + file + "\nexistiert bereits. Überschreiben?")) return;
        CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
        try {
            // Lock and read-only flags are cleared before writing, because the election now
            // belongs to the new file. The name registered afterwards is taken from ckv.getFile(),
            // not from the chooser.
            ckv.setFileIsLocked(false);
            ckv.setReadOnlyMode(false);
            ckv.speichereWahlUnter(file.getAbsolutePath(), encrypted);
            String fileName = ckv.getFile();
            GCFrameController.getInstance().setProjectFile(fileName);
            GCFrameController.getInstance().addWhlFileName(fileName);
            CProperty.getInstance().setLastXMLFileName(fileName);
            GCFrameController.getInstance().setStatusMessage("Wahl gespeichert");
            UserActionsLogger.logg(UserActions.GESPEICHERT, wahl().getNameWahl(), fileName);
        } catch (Exception e) {
            logger.error("Fehler: Speichern unter {}", file, e);
            showErrorMessage("Die Wahl konnte nicht gespeichert werden.\n" + e.getLocalizedMessage());
        }
    }

    public boolean isUnencrSave() {
        return unencrSave;
    }

    public void setUnencrSave(boolean unencrSave) {
        // The flag is stored even when no main frame exists yet. The file menu item is switched
        // only when one does.
        this.unencrSave = unencrSave;
        if (owner() != null) {
            owner().getGMenuBar().getFileMenu().enableUnencryptedSave(unencrSave);
        }
    }

    /** Übernimmt die Eingaben aller offenen Formulare in den Wahlvorgang. */
    public void aktualisierenWahlvorgang() {
        if (owner() != null) {
            // Writes pending input of all open internal frames into the model. It does nothing
            // before the main frame exists.
            owner().saveAllInternalFrames();
        }
    }

    public void backupOpen() {
        CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
        int ret = GCFrameController.getInstance().saveIfNotSaved();
        if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION) return;
        // Backups are chosen from the temp folder of CKandidatenVerwaltung, after the same save
        // prompt as for opening.
        File file = chooseFile(ckv.getTempPath(), new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE), false,
                "Frühere Sicherung laden");
        if (file == null) return;
        String fileName = file.getAbsolutePath();
        try {
            // A damaged backup is repaired into a new file with the prefix RESTORED_, for example
            // temp/wahl.whl becomes temp/RESTORED_wahl.whl. That copy is then opened instead of
            // the original.
            if (CKandidatenVerwaltung.isProjectCorrupt(fileName)) {
                String restored = ckv.getTempPath() + File.separator + "RESTORED_" + file.getName();
                CKandidatenVerwaltung.restoreProject(fileName, restored);
                showMessage("Die Sicherung war beschädigt und wurde wiederhergestellt:\n" + restored);
                fileName = restored;
            }
        } catch (Exception e) {
            logger.error("Fehler: Prüfen der Sicherung {}", fileName, e);
            showErrorMessage("Die Sicherung kann nicht gelesen werden.\n" + e.getLocalizedMessage());
            return;
        }
        oeffneProjekt(fileName);
        // Die Sicherung selbst wird nicht überschrieben: beim Speichern wird nach einem Dateinamen gefragt.
        ckv.setFile(null);
        GCFrameController.getInstance().setProjectFile("Sicherung: " + file.getName());
        // The backup is marked changed, so it counts as unsaved, and a save goes through saveAs
        // because the file name was cleared.
        ckv.setGeaendert(true);
    }

    public void backupDelete(boolean alle) {
        String tempPath = CKandidatenVerwaltung.getInstance().getTempPath();
        File[] files;
        if (alle) {
            // With alle set, every .whl in the temp folder is deleted, after a confirmation that
            // names the count. Otherwise the user picks files in a multi-select chooser with a
            // Löschen button.
            files = new File(tempPath).listFiles((d, n) -> n.endsWith("." + CKandidatenVerwaltung.WHL_EXT));
            if (files == null || files.length == 0) {
                showMessage("Es sind keine Sicherungen vorhanden.");
                return;
            }
            if (!showConfirmDialog("Sollen wirklich alle " + files.length + " Sicherungen gelöscht werden?")) return;
        } else {
            JFileChooser fc = new JFileChooser(tempPath);
            fc.setDialogTitle("Sicherungskopie löschen");
            fc.setMultiSelectionEnabled(true);
            fc.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE));
            if (fc.showDialog(owner(), "Löschen") != JFileChooser.APPROVE_OPTION) return;
            files = fc.getSelectedFiles();
        }
        // Each file is tried separately. An IOException is only logged and does not stop the loop.
        // Example: with 3 files selected and one failing, the message reads "2 Sicherung(en)
        // gelöscht."
        int geloescht = 0;
        for (File f : files) {
            try {
                Files.deleteIfExists(f.toPath());
                geloescht++;
            } catch (IOException e) {
                logger.error("Fehler: Sicherung {} nicht gelöscht", f, e);
            }
        }
        showMessage(geloescht + " Sicherung(en) gelöscht.");
    }

    public void showArbeitsverzeichnisDialog() {
        JFileChooser fc = new JFileChooser(arbeitsverzeichnis());
        fc.setDialogTitle("Arbeitsverzeichnis wählen");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(owner()) == JFileChooser.APPROVE_OPTION) {
            // A separator is appended because every path helper concatenates names directly after
            // the working folder.
            wechsleArbeitsverzeichnis(fc.getSelectedFile().getAbsolutePath() + File.separator);
        }
    }

    /** Die Projekte sind die Arbeitsverzeichnisse neben dem aktuellen (Ordner mit einem whl-Verzeichnis). */
    public List<String> getListOfProjects() {
        List<String> projekte = new ArrayList<>();
        File parent = new File(arbeitsverzeichnis()).getParentFile();
        // Projects are the sibling folders of the working folder that contain a whl subfolder,
        // sorted by name. Example: for /daten/a/, the parent is /daten, and /daten/b is listed if
        // /daten/b/whl exists. The current folder qualifies as well. Without a parent, the list is
        // empty.
        File[] dirs = parent == null ? null : parent.listFiles(f -> f.isDirectory() && new File(f, "whl").isDirectory());
        if (dirs != null) {
            Arrays.stream(dirs).map(File::getName).sorted().forEach(projekte::add);
        }
        return projekte;
    }

    public void openArbeitsverzeihnisByName(String name) {
        File parent = new File(arbeitsverzeichnis()).getParentFile();
        // The name is resolved against the parent of the current working folder, the same folder
        // that getListOfProjects scans.
        wechsleArbeitsverzeichnis(new File(parent, name).getAbsolutePath() + File.separator);
    }

    private void wechsleArbeitsverzeichnis(String dir) {
        // The property is set first. arbeitsverzeichnis() and all path helpers read it, so every
        // later path points into the new folder.
        CProperty.getInstance().setArbeitsverzeichnis(dir);
        CRestoreWorkspace.getInstance().checkWorkspace();
        GCFrameController.getInstance().setWorkingDirectory(dir);
        showMessage("Arbeitsverzeichnis ist jetzt:\n" + dir);
    }

    public String getWhlPfad() {
        // Has no trailing separator; it is used only as the start folder of file choosers.
        return arbeitsverzeichnis() + "whl";
    }

    public List<String> getListOfProtocolFileNames() {
        List<String> namen = new ArrayList<>();
        Path dir = UserActionsLogger.getLogbuchVerzeichnis();
        File[] files = dir.toFile().listFiles(File::isFile);
        if (files != null) {
            // Sorted newest first: the comparator compares b with a. A missing log folder makes
            // listFiles return null and gives an empty list.
            Arrays.stream(files).sorted((a, b) -> Long.compare(b.lastModified(), a.lastModified()))
                    .map(File::getName).forEach(namen::add);
        }
        return namen;
    }

    public void openCurrentProtocol(String fileName) {
        // A name that does not exist in the log folder is ignored by zeige.
        zeige(UserActionsLogger.getLogbuchVerzeichnis().resolve(fileName).toFile());
    }

    /** Lässt eines der Wahlverzeichnisse (*.wvz) des Arbeitsverzeichnisses wählen, lädt es und macht es aktiv. */
    public void wvzOeffnen() {
        File dir = new File(arbeitsverzeichnis() + "waehler");
        File[] files = dir.listFiles((d, n) -> n.endsWith(".wvz"));
        if (files == null || files.length == 0) {
            showMessage("Im Arbeitsverzeichnis gibt es noch kein Wahlverzeichnis.\nImportieren Sie zuerst eines.");
            return;
        }
        // The .wvz ending is removed only at the end of the name, for example "A.wvz" becomes "A".
        // The sorted names go into the selection dialog, which returns null on cancel.
        String[] namen = Arrays.stream(files).map(f -> f.getName().replaceAll("\\.wvz$", "")).sorted().toArray(String[]::new);
        GWvzAuswahlDialog dlg = new GWvzAuswahlDialog(namen);
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
        String name = dlg.getSelectedString();
        if (name == null) return;
        CWaehlerVerzeichnisVerwaltung wv = CWaehlerVerzeichnisVerwaltung.getInstance();
        try {
            // A voter list already held in memory under that name is not loaded again. It is only
            // made active, and every internal frame implementing WVZBrowseable is told to refresh.
            if (!wv.wvzExists(name)) {
                wv.oeffneWaehlerVerzeichnis(new File(dir, name + ".wvz").getAbsolutePath());
            }
            wv.setActWVZKey(name);
            for (javax.swing.JInternalFrame frame : GCFrameController.getInstance().getInternalFrames()) {
                if (frame instanceof WVZBrowseable browseable) browseable.updateWVZ();
            }
        } catch (Exception e) {
            logger.error("Fehler: Wahlverzeichnis {} nicht geöffnet", name, e);
            showErrorMessage("Das Wahlverzeichnis konnte nicht geöffnet werden.\n" + e.getLocalizedMessage());
        }
    }

    public String wvzName() {
        return CWaehlerVerzeichnisVerwaltung.getInstance().getActWVZKey();
    }

    public void wvzSpeichernGeaenderte() {
        CWaehlerVerzeichnisVerwaltung wv = CWaehlerVerzeichnisVerwaltung.getInstance();
        for (String name : wv.getDBNames()) {
            EWaehlerVerzeichnis wvz = wv.getVerzeichnis(name);
            // Only changed lists are written. Without its own file name, a list goes to
            // waehler/<name>.wvz in the working folder. A failure for one list is reported, and
            // the loop goes on with the others.
            if (wvz == null || !wvz.istGeaendert()) continue;
            String datei = wvz.getFileName() != null && !wvz.getFileName().isBlank() ? wvz.getFileName()
                    : arbeitsverzeichnis() + "waehler" + File.separator + name + ".wvz";
            try {
                wv.speichereWaehlerVerzeichnisUnter(name, datei, true);
            } catch (Exception e) {
                logger.error("Fehler: Wahlverzeichnis {} nicht gespeichert", name, e);
                showErrorMessage("Das Wahlverzeichnis " + name + " konnte nicht gespeichert werden.\n" + e.getLocalizedMessage());
            }
        }
    }

    public void setWahlkennung() {
        EGalreBex wahl = wahl();
        String kennung = showTextInputDialog("Kennung des Wahlvorgangs (nur Ziffern, leer = neu erzeugen):",
                wahl.getWahlKennung());
        // Cancel returns null and changes nothing. OK passes the trimmed text on.
        if (kennung == null) return;
        setWahlkennung(kennung.trim());
    }

    public void setWahlkennung(String kennung) {
        EGalreBex wahl = wahl();
        // Empty input creates a new ID. Otherwise only digits without a leading zero are accepted:
        // "1204" passes, while "0123" and "12a" are rejected without changing anything.
        if (kennung.isBlank()) {
            wahl.makeWahlKennung();
        } else if (kennung.matches("[1-9][0-9]*")) {
            wahl.setWahlKennung(kennung);
        } else {
            showErrorMessage("Die Kennung darf nur aus Ziffern bestehen und nicht mit 0 beginnen.");
            return;
        }
        wahlGeaendert();
        // With an e-voting or brireFen licence, the election is set again in the frame, under its
        // file name or NEW_WAHL, and selected, so the new ID shows at once.
        if (CLicenceController.getInstance().isLicenceEWahlOderBrireFen() && owner() != null) {
            GCFrameController.getInstance().setWahl(wahl, CKandidatenVerwaltung.getInstance().getFile() == null
                    ? GCFrameController.NEW_WAHL : CKandidatenVerwaltung.getInstance().getFile());
            GCSelectedElementController.getInstance().setWahlAsSelectedElement();
        }
    }

    public void alleKandidatenAusWahlEntfernen() {
        if (showConfirmDialog("Sollen wirklich alle Kandidat" + getGenderSeparator("en", "innen")
                + " aus dem Wahlvorgang entfernt werden?\nDie Struktur (Gremien, Wahlbereiche) bleibt erhalten.")) {
            // Open frames are closed before the candidates are removed; the removal is written to
            // the user-action log.
            GCFrameController.getInstance().closeAllInternalFrames();
            CKandidatenVerwaltung.getInstance().entferneAlleKandidatenAusWahl();
            UserActionsLogger.logg(UserActions.GELOESCHT, wahl().getNameWahl(), "alle Kandidat" + getGenderSeparator("en", "innen"));
        }
    }

    public void anonymisiereWhl() {
        if (showConfirmDialog("Sollen alle Personendaten der Wahl anonymisiert werden?\n"
                + "Speichern Sie danach die Wahl unter einem neuen Namen.")) {
            GCFrameController.getInstance().closeAllInternalFrames();
            // After anonymising, saveAs asks for a new file. If it is cancelled, the anonymised
            // data stay only in memory.
            CKandidatenVerwaltung.getInstance().anonymisiereAlleKandidaten();
            saveAs(true);
        }
    }

    // ****************************************************************************************************
    // G2 Konfiguration: Wahlordnung, Layout, Texte, Personendaten, Office, Verbindungen, Wählergruppen
    // ****************************************************************************************************

    public void showWahlordnungKarteiFrame() {
        GWahlordnungKarteiDialog dlg = new GWahlordnungKarteiDialog();
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    public WahlordnungVerzeichnis openWahlordnung() {
        // The cast holds, because ladeVerzeichnis returns only objects of the requested type. The
        // result is null on cancel, on a wrong type or on a read error.
        return (WahlordnungVerzeichnis) ladeVerzeichnis("Wahlordnung laden", WahlordnungVerzeichnis.class);
    }

    public void saveWahlordnung(WahlordnungVerzeichnis wahlordnung) {
        speichereVerzeichnis(wahlordnung, "Wahlordnung speichern");
    }

    public void showLayoutKarteiFrame() {
        GLayoutKarteiDialog dlg = new GLayoutKarteiDialog();
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    public LayoutVerzeichnis openLayout() {
        return (LayoutVerzeichnis) ladeVerzeichnis("Layout laden", LayoutVerzeichnis.class);
    }

    public void saveLayout(LayoutVerzeichnis layout) {
        speichereVerzeichnis(layout, "Layout speichern");
    }

    public LayoutVerzeichnis getLayoutByName(String name) {
        return CLayoutVerwaltung.getInstance().getLayoutByName(name);
    }

    public PrintVerzeichnis getPrintByName(String name) {
        return CLayoutVerwaltung.getInstance().getPrintByName(name);
    }

    public OWSVerzeichnis getOwsByName(String name) {
        return CLayoutVerwaltung.getInstance().getOwsByName(name);
    }

    public void showTexteKarteiFrame() {
        GTexteKarteiDialog dlg = new GTexteKarteiDialog();
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    public TexteVerzeichnis openTextVerzeichnis() {
        return (TexteVerzeichnis) ladeVerzeichnis("Textbausteine laden", TexteVerzeichnis.class);
    }

    /** Speichert die Textbausteine je Sprache in eine eigene Datei (Name_sprache.xml). */
    public void saveTexteVerzeichnis(List<TexteVerzeichnis> texte) {
        File file = chooseFile(arbeitsverzeichnis() + "ausgabe", new FileNameExtensionFilter("Einstellungen (*.xml)", "xml"),
                true, "Textbausteine speichern");
        if (file == null) return;
        // The .xml ending is cut from the chosen name. Example: "texte" with the locales de and en
        // gives texte_de.xml and texte_en.xml, while a single list gives texte.xml. The first
        // failure stops the loop, and files already written remain.
        String basis = mitEndung(file, "xml").getAbsolutePath().replaceAll("\\.xml$", "");
        for (TexteVerzeichnis tv : texte) {
            String datei = texte.size() > 1 ? basis + "_" + tv.getLocale() + ".xml" : basis + ".xml";
            try {
                TableFactory.writeToFile(tv, datei, false);
            } catch (Exception e) {
                logger.error("Fehler: Textbausteine {} nicht gespeichert", datei, e);
                showErrorMessage("Die Textbausteine konnten nicht gespeichert werden.\n" + e.getLocalizedMessage());
                return;
            }
        }
        UserActionsLogger.logg(UserActions.GESPEICHERT, "Textverzeichnis", basis);
    }

    private Object ladeVerzeichnis(String titel, Class<?> typ) {
        // Reads any XML settings file through TableFactory and accepts it only when the object is
        // an instance of typ. Every failure path returns null after a message.
        File file = chooseFile(arbeitsverzeichnis() + "ausgabe", new FileNameExtensionFilter("Einstellungen (*.xml)", "xml"),
                false, titel);
        if (file == null) return null;
        try {
            Object verzeichnis = TableFactory.readFromFile(file.getAbsolutePath());
            if (!typ.isInstance(verzeichnis)) {
                showErrorMessage("Die Datei\n" + file + "\nenthält keine passenden Einstellungen.");
                return null;
            }
            return verzeichnis;
        } catch (Exception e) {
            logger.error("Fehler: {} aus {}", titel, file, e);
            showErrorMessage("Die Datei konnte nicht gelesen werden.\n" + e.getLocalizedMessage());
            return null;
        }
    }

    private void speichereVerzeichnis(Persistent verzeichnis, String titel) {
        File file = chooseFile(arbeitsverzeichnis() + "ausgabe", new FileNameExtensionFilter("Einstellungen (*.xml)", "xml"),
                true, titel);
        if (file == null) return;
        // The .xml extension is added before the overwrite check, so the check looks at the name
        // actually written.
        file = mitEndung(file, "xml");
        if (file.exists() && !showConfirmDialog("Die Datei\n" + file + "\nexistiert bereits. Überschreiben?")) return;
        try {
            TableFactory.writeToFile(verzeichnis, file.getAbsolutePath(), false);
        } catch (Exception e) {
            logger.error("Fehler: {} nach {}", titel, file, e);
            showErrorMessage("Die Datei konnte nicht geschrieben werden.\n" + e.getLocalizedMessage());
        }
    }

    public List<TexteVerzeichnis> generatePreferedDefaultTexte() {
        // These text getters pass straight through to CTexteVerwaltung.
        return CTexteVerwaltung.getInstance().generatePreferedDefaultTexte();
    }

    public List<TexteVerzeichnis> getPreferedTexteByName(String name) {
        return CTexteVerwaltung.getInstance().getPreferedTexteByName(name);
    }

    public List<Locale> getPreferedLocales() {
        return CTexteVerwaltung.getInstance().getPreferedLocales();
    }

    public List<Locale> getSuportedLocales() {
        return CTexteVerwaltung.getInstance().getSupportedLocales();
    }

    public Locale getDefaultLocale() {
        return CTexteVerwaltung.getInstance().getDefaultLocale();
    }

    public void showPersonenDatenDialog() {
        GPersonenDatenKonfigurierenDialog dlg = new GPersonenDatenKonfigurierenDialog();
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    public void showOfficeWaehlenDialog() {
        GOfficeWaehlenDialog dlg = new GOfficeWaehlenDialog();
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
        Util.docx4jWarmUp();
    }

    /** Schaltet die Kandidaten-Nummerierung in allen Layouts (Stimmzettel, Wahlvorschläge, Ergebnis). */
    public void applyKandidatenNummerieren(boolean nummerieren) {
        // The same flag is set for ballot, proposal and result layouts in every layout, and the
        // election is marked changed.
        for (LayoutVerzeichnis lv : CLayoutVerwaltung.getInstance().getAllLayouts()) {
            lv.setValue("szKandidatenNumerieren", nummerieren);
            lv.setValue("wvKandidatenNumerieren", nummerieren);
            lv.setValue("weKandidatenNumerieren", nummerieren);
        }
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }

    public void gruppenVerbindungen() {
        // Needs a committee selected directly; unlike gruppenFuer, there is no fallback to the
        // committee of the selected area.
        EUniGremium gremium = GCSelectedElementController.getInstance().getCurrentGremium();
        if (gremium == null) {
            showMessage("Kein Gremium ausgewählt.");
            return;
        }
        GGruppenVerbindungenDialog dlg = new GGruppenVerbindungenDialog(gremium);
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    public void listenVerbindungen() {
        EUniGruppe gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        GListenVerbindungenDialog dlg = new GListenVerbindungenDialog(gruppe);
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    /** Lässt eine Gruppe wählen; alle anderen Gruppen des Gremiums werden entfernt. */
    public boolean showWelcheGruppeDialog(EUniGremium gremium) {
        GWelcherStimmbezirkDialog dlg = new GWelcherStimmbezirkDialog(gremium.getGruppenKurzNamen());
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
        // An index below 0 means no choice: false is returned and nothing is removed. Otherwise
        // the index, in the order of getGruppenKurzNamen, names the one area that is kept.
        int index = dlg.getSelectedIndex();
        if (index < 0) return false;
        gremium.remGruppenAusser(index);
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        return true;
    }

    /** Übernimmt die Wählergruppen-Kodierung je Wahlbereich (Schlüssel = Kurzname lang). */
    public void setWaelergruppen(Map<String, String> waehlergruppen) {
        // Keys are matched against getKurzNameLang. Areas missing from the map, or already holding
        // the same coding, stay untouched, and the unsaved flag is set only on a real change.
        for (EUniGruppe gruppe : wahl().getAlleGruppen()) {
            String wg = waehlergruppen.get(gruppe.getKurzNameLang());
            if (wg != null && !wg.equals(gruppe.getWaehlerGruppen())) {
                gruppe.setWaehlerGruppen(wg);
                CKandidatenVerwaltung.getInstance().setGeaendert(true);
            }
        }
    }

    /** Alle Wahlbereiche, die genau diese Wählergruppen-Kodierung tragen. */
    public List<EUniGruppe> votergroupExist(String waehlergruppe) {
        // Uses exact string equality. Stream.toList gives a list that cannot be modified.
        return wahl().getAlleGruppen().stream().filter(g -> waehlergruppe.equals(g.getWaehlerGruppen())).toList();
    }

    // ****************************************************************************************************
    // G3 Auszählung / Status / Losen / Auswertung
    // ****************************************************************************************************

    public void setStatusZurueck(EUniGruppe gruppe, boolean frage) {
        if (gruppe == null) gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        int status = gruppe.getStatus();
        // Status values below or at STATUS_WAHLVERFAHREN_FERTIG_2 cannot go back. Normally the
        // status drops by one, for example from STATUS_AUSGEWERTET_6 to STATUS_FERTIG_GEZAEHLT_5.
        if (status <= EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2) {
            showMessage("Der Status von " + gruppe.getKurzNameLang() + " kann nicht weiter zurückgesetzt werden.");
            return;
        }
        int neu = status - 1;
        // A counted area without valid votes skips the intermediate results and goes straight from
        // STATUS_FERTIG_GEZAEHLT_5 to STATUS_KANDIDATEN_FERTIG_3. With 120 valid votes it drops
        // one step as usual.
        if (status == EUniGruppe.STATUS_FERTIG_GEZAEHLT_5 && gruppe.getAnzahlGueltigeStimmen() == 0) {
            neu = EUniGruppe.STATUS_KANDIDATEN_FERTIG_3;
        }
        if (frage && !showConfirmDialog("Soll der Status von " + gruppe.getKurzNameLang() + " von\n\""
                + EUniGruppe.STATUS_BEZEICHNUNGEN[status] + "\" auf \"" + EUniGruppe.STATUS_BEZEICHNUNGEN[neu]
                + "\" zurückgesetzt werden?")) {
            return;
        }
        gruppe.setStatus(neu);
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        gruppe.firePropertyChange("gruppe.status", null, gruppe);
        GCFrameController.getInstance().reloadSelectedFrame();
    }

    public void setStatusAlleGruppen(int status) {
        // Other status values get a generic text. For them no area matches a transition below, so
        // the final message reports 0 areas.
        String was = switch (status) {
            case EUniGruppe.STATUS_KANDIDATEN_FERTIG_3 -> "die Kandidat" + getGenderSeparator("en", "innen") + "eingabe abgeschlossen";
            case EUniGruppe.STATUS_FERTIG_GEZAEHLT_5 -> "die Auszählung abgeschlossen";
            case EUniGruppe.STATUS_AUSGEWERTET_6 -> "die Sitzverteilung berechnet";
            default -> "der Status " + status + " gesetzt";
        };
        if (!showConfirmDialog("Soll in allen Wahlbereichen " + was + " werden?")) return;
        // Pending input is saved first, so checks such as vote consistency see the latest entries.
        GCFrameController.getInstance().getMainFrame().saveAllInternalFrames();
        int anzahl = 0;
        for (EUniGruppe gruppe : wahl().getAlleGruppen()) {
            boolean geaendert = false;
            // Each area moves only along its allowed transition. Finishing candidates goes through
            // setKandidateneingabeFertig without prompts. Counting needs
            // STATUS_KANDIDATEN_FERTIG_3 or STATUS_ZWISCHENERGEBNISSE_4 plus consistent votes.
            // Evaluation needs a counted area.
            if (status == EUniGruppe.STATUS_KANDIDATEN_FERTIG_3 && gruppe.getStatus() == EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2) {
                geaendert = setKandidateneingabeFertig(gruppe, false);
            } else if (status == EUniGruppe.STATUS_FERTIG_GEZAEHLT_5 && (gruppe.getStatus() == EUniGruppe.STATUS_KANDIDATEN_FERTIG_3
                    || gruppe.getStatus() == EUniGruppe.STATUS_ZWISCHENERGEBNISSE_4)) {
                if (gruppe.sindStimmenKonsistent()) {
                    gruppe.setStatus(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5);
                    geaendert = true;
                }
            } else if (status == EUniGruppe.STATUS_AUSGEWERTET_6 && gruppe.getStatus() == EUniGruppe.STATUS_FERTIG_GEZAEHLT_5) {
                try {
                    // Evaluation is given a random strategy and a manual one. A cancelled draw for
                    // one area is logged, and the loop continues with the next area.
                    geaendert = new Auswertung(gruppe, new ZufallsLosStrategie(), new DialogLosStrategie()).auswerten();
                } catch (LosAbbruchException e) {
                    logger.info("Auswertung von {} abgebrochen", gruppe.getKurzNameLang());
                }
            }
            if (geaendert) {
                anzahl++;
                gruppe.firePropertyChange("gruppe.status", null, gruppe);
            }
        }
        // The election is marked changed only when at least one area moved, but the frames are
        // restarted and the count is reported in every case.
        if (anzahl > 0) wahlGeaendert();
        GCFrameController.getInstance().restartAllInternalFrames();
        showMessage("Für " + anzahl + " Wahlbereich(e) wurde " + was + ".");
    }

    public void backToState(int status) {
        // Every area above the target status is set to it. The frames are closed first and the
        // election is marked changed afterwards.
        List<EUniGruppe> gruppen = wahl().getAlleGruppen().stream().filter(g -> g.getStatus() > status).toList();
        if (gruppen.isEmpty()) {
            showMessage("Kein Wahlbereich hat einen höheren Status als " + status + ".");
            return;
        }
        if (!showConfirmDialog("Soll der Status von " + gruppen.size() + " Wahlbereich(en) auf \""
                + EUniGruppe.STATUS_BEZEICHNUNGEN[status] + "\" zurückgesetzt werden?")) {
            return;
        }
        GCFrameController.getInstance().closeAllInternalFrames();
        for (EUniGruppe gruppe : gruppen) {
            gruppe.setStatus(status);
            gruppe.firePropertyChange("gruppe.status", null, gruppe);
        }
        wahlGeaendert();
    }

    /** Schließt die Kandidateneingabe eines Wahlbereichs ab (Status 3). */
    public boolean setKandidateneingabeFertig(EUniGruppe gruppe, boolean frage) {
        // With frage false, as in setStatusAlleGruppen, all warnings and the confirmation are
        // skipped and only the result is returned. An empty candidate list is allowed only for
        // WAHLVERFAHREN_KEINE.
        if (gruppe.getStatus() < EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2) {
            if (frage) showWarningMessage("Für " + gruppe.getKurzNameLang()
                    + " sind Sitze und Wahlverfahren noch nicht festgelegt.");
            return false;
        }
        if (gruppe.getAlleKandidaten().isEmpty() && gruppe.getWahlverfahrenNr() != WahlordnungVerzeichnis.WAHLVERFAHREN_KEINE) {
            if (frage) showWarningMessage("In " + gruppe.getKurzNameLang() + " gibt es noch keine Kandidat"
                    + getGenderSeparator("en", "innen") + ".");
            return false;
        }
        if (frage && !showConfirmDialog("Ist die Kandidat" + getGenderSeparator("en", "innen") + "eingabe für "
                + gruppe.getKurzNameLang() + " fertig?\nDanach können die Wahlvorschläge nicht mehr geändert werden.")) {
            return false;
        }
        gruppe.setStatus(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3);
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        return true;
    }

    public void listenReihenfolgeLosen() {
        EUniGruppe gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        int anzahl = gruppe.getAnzahlListen();
        if (anzahl < 2) {
            showMessage("In " + gruppe.getKurzNameLang() + " gibt es weniger als zwei Listen.");
            return;
        }
        if (!showConfirmDialog("Soll die Reihenfolge der " + anzahl + " Listen von " + gruppe.getKurzNameLang()
                + " gelost werden?")) return;
        try {
            // The new order comes from generiereNeuReihenfolge with the strategy the user picks. A
            // cancelled draw returns before the drawn flag or the unsaved flag is set.
            gruppe.listenReihenfolgeLosen(gruppe.generiereNeuReihenfolge(anzahl, losStrategieErfragen()));
        } catch (LosAbbruchException e) {
            return;
        }
        gruppe.setListenReihenfolgeGelost(true);
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        gruppe.firePropertyChange("gruppe.changed", null, gruppe);
        GCFrameController.getInstance().reloadSelectedFrame();
    }

    public void sortiereKandidaten() {
        EUniGruppe gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        // The election is marked changed and refreshed only when sorting reports a change.
        if (gruppe.sortiereEinzelkandidaten()) {
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
            gruppe.firePropertyChange("gruppe.changed", null, gruppe);
            GCFrameController.getInstance().reloadSelectedFrame();
        }
    }

    public void sortiereEinzelkandidatenGelost() {
        EUniGruppe gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        int anzahl = gruppe.getAnzahlEinzelKandidaten();
        if (anzahl < 2) {
            showMessage("In " + gruppe.getKurzNameLang() + " gibt es weniger als zwei Einzelkandidat"
                    + getGenderSeparator("en", "innen") + ".");
            return;
        }
        try {
            // Same flow as listenReihenfolgeLosen, applied to single candidates; at least two are
            // needed.
            gruppe.sortiereEinzelkandidatenGelost(gruppe.generiereNeuReihenfolge(anzahl, losStrategieErfragen()));
        } catch (LosAbbruchException e) {
            return;
        }
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        gruppe.firePropertyChange("gruppe.changed", null, gruppe);
        GCFrameController.getInstance().reloadSelectedFrame();
    }

    /**
     * Lässt per Hand eine Position von 1 bis anzahl losen.
     *
     * @return gewählte Position, -1 wenn noch nichts gelost wurde
     * @throws LosAbbruchException wenn der Losvorgang abgebrochen wurde
     */
    public int manuellLosen(int anzahl) {
        GLosenManuell dlg = new GLosenManuell(anzahl);
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
        // A cancel is reported by exception, so callers can tell it apart from the -1 result,
        // which means nothing has been drawn yet.
        if (dlg.isAbgebrochen()) {
            throw new LosAbbruchException("Manuelles Losen abgebrochen");
        }
        return dlg.getSelectedIndex();
    }

    /** Zählt die Wahlberechtigten in einer Excel-Datei; -1, wenn keine Datei gewählt wurde. */
    public int wahlberechtigteZaehlen() {
        File file = chooseFile(arbeitsverzeichnis() + "waehler", new GalreBexFileFilter(GalreBexFileExtensions.XLSX_FILES),
                false, "Wahlberechtigte zählen");
        // -1 means no file was chosen. Otherwise the result is whatever count the wizard holds
        // after it closes.
        if (file == null) return -1;
        GWahlberechtigteZaehlenWizard wizard = new GWahlberechtigteZaehlenWizard(file.getAbsolutePath());
        wizard.setLocationRelativeTo(owner());
        wizard.setVisible(true);
        return wizard.getICount();
    }

    public void wahlberechtigteZaehlenAlleBereiche() {
        WizardDialogWBAB wizard = new WizardDialogWBAB();
        wizard.setLocationRelativeTo(owner());
        wizard.setVisible(true);
    }

    public void suchePerson() {
        String name = showTextInputDialog("Nachname (Anfang) der gesuchten Person:", "");
        if (name != null) {
            // OK on empty input passes an empty string to the search.
            wahl().suchePerson(name.trim());
        }
    }

    public void showDHondtRechnerFrame() {
        GSitzverteilungRechnerDialog dlg = new GSitzverteilungRechnerDialog(owner());
        dlg.setLocationRelativeTo(owner());
        dlg.setVisible(true);
    }

    /** Zeigt die bei der Auswertung ermittelte Nachrück-Reihenfolge des aktuellen Wahlbereichs. */
    public void nachruecken() {
        EUniGruppe gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        if (gruppe.getStatus() < EUniGruppe.STATUS_AUSGEWERTET_6) {
            showMessage(gruppe.getKurzNameLang() + " ist noch nicht ausgewertet.");
            return;
        }
        String reihenfolge = gruppe.getNachrueckString();
        // A null or blank order is shown as "(keine)".
        showMessage("Nachrück-Reihenfolge " + gruppe.getKurzNameLang() + ":\n\n"
                + (reihenfolge == null || reihenfolge.isBlank() ? "(keine)" : reihenfolge));
    }

    /** Öffnet das bei der Auswertung geschriebene Protokoll des aktuellen Wahlbereichs. */
    public void ausgabeAuswerteProtokoll() {
        EUniGruppe gruppe = aktuelleGruppe();
        if (gruppe == null) return;
        if (gruppe.getStatus() < EUniGruppe.STATUS_AUSGEWERTET_6) {
            showMessage(gruppe.getKurzNameLang() + " ist noch nicht ausgewertet.");
            return;
        }
        // The protocol is expected at ausgabe/Auswertung_<abbreviation>_<short name>.html. A
        // missing file gets one message for areas without list election and another suggesting a
        // new evaluation.
        File f = new File(ausgabePfad() + StringUtil.prepareFileName(
                "Auswertung_" + gruppe.getGremium().getKuerzel() + "_" + gruppe.getKurzName() + ".html"));
        if (!f.exists()) {
            showMessage(!gruppe.hatListenwahl()
                    ? gruppe.getKurzNameLang() + " ist keine Listenwahl: ein Auswerteprotokoll wird nur bei Listenwahl geschrieben."
                    : "Das Auswerteprotokoll\n" + f + "\nist nicht vorhanden.\nSetzen Sie den Status zurück und werten Sie neu aus.");
            return;
        }
        showHTML(f.getAbsolutePath());
    }

    // ****************************************************************************************************
    // G4 Ausgabe
    // ****************************************************************************************************

    private void ausgabeMitHandler(AusgabeHandler handler, boolean alle, String ext) {
        // The handler writes the file and also shows it. Exceptions from the handler are not
        // caught here; only the wait cursor is reset.
        owner().waitCursor();
        try {
            File file = handler.generate(alle, ext, ausgabePfad(), ausgabeXmlPfad());
            if (file != null && file.exists()) {
                handler.show(file);
            }
        } finally {
            owner().normalCursor();
        }
    }

    public void ausgabeWahlvorschlaege(boolean alle) {
        ausgabeMitHandler(new AusgabeHandlerWahvorschlaege(), alle, officeExt());
    }

    public void ausgabeWahlergebnis(boolean alle) {
        ausgabeMitHandler(new AusgabeHandlerWahlergebnis(), alle, officeExt());
    }

    /** Wahlvorschläge aller Gremien als Tabelle (xlsx). */
    public void ausgabeTabelle() {
        // Uses the same handler as the proposals, but always for all areas and in xlsx format.
        ausgabeMitHandler(new AusgabeHandlerWahvorschlaege(), true, "xlsx");
    }

    public void ausgabeStimmzettel(int umfang) {
        // Only areas ready for ballots are written. Each gets stimmzettel_<area>.<ext>, and
        // afterwards every output whose name starts with that name and an underscore is opened.
        List<EUniGruppe> gruppen = gruppenFuer(umfang).stream().filter(EUniGruppe::istFertigFuerSz).toList();
        if (gruppen.isEmpty()) {
            showMessage("Kein Wahlbereich ist bereit für die Stimmzettel-Ausgabe.\n"
                    + "(Die Kandidat" + getGenderSeparator("en", "innen") + "eingabe muss fertig sein.)");
            return;
        }
        String ext = officeExt();
        String pfad = ausgabePfad();
        owner().waitCursor();
        try {
            for (EUniGruppe gruppe : gruppen) {
                String name = "stimmzettel_" + gruppenDateiName(gruppe);
                // Scanbögen nur mit brireFen-Lizenz; DocGenerator prüft zusätzlich das Layout
                PrintVerzeichnis.brireFenInAction = CLicenceController.getInstance().getLicence().isPaketEnabled(ILicence.PAKET_BRIREFEN);
                DocGenerator gen = new DocGenerator(ext, pfad, ausgabeXmlPfad());
                gen.stimmzettel(wahl(), new File(pfad + name + "." + ext), gruppe);
                zeigeAusgaben(pfad, name + "_", ext);
            }
        } catch (IOException e) {
            errorDuringPrint(e);
        } catch (Exception e) {
            logger.error("Fehler: Stimmzettel-Ausgabe", e);
            showErrorMessage("Es gab einen Fehler bei der Dokumenterstellung\n" + e.getLocalizedMessage());
        } finally {
            PrintVerzeichnis.brireFenInAction = false;
            owner().normalCursor();
        }
    }

    public void ausgabeProtokolle(int umfang) {
        // Protocols need at least STATUS_KANDIDATEN_FERTIG_3. Each file is written and opened in
        // turn.
        List<EUniGruppe> gruppen = gruppenFuer(umfang).stream()
                .filter(g -> g.getStatus() >= EUniGruppe.STATUS_KANDIDATEN_FERTIG_3).toList();
        if (gruppen.isEmpty()) {
            showMessage("In keinem dieser Wahlbereiche ist die Kandidat" + getGenderSeparator("en", "innen")
                    + "eingabe fertig.");
            return;
        }
        String ext = officeExt();
        String pfad = ausgabePfad();
        owner().waitCursor();
        try {
            for (EUniGruppe gruppe : gruppen) {
                File f = new File(pfad + "protokoll_" + gruppenDateiName(gruppe) + "." + ext);
                new DocGenerator(ext, pfad, ausgabeXmlPfad()).protokoll(wahl(), f, gruppe);
                zeige(f);
            }
        } catch (IOException e) {
            errorDuringPrint(e);
        } catch (Exception e) {
            logger.error("Fehler: Protokoll-Ausgabe", e);
            showErrorMessage("Es gab einen Fehler bei der Dokumenterstellung\n" + e.getLocalizedMessage());
        } finally {
            owner().normalCursor();
        }
    }

    /** Schreibt die Datenquelle (xlsx) für die Serienbriefe an gewählte und/oder nicht gewählte Personen. */
    public void ausgabeBenachrichtigung() {
        if (!wahl().istStatusMindestens(EUniGruppe.STATUS_AUSGEWERTET_6)) {
            showMessage("In keinem Wahlbereich wurde ausgewertet !");
            return;
        }
        int wer = showOptionDialog("Wer soll benachrichtigt werden?", "Benachrichtigung",
                new String[] {"Gewählte", "Nicht Gewählte", "Alle", "Abbrechen"});
        // Index 3 (Abbrechen) and -1 (window closed) stop. Index 0 sets only elected, 1 only not
        // elected, and 2 both, through wer != 1 and wer != 0. Example: wer 2 gives true, true.
        if (wer < 0 || wer == 3) return;
        boolean listenfuehrer = showConfirmDialog("Sollen statt dessen nur die Listenführer" + getGenderSeparator("", "innen")
                + " benachrichtigt werden?", "Benachrichtigung");
        EUniGremium gremium = GCSelectedElementController.getInstance().getCurrentGremium();
        // Without a selected committee, the file is named Benachrichtigung.xlsx; otherwise the
        // committee abbreviation is appended.
        String name = "Benachrichtigung" + (gremium == null ? "" : "_" + StringUtil.prepareFileName(gremium.getKuerzel()));
        File f = new File(ausgabePfad() + name + ".xlsx");
        try {
            new DocGenerator("xlsx", ausgabePfad(), ausgabeXmlPfad())
                    .benachrichtigung(wahl(), f, gremium, wer != 1, wer != 0, listenfuehrer);
            showMessage("Die Datenquelle für die Serienbriefe wurde geschrieben:\n" + f);
            zeige(f);
        } catch (IOException e) {
            errorDuringPrint(e);
        }
    }

    public void ausgabeAlleKandidaten() {
        // The file has a fixed name in the output folder, so each run writes to the same path.
        File f = new File(ausgabePfad() + "AlleKandidaten.xlsx");
        try {
            new DocGenerator("xlsx", ausgabePfad(), ausgabeXmlPfad()).ausgabeAlleKandidaten(wahl(), f);
            zeige(f);
        } catch (IOException e) {
            errorDuringPrint(e);
        }
    }

    public void ausgabeStimmzettelExcel() {
        List<EUniGruppe> gruppen = wahl().getAlleGruppen().stream().filter(EUniGruppe::istFertigFuerSz).toList();
        if (gruppen.isEmpty()) {
            showMessage("Kein Wahlbereich ist bereit für die Stimmzettel-Ausgabe.");
            return;
        }
        String pfad = ausgabePfad();
        String name = "Stimmzetteldaten";
        try {
            DocGenerator gen = new DocGenerator("xlsx", pfad, ausgabeXmlPfad());
            for (EUniGruppe gruppe : gruppen) {
                // Every ready area is passed with the same file name, Stimmzetteldaten.xlsx,
                // together with its committee. Afterwards every xlsx whose name starts with
                // Stimmzetteldaten is opened.
                gen.stimmzettelToExcel(wahl(), new File(pfad + name + ".xlsx"), gruppe, gruppe.getGremium());
            }
            zeigeAusgaben(pfad, name, "xlsx");
        } catch (IOException e) {
            errorDuringPrint(e);
        } catch (Exception e) {
            logger.error("Fehler: Stimmzetteldaten auf Excel", e);
            showErrorMessage("Es gab einen Fehler bei der Dokumenterstellung\n" + e.getLocalizedMessage());
        }
    }

    public void terminPlanung() {
        String htmlFileName = TerminPlan.termineProtokollieren();
        // A null or empty name means no plan file was written, and nothing is shown.
        if (htmlFileName != null && !htmlFileName.isEmpty()) {
            showHTML(htmlFileName);
        }
    }

    public void showHTML(String fileName) {
        zeige(new File(fileName));
    }

    // ****************************************************************************************************
    // G5 Import / Export
    // ****************************************************************************************************

    public void importiereStimmen() {
        File file = chooseFile(arbeitsverzeichnis() + "stimmen",
                new FileNameExtensionFilter("Stimmen (*.xml, *.json, *.sqlite, *.db)", "xml", "json", "sqlite", "db"),
                false, "Stimmen importieren");
        if (file == null) return;
        String fileName = file.getAbsolutePath();
        // Open frames are saved first, so the import works on the current state of the election.
        owner().saveAllInternalFrames();
        try {
            boolean ok;
            // A file written by exportiereStimmen is imported whole and counts as a success. Any
            // other file takes the raw path, whose boolean decides whether the election is marked
            // changed and the frames restarted.
            if (istStimmenExport(file)) {
                new XmlImportExport().importieren(fileName);
                ok = true;
            } else {
                ok = new XmlImportExport().importiereStimmenRoh(fileName, true, true);
            }
            if (ok) {
                wahlGeaendert();
                GCFrameController.getInstance().restartAllInternalFrames();
            }
        } catch (Exception e) {
            logger.error("Fehler: Stimmen-Import {}", fileName, e);
            showErrorMessage("Beim Importieren der Stimmen ist ein Fehler aufgetreten.\n" + e.getLocalizedMessage());
        }
    }

    /** Erkennt eine mit "Exportiere Stimmen" geschriebene Datei am Wurzelelement &lt;stimmenzahlen&gt;. */
    private static boolean istStimmenExport(File file) {
        // Only .xml files are examined, and only their first five lines. Any read error, including
        // the UncheckedIOException that Files.lines throws for undecodable bytes, gives false, and
        // the file goes to the raw import.
        if (!file.getName().toLowerCase().endsWith(".xml")) return false;
        try (Stream<String> lines = Files.lines(file.toPath())) {
            return lines.limit(5).anyMatch(l -> l.contains("<stimmenzahlen"));
        } catch (Exception e) {
            return false;
        }
    }

    public void exportiereStimmen() {
        File file = chooseFile(arbeitsverzeichnis() + "stimmen", new FileNameExtensionFilter("Stimmen (*.xml)", "xml"),
                true, "Stimmen exportieren");
        if (file == null) return;
        // The .xml extension is added. Frames are saved before export so that unsaved input is
        // included.
        file = mitEndung(file, "xml");
        owner().saveAllInternalFrames();
        try {
            new XmlImportExport().exportieren(file.getAbsolutePath());
            showMessage("Die Stimmen wurden exportiert nach:\n" + file);
        } catch (Exception e) {
            logger.error("Fehler: Stimmen-Export {}", file, e);
            showErrorMessage("Beim Exportieren der Stimmen ist ein Fehler aufgetreten.\n" + e.getLocalizedMessage());
        }
    }

    public void importiereStimmenDoIt(String xmlFileName) {
        // Called from brireFen's silent mode with the analysed file. Exceptions from the import
        // are not caught here.
        owner().saveAllInternalFrames();
        if (new XmlImportExport().importiereStimmenBrireFen(xmlFileName, true, true)) {
            wahlGeaendert();
            GCFrameController.getInstance().restartAllInternalFrames();
        }
    }

    public void testeStimmenDoIt(String xmlFileName) {
        // Same import call, but with false as the last argument. The election is neither marked
        // changed nor refreshed.
        new XmlImportExport().importiereStimmenBrireFen(xmlFileName, true, false);
    }

    public void importiereGremium() {
        File file = chooseFile(getWhlPfad(), new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE), false,
                "Gremium aus anderem Wahlvorgang importieren");
        if (file == null) return;
        CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
        try {
            // The second election is held in CKandidatenVerwaltung only while this method runs.
            // finally clears it on every path, including a cancel in the dialog.
            ckv.oeffneZweitWahl(file.getAbsolutePath());
            EGalreBex zweitWahl = ckv.getZweitWahl();
            GWelchesGremiumDialog dlg = new GWelchesGremiumDialog(zweitWahl);
            dlg.setLocationRelativeTo(owner());
            dlg.setVisible(true);
            if (!dlg.istOK() || dlg.getWelchesGremium().isEmpty()) return;
            owner().saveAllInternalFrames();
            GremiumImportErgebnis ergebnis = new GremiumImport(new DialogGremiumImportRueckfrage())
                    .importiere(ckv.getWahl(), zweitWahl, dlg.getWelchesGremium());
            // The three result lists are joined with commas for the summary. The election is
            // marked changed only when the import changed something.
            if (ergebnis.etwasGeaendert()) {
                wahlGeaendert();
            }
            showMessage("Gremien-Import:\n hinzugefügt: " + String.join(", ", ergebnis.hinzugefuegt())
                    + "\n ersetzt: " + String.join(", ", ergebnis.ersetzt())
                    + "\n übersprungen: " + String.join(", ", ergebnis.uebersprungen()));
        } catch (Exception e) {
            logger.error("Fehler: Gremium-Import aus {}", file, e);
            showErrorMessage("Die Datei konnte nicht gelesen werden.\n" + e.getLocalizedMessage());
        } finally {
            ckv.setZweitWahl(null);
        }
    }

    public void showImportiereWahlWizard() {
        // Like opening a file, the wizard starts only after the save prompt ends with YES or NO.
        int ret = GCFrameController.getInstance().saveIfNotSaved();
        if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION) return;
        WahlImportWizardDialog wizard = new WahlImportWizardDialog();
        wizard.setLocationRelativeTo(owner());
        wizard.setVisible(true);
    }

    // ****************************************************************************************************
    // G6 Online-Wahl
    // ****************************************************************************************************

    /** Schreibt die Konfigurationsdatei der Online-Wahl (json) aller fertigen Wahlbereiche. */
    public boolean ausgabeStimmzettelJson(OWSVerzeichnis ov, String jsonFilePath, String wvzPathOut, boolean nominierung,
                                          boolean wvzCheck) {
        owner().saveAllInternalFrames();
        try {
            DocGenerator gen = new DocGenerator("json", jsonFilePath, wvzPathOut, ov, true, nominierung, wvzCheck);
            int anzahl = gen.stimmzettelToXML(wahl(), new File(jsonFilePath), null);
            // A negative count means the generator failed, 0 means no area was ready, and a
            // positive count marks the election changed. The boolean tells the caller whether a
            // file was written.
            if (anzahl < 0) {
                showErrorMessage("Die Konfigurationsdatei konnte nicht erstellt werden.");
                return false;
            }
            if (anzahl == 0) {
                showMessage("Kein Wahlbereich ist bereit für die Online-Wahl.");
                return false;
            }
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
            return true;
        } catch (Exception e) {
            logger.error("Fehler: Online-Wahl Konfigurationsdatei {}", jsonFilePath, e);
            showErrorMessage("Die Konfigurationsdatei konnte nicht erstellt werden.\n" + e.getLocalizedMessage());
            return false;
        }
    }

    /** Vorschau des Online-Stimmzettels eines Wahlbereichs (null = alle fertigen Wahlbereiche). */
    public void previewOwsBallot(EUniGruppe gruppe) {
        EGalreBex wahl = wahl();
        // A single area must be ready for ballots; null previews all ready areas. The preview JSON
        // goes to ausgabe/vorschau.json, and GCOwsPreviewController shows it according to
        // isSecondGen.
        if (gruppe != null && !gruppe.istFertigFuerSz()) {
            showMessage("Der Wahlbereich " + gruppe.getKurzNameLang() + " ist noch nicht bereit für die Vorschau.");
            return;
        }
        owner().waitCursor();
        try {
            OWSVerzeichnis ov = new OWSVerzeichnis(wahl.getOwsVerzeichnis());
            String pfad = ausgabePfad();
            DocGenerator gen = new DocGenerator("json", pfad + "vorschau.json", pfad, ov, false, false, false);
            String json = GCOwsPreviewController.getInstance().json(gen, wahl, gruppe);
            GCOwsPreviewController.getInstance().preview(json, ov.isSecondGen());
        } catch (Exception e) {
            logger.error("Fehler: Online-Vorschau", e);
            showErrorMessage("Die Online-Vorschau konnte nicht erstellt werden.\n" + e.getLocalizedMessage());
        } finally {
            owner().normalCursor();
        }
    }

    // ****************************************************************************************************
    // G7 Hilfe / Lizenz / Info
    // ****************************************************************************************************

    public void showHandbuch() {
        Util.browsURL(HANDBUCH_URL, HILFE_FEHLER);
    }

    /**
     * Any address is opened the same way as the handbook, with the shared help error text.
     */
    public void showHelpPage(String url) {
        Util.browsURL(url, HILFE_FEHLER);
    }

    public void lizenzBedingungen() {
        Util.browsURL(LIZENZBEDINGUNGEN_URL, "Die Lizenzbedingungen können nicht angezeigt werden");
    }

    public void showLizenzDialog() {
        GLizenzPanel panel = new GLizenzPanel();
        // The panel shows the current licence inside a plain modal message dialog.
        panel.showLizenz(CLicenceController.getInstance().getLicence());
        JOptionPane.showMessageDialog(owner(), panel, "Lizenz", JOptionPane.PLAIN_MESSAGE);
    }

    /** Nennt die installierte Version; auf Wunsch (nicht still) wird die Download-Seite geöffnet. */
    public void checkNewVersion(boolean still) {
        // The version and build are always logged. With still set, nothing else happens; otherwise
        // the user may open the download page, and no version comparison takes place here.
        String version = CProperty.getInstance().getProgVersion() + " (Build " + CProperty.getInstance().getBuildVersion() + ")";
        logger.info("Programmversion {}", version);
        if (!still && showConfirmDialog("Installiert ist " + CProperty.getInstance().getProgName() + " " + version
                + ".\n\nSoll die Download-Seite mit der aktuellen Version geöffnet werden?", "Updates suchen")) {
            Util.browsURL(DOWNLOAD_URL, "Die Download-Seite kann nicht angezeigt werden");
        }
    }

    public void showProgrammInfo() {
        CProperty p = CProperty.getInstance();
        // The Java version comes from the system property java.version, and the memory line from
        // Util.
        JOptionPane.showMessageDialog(owner(),
                p.getProgName() + "\nVersion: " + p.getProgVersion() + "\nBuild: " + p.getBuildVersion()
                        + "\n\nArbeitsverzeichnis: " + p.getArbeitsverzeichnis()
                        + "\nJava: " + System.getProperty("java.version")
                        + "\n" + Util.showMemoryBelegtMax(),
                "Über das Programm", JOptionPane.INFORMATION_MESSAGE,
                GCIconFactory.getInstance().getIcon("Icon_Galrebex.png", 48, 48));
    }
}
