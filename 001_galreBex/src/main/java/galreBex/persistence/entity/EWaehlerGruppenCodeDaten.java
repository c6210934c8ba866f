package galreBex.persistence.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galreBex.persistence.xml.OIDGenerator;

/**
 * Holds the working data for recoding voter group codes. The setters keep the passed objects
 * themselves rather than copies.
 */
public class EWaehlerGruppenCodeDaten {
    /**
     * eindeutige Id des Elements
     */
    protected String oid;
    /**
     * enthaelt die noch nicht umcodierten Felder der ausgewaehlteWahl, die zum Umcodieren der Daten verwendet
     * werden
     */
    private List<String> ausgewaehlteFelderVec;
    /**
     * enthaelt die umzucodierenden Felder
     */
    private List<String> headerVec;

    /**
     * enthaelt alle Codes
     */
    private List<String> alleCodesVec;

    /**
     * HashMap (Attribute, Vector mit Attributwerten) mit Liste aller Attribute der ausgewaehlteWahl und den
     * dazugehoerigen Attributwerten, die nach dem Umcodieren der Daten angewendet werden
     */
    private Map<String, List<String>> attributeMap;
    /**
     * HashMap (Attribut=Code des Vaterelements, Liste noch nicht verwendeter Codes) mit Liste aller Attribute,
     * die umcodiert werden noch nicht verwendeter Codes
     */
    private Map<String, List<String>> codeMap;
    /**
     * Name der Import-Datei
     */
    private String inFileName;
    /**
     * Name der Export-Datei
     */
    private String outFileName;
    /**
     * Trennzeichen der Import-Datei (z.B. ;)
     */
    private String trennzeichen;

    /**
     * erzeugt leere Code-Daten.
     */
    public EWaehlerGruppenCodeDaten() {
        // All collections start empty and the file names start as "". trennzeichen stays null
        // until it is set.
        ausgewaehlteFelderVec = new ArrayList<String>();
        headerVec = new ArrayList<String>();
        alleCodesVec = new ArrayList<String>();
        attributeMap = new HashMap<String, List<String>>();
        codeMap = new HashMap<String, List<String>>();
        inFileName = "";
        outFileName = "";
    }

    public List<String> getAusgewaehlteFelderVec() {
        return ausgewaehlteFelderVec;
    }

    public void setAusgewaehlteFelderVec(List<String> ausgewaehlteFelderVec) {
        this.ausgewaehlteFelderVec = ausgewaehlteFelderVec;
    }

    public List<String> getHeaderVec() {
        return headerVec;
    }

    public void setHeaderVec(List<String> headerVec) {
        this.headerVec = headerVec;
    }

    public Map<String, List<String>> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, List<String>> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public Map<String, List<String>> getCodeMap() {
        return codeMap;
    }

    public void setCodeMap(Map<String, List<String>> codeMap) {
        this.codeMap = codeMap;
    }

    public String getInFileName() {
        return inFileName;
    }

    public void setInFileName(String fileName) {
        this.inFileName = fileName;
    }

    public String getOutFileName() {
        return outFileName;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }

    public String getTrennzeichen() {
        return trennzeichen;
    }

    public void setTrennzeichen(String trennzeichen) {
        this.trennzeichen = trennzeichen;
    }

    public List<String> getAlleCodesVec() {
        return alleCodesVec;
    }

    public void setAlleCodesVec(List<String> alleCodesVec) {
        this.alleCodesVec = alleCodesVec;
    }

    public void addToAlleCodesVec(String code) {
        // Adds to whatever list is currently set, including one passed in through setAlleCodesVec.
        alleCodesVec.add(code);
    }

    public void setOID(String oid) {
        this.oid = oid;

    }

    public String getOID() {
        // The OID is generated lazily on first request and stays the same afterwards.
        if (oid == null) oid = OIDGenerator.getOID();
        return oid;
    }

}
