package galreBex.stimmen.stimmenModel.formularModel;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the galreBex.stimmen.stimmenModel.formularModel package.
 * <p>An ObjectFactory allows you to programmatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: galreBex.stimmen.stimmenModel.formularModel
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create a new {@link Answer }
     * 
     */
    public Answer createAnswer() {
        // A JAXBContext created from this package name relies on this @XmlRegistry class to find
        // the bound classes, so it must stay in the package.
        return new Answer();
    }

    /**
     * Create a new {@link Answer.Value }
     * 
     */
    public Answer.Value createAnswerValue() {
        // Like the other factory methods, this returns a fresh instance with null references, zero
        // numbers and lists created on first access.
        return new Answer.Value();
    }

    /**
     * Create a new {@link Position }
     * 
     */
    public Position createPosition() {
        return new Position();
    }

    /**
     * Create a new {@link References }
     * 
     */
    public References createReferences() {
        return new References();
    }

    /**
     * Create a new {@link Page }
     * 
     */
    public Page createPage() {
        return new Page();
    }

    /**
     * Create a new {@link Epform }
     * 
     */
    public Epform createEpform() {
        return new Epform();
    }

}
