package galreBex.print;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlValue;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

/**
 * Wandelt eine Map von Uebersetzungen (Schluessel -> Text) so um, dass MOXy jeden Eintrag als
 * eigenes Element bzw. als eigene JSON-Eigenschaft mit dem Schluessel als Namen schreibt, z.B.
 * <code>{"avRegistration.passwordLabel": "Passwort"}</code> oder <code>{"de": "Wahl", "en": "Election"}</code>.
 * Zusammen mit <code>@XmlPath(".")</code> landen die Eintraege direkt im umgebenden Objekt.
 */
public class TranslationAdapter extends XmlAdapter<TranslationAdapter.Eintraege, Map<String, String>> {

    /** Liste der Eintraege; der Elementname jedes Eintrags ist sein Schluessel. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Eintraege {
        @XmlVariableNode("key")
        protected List<Eintrag> eintraege = new ArrayList<>();
    }

    /** Ein Eintrag: Schluessel als Elementname, Text als Inhalt. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Eintrag {
        @XmlTransient
        protected String key;
        @XmlValue
        protected String value;
    }

    @Override
    public Map<String, String> unmarshal(Eintraege v) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (v != null) {
            for (Eintrag e : v.eintraege) {
                map.put(e.key, e.value);
            }
        }
        return map;
    }

    @Override
    public Eintraege marshal(Map<String, String> map) throws Exception {
        if (map == null) {
            return null;
        }
        Eintraege v = new Eintraege();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Eintrag e = new Eintrag();
            e.key = entry.getKey();
            e.value = entry.getValue();
            v.eintraege.add(e);
        }
        return v;
    }
}
