/*
 * Keeps every open voter directory in memory under a name and tracks which one is current. Opening
 * a file reads an entry via TableFactory, names it after the file's base name and passes it to
 * addWVZ, which stores it, makes it current and notifies listeners with WVZ_OPENED. Saving writes
 * one entry back and clears its changed flag. The person methods look an entry up by name and set
 * that flag when they alter it. Map access runs under the instance lock, listeners are notified
 * after the lock is released, and callers reach the single instance through getInstance.
 */
package galreBex.persistence.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.licencing.CryptoException;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EWaehlerVerzeichnis;
import galreBex.persistence.xml.TableFactory;

/**
 * Verwaltet die geöffneten Wählerverzeichnisse (Dateien {@code *.wvz}), je unter ihrem Namen.
 * Beim Öffnen oder Hinzufügen eines Verzeichnisses wird {@value #WVZ_OPENED} gemeldet.
 */
public class CWaehlerVerzeichnisVerwaltung {
    private static final Logger logger = LoggerFactory.getLogger(CWaehlerVerzeichnisVerwaltung.class.getName());

    public static final String WVZ_EXT = "wvz";
    public static final String WVZ_OPENED = "wvz.opened";

    /**
     * Insertion-ordered, so getDBNames lists names in the order they were first added; putting an
     * existing name again replaces the entry but keeps its place.
     */
    private final Map<String, EWaehlerVerzeichnis> verzeichnisse = new LinkedHashMap<>();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Name of the current directory, null until the first addWVZ; setActWVZKey does not check it
     * against the map.
     */
    private String actWVZKey = null;

    // singleton pattern
    private static CWaehlerVerzeichnisVerwaltung myInstance = null;

    //****************************************************************************************************
    private CWaehlerVerzeichnisVerwaltung() {
    }

    //****************************************************************************************************
    public static synchronized CWaehlerVerzeichnisVerwaltung getInstance() {
        // Created lazily on the first call; the method lock makes concurrent first calls share one
        // instance.
        if (myInstance == null) myInstance = new CWaehlerVerzeichnisVerwaltung();
        return myInstance;
    }

    //****************************************************************************************************
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    //****************************************************************************************************
    // Verzeichnisse
    //****************************************************************************************************

    /**
     * @return die Namen der geöffneten Wählerverzeichnisse
     */
    public synchronized String[] getDBNames() {
        // Returns a copy taken under the lock, so names added later do not appear in an array
        // already handed out.
        return verzeichnisse.keySet().toArray(new String[0]);
    }

    public String getActWVZKey() {
        return actWVZKey;
    }

    public void setActWVZKey(String actWVZKey) {
        this.actWVZKey = actWVZKey;
    }

    public synchronized boolean wvzExists(String name) {
        return verzeichnisse.containsKey(name);
    }

    public synchronized EWaehlerVerzeichnis getVerzeichnis(String name) {
        // A null name yields null without a map lookup, which lets the person methods below treat
        // null like an unknown name.
        return name == null ? null : verzeichnisse.get(name);
    }

    /**
     * Nimmt ein Wählerverzeichnis unter dem Namen auf und macht es zum aktuellen.
     */
    public void addWVZ(EWaehlerVerzeichnis wvz, String name) {
        synchronized (this) {
            // A name that is already open is overwritten, and the new entry becomes current.
            verzeichnisse.put(name, wvz);
            actWVZKey = name;
        }
        // Fired outside the lock so listeners may call back into this class; with null as old
        // value the event is sent even when the same name is added again.
        pcs.firePropertyChange(WVZ_OPENED, null, name);
    }

    /**
     * Öffnet ein Wählerverzeichnis aus einer Datei. Es erhält den gespeicherten Namen oder, falls keiner
     * vorhanden ist, den Dateinamen ohne Endung.
     *
     * @param datei Pfad der {@code .wvz}-Datei
     * @return Name des geöffneten Verzeichnisses
     */
    public String oeffneWaehlerVerzeichnis(String datei) throws IOException, CryptoException {
        // The whole table is read first; if the file holds another table type the cast throws
        // ClassCastException and nothing is added.
        EWaehlerVerzeichnis wvz = (EWaehlerVerzeichnis) TableFactory.readFromFile(datei);
        // The name is the base name, e.g. "/wahl/senat.wvz" gives "senat", so two files with the
        // same base name in different folders share one key and the later one replaces the
        // earlier.
        String name = FilenameUtils.getBaseName(datei);
        wvz.setName(name);
        wvz.setFileName(datei);
        // A freshly read directory counts as unchanged, so istGeaendert does not report it until
        // it is edited.
        wvz.setGeaendert(false);
        addWVZ(wvz, name);
        logger.debug("Wählerverzeichnis {} geöffnet: {} Personen", name, wvz.getAnzahlPersonen());
        return name;
    }

    /**
     * Speichert das Wählerverzeichnis des Namens in die Datei.
     *
     * @return {@code false}, wenn kein Verzeichnis dieses Namens geöffnet ist
     */
    public boolean speichereWaehlerVerzeichnisUnter(String name, String datei, boolean encrypted)
            throws IOException, IllegalBlockSizeException, BadPaddingException, CryptoException {
        EWaehlerVerzeichnis wvz = getVerzeichnis(name);
        if (wvz == null) {
            return false;
        }
        // Appends the extension only if it is missing: "liste" becomes "liste.wvz" and "liste.wvz"
        // stays; the check is case-sensitive, so "liste.WVZ" becomes "liste.WVZ.wvz".
        String fileName = datei.endsWith("." + WVZ_EXT) ? datei : datei + "." + WVZ_EXT;
        TableFactory.writeToFile(wvz, fileName, encrypted);
        // Reached only after writeToFile returns; if it throws, the stored file name and changed
        // flag keep their old values.
        wvz.setFileName(fileName);
        wvz.setGeaendert(false);
        return true;
    }

    private synchronized List<EWaehlerVerzeichnis> geaenderte() {
        List<EWaehlerVerzeichnis> res = new ArrayList<>();
        // Collected under the lock into a new list, so the caller can inspect it without holding
        // the lock.
        verzeichnisse.values().stream().filter(EWaehlerVerzeichnis::istGeaendert).forEach(res::add);
        return res;
    }

    /**
     * @return {@code true}, wenn eines der geöffneten Verzeichnisse geändert wurde
     */
    public boolean istGeaendert() {
        return !geaenderte().isEmpty();
    }

    //****************************************************************************************************
    // Personen
    //****************************************************************************************************

    public int getAnzahlPersonen(String name) {
        EWaehlerVerzeichnis wvz = getVerzeichnis(name);
        // An unknown or null name counts as zero persons.
        return wvz == null ? 0 : wvz.getAnzahlPersonen();
    }

    public List<EPerson> suchePerson(String suchBegriff, String name) {
        EWaehlerVerzeichnis wvz = getVerzeichnis(name);
        // A fresh empty list for an unknown name, so callers can iterate without a null check.
        return wvz == null ? new ArrayList<>() : wvz.suchePerson(suchBegriff);
    }

    public boolean contains(EPerson person, String name) {
        EWaehlerVerzeichnis wvz = getVerzeichnis(name);
        return wvz != null && wvz.contains(person);
    }

    public void addPerson(EPerson person, String name) {
        EWaehlerVerzeichnis wvz = getVerzeichnis(name);
        if (wvz != null) {
            // Every add to a known directory marks it changed; an unknown name is ignored without
            // notice.
            wvz.putPerson(person);
            wvz.setGeaendert(true);
        }
    }

    /**
     * @return die entfernte Person oder {@code null}, wenn sie nicht im Verzeichnis war
     */
    public EPerson removePerson(EPerson person, String name) {
        EWaehlerVerzeichnis wvz = getVerzeichnis(name);
        if (wvz == null) {
            return null;
        }
        EPerson entfernt = wvz.remPerson(person);
        // Only a removal that actually found the person marks the directory changed.
        if (entfernt != null) {
            wvz.setGeaendert(true);
        }
        return entfernt;
    }
}
