package galreBex.persistence.controller;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

/**
 * Verwaltet die Texteverzeichnisse der geöffneten Wahl (je Name und Sprache), die Sprachen
 * der Wahl und die Standardtexte aus den Resource-Bundles.
 * <p>
 * {@link #getDefaultLocale()}, {@link #getSupportedLocaleByLanguage(String)} und
 * {@link #loadResourceBoudle(String, Locale)} arbeiten auch ohne geöffnete Wahl.
 */
public class CTexteVerwaltung {
    private static final Logger logger = LoggerFactory.getLogger(CTexteVerwaltung.class.getName());

    public static final String STANDARD = "Standard";

    /**
     * German texts come from the base bundles, matching the fallback in loadResourceBoudle.
     */
    private static final Locale DEFAULT_LOCALE = Locale.GERMAN;

    /** Die Sprachen, in denen eine Wahl geführt werden kann. */
    private static final List<Locale> SUPPORTED_LOCALES = List.of(Locale.GERMAN, Locale.ENGLISH, Locale.FRENCH,
            Locale.ITALIAN, new Locale("es"));

    // singleton pattern
    private static CTexteVerwaltung myInstance = null;

    //****************************************************************************************************
    private CTexteVerwaltung() {
    }

    //****************************************************************************************************
    public static synchronized CTexteVerwaltung getInstance() {
        if (myInstance == null) myInstance = new CTexteVerwaltung();
        return myInstance;
    }

    private EGalreBex wahl() {
        return CKandidatenVerwaltung.getInstance().getWahl();
    }

    //****************************************************************************************************
    // Sprachen
    //****************************************************************************************************

    /**
     * @return die Standardsprache (Deutsch)
     */
    public Locale getDefaultLocale() {
        return DEFAULT_LOCALE;
    }

    /**
     * @return alle unterstützten Sprachen, die Standardsprache zuerst
     */
    public List<Locale> getSupportedLocales() {
        return SUPPORTED_LOCALES;
    }

    /**
     * Liefert die unterstützte Sprache zu einem Sprachnamen.
     *
     * @param language Anzeigename der Sprache ({@link Locale#getDisplayLanguage()}, in der
     *                 Sprache des Systems oder der Sprache selbst) oder ISO-Sprachcode
     * @return die Sprache oder {@code null}, wenn sie nicht unterstützt wird
     */
    public Locale getSupportedLocaleByLanguage(String language) {
        if (language == null || language.isBlank()) {
            return null;
        }
        String lng = language.trim();
        // Case-insensitive match on the code, display names in the system language, the language
        // itself, German and English, and the three-letter code. "fr", "FRA", "Französisch",
        // "French" and "français" all give FRENCH. The first match in list order wins.
        return SUPPORTED_LOCALES.stream()
                .filter(l -> l.getLanguage().equalsIgnoreCase(lng)
                        || l.getDisplayLanguage().equalsIgnoreCase(lng)
                        || l.getDisplayLanguage(l).equalsIgnoreCase(lng)
                        || l.getDisplayLanguage(DEFAULT_LOCALE).equalsIgnoreCase(lng)
                        || l.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(lng)
                        || l.getISO3Language().equalsIgnoreCase(lng))
                .findFirst()
                .orElse(null);
    }

    /**
     * @return die Sprachen der geöffneten Wahl, die Standardsprache zuerst
     */
    public List<Locale> getPreferedLocales() {
        List<Locale> locales = new ArrayList<>();
        // German is always included and first, even if the Wahlordnung does not list it. Unknown
        // names are dropped and duplicates kept once: ["Englisch", "en", "xx"] gives [de, en].
        locales.add(DEFAULT_LOCALE);
        EGalreBex wahl = wahl();
        if (wahl != null && wahl.getWahlordnungVerzeichnis() != null
                && wahl.getWahlordnungVerzeichnis().getLocales() != null) {
            wahl.getWahlordnungVerzeichnis().getLocales().stream()
                    .map(this::getSupportedLocaleByLanguage)
                    .filter(Objects::nonNull)
                    .filter(l -> !locales.contains(l))
                    .forEach(locales::add);
        }
        return locales;
    }

    /**
     * @return die ISO-Sprachcodes der Sprachen der geöffneten Wahl
     */
    public List<String> getPreferedLocaleNames() {
        // Plain language codes such as "de"; TexteVerzeichnis.getLocale() is compared against
        // these, so it must hold the same form.
        return getPreferedLocales().stream().map(Locale::getLanguage).collect(Collectors.toList());
    }

    /**
     * Gleicht die Texteverzeichnisse an die in der Wahlordnung gewählten Sprachen an: zu jedem
     * Texteverzeichnis-Namen wird für jede neue Sprache ein Verzeichnis mit den Standardtexten angelegt.
     */
    public void updateLocales() {
        EGalreBex wahl = wahl();
        if (wahl == null) {
            return;
        }
        boolean geaendert = false;
        // getNames() is evaluated once, so directories added in the loop do not extend it. With
        // names [Standard, Brief], languages [de, en] and only de present, two directories are
        // added.
        for (String name : getNames()) {
            for (Locale l : getPreferedLocales()) {
                if (getPreferedTexteByNameAndLocale(name, l) == null) {
                    TexteVerzeichnis tv = new TexteVerzeichnis(l);
                    tv.setName(name);
                    wahl.addTexteVerzeichnis(tv);
                    geaendert = true;
                }
            }
        }
        // Marked as changed only if something was actually added.
        if (geaendert) {
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
    }

    //****************************************************************************************************
    // Texteverzeichnisse
    //****************************************************************************************************

    private List<TexteVerzeichnis> alleTexte() {
        EGalreBex wahl = wahl();
        return wahl == null ? new ArrayList<>() : wahl.getTextVerzeichnise();
    }

    private int localeRang(TexteVerzeichnis tv) {
        List<String> sprachen = getPreferedLocaleNames();
        int idx = sprachen.indexOf(tv.getLocale());
        // Languages not in the wahl's list sort after all of them: with [de, en], "fr" gets rank
        // 2. The stream sort is stable, so equal ranks keep list order.
        return idx < 0 ? sprachen.size() : idx;
    }

    /**
     * @return die Namen der Texteverzeichnisse, "Standard" zuerst
     */
    public List<String> getNames() {
        List<String> names = alleTexte().stream()
                .map(TexteVerzeichnis::getName)
                .filter(n -> n != null && !n.isBlank())
                .distinct()
                .collect(Collectors.toCollection(ArrayList::new));
        // "Standard" is moved to the front only if it exists; unlike the layout names, it is not
        // added when missing.
        if (names.remove(STANDARD)) {
            names.add(0, STANDARD);
        }
        return names;
    }

    /**
     * @return alle Texteverzeichnisse des Namens (alle Sprachen), das der Standardsprache zuerst
     */
    public List<TexteVerzeichnis> getTexteByName(String name) {
        // Objects.equals lets a null name select the unnamed directories.
        return alleTexte().stream()
                .filter(tv -> Objects.equals(tv.getName(), name))
                .sorted(Comparator.comparingInt(this::localeRang))
                .collect(Collectors.toList());
    }

    /**
     * @return je Sprache der Wahl das erste Texteverzeichnis dieser Sprache (fehlende werden angelegt)
     */
    public List<TexteVerzeichnis> getPreferedTexte() {
        EGalreBex wahl = wahl();
        if (wahl == null) {
            return new ArrayList<>();
        }
        return getPreferedLocales().stream().map(wahl::getTexteVerzeichnis).collect(Collectors.toList());
    }

    /**
     * @return je Sprache der Wahl das Texteverzeichnis des Namens, soweit vorhanden
     */
    public List<TexteVerzeichnis> getPreferedTexteByName(String name) {
        return getPreferedLocales().stream()
                .map(l -> getPreferedTexteByNameAndLocale(name, l))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * @return das Texteverzeichnis des Namens in der Sprache oder {@code null}
     */
    public TexteVerzeichnis getPreferedTexteByNameAndLocale(String name, Locale locale) {
        // locale must not be null. With duplicates, the first in the wahl's list wins.
        return alleTexte().stream()
                .filter(tv -> Objects.equals(tv.getName(), name) && locale.getLanguage().equals(tv.getLocale()))
                .findFirst()
                .orElse(null);
    }

    /**
     * @return neue Texteverzeichnisse mit den Standardtexten, je Sprache der Wahl eines
     */
    public List<TexteVerzeichnis> generatePreferedDefaultTexte() {
        // setName is not called and the directories are not added to the wahl; addTexte adds them.
        return getPreferedLocales().stream().map(TexteVerzeichnis::new).collect(Collectors.toList());
    }

    public void addTexte(List<TexteVerzeichnis> texte) {
        EGalreBex wahl = wahl();
        if (wahl != null) {
            // Marks the wahl as changed even for an empty list.
            texte.forEach(wahl::addTexteVerzeichnis);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
    }

    /**
     * Entfernt alle Texteverzeichnisse des Namens; Gruppen, die sie nutzen, erhalten "Standard".
     */
    public void removeTexte(String name) {
        EGalreBex wahl = wahl();
        // Only "Standard" is protected; null removes the unnamed directories.
        if (wahl == null || STANDARD.equals(name)) {
            return;
        }
        wahl.getTextVerzeichnise().removeIf(tv -> Objects.equals(tv.getName(), name));
        wahl.getAlleGruppen().stream()
                .filter(g -> Objects.equals(g.getTexteName(), name))
                .forEach(g -> g.setTexteName(STANDARD));
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }

    /**
     * Benennt alle Texteverzeichnisse des Namens um und übernimmt den neuen Namen in die Gruppen.
     */
    public void renameTexte(String alt, String neu) {
        EGalreBex wahl = wahl();
        // alt is not checked: renaming "Standard" is possible, after which getNames no longer
        // starts with it.
        if (wahl == null || neu == null || neu.isBlank()) {
            return;
        }
        wahl.getTextVerzeichnise().stream()
                .filter(tv -> Objects.equals(tv.getName(), alt))
                .forEach(tv -> tv.setName(neu));
        wahl.getAlleGruppen().stream()
                .filter(g -> Objects.equals(g.getTexteName(), alt))
                .forEach(g -> g.setTexteName(neu));
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }

    /**
     * Alle Gruppen der Wahl verwenden die Texte des Namens.
     */
    public void applyToAllGroups(String texteName) {
        EGalreBex wahl = wahl();
        if (wahl != null) {
            wahl.getAlleGruppen().forEach(g -> g.setTexteName(texteName));
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
    }

    /**
     * @return die Schlüssel der OWS-Übersetzungen der in der Wahl verwendeten OWS-Generation
     */
    public List<String> getOwsKeys() {
        EGalreBex wahl = wahl();
        // Without a wahl or an OWS directory, the first-generation keys are used.
        boolean secondGen = wahl != null && wahl.getOwsVerzeichnis() != null && wahl.getOwsVerzeichnis().isSecondGen();
        return secondGen ? TexteVerzeichnis.getOwsV2Keys() : TexteVerzeichnis.getOwsV1Keys();
    }

    /**
     * @return die Bezeichner der Wahlverfahren (Index = Wahlverfahren) in der Standardsprache der Wahl
     */
    public String[] getWahlverfahrenBezeichnerFeld() {
        // Cloned so the shared constant array is not overwritten with the wahl's texts; without a
        // wahl the built-in labels are returned.
        String[] feld = WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER.clone();
        EGalreBex wahl = wahl();
        if (wahl != null) {
            TexteVerzeichnis tv = getPreferedTexteByNameAndLocale(STANDARD, DEFAULT_LOCALE);
            // Falls back to the wahl's own texts when no German "Standard" directory exists.
            if (tv == null) {
                tv = wahl.getTexteVerzeichnis();
            }
            feld[WahlordnungVerzeichnis.WAHLVERFAHREN_LISTE] = tv.txtListenwahl();
            feld[WahlordnungVerzeichnis.WAHLVERFAHREN_MEHRHEIT] = tv.txtMehrheitswahl();
            feld[WahlordnungVerzeichnis.WAHLVERFAHREN_OHNE] = tv.txtOhneWahl();
            feld[WahlordnungVerzeichnis.WAHLVERFAHREN_KEINE] = tv.txtKeineWahl();
        }
        return feld;
    }

    //****************************************************************************************************
    // Standardtexte
    //****************************************************************************************************

    /**
     * Liest die Standardtexte eines Resource-Bundles ({@code <baseName>.properties} im Klassenpfad,
     * sprachspezifisch {@code <baseName>_<sprache>.properties}). Fehlt eine Sprache, gelten die
     * Texte des Basis-Bundles (Deutsch).
     *
     * @param baseName z.B. {@code texte}, {@code stz_texte}, {@code ows}, {@code ows_v2}
     * @param locale   Sprache
     * @return Schlüssel und Texte; leer, wenn das Bundle fehlt
     */
    public Map<String, String> loadResourceBoudle(String baseName, Locale locale) {
        Map<String, String> texte = new TreeMap<>();
        try {
            // The no-fallback control skips the JVM default locale: a missing French bundle yields
            // the base texts, not those of the system language. Only .properties files are
            // considered.
            ResourceBundle rb = ResourceBundle.getBundle(baseName, locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            // keySet includes keys inherited from the base bundle, so texts missing from a
            // language bundle come from the base bundle.
            for (String key : rb.keySet()) {
                texte.put(key, rb.getString(key));
            }
        } catch (MissingResourceException e) {
            // A missing bundle is logged and gives an empty map rather than an exception.
            logger.error("Fehler: Resource-Bundle {} für {} fehlt", baseName, locale, e);
        }
        return texte;
    }
}
