/*
 * Looks up and maintains the named layout, print and OWS directories stored in the currently open
 * election, which is fetched from CKandidatenVerwaltung on every call rather than cached. Each
 * lookup goes through suche, which falls back to "Standard" and creates it when missing, so a
 * getter returns null only when no election is open. Rename and remove act on all three directory
 * kinds at once and also update the groups' layout names. Every mutating method ends with
 * setGeaendert(true) so the election is marked as having unsaved changes.
 */
package galreBex.persistence.controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Verwaltet die benannten Layout-, Druck- und OWS-Verzeichnisse der geöffneten Wahl.
 * Zu jedem Namen gibt es je ein Verzeichnis jeder Art; "Standard" ist immer vorhanden.
 * Die Gruppen verweisen über {@link EUniGruppe#getLayoutName()} auf sie.
 */
public class CLayoutVerwaltung {

    /**
     * Fallback name; istStandardName also treats null and blank names as this one.
     */
    public static final String STANDARD = "Standard";

    // singleton pattern
    private static CLayoutVerwaltung myInstance = null;

    //****************************************************************************************************
    private CLayoutVerwaltung() {
    }

    //****************************************************************************************************
    public static synchronized CLayoutVerwaltung getInstance() {
        // Lazily created; the synchronized getter ensures only one instance exists even when
        // called from several threads.
        if (myInstance == null) myInstance = new CLayoutVerwaltung();
        return myInstance;
    }

    /**
     * Read on every call, so results always follow whichever election is open now; null when none
     * is open.
     */
    private EGalreBex wahl() {
        return CKandidatenVerwaltung.getInstance().getWahl();
    }

    /**
     * Null, blank and "Standard" all count as the default name, which also makes rename and remove
     * refuse them.
     */
    private static boolean istStandardName(String name) {
        return name == null || name.isBlank() || STANDARD.equals(name);
    }

    /**
     * Sucht das Verzeichnis des Namens. Unbenannte Verzeichnisse gelten als "Standard" und werden
     * so benannt; fehlt "Standard", wird es angelegt. Unbekannte Namen liefern "Standard".
     */
    private <T> T suche(List<T> liste, String name, Function<T, String> getName, Supplier<T> neuesStandard,
            BiConsumer<T, String> setName) {
        // Step one: an exact name match, tried only for non-default names.
        if (!istStandardName(name)) {
            for (T v : liste) {
                if (name.equals(getName.apply(v))) {
                    return v;
                }
            }
        }
        // Step two: unknown names and default names both resolve to the entry named "Standard".
        for (T v : liste) {
            if (STANDARD.equals(getName.apply(v))) {
                return v;
            }
        }
        // Step three: an unnamed entry is adopted as "Standard" and renamed in place, so a lookup
        // can alter the stored list.
        for (T v : liste) {
            if (getName.apply(v) == null) {
                setName.accept(v, STANDARD);
                return v;
            }
        }
        // Step four: a new "Standard" entry is appended, so later lookups find it; the list must
        // therefore be modifiable.
        T v = neuesStandard.get();
        liste.add(v);
        return v;
    }

    //****************************************************************************************************
    public LayoutVerzeichnis getDefaultLayout() {
        return getLayoutByName(STANDARD);
    }

    public PrintVerzeichnis getDefaultPrint() {
        return getPrintByName(STANDARD);
    }

    public OWSVerzeichnis getDefaultOws() {
        return getOwsByName(STANDARD);
    }

    //****************************************************************************************************
    public LayoutVerzeichnis getLayoutByName(String name) {
        EGalreBex wahl = wahl();
        if (wahl == null) return null;
        // Lookups on the three kinds differ only in their getters, setters and the constructor
        // used for a missing "Standard".
        return suche(wahl.getLayoutVerzeichnisse(), name, LayoutVerzeichnis::getName,
                () -> new LayoutVerzeichnis(STANDARD), LayoutVerzeichnis::setName);
    }

    public PrintVerzeichnis getPrintByName(String name) {
        EGalreBex wahl = wahl();
        if (wahl == null) return null;
        return suche(wahl.getPrintVerzeichnisse(), name, PrintVerzeichnis::getName,
                () -> new PrintVerzeichnis(STANDARD), PrintVerzeichnis::setName);
    }

    public OWSVerzeichnis getOwsByName(String name) {
        EGalreBex wahl = wahl();
        if (wahl == null) return null;
        // EGalreBex#addOwsVerzeichnis hängt an (so übergibt der Export-Assistent seine Parameter der Wahl):
        // das zuletzt hinzugefügte Verzeichnis eines Namens ersetzt die früheren
        List<OWSVerzeichnis> liste = wahl.getOwsVerzeichnisse();
        // Walks backwards so the last entry of each name is kept and earlier duplicates are
        // removed, and removals leave lower indices valid. Example: [A1, Standard, A2] keeps A2 at
        // i=2, keeps Standard at i=1, then drops A1 at i=0, giving [Standard, A2]. Entries without
        // a name are never removed here.
        Set<String> namen = new HashSet<>();
        for (int i = liste.size() - 1; i >= 0; i--) {
            if (liste.get(i).getName() != null && !namen.add(liste.get(i).getName())) {
                liste.remove(i);
            }
        }
        return suche(liste, name, OWSVerzeichnis::getName,
                () -> new OWSVerzeichnis(STANDARD), OWSVerzeichnis::setName);
    }

    /**
     * @return alle Layoutverzeichnisse der Wahl
     */
    public List<LayoutVerzeichnis> getAllLayouts() {
        EGalreBex wahl = wahl();
        return wahl == null ? new ArrayList<>() : wahl.getLayoutVerzeichnisse();
    }

    /**
     * @return die Namen der Layouts, "Standard" zuerst
     */
    public List<String> getNames() {
        // "Standard" is always first, even with no election or no stored "Standard"; null, blank
        // and repeated names are skipped.
        List<String> names = new ArrayList<>();
        names.add(STANDARD);
        getAllLayouts().stream()
                .map(LayoutVerzeichnis::getName)
                .filter(n -> !istStandardName(n) && !names.contains(n))
                .forEach(names::add);
        return names;
    }

    //****************************************************************************************************
    public void addLayout(LayoutVerzeichnis lv) {
        EGalreBex wahl = wahl();
        if (wahl != null) {
            wahl.addLayoutVerzeichnis(lv);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
    }

    public void addPrint(PrintVerzeichnis pv) {
        EGalreBex wahl = wahl();
        if (wahl != null) {
            wahl.addPrintVerzeichnis(pv);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
    }

    public void addOws(OWSVerzeichnis ov) {
        EGalreBex wahl = wahl();
        if (wahl != null) {
            wahl.addOwsVerzeichnis(ov);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
    }

    /**
     * Benennt Layout-, Druck- und OWS-Verzeichnis um und übernimmt den neuen Namen in die Gruppen.
     */
    public void renameLayout(String alt, String neu) {
        EGalreBex wahl = wahl();
        // The default name cannot be renamed, and a null or blank new name is ignored.
        if (wahl == null || istStandardName(alt) || neu == null || neu.isBlank()) {
            return;
        }
        // All three kinds are renamed together so one name keeps pointing to one directory of each
        // kind.
        wahl.getLayoutVerzeichnisse().stream().filter(v -> alt.equals(v.getName())).forEach(v -> v.setName(neu));
        wahl.getPrintVerzeichnisse().stream().filter(v -> alt.equals(v.getName())).forEach(v -> v.setName(neu));
        wahl.getOwsVerzeichnisse().stream().filter(v -> alt.equals(v.getName())).forEach(v -> v.setName(neu));
        // Groups follow the rename so their layout references still resolve to the same
        // directories.
        wahl.getAlleGruppen().stream()
                .filter(g -> alt.equals(g.getLayoutName()))
                .forEach(g -> g.setLayoutName(neu));
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }

    /**
     * Entfernt Layout-, Druck- und OWS-Verzeichnis des Namens; Gruppen, die es nutzen, erhalten "Standard".
     */
    public void removeLayout(String name) {
        EGalreBex wahl = wahl();
        if (wahl == null || istStandardName(name)) {
            return;
        }
        // removeIf drops every entry with this name, including duplicates.
        wahl.getLayoutVerzeichnisse().removeIf(v -> name.equals(v.getName()));
        wahl.getPrintVerzeichnisse().removeIf(v -> name.equals(v.getName()));
        wahl.getOwsVerzeichnisse().removeIf(v -> name.equals(v.getName()));
        // Groups that used the removed name fall back to "Standard", which suche can always
        // resolve.
        wahl.getAlleGruppen().stream()
                .filter(g -> name.equals(g.getLayoutName()))
                .forEach(g -> g.setLayoutName(STANDARD));
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }

    //****************************************************************************************************
    /**
     * @return {@code true}, wenn die Gruppe das Standardlayout verwendet
     */
    public boolean isGroupLayoutDefault(EUniGruppe gruppe) {
        // A group with a null or blank layout name also counts as using the default.
        return istStandardName(gruppe.getLayoutName());
    }

    /**
     * @return {@code true}, wenn das Layoutverzeichnis das Standardlayout ist
     */
    public boolean isLayoutDefault(LayoutVerzeichnis lv) {
        // Matches either by name or by identity with the entry getDefaultLayout resolves. That
        // call can itself rename an unnamed entry or append a new "Standard" entry.
        return lv != null && (Objects.equals(STANDARD, lv.getName()) || lv == getDefaultLayout());
    }
}
