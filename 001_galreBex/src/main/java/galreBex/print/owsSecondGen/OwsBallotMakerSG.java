/*
 * Builds an online-voting election event as a Jackson-serialisable object model, then writes it
 * with voter and report CSV files into a zip beside the JSON output. The constructor creates the
 * event, its election event and its areas, so these exist before any group is processed. The
 * DocumentMaker driver then calls beginContent for each committee and group, which adds or reuses
 * an election and always adds a contest linked to matching areas. Next come tabRow calls for that
 * group's ballot rows, which add rules text, list categories and candidates to the contest added
 * last. endContent appends the optional invalid-vote candidate, and save or asJson serialise the
 * accumulated event.
 */
package galreBex.print.owsSecondGen;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Point;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.print.DocumentMaker;
import galreBex.stimmen.StimmenException;
import galreBex.stimmen.owsModelSecondGen.Area;
import galreBex.stimmen.owsModelSecondGen.AreaContest;
import galreBex.stimmen.owsModelSecondGen.AuditButtonOptions;
import galreBex.stimmen.owsModelSecondGen.BlankVotePolicy;
import galreBex.stimmen.owsModelSecondGen.Candidate;
import galreBex.stimmen.owsModelSecondGen.CandidatePresentation;
import galreBex.stimmen.owsModelSecondGen.CeremoniesPolicy;
import galreBex.stimmen.owsModelSecondGen.CheckBoxPolicy;
import galreBex.stimmen.owsModelSecondGen.CheckableListsPolicy;
import galreBex.stimmen.owsModelSecondGen.Contest;
import galreBex.stimmen.owsModelSecondGen.ContestPresentation;
import galreBex.stimmen.owsModelSecondGen.CountdownPolicy;
import galreBex.stimmen.owsModelSecondGen.Election;
import galreBex.stimmen.owsModelSecondGen.ElectionEvent;
import galreBex.stimmen.owsModelSecondGen.ElectionEventPresentation;
import galreBex.stimmen.owsModelSecondGen.ElectionPresentation;
import galreBex.stimmen.owsModelSecondGen.Event;
import galreBex.stimmen.owsModelSecondGen.GracePeriodPolicy;
import galreBex.stimmen.owsModelSecondGen.InvalidVotePolicy;
import galreBex.stimmen.owsModelSecondGen.LanguageConf;
import galreBex.stimmen.owsModelSecondGen.LanguageDetectionPolicy;
import galreBex.stimmen.owsModelSecondGen.LockedDownType;
import galreBex.stimmen.owsModelSecondGen.Order;
import galreBex.stimmen.owsModelSecondGen.OverVotePolicy;
import galreBex.stimmen.owsModelSecondGen.PlattformVersion;
import galreBex.stimmen.owsModelSecondGen.Presentation;
import galreBex.stimmen.owsModelSecondGen.PresentationI18n;
import galreBex.stimmen.owsModelSecondGen.SecurityConfirmationPolicy;
import galreBex.stimmen.owsModelSecondGen.StartScreenTitlePolicy;
import galreBex.stimmen.owsModelSecondGen.TypePresentation;
import galreBex.stimmen.owsModelSecondGen.UnderVotePolicy;
import galreBex.stimmen.owsModelSecondGen.VotingChannels;
import galreBex.stimmen.owsModelSecondGen.VotingPortalCountdownPolicy;
import galreBex.tools.SmartLinkRealmAttribute;
import galreBex.util.StringUtil;

public class OwsBallotMakerSG extends DocumentMaker {

    private static final Logger LOG = LoggerFactory.getLogger(OwsBallotMakerSG.class.getName());
    /**
     * Settings for the whole event. The event presentation, grace period, census data, auth
     * methods and realm attributes are read from it.
     */
    protected OWSVerzeichnis ov;
    /**
     * Settings of the group being processed. It starts equal to ov, and beginContent replaces it
     * with the group's own layout unless the group uses the default one. Revotes, reports,
     * affidavit and audit-button choices are read from it.
     */
    protected OWSVerzeichnis ovGroup;
    /**
     * Target of the PIN/TAN spreadsheet. When null or blank, persistPinTan writes nothing.
     */
    private final String wvzPathOut;

    // Merker to be used during document generation
    private String categoryName = "";
    /**
     * Text directory name of the current group. beginContent sets it, and the description and
     * affidavit lookups read it, including lambdas that read the field only when they run.
     */
    private String tvName = "Standard";
    /**
     * Rules text collected from the ***Regel rows of the current group. beginContent clears it for
     * each group, and it becomes the contest description whenever no project description text
     * exists.
     */
    private String regelDescription = "";

    /**
     * Election data taken from the candidate administration singleton at construction. Layout,
     * texts and election-rule settings all come from it.
     */
    protected EGalreBex wahl;

    /**
     * Root of the object model. Every election, contest, area, area-contest link and candidate
     * built here is appended to one of its lists, and save serialises it as a whole.
     */
    private final Event event;
    /**
     * Lines of the reports CSV, beginning with the header. beginContent appends one line per
     * configured report of a group.
     */
    private final List<String> reports;
    private final String eventKennung;

    /**
     * The order of steps matters here. The tenant id is set before createElectionEvent reads it,
     * and the election event is attached before createArea reads its id. With empty census data a
     * single area named Allgemein is created. Otherwise one area is created per distinct
     * voter-group code, so voters in groups A, B and A give the two areas A and B.
     */
    public OwsBallotMakerSG(final String ausgabePath, final String wvzPathOut, final OWSVerzeichnis ov, final boolean formated) {
        this.ausgabePath = ausgabePath;
        this.wvzPathOut = wvzPathOut;
        this.wahl = CKandidatenVerwaltung.getInstance().getWahl();
        this.ov = ov;
        ovGroup = ov;
        lv = wahl.getLayoutVerzeichnis();
        tv = wahl.getTexteVerzeichnis();
        // Must be assigned before createElectionEvent runs, because that method stores it as the
        // election event's external id.
        eventKennung = Gen2Kennungen.neueEventKennung();
        reports = new ArrayList<>();

        // This header keeps the reports CSV from ever being blank, so save always writes it to
        // disk and into the zip.
        reports.add("ID,Election ID,Report Type,Template Alias,Cron Config,Encryption Policy,Password,Permission Labels");
        event = new Event();
        event.setTenantId(this.getElectionID());
        event.setVersion(PlattformVersion.byVersion(ov.getOwsV2PlattformVersion()).version());
        event.setElectionEvent(this.createElectionEvent());
        // Set Event Stylesheet
        event.getElectionEvent().getPresentation().setCss(Gen2Stylesheet.baue(ov));

        // create Area for each voter group
        if (ov.getCensusData().isEmpty()) {
            // With no census, this catch-all area is the only one. beginContent links every
            // contest to an area with this name, whatever voter groups the group lists.
            final Area area = this.createArea("Allgemein");
            event.getAreas().add(area);
        } else {
            ov.getCensusData().stream().map(OwsVoter::getVoterGroup).distinct().forEach(voterGroupCode -> {
                final Area area = this.createArea(voterGroupCode);
                event.getAreas().add(area);
            });
        }
    }

    public Event getEvent() {
        return this.event;
    }

    public String getEventKennung() {
        return this.eventKennung;
    }

    /**
     * Each area gets its own random id, the event's tenant id and the election event's id. It must
     * therefore run only after the election event is attached to the event.
     */
    private Area createArea(final String name) {
        final Area area = new Area();
        area.setId(this.getElectionID());
        area.setTenantId(this.event.getTenantId());
        area.setName(name);
        area.setElectionEventId(event.getElectionEvent().getId());
        return area;
    }

    private ElectionEvent createElectionEvent() {
        final ElectionEvent electionEvent = new ElectionEvent();
        // Reads the tenant id from the event, which the constructor sets before calling this
        // method.
        electionEvent.setTenantId(event.getTenantId());

        electionEvent.setId(this.getElectionID());
        final var instName = wahl.getNameInstitution(CTexteVerwaltung.getInstance().getDefaultLocale());
        final var wahlName = wahl.getNameWahl(CTexteVerwaltung.getInstance().getDefaultLocale());
        // Joins institution and election name as "Inst: Wahl". For example, "Uni X" and "Senat"
        // give "Uni X: Senat", but when both names match ignoring case only the election name is
        // kept. Both names are read in the default locale, and the title serves as name and alias.
        final var title = instName.equalsIgnoreCase(wahlName) ? wahlName : instName + ": " + wahlName;
        electionEvent.setName(title);
        electionEvent.setAlias(title);
        electionEvent.setExternalId(eventKennung);
        electionEvent.setDescription("");
        electionEvent.setIsArchived(false);
        electionEvent.setEncryptionProtocol("RSA256");
        electionEvent.setPresentation(this.createElectionEventPresentation());
        // The event is offered online only, not at a kiosk.
        final VotingChannels votingChannels = new VotingChannels();
        votingChannels.setKiosk(false);
        votingChannels.setOnline(true);
        electionEvent.setVotingChannels(votingChannels);
        electionEvent.setAnnotations(Map.of("wahlid:", wahl.getWahlKennung()));
        return electionEvent;
    }

    private ElectionEventPresentation createElectionEventPresentation() {
        final Presentation presentation = new Presentation();
        presentation.setLockedDown(LockedDownType.NOT_LOCKED_DOWN);
        final ElectionEventPresentation eventPresentation = new ElectionEventPresentation();

        eventPresentation.setPresentation(presentation);

        // The locale argument is not used. Every language gets the same default-locale title as
        // both name and alias, and the description function below returns an empty text.
        final Function<Locale, String> retrNAD = l -> {
            final var instName = wahl.getNameInstitution(CTexteVerwaltung.getInstance().getDefaultLocale());
            final var wahlName = wahl.getNameWahl(CTexteVerwaltung.getInstance().getDefaultLocale());
            return instName.equalsIgnoreCase(wahlName) ? wahlName : instName + ": " + wahlName;
        };

        // Passing true also copies the values of all OWS text keys from each locale's Standard
        // text directory into that language's map.
        final PresentationI18n translation = createPresentationTranslation(retrNAD, retrNAD, l -> "", true);
        eventPresentation.setI18n(translation);

        eventPresentation.setLogoUrl(wahl.getLayoutVerzeichnis().szGrafikFileName());
        eventPresentation.setLanguageConf(createLanguageConf());
        eventPresentation.setElectionsOrder(Order.ALPHABETICAL);
        eventPresentation.setShowUserProfile(false);
        eventPresentation.setRedirectFinishUrl(ov.getRedirectURL());

        // Both the countdown and its alert start 60 seconds before voting closes.
        final VotingPortalCountdownPolicy countdownPolicy = new VotingPortalCountdownPolicy();
        countdownPolicy.setPolicy(CountdownPolicy.COUNTDOWN_WITH_ALERT);
        countdownPolicy.setCountdownAnticipationSecs(60);
        countdownPolicy.setCountdownAlertAnticipationSecs(60);
        eventPresentation.setVotingPortalCountdownPolicy(countdownPolicy);

        eventPresentation.setDecodedBallotInclusionPolicy("included");
        eventPresentation.setSkipElectionList(ov.isDisableElectionChooser());
        // Strict tallying selects manual ceremonies, and every other setting selects automated
        // ones.
        eventPresentation.setCeremoniesPolicy(ov.isTallyStrickt() ? CeremoniesPolicy.MANUAL : CeremoniesPolicy.AUTOMATED);

        return eventPresentation;
    }

    /**
     * Creates an election with a random id, linked to the event and tenant. beginContent fills in
     * alias, name, external id, description and presentation.
     */
    private Election createElection() {
        final Election election = new Election();
        election.setId(this.getElectionID());
        election.setDescription("");
        election.setElectionEventId(event.getElectionEvent().getId());
        election.setTenantId(event.getTenantId());
        return election;
    }

    /**
     * Reads affidavitHtml for the given locale from the named text directory. When that text is
     * missing or blank, it falls back to the default locale, and finally to an empty string, so
     * the result is never null.
     */
    private String affidavitText(final String tvName, final Locale l) {
        final TexteVerzeichnis tvLocale = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(tvName, l);
        final String text = tvLocale == null ? null : tvLocale.getStringVal("affidavitHtml");
        if (text != null && !text.isBlank()) {
            return text;
        } else {
            final TexteVerzeichnis tvDefault = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(tvName,
                    CTexteVerwaltung.getInstance().getDefaultLocale());
            final String defaultText = tvDefault == null ? null : tvDefault.getStringVal("affidavitHtml");
            return defaultText == null ? "" : defaultText;
        }
    }

    /**
     * Applies the same locale-then-default fallback to the additional description. Unlike
     * affidavitText, it returns null when neither text is usable, and kontestDescription uses that
     * null to switch to the rules text.
     */
    private String projektDescription(final Locale l) {
        final String text = txtAddDescription(l);
        if (text != null && !text.isBlank()) {
            return text;
        } else {
            final String defaultText = txtAddDescription(CTexteVerwaltung.getInstance().getDefaultLocale());
            return defaultText != null && !defaultText.isBlank() ? defaultText : null;
        }
    }

    private String txtAddDescription(final Locale l) {
        final TexteVerzeichnis tvLocale = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(tvName, l);
        return tvLocale == null ? null : tvLocale.txtAddDescription();
    }

    /**
     * Prefers the project description and otherwise uses the rules text collected so far by
     * tabRow, which may still be empty.
     */
    private String kontestDescription(final Locale l) {
        final String projektText = this.projektDescription(l);
        return projektText == null ? regelDescription : projektText;
    }

    /**
     * Builds one map per preferred locale, keyed by the locale's language code, so two locales of
     * one language leave only the later map. Each map holds name, alias and description from the
     * three functions. When eventTranslations is set and the locale has a Standard text directory,
     * every OWS key is added with that directory's value.
     */
    private PresentationI18n createPresentationTranslation(final Function<Locale, String> retrName,
            final Function<Locale, String> retrAlias, final Function<Locale, String> retrDescription, final boolean eventTranslations) {
        final PresentationI18n translation = new PresentationI18n();
        final Map<String, Map<String, String>> prTrans = new HashMap<>();
        CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
            final HashMap<String, String> lng = new HashMap<>();
            lng.put("name", retrName.apply(l));
            lng.put("alias", retrAlias.apply(l));
            lng.put("description", retrDescription.apply(l));

            if (eventTranslations) {
                final TexteVerzeichnis tvLng = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale("Standard", l);
                if (tvLng != null) {
                    CTexteVerwaltung.getInstance().getOwsKeys().forEach(owsKey -> lng.put(owsKey, tvLng.getStringVal(owsKey)));
                }
            }
            prTrans.put(l.getLanguage(), lng);
        });
        translation.setLng(prTrans);
        return translation;
    }

    private LanguageConf createLanguageConf() {
        final LanguageConf languageConf = new LanguageConf();
        // The default language and the enabled language list both come from the text
        // administration, so they match the locales used for the translation maps.
        languageConf.setDefaultLanguageCode(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage());
        languageConf.setEnabledLanguageCodes(CTexteVerwaltung.getInstance().getPreferedLocaleNames());
        languageConf.setLanguageDetectionPolicy(LanguageDetectionPolicy.FORCE_DEFAULT);
        return languageConf;
    }

    // Zufällige UUID als ID
    private String getElectionID() {
        // Used for every id in the model, not only elections. Each call yields a new value, so a
        // stored id is the only way to refer to an object again.
        return UUID.randomUUID().toString();
    }

    /**
     * No per-document setup is needed, because all per-group work happens in the two-argument
     * overload.
     */
    @Override
    protected void beginContent() {

    }

    /**
     * Wechsel des Layout Standards je Gruppe
     *
     * @param gremium
     * @param gruppe
     */
    @Override
    protected void beginContent(final EUniGremium gremium, final EUniGruppe gruppe) {
        // Groups with the default layout keep the event settings. Other groups get the OWS
        // settings stored under their layout name, and these drive the group-specific options
        // below.
        this.ovGroup = CLayoutVerwaltung.getInstance().isGroupLayoutDefault(gruppe) ? this.ov
                : CLayoutVerwaltung.getInstance().getOwsByName(gruppe.getLayoutName());
        final String electionName = gremium.getName();
        // Elections are shared by committee short name. A later group of the same committee reuses
        // the election found by alias, and its name, external id, description, revotes and
        // presentation are overwritten with this group's values.
        final Election election = event.getElections().stream().filter(el -> el.getAlias().equals(gremium.getKuerzel())).findFirst().orElseGet(() -> {
            final Election el = this.createElection();
            event.getElections().add(el);
            return el;
        });
        election.setAlias(gremium.getKuerzel());
        election.setExternalId(Gen2Kennungen.fuerElection(gremium));
        election.setName(electionName);
        // Must be set before the lookups below, because retrDescr and the affidavit lambda read
        // this field when they run.
        tvName = gruppe.getTexteName();
        final TexteVerzeichnis tvDefault = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(tvName,
                CTexteVerwaltung.getInstance().getDefaultLocale());
        // Ignores its locale argument, so every language gets the same default-locale election
        // text.
        final Function<Locale, String> retrDescr = l -> CTexteVerwaltung.getInstance()
                .getPreferedTexteByNameAndLocale(tvName, CTexteVerwaltung.getInstance().getDefaultLocale()).txtFuerDieWahl();
        election.setDescription(tvDefault.txtFuerDieWahl());

        election.setNumAllowedRevotes(ovGroup.getNumLogins());

        // Each entry of the semicolon-separated config adds a line with a fresh id and this
        // election's id; for example, "a;b" adds two lines. The fixed tail sets Cron Config to
        // null and Encryption Policy to unencrypted, and leaves Password and Permission Labels
        // empty. Each entry therefore fills the columns between Election ID and Cron Config.
        if (ovGroup.getOwsV2ReportsConfig() != null && !ovGroup.getOwsV2ReportsConfig().isBlank()) {
            for (final String rConfig : ovGroup.getOwsV2ReportsConfig().split(";")) {
                reports.add(this.getElectionID() + "," + election.getId() + "," + rConfig + ",null,unencrypted,," // ,Password,Permission Labels
                );
            }
        }

        // create election presentation
        final ElectionPresentation electionPresentation = new ElectionPresentation();

        // Name and alias come from the committee, and the description comes from the group's text
        // directory.
        final PresentationI18n elPresTrans = createPresentationTranslation(gremium::getName, gremium::getKuerzel, retrDescr, false);
        // The translation has a map for every preferred language because it was built from the
        // same locale list, so the get below finds an entry for each locale.
        if (ovGroup.isAffiDavit()) {
            final Function<Locale, String> retrAfiDavit = l -> this.affidavitText(tvName, l);
            CTexteVerwaltung.getInstance().getPreferedLocales()
                    .forEach(l -> elPresTrans.getLng().get(l.getLanguage()).put("security_confirmation_html", retrAfiDavit.apply(l)));
        }

        electionPresentation.setI18n(elPresTrans);
        electionPresentation.setLanguageConf(createLanguageConf());
        electionPresentation.setContestsOrder(Order.ALPHABETICAL);
        electionPresentation.setAuditButtonCfg(ovGroup.isDisableBallotAudit() ? AuditButtonOptions.NOT_SHOW : AuditButtonOptions.SHOW);
        electionPresentation.setCastVoteConfirm(false);
        // Follows the event-wide setting, not the group one. When voting is allowed after the end,
        // a 15-minute grace period (900 seconds) applies without an alert.
        if (ov.isAllowCastAfterEnd()) {
            electionPresentation.setGracePeriodPolicy(GracePeriodPolicy.GRACE_PERIOD_WITHOUT_ALERT);
            electionPresentation.setGracePeriodSecs(15 * 60);
        } else {
            electionPresentation.setGracePeriodPolicy(GracePeriodPolicy.NO_GRACE_PERIOD);
        }
        electionPresentation.setSecurityConfirmationPolicy(
                ovGroup.isAffiDavit() ? SecurityConfirmationPolicy.MANDATORY : SecurityConfirmationPolicy.NONE);

        electionPresentation.setStartScreenTitlePolicy(StartScreenTitlePolicy.ELECTION_EVENT_TITLE);
        election.setPresentation(electionPresentation);

        final VotingChannels votingChannels = new VotingChannels();
        votingChannels.setKiosk(false);
        votingChannels.setOnline(true);
        election.setVotingChannels(votingChannels);

        // create contest presentation
        regelDescription = "";
        final Contest contest = new Contest();
        contest.setId(this.getElectionID());
        contest.setElectionId(election.getId());
        contest.setElectionEventId(election.getElectionEventId());
        contest.setTenantId(event.getTenantId());
        contest.setName(gruppe.getName());
        contest.setAlias(gruppe.getName());
        contest.setExternalId(Gen2Kennungen.fuerContest(gruppe));
        // These annotations are copied into every candidate of this contest by tabRow and
        // createInvalideVote, each copy gaining a questionid.
        contest.setAnnotations(Map.of("szid", String.valueOf(gruppe.getGruppeID()), "wahlid", wahl.getWahlKennung()));
        // create contestPresentation details
        final ContestPresentation contestPresentation = new ContestPresentation();
        contestPresentation.setI18n(createPresentationTranslation(gruppe::getName, gruppe::getName, l -> "", false));
        contestPresentation
                .setCandidatesOrder(wahl.getWahlordnungVerzeichnis().isKandidatenAlphabetisch() ? Order.ALPHABETICAL : Order.CUSTOM);
        contestPresentation.setUnderVotePolicy(UnderVotePolicy.ALLOWED);
        // Maps the rules' invalid-vote code. 1 allows overvotes, invalid votes and blank votes. 2
        // and 3 warn about them, and 3 also warns on implicit and explicit invalid votes. 4
        // forbids them and disables further selection on overvote. Any other code leaves these
        // three policies unset, while undervotes are allowed in every case.
        switch (this.wahl.getWahlordnungVerzeichnis().getInvalidPolicy()) {
        case 1 -> {
            contestPresentation.setOverVotePolicy(OverVotePolicy.ALLOWED);
            contestPresentation.setInvalidVotePolicy(InvalidVotePolicy.ALLOWED);
            contestPresentation.setBlankVotePolicy(BlankVotePolicy.ALLOWED);
        }
        case 2 -> {
            contestPresentation.setOverVotePolicy(OverVotePolicy.ALLOWED_WITH_WARNING_AND_ALERT);
            contestPresentation.setInvalidVotePolicy(InvalidVotePolicy.WARN);
            contestPresentation.setBlankVotePolicy(BlankVotePolicy.WARN);
        }
        case 3 -> {
            contestPresentation.setOverVotePolicy(OverVotePolicy.ALLOWED_WITH_WARNING_AND_ALERT);
            contestPresentation.setInvalidVotePolicy(InvalidVotePolicy.WARN_INVALID_IMPLICIT_AND_EXPLICIT);
            contestPresentation.setBlankVotePolicy(BlankVotePolicy.WARN);
        }
        case 4 -> {
            contestPresentation.setOverVotePolicy(OverVotePolicy.NOT_ALLOWED_WITH_WARNING_AND_DISABLE_SELECTION);
            contestPresentation.setInvalidVotePolicy(InvalidVotePolicy.NOT_ALLOWED);
            contestPresentation.setBlankVotePolicy(BlankVotePolicy.NOT_ALLOWED);
        }
        default -> {
        }
        }
        // The layout's circle-instead-of-box setting chooses round or square candidate checkboxes.
        if (lv.szKreisStattKaestchen()) {
            contestPresentation.setCandidatesIconCheckboxPolicy(CheckBoxPolicy.ROUND);
        } else {
            contestPresentation.setCandidatesIconCheckboxPolicy(CheckBoxPolicy.SQUARE);
        }
        // The first matching branch wins. The group gets list-only selection when it has list
        // voting and lists are bound by the rules or it has only bound lists. It gets
        // candidates-and-lists selection for the combined and both Bayrisch list types, or for the
        // variable type when it has only combined or only Byrisch lists. Otherwise only candidates
        // can be selected.
        if (gruppe.hatListenwahl() && (wahl.getWahlordnungVerzeichnis().istListenArtGebunden() || gruppe.hatNurGebundeneListen())) {
            contestPresentation.setEnableCheckableLists(CheckableListsPolicy.ALLOW_SELECTING_LISTS_ONLY);
        } else if (gruppe.hatListenwahl() && (wahl.getWahlordnungVerzeichnis().istListenArtKombiniert()
                || wahl.getWahlordnungVerzeichnis().istListenArtBayrischOhnePanade() || wahl.getWahlordnungVerzeichnis()
                .istListenArtBayrischPanaschiert())) {
            contestPresentation.setEnableCheckableLists(CheckableListsPolicy.ALLOW_SELECTING_CANDIDATES_AND_LISTS);
        } else if (wahl.getWahlordnungVerzeichnis().istListenArtVariabel() && gruppe.hatListenwahl() && (gruppe.hatNurKombinierteListen()
                || gruppe.hatNurByrischListen())) {
            contestPresentation.setEnableCheckableLists(CheckableListsPolicy.ALLOW_SELECTING_CANDIDATES_AND_LISTS);
        } else {
            contestPresentation.setEnableCheckableLists(CheckableListsPolicy.ALLOW_SELECTING_CANDIDATES_ONLY);
        }

        // A cumulation number above 1 gives each candidate that many checkboxes and shows points;
        // for example, 3 gives three boxes per candidate.
        if (gruppe.getKumulierzahl() > 1) {
            contestPresentation.setCumulativeNumberOfCheckboxes((long) gruppe.getKumulierzahl());
            contestPresentation.setShowPoints(true);
        }
        contest.setPresentation(contestPresentation);
        contest.setMinVotes(0);
        contest.setMaxVotes(bestimmeMaxVotes(gruppe));
        // A group without candidates gets 1 winner. When seats exceed candidates, the candidate
        // count is used, plus one when invalid votes are allowed, so 5 seats, 3 candidates and
        // invalid votes give 4. Otherwise the seat count is used.
        int numWinners = 0;
        if (gruppe.getKandidatenZahl() == 0) {
            numWinners = 1;
        } else if (gruppe.getAnzahlSitze() > gruppe.getKandidatenZahl()) {
            numWinners = gruppe.getKandidatenZahl();
            if (wahl.getWahlordnungVerzeichnis().isAllowInvalid()) {
                numWinners++;
            }
        } else {
            numWinners = gruppe.getAnzahlSitze();
        }
        contest.setWinningCandidatesNum(numWinners);
        contest.setVotingType("non-preferential");
        contest.setCountingAlgorithm("plurality-at-large");
        contest.setIsEncrypted(true);
        event.getContests().add(contest);
        // Links the contest to every area when the group lists no voter groups. Otherwise it links
        // to each area whose comma-separated name contains all of the group's groups, and always
        // to an area named Allgemein. For example, groups "A,B" match area "A,B,C" but not area
        // "A".
        final List<String> voterGroup = gruppe.getWaehlerGruppen().isEmpty() ? new ArrayList<>()
                : Arrays.asList(gruppe.getWaehlerGruppen().split(","));
        event.getAreas().forEach(area -> {
            final List<String> vgs = Arrays.asList(area.getName().split(","));
            if (voterGroup.isEmpty() || vgs.containsAll(voterGroup) || area.getName().equals("Allgemein")) {
                final AreaContest areaContest = this.createAreaContest(area.getId(), contest.getId());
                event.getAreaContests().add(areaContest);
            }
        });
    }

    /**
     * Starts from the votes per voter, which becomes 1 under list voting when the rules give one
     * list vote. The result is capped at the box count: candidates times cumulation, plus addable
     * slots times cumulation when candidates can be added later. When the cap applies and invalid
     * votes are allowed, one is added. For example, 10 votes, 3 candidates, cumulation 2 and 1
     * slot give 8, or 9 with invalid votes.
     */
    private int bestimmeMaxVotes(final EUniGruppe gruppe) {
        int maxVotes = gruppe.getAnzahlStimmenProWaehler();
        if (gruppe.hatListenwahl() && wahl.getWahlordnungVerzeichnis().getListeAnzahlStimmen() == 1) {
            maxVotes = 1;
        }
        final int kandiBoxes = gruppe.getKandidatenZahl() * gruppe.getKumulierzahl();
        final int nachnomiBoxes = gruppe.istKandidatenNachtragenMoeglich() ? gruppe.getAnzahlNachnominierbare() * gruppe.getKumulierzahl() : 0;
        if (maxVotes > kandiBoxes + nachnomiBoxes) {
            maxVotes = kandiBoxes + nachnomiBoxes;
            if (wahl.getWahlordnungVerzeichnis().isAllowInvalid()) {
                maxVotes++;
            }
        }
        return maxVotes;
    }

    /**
     * Links one area to one contest under a fresh random id.
     */
    private AreaContest createAreaContest(final String areaID, final String contestID) {
        final AreaContest areaContest = new AreaContest();
        areaContest.setId(this.getElectionID());
        areaContest.setAreaId(areaID);
        areaContest.setContestId(contestID);
        return areaContest;
    }

    /**
     * Runs from endContent, so it targets the contest that beginContent added last. The extra
     * candidate takes its name from invalidVoteText in the election's texts and copies it into
     * every preferred language. It uses the fixed question id 888 for its annotation and external
     * id.
     */
    private void createInvalideVote() {
        if (wahl.getWahlordnungVerzeichnis().isAllowInvalid()) {
            final Contest contest = event.getContests().get(event.getContests().size() - 1);
            final Candidate invalidCandidate = this.createCandidate();
            invalidCandidate.setContestId(contest.id);
            invalidCandidate.setElectionEventId(contest.getElectionEventId());
            invalidCandidate.setName(tv.getStringVal("invalidVoteText"));
            invalidCandidate.setPresentation(new CandidatePresentation());
            invalidCandidate.getPresentation().setIsExplicitInvalid(true);
            invalidCandidate.getPresentation().setI18n(new PresentationI18n());
            invalidCandidate.getPresentation().getI18n().setLng(new HashMap<>());

            CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
                final Map<String, Map<String, String>> i18n = invalidCandidate.getPresentation().getI18n().getLng();
                final HashMap<String, String> lng = new HashMap<>();
                lng.put("description", invalidCandidate.getDescription());
                lng.put("name", invalidCandidate.getName());
                lng.put("alias", invalidCandidate.getAlias());
                i18n.put(l.getLanguage(), lng);
            });

            if (!wahl.getWahlordnungVerzeichnis().isKandidatenAlphabetisch()) {
                // The sort order counts candidates of the whole event, so numbering continues
                // across contests. For example, after 4 earlier candidates this one gets 5.
                invalidCandidate.getPresentation().setSortOrder(event.getCandidates().size() + 1);
            }
            final HashMap<String, String> candidateAnnotations = new HashMap<>(contest.getAnnotations());
            candidateAnnotations.put("questionid", String.valueOf(888));
            invalidCandidate.setAnnotations(candidateAnnotations);
            invalidCandidate.setExternalId(Gen2Kennungen.fuerKandidat(contest.getExternalId(), 888));

            event.getCandidates().add(invalidCandidate);
        }
    }

    /**
     * Sets only a random id and the tenant id; the caller fills in contest, event, name and
     * presentation.
     */
    private Candidate createCandidate() {
        final Candidate candidate = new Candidate();
        candidate.setId(this.getElectionID());
        candidate.setTenantId(event.getTenantId());
        final CandidatePresentation presentation = new CandidatePresentation();
        presentation.setIsCategoryList(false);
        presentation.setIsWriteIn(false);
        presentation.setIsExplicitBlank(false);
        presentation.setIsExplicitInvalid(false);
        return candidate;
    }

    /**
     * This and the layout and text callbacks that follow produce nothing here. Per-group content
     * reaches the model only through beginContent, tabRow and endContent.
     */
    @Override
    protected void setStimmzettelID(final String groupid) {

    }

    @Override
    protected void setWahlID(final String chapterid) {

    }

    @Override
    protected void setKumulierzahl(final int kumulus) {

    }

    @Override
    protected void setStimmenProWaehler(final int stimmenProWaehler) {

    }

    @Override
    protected void setListePanaschieren(final boolean panaschierenErlaubt) {

    }

    @Override
    protected void setProcessType(final String processtype) {

    }

    @Override
    protected void seitenAnfang() {

    }

    @Override
    protected void beginSection(final int anzSpalten, final int gap, final boolean columnSep, final boolean balanceText) {

    }

    @Override
    protected void endSection() {

    }

    @Override
    protected void putKennung(final String text, final int formatNr) {

    }

    @Override
    protected void putLine(final String text) {

    }

    @Override
    protected void putLineKeepWithNext(final String text) {

    }

    @Override
    protected void putLine(final String text, final FormatVorlage format) {

    }

    @Override
    protected void putLine(final String text, final int formatNr) {

    }

    @Override
    protected void putLine(final String text, final int formatNr, final boolean zentriert) {

    }

    @Override
    protected void putLineQuerverwZiel(final String text, final int formatNr, final boolean sprungZiel) {

    }

    @Override
    protected void putLine(final String text, final FormatVorlage format, final boolean zentriert, final boolean sprungziel,
            final boolean keepWithNext) {

    }

    @Override
    protected void putQuerverweisAnker(final String text) {

    }

    @Override
    protected void putQuerverweisAnker(final String text, final String target) {

    }

    @Override
    protected void putLineNewColumn(final String text, final int formatNr, final String parName, final String colPage,
            final boolean sprungZiel) {

    }

    @Override
    protected void incrPtY(final int pt) {

    }

    @Override
    protected void incrPtY(final int pt, final boolean keepWithNext) {

    }

    @Override
    protected void horizontalLine(final int dicke) {

    }

    @Override
    protected void grafik(final String fileName, final byte[] fileData, final Point position, final Point groesse,
            final boolean wasserzeichen) {

    }

    @Override
    protected void tableBegin(final List<Integer> tabArray, final int rahmenBreite, final String tableStyleName, final boolean mayBreak,
            final boolean keepWithNext, final int hoehe) {

    }

    @Override
    protected void tableBegin(final List<Integer> tabArray, final char[] alignArray, final int rahmenBreite, final String tableStyleName,
            final boolean mayBreak, final boolean keepWithNext, final int hoehe) {

    }

    @Override
    protected void tableEnd() {

    }

    @Override
    protected void tabRow(final List<String> column, final boolean istNichtStandardFormat, final int formatNr, final boolean istFett,
            final int ptHoehe, final int questionID, final int groupID, final int wahlID, final boolean nameAlsHyperlink) {
        // Always works on the contest added last, so beginContent must run for a group before any
        // of its rows. The first cell holds the marker that selects the row's handling.
        final Contest contest = event.getContests().get(event.getContests().size() - 1);

        if (column.get(0).equals("***Regel")) {
            // String.join keeps the leading separator: an empty text and rule "R1" give "<br>R1",
            // and a second rule "R2" then gives "<br>R1<br>R2". After each rule row, the
            // description is recomputed for the default locale and every language. Project
            // description text, when present, still wins.
            regelDescription = String.join("<br>", regelDescription, column.get(1));
            contest.setDescription(kontestDescription(CTexteVerwaltung.getInstance().getDefaultLocale()));
            CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
                final Map<String, String> lng = contest.getPresentation().getI18n().getLng().get(l.getLanguage());
                lng.put("description", kontestDescription(l));
            });

        }
        // A list or single header sets the category that later candidate rows of this group use
        // for their type, until endContent clears it. Only when the second cell starts with $ does
        // the name come from the third cell, and only then is a non-public category-list candidate
        // created.
        if (column.get(0).equals("***ListName") || column.get(0).equals("***Einzel")) {
            categoryName = column.get(1);

            if (column.get(1).startsWith("$")) {
                categoryName = column.get(2);

                // Create category candidate
                final Candidate listenKandidat = new Candidate();
                listenKandidat.setId(this.getElectionID());
                listenKandidat.setContestId(contest.getId());
                listenKandidat.setElectionEventId(contest.getElectionEventId());
                listenKandidat.setTenantId(contest.getTenantId());
                final HashMap<String, String> listenAnnotations = new HashMap<>(contest.getAnnotations());
                listenAnnotations.put("questionid", String.valueOf(questionID));
                listenKandidat.setAnnotations(listenAnnotations);
                listenKandidat.setExternalId(Gen2Kennungen.fuerKandidat(contest.getExternalId(), questionID));
                listenKandidat.setName(categoryName);
                listenKandidat.setPresentation(new CandidatePresentation());
                listenKandidat.getPresentation().setIsCategoryList(true);

                listenKandidat.getPresentation().setI18n(new PresentationI18n());
                listenKandidat.getPresentation().getI18n().setLng(new HashMap<>());
                CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
                    final Map<String, Map<String, String>> i18n = listenKandidat.getPresentation().getI18n().getLng();
                    final HashMap<String, String> lng = new HashMap<>();
                    lng.put("description", listenKandidat.getDescription());
                    lng.put("name", listenKandidat.getName());
                    lng.put("alias", listenKandidat.getAlias());
                    i18n.put(l.getLanguage(), lng);
                });

                if (!wahl.getWahlordnungVerzeichnis().isKandidatenAlphabetisch()) {
                    // Uses the event-wide candidate count plus one, so the list entry sorts
                    // directly before the candidates that follow it.
                    listenKandidat.getPresentation().setSortOrder(event.getCandidates().size() + 1);
                }
                listenKandidat.setIsPublic(false);
                listenKandidat.setType(ermittleListenTyp(contest));

                event.getCandidates().add(listenKandidat);
            }
        }
        if (column.get(0).contains("***Kandidat")) {
            final Candidate candidate = new Candidate();
            candidate.setId(this.getElectionID());
            candidate.setContestId(contest.getId());
            candidate.setElectionEventId(contest.getElectionEventId());
            candidate.setTenantId(contest.getTenantId());
            final HashMap<String, String> candidateAnnotations = new HashMap<>(contest.getAnnotations());
            candidateAnnotations.put("questionid", String.valueOf(questionID));
            candidate.setAnnotations(candidateAnnotations);
            // Candidates of one contest are told apart by the question id of their row, which also
            // goes into the copied annotations.
            candidate.setExternalId(Gen2Kennungen.fuerKandidat(contest.getExternalId(), questionID));

            // Name in Spalten 2-3, ab Spalte 4 Beschreibung
            final int lastIndex = ersteUrlMarkerSpalte(column, 2);
            if (lastIndex > 4) { // mit Beruf
                candidate.setName(column.subList(2, 4).stream().filter(c -> !c.isBlank()).collect(Collectors.joining(", ")));
                candidate.setDescription(column.subList(4, lastIndex).stream().filter(c -> !c.isBlank()).collect(Collectors.joining(", ")));
            } else { // ohne Beruf
                candidate.setName(column.subList(2, lastIndex).stream().filter(c -> !c.isBlank()).collect(Collectors.joining(", ")));
            }

            candidate.setPresentation(new CandidatePresentation());

            candidate.getPresentation().setI18n(new PresentationI18n());
            candidate.getPresentation().getI18n().setLng(new HashMap<>());
            CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
                final Map<String, Map<String, String>> i18n = candidate.getPresentation().getI18n().getLng();
                final HashMap<String, String> lng = new HashMap<>();
                lng.put("description", candidate.getDescription());
                lng.put("name", candidate.getName());
                lng.put("alias", candidate.getAlias());
                i18n.put(l.getLanguage(), lng);
            });

            // Sort order starts with 1 and counts all candidates of the event, as for lists and
            // the invalid-vote candidate.
            if (!wahl.getWahlordnungVerzeichnis().isKandidatenAlphabetisch()) {
                candidate.getPresentation().setSortOrder(event.getCandidates().size() + 1); // start with 1
            }
            candidate.setIsPublic(false);

            // Candidates after a list header get that list's type, and candidates before any
            // header get none.
            if (!this.categoryName.isBlank()) {
                candidate.setType(this.ermittleListenTyp(contest));
            }

            event.getCandidates().add(candidate);
        }
    }

    /**
     * Type keys are "list" plus a 1-based number. For an empty map, category X adds list1 and
     * returns "list1". A following category Y adds list2, and X again finds the existing entry by
     * name and returns "list1".
     */
    private String ermittleListenTyp(final Contest contest) {
        if (contest.getPresentation().getTypesPresentation() == null) {
            contest.getPresentation().setTypesPresentation(new HashMap<>());
        }

        final int order = contest.getPresentation().getTypesPresentation().size();

        // The match is on any language's name, so a category that already exists is never added
        // twice.
        if (contest.getPresentation().getTypesPresentation().values().stream().noneMatch(tp -> tp.getNameI18().containsValue(categoryName))) {
            contest.getPresentation().getTypesPresentation().put("list" + (order + 1), createTypePresentation(categoryName, order + 1));
        }
        final Integer typeIdx = contest.getPresentation().getTypesPresentation().values().stream()
                .filter(tp -> tp.getNameI18().containsValue(categoryName)).map(TypePresentation::getSortOrder).findFirst().orElse(order);

        return "list" + typeIdx;
    }

    private TypePresentation createTypePresentation(final String typeName, final Integer order) {
        final TypePresentation tp = new TypePresentation();
        // Every preferred language gets the same type name, keyed by language code, and the sort
        // order equals the number in the key.
        final Map<String, String> nameI18 = CTexteVerwaltung.getInstance().getPreferedLocales().stream()
                .collect(Collectors.toMap(Locale::getLanguage, l -> typeName));
        tp.setNameI18(nameI18);
        tp.setSortOrder(order);
        return tp;
    }

    @Override
    public void mitSeitenNr(final boolean mitSeitenNr) {
    }

    /**
     * No separate zip step is needed, because save writes the zip itself.
     */
    @Override
    public void docZip(final String fileNameZip) throws Exception {
    }

    @Override
    public void endContent() {
        // Must run after the group's rows so the invalid-vote candidate lands last in the current
        // contest. Clearing the category stops the next group's candidates from inheriting this
        // group's list type.
        this.createInvalideVote();
        this.categoryName = "";
    }

    @Override
    public void save() throws StimmenException {
        // save runs this check before serialising, and asJson runs it again.
        Gen2Kennungen.pruefe(event);
        final String wahlFileName = StringUtil.fileFromPathWithoutSuffix(CKandidatenVerwaltung.getInstance().getFile());

        //// Prüfe Dateinamen und lege Sie ab
        final Path jsonPath = Paths.get(ausgabePath);
        // All outputs sit in the directory of the JSON path and are named after the election file
        // without its suffix.
        final Path votersCsvUIOut = jsonPath.getParent().resolve("export_voters_sg_" + wahlFileName + ".csv");
        final Path reportsCsvUIOut = jsonPath.getParent().resolve("export_reports_sg_" + wahlFileName + ".csv");
        final Path zipOut = jsonPath.getParent().resolve(wahlFileName + "_sg_out.zip");

        ZipOutputStream zipOutStream;
        // All content is built before any file is opened, so a StimmenException from the checks or
        // the voter assignment leaves no files behind.
        final String json = asJson();
        final String voterCSV = votersAsCsv();
        final String reportsCSV = reportsConfigAsCsv();
        try {
            zipOutStream = new ZipOutputStream(new FileOutputStream(zipOut.toFile()));
            // The JSON is written both as a standalone file and as a zip entry prefixed with
            // export_election_event_.
            Files.writeString(jsonPath, json);

            //// Lege Dateien im zip Stream ab
            zipOutStream.putNextEntry(new ZipEntry("export_election_event_" + jsonPath.getFileName().toString()));
            zipOutStream.write(json.getBytes());
            zipOutStream.closeEntry();

            // The voters CSV is written and zipped only when it is not blank.
            if (!voterCSV.isBlank()) {
                Files.writeString(votersCsvUIOut, voterCSV);
                zipOutStream.putNextEntry(new ZipEntry(votersCsvUIOut.getFileName().toString()));
                zipOutStream.write(voterCSV.getBytes());
                zipOutStream.closeEntry();
            }

            if (!reportsCSV.isBlank()) {
                Files.writeString(reportsCsvUIOut, reportsCSV);
                zipOutStream.putNextEntry(new ZipEntry(reportsCsvUIOut.getFileName().toString()));
                zipOutStream.write(reportsCSV.getBytes());
                zipOutStream.closeEntry();
            }

            zipOutStream.close();
        } catch (final IOException e) {
            LOG.error("JSON Speichern ist fehlgeschlagen: ", e);
            throw new RuntimeException(e);
        }

        // The PIN/TAN spreadsheet is written only after the zip was written without an I/O error.
        this.persistPinTan();

    }

    public String asJson() throws StimmenException {
        Gen2Kennungen.pruefe(event);
        String json = "";
        final ObjectMapper om = new ObjectMapper();
        final ObjectWriter ow = om.writerWithDefaultPrettyPrinter();
        final String keycloakEventRealmFileName = "keycloak_event_realm.json";

        // Reads the realm template from the classpath root and uses its keycloak_event_realm node.
        try (InputStream keycloakEventRealmIS = OwsBallotMakerSG.class.getResourceAsStream("/" + keycloakEventRealmFileName)) {
            final JsonNode keycloakEventRealm = om.readTree(keycloakEventRealmIS).get("keycloak_event_realm");

            if (keycloakEventRealm instanceof final ObjectNode root) {
                root.put("displayName", event.getElectionEvent().getName());
                // Replaces the {{LOGIN_LOGO_URL}} placeholder in the German and English login CSS
                // with the layout's graphic file name. These two locale entries must exist in the
                // template.
                String customCSS = root.get("localizationTexts").get("de").get("loginCustomCss").asText();
                customCSS = customCSS.replace("{{LOGIN_LOGO_URL}}", lv.szGrafikFileName());
                ((ObjectNode) root.get("localizationTexts").get("de")).put("loginCustomCss", customCSS);
                customCSS = root.get("localizationTexts").get("en").get("loginCustomCss").asText();
                customCSS = customCSS.replace("{{LOGIN_LOGO_URL}}", lv.szGrafikFileName());
                ((ObjectNode) root.get("localizationTexts").get("en")).put("loginCustomCss", customCSS);

                // Sets the login footer only for locales of the preferred texts that have an entry
                // in the template, and skips the others.
                CTexteVerwaltung.getInstance().getPreferedTexte().forEach(tv -> {
                    final JsonNode localeNode = root.get("localizationTexts").get(tv.getLocale());
                    if (localeNode instanceof final ObjectNode lokalisierung) {
                        lokalisierung.put("loginFooter", tv.getStringVal("footer.poweredBy"));
                    }
                });

                SmartLinkRealmAttribute.schreibe(root, ov);
                Gen2AnmeldeBezeichnung.schreibe(root, ov);

            }
            // Attached to the event whether or not the node was an object that could be updated
            // above.
            this.event.setKeycloakEventRealm(keycloakEventRealm);
            Gen2EnglischerPlatzhalter.spiegle(event, CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage());
            // Serialises the whole event, realm included, with Jackson's default pretty printer.
            json = ow.writeValueAsString(event);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    public String reportsConfigAsCsv() {
        // Lines are joined with \n and have no trailing newline.
        return String.join("\n", reports);
    }

    public String votersAsCsv() throws StimmenException {
        // Assigns voting rights to the census data for this election, then renders the voter file
        // for the configured auth methods.
        return Gen2WaehlerDatei.erzeuge(Gen2Stimmberechtigung.zuteile(ov.getCensusData(), wahl), ov.getAuthMethods());
    }

    private void persistPinTan() {
        // Writes only for PIN/TAN authentication with a target path. The sheet gets a header, then
        // one row per census voter holding user id, voter group, PIN, password and a fixed text in
        // the Link column.
        if (this.authMethod(OWSAuthMethods.PIN_TAN) && wvzPathOut != null && !wvzPathOut.isBlank()) {
            final List<List<String>> wvzRows = ov.getCensusData().stream()
                    .map(v -> List.of(v.getUserId(), v.getVoterGroup(), v.getPin(), v.getPassword(), "ERGENZEN")).toList();
            final ExcelDocument wvzOut = ExcelDocumentFactory.createDocument(wvzPathOut);
            wvzOut.createNewSheet(ov.getPinAlias() + "-" + ov.getTanAlias() + "-Liste");
            final List<String> headers = List.of("BenutzerID", "W\u00e4hlergruppe", ov.getPinAlias(), ov.getTanAlias(), "Link");
            wvzOut.putRowOfStrings(headers);
            wvzRows.forEach(wvzOut::putRowOfStrings);
            wvzOut.save(wvzPathOut);
            wvzOut.close();
        }
    }

    private boolean authMethod(final OWSAuthMethods m) {
        // True when any configured auth method equals the given one.
        return ov.getAuthMethods().stream().anyMatch(a -> a.equals(m));
    }

    /**
     * Does nothing, because every language is written into the model while it is built.
     */
    @Override
    public void mergeTranslations(final Map<String, DocumentMaker> ballotI18n) {
    }
}
