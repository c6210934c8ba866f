/*
 * Holds one person's data twice, as typed fields and as a string-keyed attribute map that also
 * carries extra fields beyond the standard ones. Each typed setter writes both the field and its
 * map entry. setValue and setAttributes go the other way, mirroring map keys back into the fields.
 * The copy constructor and setAll copy standard fields through the setters, then copy every
 * remaining map key not in DEFAULT_ATTR as an extra field. A person may hang under a candidate,
 * which is its hierarchy parent, and its OID is generated lazily on first request.
 */
package galreBex.persistence.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

import lombok.Getter;

import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.xml.OIDGenerator;

@Getter
public class EPerson extends EUniElement {

    /**
     * The public key constants name entries in the attribute map and select the matching case in
     * setValue.
     */
    public static final String ATTRIBUT_PERSONEN_NR = "PersonenNr";

    public static final String ATTRIBUT_NACHNAME = "Nachname";

    public static final String ATTRIBUT_VORNAME = "Vorname";

    public static final String ATTRIBUT_TITEL = "Titel";

    public static final String ATTRIBUT_GESCHLECHT = "Geschlecht";

    public static final String ATTRIBUT_BEREICH = "Bereich";

    private static final String ATTRIBUT_HAUSADRESSE = "Hausadresse";

    public static final String ATTRIBUT_IST_STUDENT = "IstStudent";

    private static final String ATTRIBUT_IST_ANGESTELLT = "IstAngstellt";

    public static final String ATTRIBUT_STRASSE = "Strasse";

    public static final String ATTRIBUT_ORT = "Ort";

    public static final String ATTRIBUT_PLZ = "PLZ";

    public static final String ATTRIBUT_BRIEFWAEHLER = "Briefwaehler";

    private static final String ATTRIBUT_BRIEF_VERSCHICKT = "BriefVerschickt";

    public static final String STANDARD_NAME = "NeuePerson";

    public static final String ATTRIBUT_EMAIL_ADRESSE = "E-Mail";

    /**
     * Keys treated as standard: the copy constructor and setAll subtract this list from a map's
     * key set, so whatever remains is copied as an extra field.
     */
    private static final List<String> DEFAULT_ATTR = List.of(ATTRIBUT_PERSONEN_NR, ATTRIBUT_NACHNAME, ATTRIBUT_VORNAME,
            ATTRIBUT_TITEL, ATTRIBUT_GESCHLECHT, ATTRIBUT_BEREICH, ATTRIBUT_HAUSADRESSE, ATTRIBUT_IST_STUDENT,
            ATTRIBUT_IST_ANGESTELLT, ATTRIBUT_STRASSE, ATTRIBUT_ORT, ATTRIBUT_PLZ, ATTRIBUT_BRIEFWAEHLER,
            ATTRIBUT_BRIEF_VERSCHICKT, STANDARD_NAME);

    /**
     * Static, so one list is shared by every EPerson; setZusatzAttributKeys replaces it for all
     * instances at once.
     */
    private static List<String> zusatzAttribute = new ArrayList<>();

    /**
     * Beinhaltet alle Attribute der Person, einschliesslich der Zusatzfelder.
     */
    private Map<String, Object> attribute = new HashMap<>();

    /**
     * These fields mirror map entries of the same meaning; the setters keep field and map in step.
     */
    private String personenNummer = "";

    private String nachname = "";

    private String vorname = "";

    private String titel = "";

    private String bereich = "";

    private String hausAdresse = "";

    private String strasse = "";

    private String ort = "";

    private String plz = "";

    private boolean student;

    private boolean angestellt;

    private boolean briefwaehler;

    private boolean briefVerschickt;

    private Geschlecht geschlecht = Geschlecht.NOT_SPEC;

    /**
     * Null means the person is not attached to a candidate; istKandidat and getParent depend on
     * that.
     */
    private EUniKandidat kandidat = null;

    /**
     * Stays null until getOID or setOID assigns a value.
     */
    private String oid = null;

    /**
     * Runs the no-arg constructor first so all defaults and map entries exist; a null candidate
     * leaves kandidat null.
     */
    public EPerson(final EUniKandidat kand) {
        this();
        this.setKandidat(kand);
    }

    /**
     * Erzeugt einen {@code EPerson}-Eintrag.
     */
    public EPerson() {

        // Going through the setters seeds the map, so a new person starts with every standard key
        // present; student defaults to true and the surname to STANDARD_NAME.
        this.setGeschlecht(Geschlecht.NOT_SPEC);
        this.setAngestellt(false);
        this.setStudent(true);
        this.setVorname("");
        this.setNachname(STANDARD_NAME);
        this.setPersonenNummer("");
        this.setBereich("");
        this.setTitel("");
        this.setPlz("");
        this.setHausAdresse("");
        this.setOrt("");
        this.setStrasse("");

        this.setBriefwaehler(false);
        this.setBriefVerschickt(false);

    }

    /**
     * Takes over the source's OID, so the copy carries the same identifier; kandidat is not copied
     * and stays null.
     */
    public EPerson(final EPerson person) {

        this.oid = person.getOID();
        this.setGeschlecht(person.getGeschlecht());
        this.setAngestellt(person.isAngestellt());
        this.setStudent(person.isStudent());
        this.setNachname(person.getNachname());
        this.setVorname(person.getVorname());
        this.setPersonenNummer(person.getPersonenNummer());
        this.setBereich(person.getBereich());
        this.setTitel(person.getTitel());
        this.setPlz(person.getPlz());
        this.setHausAdresse(person.getHausAdresse());
        this.setStrasse(person.getStrasse());
        this.setOrt(person.getOrt());
        this.setBriefwaehler(person.isBriefwaehler());
        this.setBriefVerschickt(person.isBriefVerschickt());

        // Example: if the source map holds the standard keys plus an extra key "Raum", only "Raum"
        // survives the removal and is copied as a String via getAttribut.
        final Set<String> zusFeldBez = new HashSet<>(person.attribute.keySet());
        zusFeldBez.removeAll(DEFAULT_ATTR); // die vordefinierten entfernen; Zusatzfelder bleiben noch
        for (final String bez : zusFeldBez) {
            this.setAttribute(bez, person.getAttribut(bez));
        }

    }

    /**
     * Setzt die Personennummer.
     *
     * @param persNr die Personennummer
     */
    public void setPersonenNummer(final String persNr) {
        // Trims, so " 123 " becomes "123" in both field and map; equals then compares the trimmed
        // number.
        this.personenNummer = persNr.trim();
        this.attribute.put(ATTRIBUT_PERSONEN_NR, this.personenNummer);
    }

    /**
     * Setzt den Nachnamen.
     *
     * @param name der Name der Person
     */
    public void setNachname(final String name) {
        // A null name is ignored and the previous value kept; the other String setters follow the
        // same pattern.
        if (name != null) {
            this.nachname = name;
            this.attribute.put(ATTRIBUT_NACHNAME, name);
        }
    }

    /**
     * Setzt den Vornamen.
     *
     * @param vorname der Vorname der Person
     */
    public void setVorname(final String vorname) {
        if (vorname != null) {
            this.vorname = vorname;
            this.attribute.put(ATTRIBUT_VORNAME, vorname);
        }
    }

    /**
     * Setzt den Titel.
     *
     * @param titel der Titel der Person
     */
    public void setTitel(final String titel) {
        if (titel != null) {
            this.titel = titel;
            this.attribute.put(ATTRIBUT_TITEL, titel);
        }
    }

    /**
     * Setzt das Geschlecht
     *
     * @param geschlecht das Geschlecht der Person
     */
    public void setGeschlecht(final Geschlecht geschlecht) {
        this.geschlecht = geschlecht;
        // The map receives the Integer index rather than the enum; setValue's Integer branch turns
        // it back through getByIndex.
        this.attribute.put(ATTRIBUT_GESCHLECHT, geschlecht.getIndex());
    }

    /**
     * Setzt den Bereich
     *
     * @param bereich der Bereich des Kanditaten
     */
    public void setBereich(final String bereich) {
        if (bereich != null) {
            this.bereich = bereich;
            this.attribute.put(ATTRIBUT_BEREICH, bereich);
        }
    }

    /**
     * Setzt die Hausadresse
     *
     * @param hausAdresse die Hausadresse
     */
    public void setHausAdresse(final String hausAdresse) {
        if (hausAdresse != null) {
            this.hausAdresse = hausAdresse;
            this.attribute.put(ATTRIBUT_HAUSADRESSE, hausAdresse);
        }
    }

    /**
     * Setzt, ob der Kandidat Student ist.
     *
     * @param student ist der Kandidat ein Student.
     */
    public void setStudent(final boolean student) {
        this.student = student;
        // Booleans go into the map boxed, so reading them needs getStringAttribut or getValue
        // rather than the String-casting getAttribut.
        this.attribute.put(ATTRIBUT_IST_STUDENT, student);
    }

    /**
     * Setzt, ob der Kandidat Mitarbeiter ist.
     *
     * @param angestellt ist der Kandidat Mitarbeiter.
     */
    public void setAngestellt(final boolean angestellt) {
        this.angestellt = angestellt;
        this.attribute.put(ATTRIBUT_IST_ANGESTELLT, angestellt);
    }

    /**
     * Setzt die Strasse der Person.
     *
     * @param strasse die Strasse Der Person
     */
    public void setStrasse(final String strasse) {
        if (strasse != null) {
            this.strasse = strasse;
            this.attribute.put(ATTRIBUT_STRASSE, strasse);
        }
    }

    /**
     * Setzt den Ort der Person.
     *
     * @param ort der Stadtname
     */
    public void setOrt(final String ort) {
        if (ort != null) {
            this.ort = ort;
            this.attribute.put(ATTRIBUT_ORT, ort);
        }
    }

    /**
     * Setzt die Plz der Person.
     *
     * @param plz die Postleitzahl
     */
    public void setPlz(final String plz) {
        if (plz != null) {
            this.plz = plz;
            this.attribute.put(ATTRIBUT_PLZ, plz);
        }
    }

    /**
     * Setzt, ob Briefwahl gewollt ist.
     *
     * @param briefwaehler ob Briefwahl gewollt ist.
     */
    public void setBriefwaehler(final boolean briefwaehler) {
        this.briefwaehler = briefwaehler;
        this.attribute.put(ATTRIBUT_BRIEFWAEHLER, briefwaehler);
    }

    /**
     * Setzt, ob ein Wahlbrief verschickt wurde.
     *
     * @param briefVerschickt ob ein Wahlbrief verschickt wurde.
     */
    public void setBriefVerschickt(final boolean briefVerschickt) {
        this.briefVerschickt = briefVerschickt;
        this.attribute.put(ATTRIBUT_BRIEF_VERSCHICKT, briefVerschickt);
    }

    /**
     * Setzt den Kandidat.
     *
     * @param kandidat der Kandidat
     */
    public void setKandidat(final EUniKandidat kandidat) {
        // Null is ignored, so an assigned candidate cannot be cleared through this method.
        if (kandidat != null) {
            this.kandidat = kandidat;
        }
    }

    /**
     * Replaces the static list for all persons with the given list instance itself; null leaves
     * the current list in place.
     */
    public void setZusatzAttributKeys(final List<String> dynamicKeys) {
        if (dynamicKeys != null) {
            EPerson.zusatzAttribute = dynamicKeys;
        }
    }

    @Override
    public void setValue(final String key, final Object value) {
        // A null key or value is dropped entirely: neither map nor field changes.
        if (key == null || value == null) {
            return;
        }
        // The map is written before the switch, so unknown keys are kept as extra fields; the
        // switch only mirrors standard keys into fields.
        this.attribute.put(key, value);

        switch (key) {
            // String.valueOf accepts non-String numbers here; unlike setPersonenNummer, no
            // trimming happens.
            case ATTRIBUT_PERSONEN_NR -> this.personenNummer = String.valueOf(value);
            case ATTRIBUT_NACHNAME -> this.nachname = (String) value;
            case ATTRIBUT_VORNAME -> this.vorname = (String) value;
            case ATTRIBUT_TITEL -> this.titel = (String) value;
            case ATTRIBUT_GESCHLECHT -> {
                // Boolean true maps to FEMALE, false to MALE; an Integer is an index for
                // getByIndex; any other type stays in the map while the field keeps its old value.
                if (value instanceof final Boolean b) {
                    this.geschlecht = b ? Geschlecht.FEMALE : Geschlecht.MALE;
                } else if (value instanceof final Integer i) {
                    this.geschlecht = Geschlecht.getByIndex(i);
                }
            }
            case ATTRIBUT_BEREICH -> this.bereich = (String) value;
            case ATTRIBUT_HAUSADRESSE -> this.hausAdresse = (String) value;
            // These casts require the matching type; a mismatched value throws ClassCastException
            // after the map entry has already been replaced.
            case ATTRIBUT_IST_STUDENT -> this.student = (Boolean) value;
            case ATTRIBUT_IST_ANGESTELLT -> this.angestellt = (Boolean) value;
            case ATTRIBUT_STRASSE -> this.strasse = (String) value;
            case ATTRIBUT_ORT -> this.ort = (String) value;
            case ATTRIBUT_PLZ -> this.plz = (String) value;
            case ATTRIBUT_BRIEFWAEHLER -> this.briefwaehler = (Boolean) value;
            case ATTRIBUT_BRIEF_VERSCHICKT -> this.briefVerschickt = (Boolean) value;
            default -> {} // Zusatzfeld (schon in der Map)
        }
    }

    /**
     * Writes only the map, so using a standard key here leaves the corresponding field unchanged.
     */
    public void setAttribute(final String attr, final String value) {
        this.attribute.put(attr, value);
    }

    /**
     * Like the copy constructor, but this object's OID and candidate are kept; extra keys from the
     * source are added or overwritten, and extra keys only this person has remain.
     */
    public void setAll(final EPerson person) {
        this.setGeschlecht(person.getGeschlecht());
        this.setAngestellt(person.isAngestellt());
        this.setStudent(person.isStudent());
        this.setNachname(person.getNachname());
        this.setVorname(person.getVorname());
        this.setPersonenNummer(person.getPersonenNummer());
        this.setBereich(person.getBereich());
        this.setTitel(person.getTitel());
        this.setPlz(person.getPlz());
        this.setHausAdresse(person.getHausAdresse());
        this.setStrasse(person.getStrasse());
        this.setOrt(person.getOrt());
        this.setBriefwaehler(person.isBriefwaehler());
        this.setBriefVerschickt(person.isBriefVerschickt());

        final Set<String> zusFeldBez = new HashSet<>(person.attribute.keySet());
        zusFeldBez.removeAll(EPerson.DEFAULT_ATTR); // die vordefinierten entfernen; Zusatzfelder bleiben noch
        for (final String bez : zusFeldBez) {
            this.setAttribute(bez, person.getAttribut(bez));
        }

    }

    /**
     * Adopts the given map instance itself rather than a copy, then syncs fields; standard keys
     * missing from the new map keep their old field values but lose their map entry.
     */
    public void setAttributes(final Map<String, Object> attribute) {
        if (attribute != null) {
            this.attribute = attribute;
            this.syncFieldsFromMap();
        }
    }

    /**
     * Feeds every entry through setValue, which puts the same key back and updates the matching
     * field.
     */
    private void syncFieldsFromMap() {
        for (final Map.Entry<String, Object> entry : this.attribute.entrySet()) {
            this.setValue(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Casts the entry to String, so it suits text fields only; a missing key or a null value
     * yields "".
     */
    public String getAttribut(final String attr) {
        String antwort;
        antwort = (String) this.attribute.get(attr);
        if (antwort == null) {
            antwort = "";
        }
        return antwort;
    }

    /**
     * Prueft ob alle Felder aus zusatzFelder in der Person existieren: Fehlt ein Feld,
     * so wird es in der Map mit einem Leerzeichen hinzugefuegt.
     */
    public void personenFelderAktualisieren(final List<String> zusatzFelder) {
        // Missing keys are filled with a single space, not an empty string; existing values are
        // never overwritten.
        if (zusatzFelder == null) {
            return;
        }
        for (final String dieString : zusatzFelder) {
            if (!this.attribute.containsKey(dieString)) {
                this.attribute.put(dieString, " ");
            }
        }
    }

    /**
     * Works for any value type through toString, e.g. Boolean true gives "true" and the stored
     * gender index gives its number as text.
     */
    public String getStringAttribut(final String attr) {
        final Object o = this.attribute.get(attr);
        return o != null ? o.toString() : "";
    }

    public List<String> getZusatzAtrributKeys() {
        // Returns the shared static list itself, not a copy.
        return EPerson.zusatzAttribute;
    }

    /**
     * Blank parts are dropped: surname "Muster" with empty first name gives "Muster", and both
     * blank give "".
     */
    public String getNameVorname() {
        return List.of(getNachname(), getVorname()).stream().filter(n -> !n.isBlank())
               .collect(Collectors.joining(", "));
    }

    /**
     * @return ob die Person Kandidat ist.
     */
    public boolean istKandidat() {
        return this.kandidat != null;
    }

    /**
     * @return ob die Person Vertretung ist.
     */
    public boolean istVertretung() {
        // A substitute is attached to a candidate whose own personal data is a different person by
        // equals, i.e. other names ignoring case or another person number.
        return this.istKandidat() && !this.kandidat.getPersonenDaten().equals(this);
    }

    @Override
    public Set<String> getKeys() {
        // Returns the live key set of the map, so it reflects later changes.
        return this.attribute.keySet();
    }

    @Override
    public Object getValue(final String key) {
        return this.attribute.get(key);
    }

    @Override
    public void setOID(final String oid) {
        this.oid = oid;
    }

    @Override
    public String getOID() {
        // Generated once and then kept, so repeated calls return the same OID.
        if (this.oid == null) {
            this.oid = OIDGenerator.getOID();
        }
        return this.oid;
    }

    @Override
    public EHierarchyInterface getParent() {
        // The candidate serves as parent; null when the person is not attached.
        return this.kandidat;
    }

    @Override
    public int getChildCount() {
        // A person is a leaf in the hierarchy, so it has no children and getChild always returns
        // null.
        return 0;
    }

    @Override
    public Object getChild(final int index) {
        return null;
    }

    @Override
    public Icon getIcon(final int width, final int height) {
        return GCIconFactory.getInstance().getIcon("person.png", width, height);
    }

    @Override
    public String toString() {
        // Unlike getNameVorname, the comma always appears, so an empty first name gives "Muster,
        // ".
        return this.getNachname() + ", " + this.getVorname();
    }

    @Override
    public boolean equals(final Object obj) {
        // Names match ignoring case, the person number must match exactly; OID, candidate and
        // other fields are not compared.
        boolean res = false;
        if (obj instanceof final EPerson person) {
            res = this.getNachname().equalsIgnoreCase(person.getNachname()) &&
                  this.getVorname().equalsIgnoreCase(person.getVorname()) &&
                  this.getPersonenNummer().equals(person.getPersonenNummer());
        }
        return res;
    }

}
