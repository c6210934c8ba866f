package galreBex.stimmen.importExportModel;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. A new element class
 * needs its own create method here to be found that way.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: galreBex.stimmen.importExportModel
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Stimmenzahlen }
     * 
     */
    public Stimmenzahlen createStimmenzahlen() {
        return new Stimmenzahlen();
    }

    /**
     * Create an instance of {@link Kandidat }
     * 
     */
    public Kandidat createKandidat() {
        return new Kandidat();
    }

    /**
     * Create an instance of {@link Gruppe }
     * 
     */
    public Gruppe createGruppe() {
        return new Gruppe();
    }

    /**
     * Create an instance of {@link Liste }
     * 
     */
    public Liste createListe() {
        return new Liste();
    }
}
