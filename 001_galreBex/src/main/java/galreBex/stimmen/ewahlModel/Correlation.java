package galreBex.stimmen.ewahlModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Element correlation der uwballots. Wird derzeit weder geschrieben noch gelesen,
 * daher ohne eigene Felder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "correlation")
public class Correlation {

}
