/*
 * Evaluates one election group: it decides how many seats each list receives and which candidates
 * are elected, and records a protocol of the calculation. The public auswerten first rejects
 * groups with a second-vote assignment conflict and loads the candidates already elected by first
 * vote, who are then left out of every ranking. It then branches into a majority election, which
 * ranks the candidates of one assembled list, or a list election, which computes d'Hondt,
 * Sainte-Laguë and Hare-Niemeyer distributions, applies the configured one and ranks each list.
 * Ties go to one of two LosStrategie objects, machine or manual, chosen per draw. The fields
 * protocol, t, sitzeProt, mitProtokoll and listenReihenfolge are shared mutable state, so the
 * list-election steps must run in the order auswertungListenwahl gives them.
 */
package galreBex.application.auswertung;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.auswertung.los.LosAbbruchException;
import galreBex.application.auswertung.los.LosErgebnis;
import galreBex.application.auswertung.los.LosStrategie;
import galreBex.application.zweitstimme.Zweitstimme;
import galreBex.application.zweitstimme.ZweitstimmeZuordnung;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.Geschlecht;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.print.protocol.Heading;
import galreBex.print.protocol.Protocol;
import galreBex.print.protocol.Table;
import galreBex.util.StringUtil;
import galreBex.util.ZVector;

/**
 * An instance is bound to one group and keeps state between calls; the two public calculators at
 * the end reuse the same protocol fields as a full evaluation.
 */
public class Auswertung {

    private static final Logger logger = LoggerFactory.getLogger(Auswertung.class.getName());

    /**
     * Set per method run by initProtokollFuerVerfahren and restored to true afterwards; besides
     * switching protocol output it feeds computerSollLosen, so in a list election every run
     * without protocol draws its lots by machine.
     */
    private boolean mitProtokoll;
    private final WahlordnungVerzeichnis wo;
    private final EUniGruppe gruppe;
    /**
     * 1-based list numbers in the order seats were handed out by the last highest-average run with
     * protocol; verbundeneListenVerteilen rewrites it for list alliances.
     */
    private int[] listenReihenfolge;

    /**
     * Rows for the seat protocol that finalizeProtokoll stores on the group;
     * prepareAuswertungsInput creates a fresh one, and the distribution methods create one lazily
     * if it is still null.
     */
    private SitzeProtokoll sitzeProt;
    private final boolean computerWuerfeltWO;
    /**
     * Lot used when the machine decides; losStrategie picks between this one and manuellesLos.
     */
    private final LosStrategie maschinellesLos;
    private final LosStrategie manuellesLos;

    private Protocol protocol;
    /**
     * Current protocol table that the distribution methods append rows to; it is replaced by
     * initProtokollFuerVerfahren, by the calculator entry point and after each highest-average run
     * with protocol.
     */
    private Table t;

    /**
     * Candidates already elected by first vote, set in auswertenIntern; the empty default means
     * nobody is excluded and zweitStimmenAbzug returns at once.
     */
    private List<EUniKandidat> bereitsGewaehlt = List.of();

    /**
     * Selector for which of the two merged arrays verbundenesStimmenKandidatenFeld returns.
     */
    private static final int ART_STIMMEN_FELD = 1;
    private static final int ART_KANDIDATEN_ZAHLEN_FELD = 2;
    /**
     * Marker put into the remainder of the list that received the majority seat; every real
     * remainder lies in [0, 1), so -1 ranks below all of them in the remainder draw.
     */
    private static final double AUS_BRUCHTEIL_RANGFOLGE = -1;
    /**
     * Section keys and heading level passed to Heading for the protocol tables.
     */
    private static final String SECTION_GRUNDMANDATE = "grundmandate";
    private static final String SECTION_SITZZUTEILUNG = "sitzzuteilung";
    private static final String SECTION_VERGLEICH = "vglsitzzuteilung";
    private static final String SECTION_KOMBILISTE = "kombiliste";
    private static final String HEADING_LEVEL_H3 = "3";

    /**
     * Carries prepared input data for auswertungListenwahl() steps.
     */
    private record AuswertungsInput(
            int[] stimmenDerListen,
            int[] kandidatenZahlen,
            int sitzeZahl,
            ZVector sitzeRelativ,
            int[] mindestSitze
    ) {}

    /**
     * Reads the election regulation through group, committee and election; both lot strategies
     * must be non-null, otherwise requireNonNull throws with the parameter name. Protocol output
     * starts enabled.
     */
    public Auswertung(EUniGruppe g, LosStrategie maschinellesLos, LosStrategie manuellesLos) {
        this.wo = g.getGremium().getWahl().getWahlordnungVerzeichnis();
        this.gruppe = g;
        this.mitProtokoll = true;
        this.computerWuerfeltWO = wo.isComputerWuerfelt();
        this.maschinellesLos = Objects.requireNonNull(maschinellesLos, "maschinellesLos");
        this.manuellesLos = Objects.requireNonNull(manuellesLos, "manuellesLos");
        logger.debug("Auswertung für: {}", gruppe.getGruppenKennung());
    }

    /**
     * Builds one list out of the group's candidates, sets its seat count, ranks it and applies the
     * first-vote deduction. Returns false when none of the three supported layouts applies, so
     * auswertenIntern can show an error.
     */
    private boolean auswertungMehrheitswahl() {
        logger.debug("Anzahl Listen: {}", gruppe.getAnzahlListen());
        // Tie procedure from the regulation; the value 3 defers the choice to the group.
        int reihungDurch = wo.getMehrheitStimmenGleichheit();

        if (reihungDurch == 3) {
            reihungDurch = gruppe.getStimmenGleichheitVerfahren();
        }

        int anzahlSitze = gruppe.getAnzahlSitze();
        EUniListe liste;
        if (gruppe.sindEinzelkandidatenVorhanden() && gruppe.getAnzahlListen() == 0) {
            // Sonderfall Majorz u.ä. ohne Listen, aber Einzelkandidaten
            liste = gruppe.getEinzelKandidatenAlsListe();
        } else if (wo.isMehrheitswahlEineListe() && gruppe.getAnzahlListen() == 1) {
            liste = gruppe.getListe(0);
            if (gruppe.sindEinzelkandidatenVorhanden()) {
                // Sonderfall Majorz u.ä. mit einer Liste und Einzelkandidaten
                List<EUniKandidat> einzelKandiVect = gruppe.getEinzelKandidaten();
                for (EUniKandidat eUniKandidat : einzelKandiVect) {
                    liste.addKandidat(eUniKandidat);
                }
            }
            // Listenart 1 makes gewaehltBestimmen elect by rank up to the seat count.
            liste.setListenArt(1);
        } else if (wo.isMehrheitswahlTrotzMehrererListenMoeglich() && gruppe.isMehrheitswahlTrotzMehrererListen()) {
            // When each list has guaranteed seats, those are filled first per list and only the
            // rest are contested in a pool of the remaining candidates; e.g. 7 seats and two lists
            // with minimums 2 and 1 leave 4 seats for the pool.
            if (wo.isSitzeProListe()) {
                // Repräsentanz mehrerer Gruppen
                anzahlSitze -= gruppe.getListen().stream().mapToInt(EUniListe::getMindestSitze).sum();
                liste = mindestSitzePerListeVerteilen(reihungDurch);
            } else {
                // Einzelpersonenwahl
                liste = gruppe.getAlleKandidatenAlsListe();
            }
        } else {
            return false;
        }

        liste.setAnzahlSitze(anzahlSitze);
        // The individual candidates added to the real list above are taken off again in finally,
        // so the list is restored even if a lot aborts with an exception.
        try {
            reihenFolgeAnListen(liste, reihungDurch);
            zweitStimmenAbzug(List.of(liste));
        } finally {
            // True only when the second branch ran with individual candidates, that is exactly
            // when they were added.
            if (wo.isMehrheitswahlEineListe() && gruppe.getAnzahlListen() == 1 && gruppe.sindEinzelkandidatenVorhanden()) {
                for (EUniKandidat einzehlKandidat : gruppe.getEinzelKandidaten()) {
                    liste.remKandidat(einzehlKandidat);
                }
            }
        }

        return true;
    }

    /**
     * Fills each list's minimum seats: a temporary list holding that list's candidates is ranked
     * with the minimum as its seat count, and the candidates of the original list whose elected
     * flag is then unset are gathered into one pool list for the contested seats. Lists are
     * handled one after another in group order.
     */
    private EUniListe mindestSitzePerListeVerteilen(int reihungDurch) {
        EUniListe nichGewaelte = new EUniListe();
        nichGewaelte.setGruppe(gruppe);
        gruppe.getListen().forEach(l -> {
            EUniListe lCopy = new EUniListe();
            lCopy.setKandidaten(l.getKandidaten(), false);
            lCopy.setAnzahlSitze(l.getMindestSitze());
            lCopy.setGruppe(l.getGruppe());
            reihenFolgeAnListen(lCopy, reihungDurch);
            nichGewaelte.addKandidaten(l.getKandidaten().stream().filter(k -> !k.isGewaehlt()).toList());
        });

        return nichGewaelte;
    }

    /**
     * Bestimmt die Bewerberreihenfolge auf einer Liste durch Auszählung der Stimmen
     *
     * @param liste WahlVector: Liste der Bewerber mit Stimmen Feld in KandidatDaten
     */
    private void reihenFolgeAnListen(EUniListe liste, int reihungDurch) {
        // Candidates already elected by first vote are excluded before counting; bewerber maps
        // each position of the compact arrays back to a list index, e.g. four candidates with
        // index 1 excluded give bewerber [0, 2, 3], and stimmZahlFeld follows that compact order.
        int anzKand = liste.getAnzahlKandidaten();
        boolean[] ausgeschlossen = new boolean[anzKand];
        for (int i = 0; i < anzKand; i++) {
            ausgeschlossen[i] = istBereitsGewaehlt(liste.getKandidat(i));
        }
        int[] bewerber = IntStream.range(0, anzKand).filter(idx -> !ausgeschlossen[idx]).toArray();
        int[] stimmZahlFeld = IntStream.of(bewerber)
                .map(idx -> liste.getKandidat(idx).getStimmenZahl())
                .toArray();
        logger.debug("Stimmen: {}", new ZVector().arrayToString(stimmZahlFeld));
        // The first returned vector holds the rank of each compact position and the second the
        // compact positions that tied; the machine lot is passed in here, and the manual steps
        // below may draw the ties again.
        List<ZVector> antwortVec = new ZVector()
                .fromIntArray(stimmZahlFeld)
                .reihenFolgeBestimmenDurch(reihungDurch, losStrategie(true));
        int[] reihenFolge = antwortVec.get(0).asIntArray();
        int[]gleichPlatzFeld = antwortVec.get(1).asIntArray();
        logger.debug("reihenFolge: {}", new ZVector(reihenFolge));
        logger.debug("gleichPlatzFeld: {}", new ZVector(gleichPlatzFeld));
        int anzSitze = liste.getAnzahlSitze();


        // Listenart 2 lists elect by list position, so their order is never redrawn manually.
        boolean gebundeneListe = liste.getListenArt() == 2;

        // Letzten Sitz manuell losen, wenn nicht der Computer lost und die Liste nicht gebunden ist
        if (!computerWuerfeltWO && !gebundeneListe) {
            manuellLosenLetzterSitz(reihenFolge, gleichPlatzFeld, stimmZahlFeld, anzSitze);
        }

        // Nachrücker losen, wenn nach Wahlordnung in ungebundenen Listen mindestens zwei Kandidaten auszulosen
        // sind
        if (wo.isNachrueckerManuellLosen() && !gebundeneListe) {
            manuellLosenNachruecker(reihenFolge, gleichPlatzFeld, stimmZahlFeld, anzSitze);
        }

        // Ranks are mapped back to list positions; excluded candidates keep rank 0, which
        // gewaehltBestimmen ignores because it checks the exclusion flags.
        int[] reihenFolgeListe = new int[anzKand];
        for (int j = 0; j < bewerber.length; j++) {
            reihenFolgeListe[bewerber[j]] = reihenFolge[j];
        }
        // Tied compact positions are translated to list indices for gelostBestimmen.
        int[] gleichPlatzListe = IntStream.of(gleichPlatzFeld).map(platz -> bewerber[platz]).toArray();

        gewaehltBestimmen(liste, reihenFolgeListe, ausgeschlossen);
        gelostBestimmen(liste, gleichPlatzListe);
    }

    /**
     * Matches by equal personal data rather than object identity, so the same person standing as a
     * different candidate object counts as elected.
     */
    private boolean istBereitsGewaehlt(EUniKandidat kandidat) {
        return bereitsGewaehlt.stream()
                .anyMatch(esk -> esk.getPersonenDaten().equals(kandidat.getPersonenDaten()));
    }

    /**
     * Ermittelt, ob die Wahlordnung Bewerber auch mit 0 Stimmen als gewählt zulässt (getrennt für Listen- und
     * Mehrheitswahl).
     *
     * @return true, wenn auch Bewerber mit 0 Stimmen gewählt sein können
     */
    private static boolean auchMitNullStimmen(EUniGruppe gr) {
        WahlordnungVerzeichnis wahlOrdnung = gr.getGremium()
                .getWahl()
                .getWahlordnungVerzeichnis();

        // List elections and majority elections each have their own regulation flag.
        return gr.hatListenwahl() ? wahlOrdnung.isListeNullStimmenKandidat() : wahlOrdnung.isMehrheitNullStimmen();
    }

    /**
     * Redraws manually a tie that straddles the last seat. It finds the first tied candidate
     * ranked exactly at the seat count, collects every candidate with the same vote total and
     * their ranks, and draws only if one of those ranks is seat count + 1. E.g. 3 seats, votes
     * [50, 40, 30, 30] ranked [1, 2, 3, 4]: the tied ranks {3, 4} include 4, so ranks 3 and 4 are
     * redrawn.
     */
    private void manuellLosenLetzterSitz(int[] reihenFolge, int[] gleichPlatzFeld, int[] stimmZahlFeld, int anzSitze) {
        OptionalInt kandidat = IntStream.of(gleichPlatzFeld).filter(platz -> reihenFolge[platz] == anzSitze).findFirst();

        if (kandidat.isEmpty()) {
            return;
        }

        int j = kandidat.getAsInt();

        int stimmenZahl = stimmZahlFeld[j];
        // Every candidate with the tied vote total takes part, not only the one found in the tie
        // set.
        ZVector indicesVec = new ZVector(stimmZahlFeld).woZahlImFeld(stimmenZahl);
        indicesVec = indicesVec.sortiertInversInteger();
        logger.debug("StimmenzahlFeld: {}", new ZVector(stimmZahlFeld));
        logger.debug("Wo stehen dieselben Stimmenzahlen: {}", indicesVec);
        ZVector platzzahlenVec = sammlePlatzzahlen(indicesVec, reihenFolge);
        logger.debug("Welche Platzzahlen stehen da: {}", platzzahlenVec);

        // E.g. tied ranks {2, 3} with 3 seats both lie inside the seats, so nothing is drawn.
        if (platzzahlenVec.occurrencesOf(anzSitze + 1) == 0) {
            // Nicht um den letzten Platz — kein Losen
            return;
        }

        // false selects the manual lot strategy.
        losenUndZuweisen(indicesVec, platzzahlenVec, reihenFolge, false);
    }

    /**
     * Redraws manually the order among successors, those ranked beyond the seats who share a vote
     * total. Each vote total is handled once, and only its candidates beyond the seats take part,
     * so a tied candidate holding a seat keeps it. E.g. 2 seats, votes [9, 5, 5, 5] ranked [1, 2,
     * 3, 4]: for total 5 only the candidates at ranks 3 and 4 are redrawn.
     */
    private void manuellLosenNachruecker(int[] reihenFolge, int[] gleichPlatzFeld, int[] stimmZahlFeld, int anzSitze) {
        Set<Integer> bearbeiteteStimmenzahlen = new HashSet<>();

        for (int j : gleichPlatzFeld) {
            if (reihenFolge[j] <= anzSitze) {
                continue;
            }

            int stimmenZahl = stimmZahlFeld[j];
            // add returns false for a vote total already handled.
            if (!bearbeiteteStimmenzahlen.add(stimmenZahl)) {
                continue;
            }

            ZVector indicesVec = new ZVector(stimmZahlFeld).woZahlImFeld(stimmenZahl);
            ZVector nachrueckerIndices = new ZVector();
            for (int ii = 0; ii < indicesVec.size(); ii++) {
                int idx = indicesVec.getInteger(ii);
                if (reihenFolge[idx] > anzSitze) {
                    nachrueckerIndices.add(idx);
                }
            }

            // A single successor at this vote total needs no draw.
            if (nachrueckerIndices.size() > 1) {
                logger.debug("Nachrücker mit Stimmenzahl {}: {}", stimmenZahl, nachrueckerIndices);
                ZVector platzzahlenVec = sammlePlatzzahlen(nachrueckerIndices, reihenFolge);
                logger.debug("Platzzahlen der Nachrücker: {}", platzzahlenVec);
                losenUndZuweisen(nachrueckerIndices, platzzahlenVec, reihenFolge, false);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private ZVector sammlePlatzzahlen(ZVector indices, int[] reihenFolge) {
        ZVector platzzahlenVec = new ZVector();
        for (int ii = 0; ii < indices.size(); ii++) {
            platzzahlenVec.add(reihenFolge[indices.getInteger(ii)]);
        }
        return platzzahlenVec;
    }

    /**
     * Lost die Reihenfolge der gleichplatzierten Bewerber aus und weist ihnen die Platzzahlen zu.
     *
     * @param indicesVec       Indices der auszulosenden Bewerber
     * @param platzzahlenVec   ihre bisherigen Platzzahlen
     * @param reihenFolge      Reihenfolge-Feld, das aktualisiert wird
     * @param computerWuerfelt true: maschinelles Los; false: manuelles Los
     */
    private void losenUndZuweisen(ZVector indicesVec, ZVector platzzahlenVec, int[] reihenFolge,
                                  boolean computerWuerfelt) {
        // Ranks are sorted first and given back to the candidates in index order, so reihenFolge
        // holds only the tied ranks before any draw.
        platzzahlenVec = platzzahlenVec.sortiertInversInteger();
        logger.debug("Sortierte Platzzahlen: {}", platzzahlenVec);

        var iGleiche = platzzahlenVec.size();

        for (int ii = 0; ii < iGleiche; ii++) {
            reihenFolge[indicesVec.getInteger(ii)] = platzzahlenVec.getInteger(ii);
        }
        logger.debug("ReihenFolge nach Reset: {}", new ZVector(reihenFolge));

        // Each draw picks one of the remaining candidates for the rank at the head of the sorted
        // ranks, then both are removed; iGleiche - 1 draws suffice because the last candidate
        // takes the last rank without one, so three tied candidates need two draws. If a draw
        // throws LosAbbruchException, only auswerten catches it.
        for (int ii = 0; ii < iGleiche - 1; ii++) {
            int ix = indicesVec.posGelost(losStrategie(computerWuerfelt));
            logger.debug("Geloster Index: {}", ix);
            reihenFolge[indicesVec.getInteger(ix)] = platzzahlenVec.getInteger(0);
            logger.debug("ReihenFolge: {}", new ZVector(reihenFolge));
            platzzahlenVec.remove(0);
            indicesVec.remove(ix);
        }
        reihenFolge[indicesVec.getInteger(0)] = platzzahlenVec.getInteger(0);
        logger.debug("Endreihenfolge: {}", new ZVector(reihenFolge));
    }

    /**
     * baut aus den Indizes der Verbindung die betroffenen Listen auf
     *
     * @param indexes Indizes der Listen (einschließlich Einzelkandidaten)
     * @return Liste der Listen
     */
    private List<EUniListe> collectBetroffeneListen(List<Integer> indexes) {
        List<EUniListe> res = new ArrayList<>();
        for (Integer index : indexes) {
            res.add(gruppe.getListeMitEinzel(index));
        }
        return res;
    }

    /**
     * Wertet Listenwahl aus
     */
    private void auswertungListenwahl() {
        // Order matters: prepareAuswertungsInput creates protocol and sitzeProt, which the
        // distribution and the ranking write to, and finalizeProtokoll reads sitzeProt and writes
        // the file last.
        AuswertungsInput input = prepareAuswertungsInput();
        int[] sitzeFeld = berechneSitzverteilungAlleVerfahren(input);
        applySitzverteilung(sitzeFeld, input.mindestSitze());
        finalizeProtokoll();
    }

    /**
     * Merges each list alliance into its first member: that member gets the alliance's summed
     * votes and candidate counts and the others get 0, so the distribution treats the alliance as
     * one list. E.g. votes [100, 50, 30], candidates [5, 4, 3] and alliance {0, 2} give [130, 50,
     * 0] and [8, 4, 0]. Both arrays are built each call and art picks which one is returned.
     */
    private int[] verbundenesStimmenKandidatenFeld(int art, int[] stimmenFeld, int[] kandiZahlenFeld) {
        List<EUniVector<Integer>> listenVerbindungen = gruppe.getListenVerbindungen();
        ZVector neuStimmenVector = new ZVector(stimmenFeld);
        ZVector neuKandiZahlenVector = new ZVector(kandiZahlenFeld);
        logger.debug("NeuKandiZahlenVector: {}", neuKandiZahlenVector);
        for (EUniVector<Integer> integers : listenVerbindungen) {
            ZVector listenVerbindung = new ZVector(integers);
            int listenBasis = listenVerbindung.getInteger(0);
            for (int j = 1; j < listenVerbindung.size(); j++) {
                logger.debug(j + " " + listenVerbindung.getInteger(0) + " " + stimmenFeld[listenVerbindung.getInteger(j)] + " " + neuStimmenVector);

                neuStimmenVector.incrElementAt(listenBasis, stimmenFeld[listenVerbindung.getInteger(j)]);
                neuStimmenVector.set(listenVerbindung.getInteger(j), 0);
                logger.debug("neuStimmenVector: {}", neuStimmenVector);

                neuKandiZahlenVector.incrElementAt(listenBasis, kandiZahlenFeld[listenVerbindung.getInteger(j)]);
                neuKandiZahlenVector.set(listenVerbindung.getInteger(j), 0);
                logger.debug("NeuKandiZahlenVector: {}", neuKandiZahlenVector);
            }
        }
        if (art == ART_STIMMEN_FELD) {
            return neuStimmenVector.asIntArray();
        } else {
            return neuKandiZahlenVector.asIntArray();
        }
    }

    /**
     * Splits each alliance's seats, held by its first member after the merged distribution, among
     * its members with the committee's method on their own votes and candidate counts, writing the
     * shares back into sitzeFeld. For the highest-average methods it also rewrites
     * listenReihenfolge and the successor string. Protocol rows are written for every alliance.
     */
    private int[] verbundeneListenVerteilen(int[] stimmenFeld, int[] kandidatenZahlen, int[] sitzeFeld) {
        int[] sitzeFeldVerb = new int[]{0, 0, 0};
        ZVector listenReihung = new ZVector();

        logger.debug("verbundeneListenVerteilen(): stimmenFeld {}", stimmenFeld);
        logger.debug("verbundeneListenVerteilen(): kandidatenZahlen {}", kandidatenZahlen);
        logger.debug("verbundeneListenVerteilen(): sitzeFeld {}", sitzeFeld);
        int iAuswertungsVerfahren = gruppe.getGremium().getAuswertungsVerfahren();
        List<EUniVector<Integer>> listenVerbindungen = gruppe.getListenVerbindungen();

        for (int i = 0; i < listenVerbindungen.size(); i++) {
            ZVector listenVerbindung = new ZVector(listenVerbindungen.get(i));
            logger.debug("ListenVerbindung: {}", listenVerbindung);
            // The alliance's seat total sits at its first member's index.
            int sitzeZahl = sitzeFeld[listenVerbindung.getInteger(0)];
            ZVector neuStimmenVector = new ZVector();
            ZVector neuKandidatenVector = new ZVector();
            for (int j = 0; j < listenVerbindung.size(); j++) {
                neuStimmenVector.add(stimmenFeld[listenVerbindung.getInteger(j)]);
                neuKandidatenVector.add(kandidatenZahlen[listenVerbindung.getInteger(j)]);
            }
            logger.debug("NeuStimmen: {}", neuStimmenVector);
            Table t = new Table();
            t.addRow("Listenverbindung " + (i + 1) + " (Listen " + new ZVector(listenVerbindung).addAllEins() + ") verteilen");
            protocol.addTable("liverbindung", t);
            List<EUniListe> betrofeneListen = collectBetroffeneListen(listenVerbindungen.get(i));
            switch (iAuswertungsVerfahren) {
                // These sub-runs pass true for protocol output, so each one adds rows to the field
                // table t and, for the highest-average methods, replaces listenReihenfolge with
                // the seat order inside the alliance as 1-based member positions.
                case 1 -> sitzeFeldVerb = sitzeHoechstZahlen(1, neuStimmenVector.asIntArray(), sitzeZahl, neuKandidatenVector.asIntArray(), betrofeneListen, true);
                case 2 -> sitzeFeldVerb = sitzeHareNiemeyer(neuStimmenVector.asIntArray(), sitzeZahl, neuKandidatenVector.asIntArray(), true);
                case 3 -> sitzeFeldVerb = sitzeHoechstZahlen(3, neuStimmenVector.asIntArray(), sitzeZahl, neuKandidatenVector.asIntArray(), betrofeneListen, true);
                default -> { }
            }
            for (int j = 0; j < listenVerbindung.size(); j++) {
                sitzeFeld[listenVerbindung.getInteger(j)] = sitzeFeldVerb[j];
            }
            logger.debug("NeuStimmen: {}, Sitze: {}", neuStimmenVector, new ZVector(sitzeFeld));
            // Hare-Niemeyer produces no seat order, so the list order is only rewritten for
            // d'Hondt and Sainte-Laguë.
            if (iAuswertungsVerfahren != 2) {
                listenReihung = new ZVector(listenReihenfolge);
                ZVector listenVerbindungReihung = new ZVector(listenReihenfolge);
                Iterator listenVerbindungReihungIt = listenVerbindungReihung.iterator();
                int neuListeNr;
                int basis = listenVerbindung.getInteger(0) + 1;
                int index;
                // Every entry equal to the first member's 1-based number is replaced by the member
                // that the next entry of the iterator names: the iterator yields 1-based member
                // positions, hence the -1 before looking the member up, and the +1 turns its list
                // index back into a list number.
                for (int j = 0; j < listenReihung.size(); j++) {
                    if (listenReihung.getInteger(j) == basis) {
                        index = (int) listenVerbindungReihungIt.next() - 1;
                        neuListeNr = listenVerbindung.getInteger(index) + 1;
                        listenReihung.set(j, neuListeNr);
                        logger.debug(basis + " " + j + " " + listenReihung + " " + index + " " + neuListeNr);
                    }
                }
                listenReihenfolge = listenReihung.asIntArray();
            }
        }
        // The successor string is taken from the rewritten sequence trimmed by removeTo against
        // the group's seat count.
        ZVector nachrueckReihenfolge = ((ZVector) listenReihung.clone()).removeTo(gruppe.getAnzahlSitze());
        gruppe.setNachrueckString(nachrueckReihenfolge.toString());

        Table t = new Table();
        t.addRow("Neue Sitzverteilung", IntStream.of(sitzeFeld).mapToObj(String::valueOf).collect(Collectors.joining(" ")));
        logger.debug("verbundeneListenVerteilen(): Neues sitzeFeld {}", sitzeFeld);
        if (iAuswertungsVerfahren != 2) {
            t.addRow("Neue ListenReihung", IntStream.of(listenReihenfolge).mapToObj(String::valueOf).collect(Collectors.joining(" ")));
            logger.debug("verbundeneListenVerteilen(): Neue ListenReihung {}", listenReihenfolge);
        }
        protocol.addTable("verbundenelisten", t);
        return sitzeFeld;
    }

    /**
     * Dispatches on the method code: 1 d'Hondt and 3 Sainte-Laguë over all regular lists, 2
     * Hare-Niemeyer; any other code returns null.
     */
    private int[] sitzeAuswertung(int verfahren, int[] stimmenFeld, int sitzeZahl, int[] kandiZahlen, boolean mitProtokoll) {
        int[] sitzeFeld = null;

        switch (verfahren) {
            case 1, 3 -> {
                List<EUniListe> betrofeneListen = collectBetroffeneListen(IntStream.range(0, gruppe.getAnzahlListen()).boxed().collect(Collectors.toList()));
                sitzeFeld = sitzeHoechstZahlen(verfahren, stimmenFeld, sitzeZahl, kandiZahlen, betrofeneListen, mitProtokoll);
            }
            case 2 -> sitzeFeld = sitzeHareNiemeyer(stimmenFeld, sitzeZahl, kandiZahlen, mitProtokoll);
            default -> { }
        }
        return sitzeFeld;
    }

    /**
     * Highest-average distribution: each list's quotient is its votes divided by its divisor;
     * every round gives a seat to the largest quotient, raises that divisor by 1 for d'Hondt or 2
     * for Sainte-Laguë and recomputes the quotient. Rounds continue past the seat count while the
     * group has candidates, so the sequence also gives the successor order. E.g. d'Hondt, votes
     * [100, 60], 3 seats: 100 vs 60 to list 1, 50 vs 60 to list 2, 50 vs 30 to list 1, giving [2,
     * 1].
     */
    private int[] sitzeHoechstZahlen(int verfahren, int[] stimmenFeld, int sitzeZahl, int[] kandiZahlen, List<EUniListe> betrofeneListen, boolean mitProtokoll) {
        ZVector sitzeReihenfolge;
        List<String> protocolRow;
        int maxPos;
        boolean wurdeGelost;
        EUniListe liste;
        boolean listeErschoepft;
        String sitzText;
        String strVerfahren;
        int size = stimmenFeld.length;
        // Group-wide candidate count; bounds the loop together with the seat count.
        int kandiZahl = gruppe.getKandidatenZahl();
        logger.debug("sitzeDHondt: " + sitzeZahl + "  " + new ZVector(stimmenFeld) + "  " + size + "  " + kandiZahl);
        ZVector stimmenRed = new ZVector(stimmenFeld).toDouble();
        // A copy, so the zero-vote reduction below leaves the caller's array unchanged.
        int[] kandidatenZahlen = Arrays.copyOf(kandiZahlen, kandiZahlen.length);
        // intFeld is filled twice to seed seat counts with 0 and divisors with 1.
        int[] intFeld = new int[size];
        Arrays.fill(intFeld, 0);
        ZVector sitzeTemp = new ZVector().fromIntArray(intFeld);
        Arrays.fill(intFeld, 1);
        ZVector teilerFeld = new ZVector().fromIntArray(intFeld);
        sitzeReihenfolge = new ZVector();
        protocolRow = new ArrayList<>();
        strVerfahren = "d'Hondt";
        int deltaTeiler = 1;
        if (verfahren == 3) {
            strVerfahren = "Sainte-Laguë";
            deltaTeiler = 2;
        }

        // Where the regulation does not let zero-vote candidates be elected, they are taken off
        // their list's capacity; this runs only when the arrays line up one to one with the passed
        // lists, and Listenart 2 lists are skipped when list types vary, since those elect by
        // position.
        if (! wo.isListeNullStimmenKandidat() && betrofeneListen.size() == kandidatenZahlen.length) {
            for (int iList = 0; iList < betrofeneListen.size(); iList++) {
                liste = betrofeneListen.get(iList);
                if (wo.istListenArtVariabel() && liste.getListenArt() == 2) {
                    continue;
                }
                List<EUniKandidat> kandiList = liste.getKandidaten();
                for (EUniKandidat kand : kandiList) {
                    if (kand.getStimmenZahl() == 0) {
                        --kandidatenZahlen[iList];
                    }
                }
            }
        }
        if (mitProtokoll) {
            protocolRow.add("Listen");
            for (int i = 0; i < stimmenFeld.length; i++) protocolRow.add(Integer.valueOf(i + 1).toString());
            t.addRow(protocolRow);

            if (sitzeProt == null) sitzeProt = new SitzeProtokoll();
            sitzeProt.addRow(protocolRow);

            protocolRow = new ArrayList<>();
            protocolRow.add("Stimmen der Listen");
            protocolRow.addAll(IntStream.of(stimmenFeld).mapToObj(String::valueOf).toList());
            t.addRow(protocolRow);
            sitzeProt.addRow(protocolRow);
        }
        int sitzNr = 0;
        boolean letzterSitz = false;
        boolean losen = false;

        resetLetzterSitzGelost(mitProtokoll);
        while (true) {
            // Stops when both the candidate count and the seat count are reached or every quotient
            // is zero; a quotient set to 0 takes its list out of further rounds.
            if ((sitzNr < kandiZahl || sitzNr < sitzeZahl) && stimmenRed.dSumme() > 0.0) {
                // The increment happens here, so sitzNr is the number of the seat being awarded.
                letzterSitz = ++sitzNr == sitzeZahl;
                logger.debug("Verfahren: {}, SitzNr: {}, Kandizahl: {}, SitzeZahl: {}, Restsumme: {}", verfahren, sitzNr, kandiZahl, sitzeZahl, stimmenRed.dSumme());

                // Only a tie for the last seat can go to the manual lot, and only when
                // computerSollLosen is false; all other ties are drawn by machine.
                losen = computerSollLosen() || ! letzterSitz;

                LosErgebnis maxErgebnis = stimmenRed.maxPos(losStrategie(losen));
                maxPos = maxErgebnis.position();
                wurdeGelost = maxErgebnis.esWurdeGelost();

                /* Wenn keine / zu wenige Bewerber vorhanden sind */
                if (kandidatenZahlen[maxPos] == 0) {
                    sitzNr--;
                    stimmenRed.setElementAt(0.0, maxPos);
                } else {
                    // Rounds beyond the seat count only extend the sequence and add no seats.
                    if (sitzNr <= sitzeZahl) {
                        // The last seat may be redirected to a list tied on the same quotient that
                        // has no seat yet.
                        if (sitzNr == sitzeZahl && wo.isLetzterSitzAnLeereListe()) {
                            LosErgebnis leereListeErgebnis = letzterSitzAnLeereListe(maxPos, stimmenRed, sitzeTemp, mitProtokoll);
                            maxPos = leereListeErgebnis.position();
                            wurdeGelost = wurdeGelost || leereListeErgebnis.esWurdeGelost();
                        }
                        sitzeTemp.incrElementAt(maxPos);
                    }
                    sitzeReihenfolge.add(Integer.valueOf(maxPos + 1));
                    // The new quotient uses the original votes, not the previous quotient; e.g.
                    // Sainte-Laguë with 100 votes after two seats has divisor 5 and quotient 20.
                    teilerFeld.incrElementAt(maxPos, deltaTeiler);
                    double neuWert = (double) stimmenFeld[maxPos] / teilerFeld.getInteger(maxPos);
                    stimmenRed.setElementAt(neuWert, maxPos);
                    logger.debug("StimmenRed: {}, TeilerFeld: {}, Restsumme: {}", stimmenRed, teilerFeld, stimmenRed.dSumme());

                    // Liste erschöpft?
                    listeErschoepft = sitzeReihenfolge.occurrencesOf(maxPos + 1) >= kandidatenZahlen[maxPos];
                    if (listeErschoepft && wo.getListeErschoepft() == 1) {
                        stimmenRed.setElementAt(0.0, maxPos);
                        logger.debug("Liste {} erschöpft", maxPos + 1);
                    }
                    if (mitProtokoll) {
                        sitzText = sitzNr <= sitzeZahl ? sitzNr + ". " : "Nächster ";
                        sitzText = sitzText + "Sitz an Liste: " + (maxPos + 1);
                        if (wurdeGelost) {
                            sitzText = sitzText + " (Los)";
                            // A drawn last seat is flagged on its list or individual candidate.
                            if (sitzNr == sitzeZahl) {
                                setListeLetzterSitzIstGelost(maxPos);
                            }
                        }
                        protocolRow = new ArrayList<>();
                        protocolRow.add(sitzText + " ");
                        protocolRow.addAll(stimmenRed.toStringVector(2));
                        t.addRow(protocolRow);
                        // Successor rounds appear in table t but not in sitzeProt.
                        if (sitzNr <= sitzeZahl) {
                            sitzeProt.addRow(protocolRow);
                        }
                        logger.debug("Auswertung.sitzeHoechstZahlen 612: {}", protocolRow);
                    }
                }
            } else {
                break;
            }
        }
        if (mitProtokoll) {
            protocol.addTable(t);
            t = new Table();
            t.addRow("Sitzverteilung " + strVerfahren, sitzeTemp.toString());
            t.addRow("Sitz-Reihenfolge", sitzeReihenfolge.toString());
            protocol.addTable("sitze", t);
            // Only a run with protocol sets listenReihenfolge and the group's successor string, so
            // the comparison runs leave them untouched.
            listenReihenfolge = sitzeReihenfolge.asIntArray();
            ZVector nachrueckReihenfolge = ((ZVector) sitzeReihenfolge.clone()).removeTo(sitzeZahl);
            gruppe.setNachrueckString(nachrueckReihenfolge.toString());
        }
        logger.debug("SitzRehenFolge: {}", sitzeReihenfolge);
        return sitzeTemp.asIntArray();
    }

    /**
     * Die Eigenschaft LetzterSitzGelost sollte vor Beginn der Sitzverteilung für alle Listen zurückgesetzt werden
     * @param mitProtokoll nur bei true wird zurückgesetzt
     */
    private void resetLetzterSitzGelost(boolean mitProtokoll) {
        if (mitProtokoll) {
            int anzListen = gruppe.getAnzahlListen();
            logger.debug("Die Eigenschaft LetzterSitzGelost wird für alle Listen zurückgesetzt");
            for (int nrLi = 0; nrLi < anzListen; nrLi++) {
                gruppe.getListe(nrLi).setLetzterSitzGelost(false);
            }
        }
    }

    /**
     * Hare-Niemeyer with capped lists: when the regulation redistributes surplus seats, the first
     * list that gets more seats than it has candidates is held to its candidate count, recorded at
     * its index in the full array and removed, and the remaining seats are distributed again until
     * no list overflows. E.g. 10 seats, votes [600, 300, 100], candidates [3, 5, 5]: the first
     * pass gives [6, 3, 1], list 1 keeps 3, and 7 seats over [300, 100] give shares 5.25 and 1.75,
     * so the result is [3, 5, 2].
     */
    private int[] sitzeHareNiemeyer(int[] stimmenFeld,
                                    final int spitzeZahl, int[] kandiZahlen, boolean mitProtokoll) {

        int size = stimmenFeld.length;
        int[] sitzeHN  = new int[size];
        int[] sitzeFeld = new int[size];
        boolean fertig;
        boolean verteilen;

        fertig = false;
        verteilen = wo.isListeUeberschussSitzeVerteilen();
        int ueberhang = 0;
        int sitzeTemp = spitzeZahl;
        ZVector stimmenVec = new ZVector(stimmenFeld);
        ZVector kandiVec = new ZVector(kandiZahlen);
        ZVector ueberhangIndexVec = new ZVector();

        // Eigenschaft LetzterSitzGelost der Listen einmal im Vorhinein zurücksetzen, nicht erst innerhalb der Sitzverteilung
        resetLetzterSitzGelost(mitProtokoll);

        do {
            // The last argument is the number of lists removed so far, which shifts the protocol
            // columns.
            sitzeHN = sitzeHareNiemeyerAlgor(stimmenVec.asIntArray(), sitzeTemp, kandiVec.asIntArray(), mitProtokoll, ueberhangIndexVec.size());
            logger.debug("SitzeHN: {}", new ZVector().fromIntArray(sitzeHN).toString());
            if (verteilen) {
                for (int i = 0; i < stimmenVec.size(); i++) {
                    // The overflow is the excess of seats over candidates, never negative, and the
                    // seats are capped at the candidate count.
                    ueberhang = Math.max(sitzeHN[i] - kandiVec.asIntArray()[i], 0);
                    sitzeHN[i] = Math.min(sitzeHN[i], kandiVec.asIntArray()[i]);
                    logger.debug("HN: Liste: {}, SitzeHN: {},  SitzeFeld: {},  Überhang: {}", i, new ZVector(sitzeHN), new ZVector(sitzeFeld), ueberhang);
                    if (ueberhang > 0) {
                        Table t = new Table();
                        t.addRow("Liste " + (i + 1) + " hat nur " + kandiVec.asIntArray()[i] + " Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + ". Verteilen auf die anderen Listen");
                        protocol.addTable("verteilenaufandere", t);
                        // Den Index in Bezug auf die Gesamtheit der Listen aufzeichnen
                        int index = getIndexImGesamtenSitzefeld(ueberhangIndexVec, i);
                        sitzeFeld[index] = sitzeHN[i];
                        ueberhangIndexVec.add(index);

                        stimmenVec.remove(i);
                        kandiVec.remove(i);
                        sitzeTemp -= sitzeHN[i];
                        logger.debug("HN: ueberhangIndexVec: {}, StimmenVec:  {}, KandiVec:  {}, SitzeFeld:  {}, SitzeTemp:  {}", ueberhangIndexVec, stimmenVec, kandiVec, new ZVector(sitzeFeld), sitzeTemp);
                        fertig = false;
                        // Breaks after the first overflowing list so the distribution is
                        // recomputed without it.
                        break;
                    } else {
                        fertig = true;
                    }
                }
            } else {
                fertig = true;
            }
        } while (! fertig && !stimmenVec.isEmpty() && ! kandiVec.isEmpty());

        // Reassembles the full array: positions of removed lists already hold their capped seats,
        // and the other positions are filled from sitzeHN in order.
        if (! stimmenVec.isEmpty() && ! kandiVec.isEmpty()) {
            if (ueberhangIndexVec.isEmpty()) {
                // kein Ueberhang -> keine zusaetzliche Verarbeitung noetig
                logger.debug("HN: ende sitzeFeld: {}", new ZVector(sitzeHN));
                sitzeFeld = Arrays.copyOf(sitzeHN, sitzeHN.length);
            } else {
                // Ueberhang : Sitze am Stimmfeld verteilen
                Enumeration enumHN = new ZVector(sitzeHN).elements();
                logger.debug("HN: start sitzeFeld: {}", new ZVector(sitzeFeld));
                for (int i = 0; enumHN.hasMoreElements(); i++) {
                    if (ueberhangIndexVec.contains(i)) {
                        logger.debug("= i: {}, SitzeNH: {}, SitzeFeld: {}, SitzeFeld[{}]: {}", i, new ZVector(sitzeHN), new ZVector(sitzeFeld), i, sitzeFeld[i]);
                    } else {
                        sitzeFeld[i] = (int) enumHN.nextElement();
                        logger.debug("+ i: {}, SitzeNH: {}, SitzeFeld: {}, SitzeFeld[{}]: {}", i, new ZVector(sitzeHN), new ZVector(sitzeFeld), i, sitzeFeld[i]);
                    }
                }
            }
        }
        logger.debug("HN: ende sitzeFeld: {}", new ZVector(sitzeFeld));
        // Unless the regulation allows seats for lists without votes, any list with 0 votes ends
        // with 0 seats.
        if (! wo.isListeNullStimmenListe()) {
            for (int i = 0; i < sitzeFeld.length; i++) {
                if (stimmenFeld[i] == 0) {
                    sitzeFeld[i] = 0;
                }
            }
        }
        if (mitProtokoll) {
            // The field table filled by the algorithm is added, followed by a separate summary
            // table.
            protocol.addTable(this.t);
            Table t = new Table();
            t.addRow("Sitzverteilung Hare-Niemeyer", IntStream.of(sitzeFeld).mapToObj(String::valueOf).collect(Collectors.joining(" ")));
            protocol.addTable("hareniemeyer", t);
        }
        logger.debug("HN: ende sitzeFeld: {}", new ZVector(sitzeFeld));
        return sitzeFeld;
    }

    /**
     * Converts a position in the shortened vectors to one in the full array: every removed index
     * at or below the running index raises it by one. E.g. with index 0 removed, position 0
     * becomes 1.
     */
    private int getIndexImGesamtenSitzefeld(ZVector ueberhangIndexVec, int i) {
        int index = i;
        ZVector ueberIndVecSortiert = new ZVector(ueberhangIndexVec).sortierteReihungInteger();
        while (! ueberIndVecSortiert.isEmpty()) {
            logger.debug("UeberhangVecSortiert: {}", ueberIndVecSortiert);
            if (ueberIndVecSortiert.getInteger(ueberIndVecSortiert.size() - 1) <= index) {
                index++;
            }
            ueberIndVecSortiert.removeElementAt(ueberIndVecSortiert.size() - 1);
        }
        return index;
    }

    /**
     * Largest-remainder step: each list's share is votes × seats / total votes, its integer part
     * is given at once, and the remaining seats go one by one to the largest remainders. E.g. 10
     * seats and votes [600, 300, 100] give shares [6, 3, 1] and no remainder seats. With 0 total
     * votes a protocol row notes it, and the quotient is not a finite number, as Java double
     * division gives.
     */
    private int[] sitzeHareNiemeyerAlgor(int[] stimmenFeld,
                                         final int sitzeZahl, int[] kandiZahlen, boolean mitProtokoll, int offset) {
        int size = stimmenFeld.length;
        int[] sitzeTemp = new int[size];
        double[] anteilFeld = new double[size];
        double[] restFeld = new double[size];

        List<String> protocolRow = new ArrayList<>();

        int gesamtStimmenZahl = Arrays.stream(stimmenFeld).sum();
        if (mitProtokoll && gesamtStimmenZahl == 0) {
            Table t = new Table();
            t.addRow("0 Stimmen abgegeben!");
            protocol.addTable("0stimmen", t);
        }

        int vergebeneSitze = 0;

        double hnQuotient = (double) sitzeZahl / (double) gesamtStimmenZahl;
        for (int i = 0; i < size; i++) {
            anteilFeld[i] = stimmenFeld[i] * hnQuotient;
            sitzeTemp[i] = (int) anteilFeld[i];
            restFeld[i] = anteilFeld[i] - sitzeTemp[i];
            logger.debug("HN_Algor. Stimmen: {}, / Ges: {}, Anteil: {}, Sitze: {}, Rest: {}", stimmenFeld[i], gesamtStimmenZahl, anteilFeld[i], sitzeTemp[i], restFeld[i]);
            vergebeneSitze += sitzeTemp[i];
        }

        if(mitProtokoll) {
            if(sitzeProt == null) {
                sitzeProt = new SitzeProtokoll();
            }
            protocolRow = new ArrayList<>();
            protocolRow.add("   Listen:");
            // Empty cells for the lists removed so far pad each row, and numbering starts at
            // offset + 1.
            for(int i = 0; i < offset; i++) {
                protocolRow.add("");
            }
            for (int i = 0; i < stimmenFeld.length; i++) {
                protocolRow.add(Integer.valueOf(i + 1 + offset).toString());
            }
            t.addRow(protocolRow);
            sitzeProt.addRow(protocolRow);

            protocolRow = new ArrayList<>();
            protocolRow.add("Stimmen der Listen:");
            for(int i = 0; i < offset; i++) {
                protocolRow.add("");
            }
            protocolRow.addAll(IntStream.of(stimmenFeld).mapToObj(String::valueOf).toList());
            t.addRow(protocolRow);
            sitzeProt.addRow(protocolRow);

            protocolRow = new ArrayList<>();
            protocolRow.add("Relative Sitzezahlen (Quote): ");
            for(int i = 0; i < offset; i++) {
                protocolRow.add("");
            }
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            protocolRow.addAll(DoubleStream.of(anteilFeld).mapToObj(nf::format).toList());
            t.addRow(protocolRow);
            sitzeProt.addRow(protocolRow);

            protocolRow = new ArrayList<>();
            protocolRow.add("Sitze vorab: ");
            for(int i = 0; i < offset; i++) {
                protocolRow.add("");
            }
            protocolRow.addAll(IntStream.of(sitzeTemp).mapToObj(String::valueOf).toList());
            t.addRow(protocolRow);
            sitzeProt.addRow(protocolRow);
        }
        // Majority rule: if a list has more than half the votes but its integer seats are at most
        // half the seats, it takes the first remaining seat. E.g. 6 seats, votes [51, 30, 19]:
        // shares 3.06, 1.8, 1.14 give [3, 1, 1]; list 1 gets the sixth seat and [4, 1, 1] results,
        // where plain remainders would give it to list 2.
        if(wo.isListeMehrheitsBedingungErzwingen() && vergebeneSitze < sitzeZahl) {
            int mehrheitPos = absoluteStimmenMehrheit(stimmenFeld, gesamtStimmenZahl);
            if (mehrheitPos > - 1 && 2 * sitzeTemp[mehrheitPos] <= sitzeZahl) {
                sitzeTemp[mehrheitPos]++;
                // -1 keeps this list from winning a remainder seat as long as any other list has a
                // remainder of 0 or more.
                restFeld[mehrheitPos] = AUS_BRUCHTEIL_RANGFOLGE;
                vergebeneSitze++;
                logger.debug("HN_Algor. Mehrheitsbedingung: Vorab-Restsitz an Liste: {}, Sitze : {}", (mehrheitPos + 1), IntStream.of(sitzeTemp).boxed().collect(Collectors.toList()));
                if (mitProtokoll) {
                    protocolRow = new ArrayList<>();
                    protocolRow.add("Absolute-Mehrheits-Korr.: Sitze : ");
                    protocolRow.addAll(IntStream.of(sitzeTemp).mapToObj(String::valueOf).toList());
                    t.addRow(protocolRow);
                    sitzeProt.addRow(protocolRow);
                }
            }
        }

        boolean losen = false;
        boolean letzterSitz = false;
        // One round per seat not yet given; a winner's remainder is set to 0, which keeps it
        // behind every list with a positive remainder. Only a tie for the last seat can be left to
        // the manual lot.
        for (int i = vergebeneSitze; i < sitzeZahl; i++) {
            int sitzNr = i + 1;
            letzterSitz = sitzNr == sitzeZahl;
            losen = computerSollLosen() || ! letzterSitz;
            LosErgebnis maxErgebnis = new ZVector(restFeld).maxPos(losStrategie(losen));
            int maxPos = maxErgebnis.position();
            restFeld[maxPos] = 0.0;
            sitzeTemp[maxPos]++;
            if (mitProtokoll) {
                String sitzText = sitzNr + ". Sitz an Liste: " + (maxPos + 1) + "  -> Sitze : ";
                if (maxErgebnis.esWurdeGelost()) {
                    sitzText = sitzText + " (Los)";
                    if (sitzNr == sitzeZahl) {
                        setListeLetzterSitzIstGelost(maxPos);
                    }
                }
                protocolRow = new ArrayList<>();
                protocolRow.add(sitzText);
                protocolRow.addAll(IntStream.of(sitzeTemp).mapToObj(String::valueOf).toList());
                t.addRow(protocolRow);
                sitzeProt.addRow(protocolRow);
            }
            logger.debug("HN_Algor. Sitz an Liste: {}, Sitze : {}", maxPos + 1, IntStream.of(sitzeTemp).boxed().collect(Collectors.toList()));
        }
        logger.debug("HN_Algor. Sitzverteilung Hare-Niemeyer: {}", new ZVector().fromIntArray(sitzeTemp).toString());
        return sitzeTemp;
    }

    /**
     * At most one list can hold more than half the votes; -1 means none does.
     */
    private int absoluteStimmenMehrheit(int[] stimmenFeld, int gesamtStimmenZahl) {
        for(int i = 0; i < stimmenFeld.length; i++) {
            if(2 * stimmenFeld[i] > gesamtStimmenZahl) {
                return i;
            }
        }
        return - 1;
    }

    /**
     * Positions after the regular lists stand for individual candidates, so those get their own
     * drawn flag.
     */
    private void setListeLetzterSitzIstGelost(int maxPos) {
        if (gruppe.getAnzahlEinzelKandidaten() != 0 && maxPos >= gruppe.getAnzahlListen()) {
            gruppe.getEinzelKandidat(maxPos - gruppe.getAnzahlListen()).setGewuerfelt(true);
        } else {
            gruppe.getListe(maxPos).setLetzterSitzGelost(true);
        }
    }

    /**
     * Falls die Listen Null Sitze erhalten haben, wird an diese evtl. der Restsitz verteilt
     *
     * @param maxPosAlt der Index der Liste, die den letzten Sitz bekommen haette
     * @param stimmenRed aktuelle Höchstzahlen der Listen
     * @param sitzeTemp Sitzeverteilung vor dem letzten Sitz
     * @param mitProtokoll ob eine Protokollzeile geschrieben wird
     * @return Index der Liste, die den letzten Sitz erhält, und ob gelost wurde
     */
    private LosErgebnis letzterSitzAnLeereListe(int maxPosAlt, ZVector stimmenRed, ZVector sitzeTemp, boolean mitProtokoll) {
        // Looks for lists whose current quotient equals exactly that of the winner and that have
        // no seat yet: none keeps the winner, one takes the seat, several draw among themselves.
        // E.g. quotients [30, 30], seats [2, 0] and winner index 0 move the seat to index 1. A
        // protocol row is written whenever such a list exists, even when it is the winner itself.
        boolean wurdeGelost = false;
        ZVector gleicheWerteNullSitze = new ZVector();
        double wert = stimmenRed.getDouble(maxPosAlt);

        for (int i = 0; i < stimmenRed.size(); i++) {
            if (stimmenRed.getDouble(i) == wert && sitzeTemp.getInteger(i) == 0) {
                gleicheWerteNullSitze.add(i);
            }
        }

        int anzahl = gleicheWerteNullSitze.size();
        int neuMaxPos = 0;

        if (anzahl == 0) {
            neuMaxPos = maxPosAlt;
        }
        if (anzahl == 1) {
            neuMaxPos = gleicheWerteNullSitze.getInteger(0);
        }
        if (anzahl > 1) {
            // computerSollLosen decides whether this draw is by machine or manual.
            LosErgebnis losErgebnis = losStrategie(computerSollLosen()).losen(anzahl);
            neuMaxPos = gleicheWerteNullSitze.getInteger(losErgebnis.position());
            wurdeGelost = losErgebnis.esWurdeGelost();
        }

        if (mitProtokoll && anzahl >= 1) {
            Table t = new Table();
            String zeile = "Letzter Sitz ging an Liste " + (neuMaxPos + 1) + " mit 0 Sitzen.";
            if (wurdeGelost) {
                zeile = zeile + " (Losentscheid)";
            }
            t.addRow(zeile);
            protocol.addTable("letztesitz", t);
        }
        return new LosErgebnis(neuMaxPos, wurdeGelost);
    }

    /**
     * Compares the three distributions against the ideal fractional seats; all rows share the same
     * list column order.
     */
    private void protVergleich(int[] sitzeFeldDHondt, int[] sitzeFeldSainteLague, int[] sitzeFeldHareNiemeyer, ZVector sitzeRelativ) {
        Table t = new Table(new Heading("Vergleich der Sitzverteilung verschiedener Auswerteverfahren", SECTION_VERGLEICH, HEADING_LEVEL_H3));

        List<String> strings = new ArrayList<>();
        strings.add("rechn. Sitze-Zahl ('Quote')");
        strings.addAll(sitzeRelativ.toStringVector(2));
        t.addRow(strings);

        strings = new ArrayList<>();
        strings.add("d'Hondt");
        strings.addAll(IntStream.of(sitzeFeldDHondt).mapToObj(String::valueOf).toList());
        t.addRow(strings);

        strings = new ArrayList<>();
        strings.add("Sainte-Laguë");
        strings.addAll(IntStream.of(sitzeFeldSainteLague).mapToObj(String::valueOf).toList());
        t.addRow(strings);

        strings = new ArrayList<>();
        strings.add("Hare-Niemeyer");
        strings.addAll(IntStream.of(sitzeFeldHareNiemeyer).mapToObj(String::valueOf).toList());
        t.addRow(strings);

        protocol.addTable(t);
    }

    /**
     * The file goes to an "ausgabe" folder in the working directory; the directory string is
     * joined directly to "ausgabe" with no separator put between them. A write error is shown in a
     * dialog and not passed on.
     */
    private void closeProtocol(String fName) {
        String pathSep = FileSystems.getDefault().getSeparator();
        String path = CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + pathSep;
        String fileName = path + StringUtil.prepareFileName(fName);

        try {
            protocol.persist(Path.of(fileName));
        } catch (IOException e) {
            GCDialogController.showErrorMessage(
                    "Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?\n" + e.getLocalizedMessage()
            );
        }
    }

    /**
     * In a list election any run without protocol draws by machine, so only the configured method
     * can ask for a manual lot; majority elections follow the regulation alone.
     */
    private boolean computerSollLosen() {
        if (gruppe.hatListenwahl()) {
            return computerWuerfeltWO || ! mitProtokoll;
        }
        return computerWuerfeltWO;
    }

    private LosStrategie losStrategie(boolean computerWuerfelt) {
        return computerWuerfelt ? maschinellesLos : manuellesLos;
    }

    /**
     * Method codes: 1 d'Hondt, 2 Hare-Niemeyer, 3 Sainte-Laguë; the same codes drive
     * sitzeAuswertung and berechneSitzverteilungAlleVerfahren.
     */
    private String getVerfahrensTitel(int verfahren) {
        return switch (verfahren) {
            case 1 -> "Sitzzuteilung nach d'Hondt";
            case 2 -> "Sitzzuteilung nach Hare-Niemeyer";
            case 3 -> "Sitzzuteilung nach Sainte-Laguë";
            default -> "Sitzzuteilung";
        };
    }

    /**
     * Only the configured method gets protocol output and a fresh titled table; sitzeProt must
     * already exist, which prepareAuswertungsInput ensures.
     */
    private void initProtokollFuerVerfahren(int verfahren, int gewaehlteVerfahren) {
        mitProtokoll = verfahren == gewaehlteVerfahren;
        if (mitProtokoll) {
            String titel = getVerfahrensTitel(verfahren);
            t = new Table(new Heading(titel, SECTION_SITZZUTEILUNG, HEADING_LEVEL_H3));
            sitzeProt.setProtTitel(titel);
        }
    }

    /**
     * Picks getStimmzettelDerListen, getListenStimmenDerListen or getStimmenDerListen by the
     * regulation's list type.
     */
    private int[] ermittleStimmenDerListen() {
        if (wo.istListenArtBayrischOhnePanade()) {
            return gruppe.getStimmzettelDerListen();
        } else if (wo.istListenArtBayrischPanaschiert()) {
            return gruppe.getListenStimmenDerListen();
        } else {
            return gruppe.getStimmenDerListen();
        }
    }

    /**
     * Ideal fractional seats per list, votes × seats / total; e.g. votes [600, 300, 100] and 10
     * seats give [6.0, 3.0, 1.0]. The product is formed in int before the division.
     */
    private ZVector berechneSitzeRelativ(int[] stimmenDerListen, int sitzeZahl) {
        int gesamtStimmen = new ZVector(stimmenDerListen).iSumme();
        ZVector sitzeRelativ = new ZVector();
        for (int stimmen : stimmenDerListen) {
            double sitzRel = (double) (stimmen * sitzeZahl) / gesamtStimmen;
            sitzeRelativ.add(sitzRel);
        }
        return sitzeRelativ;
    }

    /**
     * Overwrites each capacity with the list's own candidate count minus its minimum seats, never
     * below 0, whatever the array held before; e.g. 5 candidates and a minimum of 2 leave 3.
     * Returns the minimums per list.
     */
    private int[] subtractMindestSitze(int[] kandidatenZahlen) {
        int[] mindestSitze = new int[gruppe.getListen().size()];
        for (int i = 0; i < gruppe.getListen().size(); i++) {
            EUniListe liste = gruppe.getListe(i);
            mindestSitze[i] = liste.getMindestSitze();
            int kandidatenDiff = liste.getAnzahlKandidaten() - mindestSitze[i];
            kandidatenZahlen[i] = Math.max(kandidatenDiff, 0);
        }
        return mindestSitze;
    }

    /**
     * Same rule as for majority elections, with the list-election setting: 3 defers to the group.
     */
    private int ermittleReihungVerfahren() {
        int reihungDurch = wo.getListeStimmenGleichheit();
        if (reihungDurch == 3) {
            reihungDurch = gruppe.getStimmenGleichheitVerfahren();
        }
        return reihungDurch;
    }

    /**
     * Must run after the distribution, since it reads sitzeProt and writes the protocol to a file
     * named after committee and group.
     */
    private void finalizeProtokoll() {
        gruppe.setSitzeProtTitel(sitzeProt.geTitle());
        gruppe.setSitzeProtVec(sitzeProt.getRows());
        closeProtocol("Auswertung_" + gruppe.getGremium().getKuerzel() + "_" + gruppe.getKurzName() + ".html");
    }

    /**
     * Order matters: ideal seats come from the unmerged votes and the full seat count, alliances
     * are merged next, and minimum seats are then taken off the count and the capacities.
     */
    private AuswertungsInput prepareAuswertungsInput() {
        int sitzeZahl = gruppe.getAnzahlSitze();
        int[] stimmenDerListen = ermittleStimmenDerListen();
        int[] kandidatenZahlen = gruppe.getKandidatenZahlenDerListen();
        ZVector sitzeRelativ = berechneSitzeRelativ(stimmenDerListen, sitzeZahl);

        // A new protocol and seat protocol per evaluation, so rows of an earlier run do not carry
        // over.
        protocol = new Protocol("Zuweisung der Sitze für: " + gruppe.getGremium().getName() + " / " + gruppe.getName());
        sitzeProt = new SitzeProtokoll();

        if (gruppe.sindListenVerbindungenVorhanden()) {
            stimmenDerListen = verbundenesStimmenKandidatenFeld(ART_STIMMEN_FELD, stimmenDerListen, kandidatenZahlen);
            kandidatenZahlen = verbundenesStimmenKandidatenFeld(ART_KANDIDATEN_ZAHLEN_FELD, stimmenDerListen, kandidatenZahlen);
        }

        int[] mindestSitze = new int[0];
        if (wo.isSitzeProListe()) {
            mindestSitze = subtractMindestSitze(kandidatenZahlen);
            // E.g. 10 seats with minimums [2, 1] leave 7 to distribute.
            sitzeZahl -= Arrays.stream(mindestSitze).sum();
            if (mitProtokoll) {
                Table t = new Table(new Heading("Es wurden folgenden Grundmandate vergeben", SECTION_GRUNDMANDATE, HEADING_LEVEL_H3));
                List<String> row = Stream.concat(Stream.of("Listen"), IntStream.range(1, stimmenDerListen.length + 1).mapToObj(String::valueOf)).toList();
                t.addRow(row);
                row = Stream.concat(Stream.of("Grundmandate"), Arrays.stream(mindestSitze).mapToObj(String::valueOf)).toList();
                t.addRow(row);
                t.addRow("Restsitze", ""+sitzeZahl);
                protocol.addTable(t);
            }
        }

        logger.debug("SitzeZahl: {}, StimmenDerListen: {}, ListenVerbindungen: {}", sitzeZahl, new ZVector(stimmenDerListen), gruppe.sindListenVerbindungenVorhanden());
        return new AuswertungsInput(stimmenDerListen, kandidatenZahlen, sitzeZahl, sitzeRelativ, mindestSitze);
    }

    /**
     * Runs all three methods on the same input so the protocol can compare them;
     * initProtokollFuerVerfahren before each run gives protocol output to the configured one only,
     * so only that run sets listenReihenfolge, which verbundeneListenVerteilen reads.
     */
    private int[] berechneSitzverteilungAlleVerfahren(AuswertungsInput input) {
        int iAuswertungsVerfahren = gruppe.getGremium().getAuswertungsVerfahren();
        List<EUniListe> betrofeneListen = collectBetroffeneListen(IntStream.range(0, gruppe.getAnzahlListen()).boxed().collect(Collectors.toList()));

        initProtokollFuerVerfahren(1, iAuswertungsVerfahren);
        int[] sitzeFeldDHondt = sitzeHoechstZahlen(1, input.stimmenDerListen(), input.sitzeZahl(), input.kandidatenZahlen(), betrofeneListen, mitProtokoll);

        initProtokollFuerVerfahren(3, iAuswertungsVerfahren);
        int[] sitzeFeldSainteLague = sitzeHoechstZahlen(3, input.stimmenDerListen(), input.sitzeZahl(), input.kandidatenZahlen(), betrofeneListen, mitProtokoll);

        initProtokollFuerVerfahren(2, iAuswertungsVerfahren);
        int[] sitzeFeldHareNiemeyer = sitzeHareNiemeyer(input.stimmenDerListen(), input.sitzeZahl(), input.kandidatenZahlen(), mitProtokoll);
        // Restores protocol output for the alliance split and ranking that follow.
        mitProtokoll = true;

        protVergleich(sitzeFeldDHondt, sitzeFeldSainteLague, sitzeFeldHareNiemeyer, input.sitzeRelativ());

        return switch (iAuswertungsVerfahren) {
            case 1 -> sitzeFeldDHondt;
            case 2 -> sitzeFeldHareNiemeyer;
            case 3 -> sitzeFeldSainteLague;
            // An unknown method code stops the evaluation with IllegalStateException.
            default -> throw new IllegalStateException("Unbekanntes Auswertungsverfahren: " + iAuswertungsVerfahren);
        };
    }

    /**
     * The alliance split uses the group's original votes and candidate counts, not the merged
     * ones; minimum seats are then added back, e.g. distributed [2, 5] plus minimums [2, 1] give
     * [4, 6]. Each list is ranked before the first-vote deduction.
     */
    private void applySitzverteilung(int[] sitzeFeld, int[] mindestSitze) {
        if (gruppe.sindListenVerbindungenVorhanden()) {
            sitzeFeld = verbundeneListenVerteilen(gruppe.getStimmenDerListen(), gruppe.getKandidatenZahlenDerListen(), sitzeFeld);
        }

        if (wo.isSitzeProListe()) {
            for (int i = 0; i < mindestSitze.length; i++) {
                sitzeFeld[i] += mindestSitze[i];
            }
        }

        // getListenBreit is indexed in step with sitzeFeld.
        List<EUniListe> listen = gruppe.getListenBreit();
        int reihungDurch = ermittleReihungVerfahren();

        for (int i = 0; i < sitzeFeld.length; i++) {
            EUniListe liste = listen.get(i);
            liste.setAnzahlSitze(sitzeFeld[i]);
            reihenFolgeAnListen(liste, reihungDurch);
        }
        // Runs once over all lists, so freed seats can move from one list to another.
        zweitStimmenAbzug(listen);
    }

    /**
     * Sets the elected flag and final place for every candidate of the list by its Listenart: 1
     * and 4 elect by rank up to the seat count, 2 by position among non-excluded candidates, 3
     * splits seats between list and personal votes. Candidates with 0 votes are passed over unless
     * auchMitNullStimmen holds, except in Listenart 2; an unknown Listenart elects nobody.
     */
    private void gewaehltBestimmen(EUniListe liste, int[] reihenFolge, boolean[] ausgeschlossen) {
        boolean gewaehlt;
        // Dürfen auch Bewerber mit 0 Stimmen gewählt sein?
        boolean auchMitNullStimmen = auchMitNullStimmen(liste.getGruppe());
        int listenArt = liste.getListenArt();
        int gesamtSitze = liste.getAnzahlSitze();
        int[] listenPersonenSitze = new int[2];
        ZVector stimmen = new ZVector();
        ZVector kandiZahlen = new ZVector();
        // Combined list: list votes and the remaining personal votes compete for the list's seats
        // by the committee's method, each with capacity equal to the seats so neither runs out.
        // E.g. d'Hondt, 4 seats, 300 list votes of 1000: quotients 700, 350, 300 and 233.3 win,
        // giving 1 list seat and 3 personal seats.
        if (listenArt == 3) {
            stimmen.add(liste.getListenStimmen());
            stimmen.add(liste.getGesamtStimmenListe() - liste.getListenStimmen());
            kandiZahlen.add(gesamtSitze);
            kandiZahlen.add(gesamtSitze);
            // false here skips the protocol rows of the sub-run; the lot choice still follows
            // computerSollLosen.
            listenPersonenSitze = sitzeAuswertung(liste.getGruppe().getGremium().getAuswertungsVerfahren(), stimmen.asIntArray(), liste.getAnzahlSitze(), kandiZahlen.asIntArray(), false);

            Table kombiliste = new Table(new Heading("Kombinierte Liste", SECTION_KOMBILISTE, HEADING_LEVEL_H3), "Liste", "Listen-Sitze", "Personen-Sitze");
            kombiliste.addRow(String.valueOf(liste.getListenNr()), String.valueOf(listenPersonenSitze[0]), String.valueOf(listenPersonenSitze[1]));
            protocol.addTable(kombiliste);
        }

        boolean[] kombiGewaehlt = null;
        if (listenArt == 3) {
            kombiGewaehlt = bestimmeKombiGewaehlte(liste, reihenFolge,
                    listenPersonenSitze, auchMitNullStimmen, ausgeschlossen);
        }

        // bewerberPlatz counts only non-excluded candidates, so a bound list's seats go to its
        // first eligible positions.
        int bewerberPlatz = 0;
        for (int i = 0; i < liste.getAnzahlKandidaten(); i++) {
            EUniKandidat kand = liste.getKandidaten().get(i);
            // Excluded candidates are never elected here and get place 0.
            if (ausgeschlossen[i]) {
                kand.setGewaehlt(false);
                kand.setPlatzNachAuszaehlung(0);
            } else {
                gewaehlt = false;
                int kandiPlatz = reihenFolge[i];
                int kandiStimmen = kand.getStimmenZahl();
                if (listenArt == 1) {
                    gewaehlt = kandiPlatz <= gesamtSitze && (auchMitNullStimmen || kandiStimmen > 0);
                } else if (listenArt == 2) {
                    gewaehlt = bewerberPlatz < gesamtSitze;
                } else if (listenArt == 3) {
                    gewaehlt = kombiGewaehlt[i];
                } else if (listenArt == 4) {
                    gewaehlt = kandiPlatz <= gesamtSitze && (auchMitNullStimmen || kandiStimmen > 0);
                } else {
                    logger.warn("gewaehltBestimmen: Liste \"{}\" trägt unbekannte Listenart {} — kein Kandidat wird als gewählt markiert",
                            liste.getName(), listenArt);
                }
                kand.setGewaehlt(gewaehlt);
                kand.setPlatzNachAuszaehlung(kandiPlatz);
                bewerberPlatz++;
            }
        }
    }

    /**
     * Bestimmt, welche Kandidaten einer kombinierten Liste (Listenart 3) gewählt sind.
     * Ausgeschlossene Kandidaten werden übersprungen.
     * Die Listen-Sitze gehen in Listenreihenfolge an die Kandidaten, die restlichen Personen-Sitze
     * nach Platzierung an die übrigen Kandidaten.
     *
     * @return Feld, das für jeden Kandidaten angibt, ob er gewählt ist
     */
    private boolean[] bestimmeKombiGewaehlte(EUniListe liste, int[] reihenFolge,
                                             int[] listenPersonenSitze, boolean auchMitNullStimmen,
                                             boolean[] ausgeschlossen) {
        // Two passes: the list seats go first in list order, then the personal seats by rank to
        // those not yet chosen. Excluded candidates and, unless allowed, zero-vote candidates are
        // skipped without using up a seat, so seats can stay empty when too few candidates
        // qualify.
        int listenSitze = listenPersonenSitze[0];
        int personenSitze = listenPersonenSitze[1];
        int anzKand = liste.getAnzahlKandidaten();

        boolean[] gewaehlt = new boolean[anzKand];
        int vergebeneListenSitze = 0;

        // 1. Listen-Sitze in Listenreihenfolge, ausgeschlossene Kandidaten überspringen
        for (int i = 0; i < anzKand && vergebeneListenSitze < listenSitze; i++) {
            if (!ausgeschlossen[i]) {
                int stimmen = liste.getKandidaten().get(i).getStimmenZahl();
                if (auchMitNullStimmen || stimmen > 0) {
                    gewaehlt[i] = true;
                    vergebeneListenSitze++;
                }
            }
        }

        // 2. Personen-Sitze nach Platzierung, ausgeschlossene Kandidaten überspringen
        Integer[] nachPlatzierung = new Integer[anzKand];
        for (int i = 0; i < anzKand; i++) {
            nachPlatzierung[i] = i;
        }
        // Excluded candidates carry rank 0 and sort first, but the loop skips them; Arrays.sort on
        // objects is stable, so equal ranks keep list order.
        Arrays.sort(nachPlatzierung, (idxA, idxB) -> Integer.compare(reihenFolge[idxA], reihenFolge[idxB]));

        int vergebenePersonenSitze = 0;
        for (int idx = 0; idx < anzKand && vergebenePersonenSitze < personenSitze; idx++) {
            int i = nachPlatzierung[idx];
            if (!gewaehlt[i] && !ausgeschlossen[i]) {
                int stimmen = liste.getKandidaten().get(i).getStimmenZahl();
                if (auchMitNullStimmen || stimmen > 0) {
                    gewaehlt[i] = true;
                    vergebenePersonenSitze++;
                }
            }
        }

        return gewaehlt;
    }

    /**
     * Handles seats lost to candidates already elected by first vote. They are flagged, and a list
     * loses the seats it could fill only with them: min(seats, eligible) - min(seats, eligible
     * without them). E.g. 3 seats and 4 eligible candidates, 2 already elected: 3 - 2 = 1 seat
     * lost. If the regulation redistributes surplus seats, freed seats go by descending votes to
     * unelected candidates of lists that lost none, each adding a seat to its list.
     */
    private void zweitStimmenAbzug(List<EUniListe> listen) {
        if(bereitsGewaehlt.isEmpty()) {
            return;
        }
        boolean auchMitNullStimmen = auchMitNullStimmen(gruppe);
        // An identity-based set, so lists are told apart by object, not by equals.
        final Set<EUniListe> erschoepft = Collections.newSetFromMap(new IdentityHashMap<>());
        int freieSitze = 0;
        for (EUniListe liste : listen) {
            List<EUniKandidat> kandidaten = liste.getKandidaten();
            kandidaten.stream()
                    .filter(this::istBereitsGewaehlt)
                    .forEach(k -> k.setGewaehltZweitStimme(true));
            int sitze = liste.getAnzahlSitze();
            long mitAllen = kandidaten.stream()
                    .filter(k -> kannSitzBesetzen(liste, k, auchMitNullStimmen))
                    .count();
            long ohneBereitsGewaehlte = kandidaten.stream()
                    .filter(k -> !istBereitsGewaehlt(k))
                    .filter(k -> kannSitzBesetzen(liste, k, auchMitNullStimmen))
                    .count();
            int verloren = (int) (Math.min(sitze, mitAllen) - Math.min(sitze, ohneBereitsGewaehlte));
            if(verloren > 0) {
                // Marking the list keeps its own candidates out of the freed seats.
                liste.setAnzahlSitze(sitze - verloren);
                erschoepft.add(liste);
                freieSitze = freieSitze + verloren;
            }
        }
        if(freieSitze > 0 && wo.isListeUeberschussSitzeVerteilen()) {
            /* Verteile die freigewordenen Sitze auf die anderen Listen */
            List<EUniKandidat> nextKandis = listen.stream()
                    .filter(l -> ! erschoepft.contains(l))
                    .map(EUniListe::getKandidaten)
                    .flatMap(Collection::stream)
                    .filter(k -> ! k.isGewaehlt())
                    .filter(k -> ! istBereitsGewaehlt(k))
                    .sorted((k1, k2) -> Integer.compare(k2.getStimmenZahl(), k1.getStimmenZahl()))
                    .toList();
            // Stops when candidates run out; as candidates are sorted by votes, once one with 0
            // votes is rejected every later one would be rejected too.
            for(int i = 0; i < freieSitze; i++) {
                if(i >= nextKandis.size()) {
                    break;
                }
                EUniKandidat nextKandi = nextKandis.get(i);
                if(nextKandi.getStimmenZahl() > 0 || auchMitNullStimmen) {
                    nextKandi.setGewaehlt(true);
                    EUniListe nextKandiListe = nextKandi.getListe();
                    // A candidate without a list is elected but no seat count changes.
                    if(nextKandiListe != null) {
                        nextKandiListe.setAnzahlSitze(nextKandiListe.getAnzahlSitze() + 1);
                    }
                }
            }
        }

    }

    /**
     * A Listenart 2 list fills seats by position, so votes do not matter there.
     */
    private static boolean kannSitzBesetzen(EUniListe liste, EUniKandidat k, boolean auchMitNullStimmen) {
        return liste.getListenArt() == 2 || auchMitNullStimmen || k.getStimmenZahl() > 0;
    }

    /**
     * Marks every candidate index in the tie set as drawn; an existing drawn flag is never
     * cleared.
     */
    private void gelostBestimmen(EUniListe liste,
                                 int[] gleichePlaetze) {
        boolean gelost;
        if (gleichePlaetze.length == 0) {
            return;
        }
        List<Integer> gleichePlaetzeVector = IntStream.of(gleichePlaetze).boxed().toList();

        for (int i = 0; i < liste.getAnzahlKandidaten(); i++) {
            EUniKandidat kand = liste.getKandidaten().get(i);
            gelost = gleichePlaetzeVector.contains(i);

            if (! kand.isGewuerfelt() && gelost) {
                kand.setGewuerfelt(gelost);
            }

            if (gelost) {
                logger.debug("Person Nachname: {}, gewuerfelt: {}, GleichePlaetzeArray: {}",
                        kand.getPersonenDaten().getNachname(),
                        kand.isGewuerfelt(),
                        gleichePlaetzeVector.stream()
                                .map(String::valueOf)
                                .collect(Collectors.joining(" ")));
            }
        }
    }

    /**
     * Returns true on success and false when the evaluation is refused, impossible or a lot is
     * aborted; an abort is logged, and changes already made are not undone here.
     */
    public boolean auswerten() {
        try {
            return auswertenIntern();
        } catch (LosAbbruchException e) {
            logger.info("Auswertung von {} abgebrochen: {}", gruppe.getGruppenKennung(), e.getMessage());
            return false;
        }
    }

    private boolean auswertenIntern() {
        // A second-vote assignment conflict refuses the evaluation before any state changes.
        Optional<String> zuordnungsKonflikt = ZweitstimmeZuordnung.pruefeAuswertung(gruppe);
        if (zuordnungsKonflikt.isPresent()) {
            logger.warn("Auswertung von {} abgelehnt: {}", gruppe.getGruppenKennung(), zuordnungsKonflikt.get());
            return false;
        }
        // Must be set before any ranking, since every exclusion check reads it.
        bereitsGewaehlt = Zweitstimme.erstStimmenKandidaten(gruppe);

        int verfahren = gruppe.getWahlverfahrenNr();

        if (gruppe.hatMehrheitswahl()) {
            boolean mehrheitAuswerteStatus = auswertungMehrheitswahl();
            if (! mehrheitAuswerteStatus) {
                GCDialogController.showErrorMessage("Kann nicht nach Mehrheitswahl auswerten.");
                return false;
            }
        } else if (gruppe.hatListenwahl()) {
            auswertungListenwahl();

        } else if (verfahren == 3) {
            GCDialogController.showMessage(gruppe.getKurzNameLang() + ": \nAlle Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " gelten ohne Wahl als gewählt.");
            gruppe.setAlleGewaehlt();
        } else {
            GCDialogController.showWarningMessage(gruppe.getNameLang() + ":\n Diesen Wahlbereich kann ich nicht auswerten!");
            return false;
        }
        // Status 6 is set only on the success paths.
        gruppe.setStatus(6);

        // Für den Betriebsrat muss das Geschlecht in der Minderheit noch berücksichtigt werden
        if (wo.isBetriebsrat()) {
            checkGeschlechtMinderheit();
        }

        return true;

    }

    /**
     * Counts elected women and men and reports them against the minority's minimum seats; it only
     * shows a message and changes no result. getGeschlechtMinderheit indexes both the count array
     * and the text array, so it must be 0 for women or 1 for men; other genders are not counted.
     */
    private void checkGeschlechtMinderheit() {
        List<EUniKandidat> alleKandidaten = gruppe.getAlleKandidaten();
        int[] anzGewaehlte = {0, 0};
        for (EUniKandidat kandidat : alleKandidaten) {
            if (kandidat.isGewaehlt()) {
                if (kandidat.getPersonenDaten().getGeschlecht().equals(Geschlecht.FEMALE)) {
                    ++anzGewaehlte[0];
                } else if (kandidat.getPersonenDaten().getGeschlecht().equals(Geschlecht.MALE)) {
                    ++anzGewaehlte[1];
                }
            }
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Gewählte Frauen: ").append(anzGewaehlte[0])
                .append("\nGewählte Männer: ").append(anzGewaehlte[1])
                .append("\n")
                .append("Mindestzahl Sitze für ").append(EUniGruppe.GESCHLECHT_MINDERHEIT_TEXT[gruppe.getGeschlechtMinderheit()])
                .append(": ").append(gruppe.getAnzahlSitzeMinderheit())
                .append("\n")
                .append("Unter den Gewählten sind ").append(anzGewaehlte[gruppe.getGeschlechtMinderheit()]).append(" ")
                .append(EUniGruppe.GESCHLECHT_MINDERHEIT_TEXT[gruppe.getGeschlechtMinderheit()])
                .append(".\n\n");
        // E.g. a minimum of 3 with 1 minority member elected asks for 2 more.
        if (anzGewaehlte[gruppe.getGeschlechtMinderheit()] < gruppe.getAnzahlSitzeMinderheit()) {
            strBuilder.append("Sie müssen im Austauschverfahren ").append(gruppe.getAnzahlSitzeMinderheit() - anzGewaehlte[gruppe.getGeschlechtMinderheit()])
                    .append(" weitere ").append(EUniGruppe.GESCHLECHT_MINDERHEIT_TEXT[gruppe.getGeschlechtMinderheit()])
                    .append(" nominieren.");
        } else {
            strBuilder.append("Die Mindestsitzezahl für das Geschlecht in der Minderheit ist erreicht.");
        }
        GCDialogController.showMessage(strBuilder.toString());

    }

    /**
     * Seats for each gender from the female and male counts with the committee's method; capacity
     * equals the seat count so neither side is capped, and no protocol is written. E.g. d'Hondt, 5
     * seats, counts 120 and 280: quotients 280, 140, 120, 93.3 and 70 win, giving [1, 4].
     */
    public int[] berechneSitzeFuerMinderheit(int sitzeZahl, int fAnzahl, int mAnzahl) {
        int verfahren = gruppe.getGremium().getAuswertungsVerfahren();

        ZVector stimmenVec = new ZVector();
        stimmenVec.add(fAnzahl);
        stimmenVec.add(mAnzahl);

        ZVector kandiVec = new ZVector();
        kandiVec.add(sitzeZahl);
        kandiVec.add(sitzeZahl);

        int[] stimmenFeld = stimmenVec.asIntArray();
        int[] kandiZahlen = kandiVec.asIntArray();

        int[] anteile;

        anteile = sitzeAuswertung(verfahren, stimmenFeld, sitzeZahl, kandiZahlen, false);

        return anteile;
    }

    /**
     * Standalone calculator: one list per vote entry, each with capacity equal to the seat count,
     * and results written to a separate protocol file. With protocol on, a highest-average run
     * also stores its seat order in listenReihenfolge and a successor string on the group.
     */
    public int[] berechneSitzVerteilung(int sitzeZahl, List<Integer> stimmen, int anzListen, int verfahren) {
        ZVector stimmenVec = new ZVector(stimmen);

        ZVector kandiVec = new ZVector();
        for (int i = 0; i < anzListen; i++) {
            kandiVec.add(sitzeZahl);
        }

        int[] stimmenFeld = stimmenVec.asIntArray();
        int[] kandiZahlen = kandiVec.asIntArray();

        protocol = new Protocol("Sitzverteilung-Rechner");
        if (verfahren == 1) {
            t = new Table(new Heading("Sitzzuteilung nach d'Hondt", SECTION_SITZZUTEILUNG, HEADING_LEVEL_H3));
        } else if (verfahren == 3) {
            t = new Table(new Heading("Sitzzuteilung nach Sainte-Laguë", SECTION_SITZZUTEILUNG, HEADING_LEVEL_H3));
        } else {
            t = new Table(new Heading("Sitzzuteilung nach Hare-Niemeyer", SECTION_SITZZUTEILUNG, HEADING_LEVEL_H3));
        }

        int[] anteile = sitzeAuswertung(verfahren, stimmenFeld, sitzeZahl, kandiZahlen, mitProtokoll);
        closeProtocol("Sitzverteilung-Rechner.html");
        return anteile;
    }
}
