/*
 * Registered through XmlRegistry so Jakarta XML Binding can find and instantiate the model classes
 * of this package. Each create method simply returns a new, empty instance, with no fields set and
 * no shared state between calls.
 */
package galreBex.stimmen.ewahlModel;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Ballot createBallot() {
        return new Ballot();
    }

    public Properties createProperties() {
        return new Properties();
    }

    public List createList() {
        return new List();
    }

    public Candidate createCandidate() {
        return new Candidate();
    }

    public Single createSingle() {
        return new Single();
    }
    
    public Correlation createCorrelation() {
        return new Correlation();
    }

    public Uwballots createUwballots() {
        return new Uwballots();
    }
}
