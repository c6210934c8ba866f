package galreBex.gui.controller;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.velnomex.api.OwsService;
import de.velnomex.api.OwsV2Service;
import de.velnomex.model.ResultsPayload;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.print.DocGenerator;
import galreBex.util.Util;

/**
 * Aktionen auf dem Online-Wahlsystem (OWS) mit den Zugangsdaten der Wahl (Online-Wahlsystem Einstellungen):
 * Generation 1 über {@link OwsService}, Generation 2 über {@link OwsV2Service}.
 */
public class GCOwsController {
    private static final Logger logger = LoggerFactory.getLogger(GCOwsController.class.getName());

    private static GCOwsController myInstance = null;

    private GCOwsController() {
    }

    public static GCOwsController getInstance() {
        if (myInstance == null)
            myInstance = new GCOwsController();
        return myInstance;
    }

    private interface OwsAktion {
        void ausfuehren() throws Exception;
    }

    private static OWSVerzeichnis ov() {
        return CKandidatenVerwaltung.getInstance().getWahl().getOwsVerzeichnis();
    }

    private void ausfuehren(String was, OwsAktion aktion) {
        GCFrameController.getInstance().getMainFrame().waitCursor();
        try {
            aktion.ausfuehren();
        } catch (Exception e) {
            logger.error("Fehler: OWS {}", was, e);
            GCDialogController.showErrorMessage("Online-Wahlsystem: " + was + " ist fehlgeschlagen.\n" + e.getLocalizedMessage());
        } finally {
            GCFrameController.getInstance().getMainFrame().normalCursor();
        }
    }

    /** Anmeldung Generation 1; liefert das Token. */
    private static String anmelden(OwsService service, OWSVerzeichnis ov) {
        return service.authenticate(GCOwsPreviewController.baseUrl(ov.getInstanceUrl()), ov.getInstanceMgrName(),
                ov.getInstanceMgrPass(), ov.getInstanceMgrName());
    }

    private static OwsV2Service anmeldenV2(OWSVerzeichnis ov) {
        OwsV2Service service = new OwsV2Service();
        service.authenticate(ov.getTenantID(), ov.getInstanceMgrName(), ov.getInstanceMgrPass(), ov.getTenantClientSecret(),
                ov.getOwsV2Domain(), ov.getOwsV2Environment(), ov.getOwsV2KeycloakName());
        return service;
    }

    private static boolean nurGen1(OWSVerzeichnis ov) {
        if (ov.isSecondGen()) {
            GCDialogController.showMessage("Diese Aktion steht für das Online-Wahlsystem der 2. Generation\n"
                    + "im Administrationsportal des Systems zur Verfügung.");
            return false;
        }
        return true;
    }

    /** Legt die Wahl auf dem Online-Wahlsystem an (Gen 1: Konfiguration, Gen 2: exportierte ZIP-Datei). */
    public void wahlHochladen() {
        OWSVerzeichnis ov = ov();
        if (ov.isSecondGen()) {
            JFileChooser fc = new JFileChooser(CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe");
            fc.setDialogTitle("Exportierte Wahl (ZIP) hochladen");
            fc.setFileFilter(new FileNameExtensionFilter("Wahlereignis (*.zip)", "zip"));
            if (fc.showOpenDialog(GCFrameController.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION) return;
            File zip = fc.getSelectedFile();
            ausfuehren("Hochladen", () -> {
                OwsV2Service service = anmeldenV2(ov);
                OwsApiClientResponse antwort = service.createElectionEvent(Files.readAllBytes(zip.toPath()));
                service.logout();
                ov.setErzeugteEventKennung(antwort.getRealID());
                CKandidatenVerwaltung.getInstance().setGeaendert(true);
                GCDialogController.showMessage("Das Wahlereignis wurde angelegt: " + antwort.getRealID());
            });
            return;
        }
        ausfuehren("Hochladen", () -> {
            String json = new DocGenerator("json", CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe"
                    + File.separator + "ows_upload.json", null, new OWSVerzeichnis(ov), false, false, false)
                    .toJson(CKandidatenVerwaltung.getInstance().getWahl()).get(0);
            OwsService service = new OwsService();
            List<OwsApiClientResponse> antworten = service.createElections(json, anmelden(service, ov));
            StringBuilder sb = new StringBuilder("Angelegte Wahlen (lokal -> Online-Wahlsystem):");
            for (OwsApiClientResponse a : antworten) {
                sb.append("\n").append(a.getId()).append(" -> ").append(a.getRealID());
            }
            if (!antworten.isEmpty() && antworten.get(0).getRealID() != null && !antworten.get(0).getRealID().equals("-1")) {
                ov.setElectionID(Integer.parseInt(antworten.get(0).getRealID()));
                CKandidatenVerwaltung.getInstance().setGeaendert(true);
            }
            GCDialogController.showMessage(sb.toString());
        });
    }

    public void wahlStarten() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov) || !GCDialogController.showConfirmDialog("Soll die Online-Wahl " + ov.getElectionID() + " gestartet werden?")) return;
        ausfuehren("Starten", () -> {
            OwsService service = new OwsService();
            service.startelection(ov.getElectionID(), anmelden(service, ov));
            GCDialogController.showMessage("Die Online-Wahl " + ov.getElectionID() + " wurde gestartet.");
        });
    }

    public void wahlBeenden() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov) || !GCDialogController.showConfirmDialog("Soll die Online-Wahl " + ov.getElectionID() + " beendet werden?")) return;
        ausfuehren("Beenden", () -> {
            OwsService service = new OwsService();
            service.stopelection(ov.getElectionID(), anmelden(service, ov));
            GCDialogController.showMessage("Die Online-Wahl " + ov.getElectionID() + " wurde beendet.");
        });
    }

    public void auszaehlungErlauben() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov)) return;
        ausfuehren("Auszählung erlauben", () -> {
            OwsService service = new OwsService();
            service.allowTally(ov.getElectionID(), anmelden(service, ov));
            GCDialogController.showMessage("Die Auszählung der Online-Wahl " + ov.getElectionID() + " ist erlaubt.");
        });
    }

    public void auszaehlen() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov) || !GCDialogController.showConfirmDialog("Soll die Online-Wahl " + ov.getElectionID() + " ausgezählt werden?")) return;
        ausfuehren("Auszählen", () -> {
            OwsService service = new OwsService();
            service.tallyElection(ov.getElectionID(), List.of(), anmelden(service, ov));
            GCDialogController.showMessage("Die Auszählung der Online-Wahl " + ov.getElectionID() + " wurde gestartet.");
        });
    }

    public void ergebnisse() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov)) return;
        ausfuehren("Ergebnisse abrufen", () -> {
            OwsService service = new OwsService();
            ResultsPayload ergebnis = service.getResults((long) ov.getElectionID(), anmelden(service, ov));
            if (ergebnis == null || ergebnis.getResultsUrl() == null) {
                GCDialogController.showMessage("Für die Online-Wahl " + ov.getElectionID() + " liegen noch keine Ergebnisse vor.");
                return;
            }
            Util.browsURL(ergebnis.getResultsUrl(), "Die Ergebnisse können nicht angezeigt werden:\n" + ergebnis.getResultsUrl());
        });
    }

    public void wahlberechtigte() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov)) return;
        ausfuehren("Wahlberechtigte abrufen", () -> {
            OwsService service = new OwsService();
            int anzahl = service.getAllVoters((long) ov.getElectionID(), anmelden(service, ov)).size();
            GCDialogController.showMessage("Die Online-Wahl " + ov.getElectionID() + " hat " + anzahl + " Wahlberechtigte.");
        });
    }
}
