/*
 * Builds the JSON configuration of the online ballots and uploads it to a preview system, then
 * opens the returned preview URL in the browser. One lazily created instance keeps a logged-in
 * session for each of the two service generations. The first preview of a generation authenticates
 * with credentials from CProperty, and later previews reuse that session. json() either serializes
 * the whole election or renders one group and reads the JSON back from the ballot maker the
 * generator used. closePreview drops both sessions, so the next preview logs in again.
 */
package galreBex.gui.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.velnomex.api.OwsService;
import de.velnomex.api.OwsV2Service;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.properties.CProperty;
import galreBex.print.DocGenerator;
import galreBex.print.DocumentMaker;
import galreBex.print.ows.OwsBallotMaker;
import galreBex.print.owsSecondGen.OwsBallotMakerSG;
import galreBex.util.Util;

/**
 * Vorschau der Online-Stimmzettel auf dem Vorschau-System (Zugangsdaten aus den Online-Wahlsystem Einstellungen).
 * Die Anmeldung bleibt bis {@link #closePreview()} bestehen.
 */
public class GCOwsPreviewController {
    private static final Logger logger = LoggerFactory.getLogger(GCOwsPreviewController.class.getName());

    /**
     * Shared instance, created by the first getInstance call and returned unchanged afterwards.
     */
    private static GCOwsPreviewController myInstance = null;

    /** Generation 1: Dienst und Anmelde-Token */
    private OwsService owsService;
    /**
     * Filled by the first first-generation preview and sent with every first-generation upload;
     * null again after closePreview.
     */
    private String owsToken;
    /** Generation 2: angemeldeter Dienst */
    private OwsV2Service owsV2Service;

    private GCOwsPreviewController() {
    }

    public static GCOwsPreviewController getInstance() {
        if (myInstance == null)
            myInstance = new GCOwsPreviewController();
        return myInstance;
    }

    /**
     * Erzeugt die Konfiguration der Vorschau.
     *
     * @param gruppe Wahlbereich oder null für alle fertigen Wahlbereiche
     */
    String json(DocGenerator gen, EGalreBex wahl, EUniGruppe gruppe) throws Exception {
        // Without a group, only the first entry of the list returned by toJson is used.
        if (gruppe == null) {
            return gen.toJson(wahl).get(0);
        }
        // Rendering must come first: the generator's document maker only holds the group's ballot
        // JSON after stimmzettel has run.
        gen.stimmzettel(wahl, null, gruppe);
        DocumentMaker maker = gen.getDocMaker();
        // The second-generation maker is tested first; any other maker is cast to OwsBallotMaker,
        // so a maker of a different type throws ClassCastException.
        if (maker instanceof OwsBallotMakerSG sg) {
            return sg.asJson();
        }
        return ((OwsBallotMaker) maker).asJson();
    }

    /** Lädt die Konfiguration auf das Vorschau-System und öffnet die Vorschau im Browser. */
    void preview(String json, boolean secondGen) throws Exception {
        CProperty p = CProperty.getInstance();
        String url;
        if (secondGen) {
            // The service is stored only after authenticate returns, so a failed login leaves the
            // field null and the next preview tries again.
            if (owsV2Service == null) {
                OwsV2Service service = new OwsV2Service();
                service.authenticate(p.getOwsPreviewTenantID(), p.getOwsPreviewV2Username(), p.getOwsPreviewV2Userpassword(),
                        p.getOwsPreviewClientSecret(), p.getOwsPreviewV2Domain(), p.getOwsPreviewEnvironment(),
                        p.getOwsPreviewKeycloakName());
                owsV2Service = service;
            }
            url = owsV2Service.previewSG(json, p.getOwsPreviewTenantID());
        } else {
            // Same pattern as above; the token is assigned only if authenticate returns, so a
            // failure keeps both fields unchanged.
            if (owsService == null) {
                OwsService service = new OwsService();
                owsToken = service.authenticate(baseUrl(p.getOwsPreviewDomain()), p.getOwsPreviewUsername(),
                        p.getOwsPreviewUserpassword(), p.getOwsPreviewUsername());
                owsService = service;
            }
            url = owsService.preview(json, owsToken);
        }
        // A null or blank answer shows an error dialog and returns without opening the browser;
        // the session stays logged in.
        if (url == null || url.isBlank()) {
            GCDialogController.showErrorMessage("Das Vorschau-System hat keine Vorschau geliefert.\n"
                    + "Bitte prüfen Sie die Vorschau-Zugangsdaten in den Online-Wahlsystem Einstellungen.");
            return;
        }
        logger.info("Online-Vorschau: {}", url);
        Util.browsURL(url, "Die Vorschau kann nicht im Browser angezeigt werden:\n" + url);
    }

    /** Domain aus den Einstellungen als Basis-URL (ohne Angabe des Schemas: https). */
    static String baseUrl(String domain) {
        return domain.contains("://") ? domain : "https://" + domain;
    }

    /** Meldet vom Vorschau-System ab (beim Beenden des Programms). */
    public void closePreview() {
        // Only the second generation is logged out remotely; a logout error is logged and the
        // session is dropped anyway.
        if (owsV2Service != null) {
            try {
                owsV2Service.logout();
            } catch (Exception e) {
                logger.error("Fehler: Abmelden vom Vorschau-System", e);
            }
            owsV2Service = null;
        }
        owsService = null;
        owsToken = null;
    }
}
