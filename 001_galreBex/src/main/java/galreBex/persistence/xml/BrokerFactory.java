package galreBex.persistence.xml;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert die Broker der einzelnen Klassen
 */
public class BrokerFactory {

  private static final Logger logger = LoggerFactory
      .getLogger(BrokerFactory.class.getName());

  private static final String BROKER_NAME = "XMLBroker";
  private static final String BROKER_PACKAGE = "galreBex.persistence.xml.";

  private static Map<String, XMLBroker> xmlBrokers =
      new HashMap<>();

  /**
   * Liefert den Broker zu einem Persistent
   *
   * @param name        Class-Name des Persistents
   * @return            XML-Broker für das Persistent-Objekt
   */
  public static XMLBroker getBrokerFor(String name) {

    // Stays null if the broker class cannot be loaded or created. The caller receives null and
    // only a log entry is written.
    XMLBroker result = null;
    // Check, ob die Klasse eingebettet ist
    if (name.lastIndexOf(".") >= 0) {
      // Keeps only the simple name, e.g. "galreBex.persistence.entity.EPerson" becomes "EPerson".
      // That name is looked up as "galreBex.persistence.xml.EPersonXMLBroker".
      name = name.substring(name.lastIndexOf(".") + 1);
    }
    // Gibt es den Broker bereits?
    if (xmlBrokers.containsKey(name)) {
      // One broker instance per simple name is reused for all later calls.
      result = xmlBrokers.get(name);
    }
    else {
      try {
        // Erzeuge neuen Broker
        Class<?> broker =
            Class.forName(BROKER_PACKAGE + name + BROKER_NAME);
        result = (XMLBroker) broker.newInstance();
        // Only successful creations are cached, so a failing name is retried on every call.
        xmlBrokers.put(name, result);
      }
      catch (Exception e) {
        logger.error("Fehler:", e);
      }
    }
    return result;
  }
}
