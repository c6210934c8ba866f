/*
 * Runs actions against the online voting system with the credentials stored in the current
 * election's OWS settings, and offers them as a lazily created singleton. Each public action reads
 * the settings, may ask for confirmation, and then hands a lambda to ausfuehren, which shows the
 * wait cursor and turns any exception into a log entry and an error dialog. Generation 1 calls log
 * in per action through anmelden and pass the token on. Generation 2 calls get a freshly
 * authenticated OwsV2Service and end with logout. Uploads store the server's identifiers in the
 * settings, and result imports feed XmlImportExport; both mark the election as changed.
 */
package galreBex.gui.controller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.velnomex.api.OwsService;
import de.velnomex.api.OwsV2Service;
import de.velnomex.model.ResultsPayload;
import de.velnomex.controller.OwsManager;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import de.velnomex.model.owsModel.Voter;
import de.velnomex.model.v2.TallySessionExecutionResponse;
import de.velnomex.model.v2.VoterResponse;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.stimmen.XmlImportExport;
import galreBex.stimmen.owsJsonModel.Answer;
import galreBex.stimmen.owsJsonModel.Question;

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

    /**
     * The exception that anmelden throws carries this text when login yields no token, and
     * ausfuehren appends it to the error dialog.
     */
    static final String ANMELDUNG_FEHLGESCHLAGEN = "Die Anmeldung am Online-Wahlsystem ist fehlgeschlagen.\n"
            + "Bitte prüfen Sie die Zugangsdaten in den Online-Wahlsystem Einstellungen.";

    /**
     * Lets the action lambdas throw checked exceptions (file reads, JSON parsing, URL creation),
     * which ausfuehren then catches in one place.
     */
    private interface OwsAktion {
        void ausfuehren() throws Exception;
    }

    /**
     * The settings are read again on every action, so edits in the settings dialog apply to the
     * next call without restarting.
     */
    private static OWSVerzeichnis ov() {
        return CKandidatenVerwaltung.getInstance().getWahl().getOwsVerzeichnis();
    }

    /**
     * Runs the action synchronously on the calling thread. The finally block restores the normal
     * cursor even when the action fails. Failures from anmelden, angenommen or the services all
     * end up as one dialog of the form "Online-Wahlsystem: <was> ist fehlgeschlagen." followed by
     * the exception message.
     */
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
        // The manager name is passed twice, as the login name and as the last argument, and the
        // base URL is derived from the configured instance URL.
        String token = service.authenticate(GCOwsPreviewController.baseUrl(ov.getInstanceUrl()), ov.getInstanceMgrName(),
                ov.getInstanceMgrPass(), ov.getInstanceMgrName());
        if (token == null) throw new IllegalStateException(ANMELDUNG_FEHLGESCHLAGEN);
        return token;
    }

    private static OwsV2Service anmeldenV2(OWSVerzeichnis ov) {
        OwsV2Service service = new OwsV2Service();
        // Nothing here checks the result of authenticate; callers use the returned service for
        // their calls and then call logout.
        service.authenticate(ov.getTenantID(), ov.getInstanceMgrName(), ov.getInstanceMgrPass(), ov.getTenantClientSecret(),
                ov.getOwsV2Domain(), ov.getOwsV2Environment(), ov.getOwsV2KeycloakName());
        return service;
    }

    /** OwsManager liefert null, wenn der Aufruf fehlgeschlagen ist (abgelehnt oder nicht erreichbar). */
    private static void angenommen(Object antwort) {
        // Throwing here skips the caller's success message, so that message only appears when the
        // server returned a non-null answer.
        if (antwort == null) throw new IllegalStateException("Das Online-Wahlsystem hat den Aufruf abgelehnt.\n"
                + "Bitte prüfen Sie den Zustand der Online-Wahl.");
    }

    private static boolean nurGen1(OWSVerzeichnis ov) {
        // For Generation 2 this shows a hint and returns false, and the caller stops before
        // confirming or contacting the server.
        if (ov.isSecondGen()) {
            GCDialogController.showMessage("Diese Aktion steht für das Online-Wahlsystem der 2. Generation\n"
                    + "im Administrationsportal des Systems zur Verfügung.");
            return false;
        }
        return true;
    }

    /** Legt die Wahl auf dem Online-Wahlsystem an (exportierte Konfiguration: Gen 1 JSON-Datei, Gen 2 ZIP-Datei). */
    public void wahlHochladen() {
        OWSVerzeichnis ov = ov();
        JFileChooser fc = new JFileChooser(CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe");
        fc.setDialogTitle("Exportierte Wahl hochladen");
        // The file type offered depends on the generation: ZIP for an election event (Gen 2), JSON
        // for a configuration (Gen 1).
        fc.setFileFilter(ov.isSecondGen() ? new FileNameExtensionFilter("Wahlereignis (*.zip)", "zip")
                : new FileNameExtensionFilter("Konfigurationsdatei (*.json)", "json"));
        // Cancelling the dialog ends the action without any server contact.
        if (fc.showOpenDialog(GCFrameController.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION) return;
        File datei = fc.getSelectedFile();
        // The whole file is uploaded as bytes. The returned real ID becomes the event identifier,
        // which result import, voter listing and voter locking later use.
        if (ov.isSecondGen()) {
            ausfuehren("Hochladen", () -> {
                OwsV2Service service = anmeldenV2(ov);
                OwsApiClientResponse antwort = service.createElectionEvent(Files.readAllBytes(datei.toPath()));
                service.logout();
                ov.setErzeugteEventKennung(antwort.getRealID());
                CKandidatenVerwaltung.getInstance().setGeaendert(true);
                GCDialogController.showMessage("Das Wahlereignis wurde angelegt: " + antwort.getRealID());
            });
            // Needed so the Generation 1 upload below does not also run.
            return;
        }
        ausfuehren("Hochladen", () -> {
            String json = Files.readString(datei.toPath());
            OwsService service = new OwsService();
            // The service returns one response per created election, each mapping a local ID to
            // the ID on the server, and the loop lists them all in the summary.
            List<OwsApiClientResponse> antworten = service.createElections(json, anmelden(service, ov));
            StringBuilder sb = new StringBuilder("Angelegte Wahlen (lokal -> Online-Wahlsystem):");
            for (OwsApiClientResponse a : antworten) {
                sb.append("\n").append(a.getId()).append(" -> ").append(a.getRealID());
            }
            // Only the first response's ID is stored as the election ID, and only if it is present
            // and not "-1". For example, responses a->17 and b->18 store 17. A non-numeric ID
            // throws in parseInt, and ausfuehren shows an error instead of the summary.
            if (!antworten.isEmpty() && antworten.get(0).getRealID() != null && !antworten.get(0).getRealID().equals("-1")) {
                ov.setElectionID(Integer.parseInt(antworten.get(0).getRealID()));
                CKandidatenVerwaltung.getInstance().setGeaendert(true);
            }
            GCDialogController.showMessage(sb.toString());
        });
    }

    public void wahlStarten() {
        OWSVerzeichnis ov = ov();
        // The short-circuit means Generation 2 users see only the hint, never the confirmation
        // question.
        if (!nurGen1(ov) || !GCDialogController.showConfirmDialog("Soll die Online-Wahl " + ov.getElectionID() + " gestartet werden?")) return;
        ausfuehren("Starten", () -> {
            OwsService service = new OwsService();
            angenommen(service.startelection(ov.getElectionID(), anmelden(service, ov)));
            GCDialogController.showMessage("Die Online-Wahl " + ov.getElectionID() + " wurde gestartet.");
        });
    }

    public void wahlBeenden() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov) || !GCDialogController.showConfirmDialog("Soll die Online-Wahl " + ov.getElectionID() + " beendet werden?")) return;
        ausfuehren("Beenden", () -> {
            OwsService service = new OwsService();
            angenommen(service.stopelection(ov.getElectionID(), anmelden(service, ov)));
            GCDialogController.showMessage("Die Online-Wahl " + ov.getElectionID() + " wurde beendet.");
        });
    }

    public void auszaehlungErlauben() {
        OWSVerzeichnis ov = ov();
        // Unlike starting, stopping and tallying, allowing the tally asks for no confirmation.
        if (!nurGen1(ov)) return;
        ausfuehren("Auszählung erlauben", () -> {
            OwsService service = new OwsService();
            angenommen(service.allowTally(ov.getElectionID(), anmelden(service, ov)));
            GCDialogController.showMessage("Die Auszählung der Online-Wahl " + ov.getElectionID() + " ist erlaubt.");
        });
    }

    public void auszaehlen() {
        OWSVerzeichnis ov = ov();
        if (!nurGen1(ov) || !GCDialogController.showConfirmDialog("Soll die Online-Wahl " + ov.getElectionID() + " ausgezählt werden?")) return;
        ausfuehren("Auszählen", () -> {
            OwsService service = new OwsService();
            angenommen(service.tallyElection(ov.getElectionID(), List.of(), anmelden(service, ov)));
            GCDialogController.showMessage("Die Auszählung der Online-Wahl " + ov.getElectionID() + " wurde gestartet.");
        });
    }

    /**
     * Holt die Stimmzettel der ausgezählten Online-Wahl und zählt sie in die Wahlbereiche ein; Gen 2: die Ergebnis-DB
     * (SQLite) der letzten Auszählung des Wahlereignisses, abgelegt im Ausgabeordner und wie die Rohergebnisse importiert.
     */
    public void ergebnisse() {
        OWSVerzeichnis ov = ov();
        if (ov.isSecondGen()) {
            ausfuehren("Ergebnisse importieren", () -> {
                OwsV2Service service = anmeldenV2(ov);
                // Without a tally session the list of runs is empty. Only the first run is used,
                // and without a results document ID the user is told no results exist yet. The
                // return leaves only the lambda.
                var sitzung = service.getTallySession(ov.getErzeugteEventKennung());
                var laeufe = sitzung == null ? List.<TallySessionExecutionResponse>of() : service.getTallySessionExecution(sitzung.getId());
                if (laeufe.isEmpty() || laeufe.get(0).getResultsEventId() == null) {
                    service.logout();
                    GCDialogController.showMessage("Für das Wahlereignis " + ov.getErzeugteEventKennung() + " liegen noch keine Ergebnisse vor.");
                    return;
                }
                String dokument = laeufe.get(0).getResultsEventId();
                // Fetching the document yields a download URL. The SQLite bytes are downloaded,
                // and the session is logged out before anything is written locally.
                byte[] db = service.download(service.fetchDocument(ov.getErzeugteEventKennung(), dokument).getUrl());
                service.logout();
                // Creates the output folder if it is missing. The file name contains the results
                // document ID, so different tallies do not overwrite each other.
                Path datei = Files.createDirectories(Path.of(CProperty.getInstance().getArbeitsverzeichnis(), "ausgabe"))
                        .resolve("ows_ergebnisse_" + dokument + ".sqlite");
                // The raw import returns whether anything was imported, and importieren reacts
                // only to true.
                importieren(new XmlImportExport().importiereStimmenRoh(Files.write(datei, db).toString(), true, true));
            });
            return;
        }
        ausfuehren("Ergebnisse importieren", () -> {
            OwsService service = new OwsService();
            String token = anmelden(service, ov);
            // An election with child elections is read child by child in their natural order.
            // Otherwise only the configured election ID itself is read.
            OwsManager manager = new OwsManager(GCOwsPreviewController.baseUrl(ov.getInstanceUrl()));
            de.velnomex.model.owsModel.Election wahl = manager.getElectionInfo(ov.getElectionID()).getElection().getElection();
            List<Question> stimmzettel = new ArrayList<>();
            for (long id : wahl.getChildrenElectionInfo() == null ? List.of((long) ov.getElectionID())
                    : wahl.getChildrenElectionInfo().getNaturalOrder()) {
                ResultsPayload ergebnis = service.getResults(id, token);
                // If any child has no results, the whole import stops here, and ballots already
                // collected from earlier children are never imported.
                if (ergebnis == null || ergebnis.getResultsUrl() == null) {
                    GCDialogController.showMessage("Für die Online-Wahl " + id + " liegen noch keine Ergebnisse vor.");
                    return;
                }
                List<de.velnomex.model.owsModel.Question> fragen = manager.getElectionInfo(id).getElection().getElection().getQuestions();
                // The results URL holds a JSON array of ballots. Each ballot is an array whose
                // element i holds the selections for question i. Every ballot adds one entry per
                // question, so 3 ballots with 2 questions give 6 entries.
                for (JsonNode ballot : new ObjectMapper().readTree(new URL(ergebnis.getResultsUrl()))) {
                    for (int i = 0; i < fragen.size(); i++) stimmzettel.add(stimmzettel(fragen.get(i), ballot.get(i)));
                }
            }
            importieren(new XmlImportExport().importiereStimmenOWS(stimmzettel, true, true));
        });
    }

    /** Ein Stimmzettel wie im Import der Rohergebnisse: jede Antwort mit ihren Kennungen, angekreuzt oder nicht. */
    private static Question stimmzettel(de.velnomex.model.owsModel.Question frage, JsonNode gewaehlt) {
        // Selected answer IDs are read as ints, and the set drops duplicates.
        Set<Integer> ids = new HashSet<>();
        gewaehlt.forEach(a -> ids.add(a.asInt()));
        List<Answer> antworten = new ArrayList<>();
        for (Answer a : frage.getAnswers()) {
            Map<String, String> k = new HashMap<>();
            // Each answer's URL list is turned into a title-to-URL map, from which questionid,
            // szid and wahlid are read. Missing titles give null, and a repeated title keeps its
            // last URL.
            a.getUrls().forEach(u -> k.put(u.getTitle(), u.getUrl()));
            // Example: selections [4, 7] over answers with IDs 4, 5 and 7 give ballot marks 1, 0,
            // 1.
            antworten.add(Answer.builder().ballotMarks(ids.contains(a.getId()) ? 1 : 0).questionid(k.get("questionid"))
                    .szid(k.get("szid")).wahlid(k.get("wahlid")).build());
        }
        return Question.builder().answers(antworten).build();
    }

    private static void importieren(boolean importiert) {
        // The internal frames are only rebuilt after a successful import, so they show the newly
        // counted votes.
        if (importiert) {
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
            GCFrameController.getInstance().restartAllInternalFrames();
        }
    }

    public void wahlberechtigte() {
        OWSVerzeichnis ov = ov();
        ausfuehren("Wahlberechtigte abrufen", () -> {
            List<String> namen = new ArrayList<>();
            if (ov.isSecondGen()) {
                OwsV2Service service = anmeldenV2(ov);
                service.listAllVoters(ov.getErzeugteEventKennung(), null, null, null).getItems()
                        .forEach(v -> namen.add(v.getUsername() + (Boolean.TRUE.equals(v.getEnabled()) ? "" : " (gesperrt)")));
                service.logout();
            } else {
                OwsService service = new OwsService();
                service.getAllVoters((long) ov.getElectionID(), anmelden(service, ov))
                        .forEach(v -> namen.add(v.getUsername() + (Boolean.TRUE.equals(v.getActive()) ? "" : " (gesperrt)")));
            }
            GCDialogController.showMessage("Die Online-Wahl " + kennung(ov) + " hat " + namen.size() + " Wahlberechtigte:\n"
                    + String.join("\n", namen));
        });
    }

    /** Schaltet alle Wahlberechtigten der Online-Wahl frei (true) oder sperrt sie (false). */
    public void wahlberechtigteFreischalten(boolean freischalten) {
        OWSVerzeichnis ov = ov();
        String was = freischalten ? "freigeschaltet" : "gesperrt";
        if (!GCDialogController.showConfirmDialog("Sollen alle Wahlberechtigten der Online-Wahl " + kennung(ov) + " " + was + " werden?")) return;
        ausfuehren(freischalten ? "Freischalten" : "Sperren", () -> {
            if (ov.isSecondGen()) {
                OwsV2Service service = anmeldenV2(ov);
                // All voter IDs of the event are collected first and then activated or deactivated
                // in one call.
                List<String> ids = service.listAllVoters(ov.getErzeugteEventKennung(), null, null, null).getItems().stream()
                        .map(VoterResponse::getId).toList();
                if (freischalten) service.activateVoters(ov.getErzeugteEventKennung(), ids);
                else service.deactivateVoters(ov.getErzeugteEventKennung(), ids);
                service.logout();
            } else {
                OwsService service = new OwsService();
                String token = anmelden(service, ov);
                long id = ov.getElectionID();
                List<Long> ids = service.getAllVoters(id, token).stream().map(Voter::getId).toList();
                // Generation 1 also sends a text, "freigeschaltet" or "gesperrt", matching the
                // chosen action.
                if (freischalten) service.activateVoters(id, token, ids, "freigeschaltet");
                else service.deactivateVoters(id, token, ids, "gesperrt");
            }
            GCDialogController.showMessage("Die Wahlberechtigten der Online-Wahl " + kennung(ov) + " wurden " + was + ".");
        });
    }

    private static String kennung(OWSVerzeichnis ov) {
        // Used in messages: Generation 2 elections are identified by the event identifier from the
        // upload, Generation 1 elections by the numeric election ID.
        return ov.isSecondGen() ? ov.getErzeugteEventKennung() : String.valueOf(ov.getElectionID());
    }
}
