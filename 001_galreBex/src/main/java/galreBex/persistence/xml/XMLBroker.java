package galreBex.persistence.xml;

import java.util.Locale;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.TexteVerzeichnis;

/**
 * Base for element brokers. Each element carries a datatype attribute with the class name, and
 * getObject uses it to pick the broker for every child, so writing and reading must stay
 * symmetric.
 */
public abstract class XMLBroker {

	private static final Logger logger = LoggerFactory.getLogger(XMLBroker.class.getName());

	public static final String ATTRIBUTE_TYPE = "datatype";
	public static final String IS_ASSOCIATION = "isAssociation";
	
	private static final String ATTRIBUTE_XML_VERSION = "version";
	private static final String ATTRIBUTE_LAST_USED_VERSION = "lastUsedVersion";

	/**
	 * When true, element names come from OIDs and children are written as XMLAssociation
	 * references instead of nested copies.
	 */
	private boolean useReferences = false;

	/**
	 * Standardkonstruktor für XMLBroker
	 */
	public XMLBroker() {
		
	}
	
	/**
	 * Konstruktor für den Fall des komprimierten Schreibens
	 */
	public XMLBroker(boolean useReferences) {
		this.useReferences = useReferences;
	}

	/**
	 * Schreibt das übergebene Persistenzobjekt als neues Element in den Writer.
	 * Gegebenenfalls erzeugt sie dabei Kinder in der XML-Datei. Das Element
	 * selbst wird nicht geschlossen.
	 * 
	 * @param xsw
	 * @param persistent
	 * @param persLable Elementname, bei null wird er aus dem Persistent abgeleitet
	 * @throws XMLStreamException
	 */
	public void writePersistent(XMLStreamWriter xsw, Persistent persistent, String persLable) throws XMLStreamException {
		// Name order: the given label, else the OID when using references, else the class name.
		// The element is left open, and the caller must write its end element.
		String name=persLable;
		if(persLable!=null){
			name = persLable;
		} else if (useReferences) {
			name = persistent.getOID();
		} else if (!useReferences) {
			name = persistent.getClass().getName();
		}
		xsw.writeStartElement(name);

		xsw.writeAttribute(ATTRIBUTE_TYPE, persistent.getClass().getName());
		xsw.writeAttribute("oid", persistent.getOID());
		
		// Version attributes go only on the root element. getObject reads them back and stores ""
		// when they are absent.
		if (name.equals("rootPersistence") && persistent instanceof EGalreBex) {	
			xsw.writeAttribute(ATTRIBUTE_XML_VERSION, (String) persistent.getValue("version"));			
			xsw.writeAttribute(ATTRIBUTE_LAST_USED_VERSION, (String) persistent.getValue("lastUsedVersion"));			
		}
		
		// This depends on the element name, so a TexteVerzeichnis gets its locale attribute only
		// when written under that name.
		if(name.equals("TexteVerzeichnis")) {
			xsw.writeAttribute("locale", (String)persistent.getValue("locale"));
		}

		for (Object pers : persistent.getKeys()) {
			writePersistentAttributes(xsw, persistent, pers.toString());			
		}

		AssociationTable assTable = getAssociatedObjectsFrom(persistent);
		if (assTable != null)
			writeAssociatedAttribute(xsw, assTable);
	}

	/**
	 * Schreibt die Attribute des übergebenen Persistenzobjektes in den Writer
	 * und erzeugt Kindknoten, wenn das Attribut selbst persistent ist
	 * 
	 * @param xsw
	 * @param persistent
	 * @param key
	 * @throws XMLStreamException 
	 */
	private void writePersistentAttributes(XMLStreamWriter xsw, Persistent persistent, String key) throws XMLStreamException {
		Object attribute = getValue(persistent, key);
		// A null value is logged and no element is written, so after reading, the key is simply
		// absent.
		if (attribute == null) {
			logger.error("Fehler beim Speichern des Attributes: {} aus dem Persistent: {}", key, persistent.getClass().getName());
		} else {
			XMLBroker broker = BrokerFactory.getBrokerFor(attribute.getClass().getName());
			if (broker != null && attribute instanceof Persistent) {
				broker.writePersistent(xsw, (Persistent) attribute, key);				
			} else {
				xsw.writeStartElement(key);
				xsw.writeAttribute(ATTRIBUTE_TYPE, attribute.getClass().getName());
				xsw.writeCharacters(attribute.toString());				
			}
			// Closes the element in both branches, including the one left open by writePersistent.
			xsw.writeEndElement();
		}		
	}

	/**
	 * Schreibt einerseits das Attribut in Relation zu einem Kind und andererseits
	 * das Kind selbst in die XML-Datei
	 * 
	 * @param xsw 
	 * @param association Die Assoziationen des aktuellen Persistent
	 * @throws XMLStreamException 
	 */
	private void writeAssociatedAttribute(XMLStreamWriter xsw, AssociationTable association) throws XMLStreamException {
		XMLAssociation xmlAss;
		for (String name : association.getAssociationNames()) {
			for (Persistent currAssociation : association.getAssociatedList(name)) {
				// With references, the child is registered in TableFactory and only an Association
				// element with its class name and OID is written.
				if (useReferences) {
					xmlAss = new XMLAssociation(currAssociation);
					TableFactory.putAssociatedItemIntoTable(currAssociation.getClass().getName(), currAssociation);
					writeNewAssociation(xsw, xmlAss, name);
				} else if (currAssociation != null) {
					XMLBroker broker = BrokerFactory.getBrokerFor(currAssociation.getClass().getName());
					broker.writePersistent(xsw, currAssociation, name);
				}
				// writePersistent leaves each child element open, so it is closed here.
				if (currAssociation != null) {
					xsw.writeEndElement();					
				}
			}
		}
	}

	private void writeNewAssociation(XMLStreamWriter xsw, XMLAssociation xmlAss, String name) throws XMLStreamException {
		XMLBroker broker = BrokerFactory.getBrokerFor(xmlAss.getClass().getName());
		broker.writePersistent(xsw, xmlAss, name);
		
	}

	/**
	 * Liefert den Namen des Elements in der XML-Datei
	 * 
	 * @return Elementname
	 */
	protected abstract String getElementName();

	/**
	 * Führt das Auslesen von Attributen aus einem Persistenzobjekt aus
	 * 
	 * @param persistent
	 * @param key
	 * @return
	 */
	protected abstract Object getValue(Object persistent, String key);

	/**
	 * Liest die 'subTree'-Datei aus, um somit ein entsprechendes Objekt mit
	 * Inhalt zu erzeugen. Handelt es sich beim hinzuzufügenden Element um eine
	 * XMLAssociation, so wird addAssociatedObject aufgerufen, sonst addValue 
	 * 
	 * @param subTree
	 * @return Persistenzobjekt mit (ggf. ebenfalls tiefer) Kindstruktur und Inhalt
	 * @throws XMLStreamException
	 */
	public Object getObject(XMLStreamReader subTree) throws XMLStreamException {
		// Expects the reader on this element's START_ELEMENT. Each nested call consumes its child
		// up to the child's END_ELEMENT, so the first END_ELEMENT seen here closes this element.
		String oid = subTree.getAttributeValue(null, "oid");
		Object persistent = getPersistentInstance();		
		if(oid != null && (persistent instanceof Persistent)) {			
			((Persistent)persistent).setOID(oid);
		}
		if (persistent instanceof EGalreBex) {
			String xmlVersion = subTree.getAttributeValue(null, ATTRIBUTE_XML_VERSION);
			String lastUsedVersion = subTree.getAttributeValue(null, ATTRIBUTE_LAST_USED_VERSION);
			((EGalreBex)persistent).setValue("version", ((xmlVersion != null) ? xmlVersion : ""));
			((EGalreBex)persistent).setValue("lastUsedVersion", ((lastUsedVersion != null) ? lastUsedVersion : ""));
		}
		
		// A locale attribute replaces the instance with one built for that Locale.
		if(persistent instanceof TexteVerzeichnis) {
			String locale = subTree.getAttributeValue(null, "locale");
			if (locale != null)
				persistent = new TexteVerzeichnis(new Locale(locale));
		}
			
		int event = subTree.getEventType();
		if (!subTree.hasNext())
			return persistent;
		event = subTree.next();
		while (true) {
			switch (event) {
			case XMLStreamConstants.START_ELEMENT:
				String elementDatatype = subTree.getAttributeValue(null, ATTRIBUTE_TYPE);
				XMLBroker broker = BrokerFactory.getBrokerFor(elementDatatype);
				Object newObj = broker.getObject(subTree);
				// Reference elements are resolved through TableFactory by class name and OID. The
				// element name becomes the association name.
				if (newObj instanceof XMLAssociation) {
					Persistent assObj = TableFactory.getAssociatedItemByOID(((XMLAssociation)newObj).getForeignTable(), ((XMLAssociation)newObj).getForeignOID());
					addAssociatedObject((Persistent)persistent, assObj, subTree.getName().toString());
				} else {
					// addValue may return a different object, which then replaces the current one.
					persistent = addValue(persistent, subTree.getName().toString(), newObj);
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				return persistent;
			case XMLStreamConstants.CHARACTERS:
				// Whitespace between child elements is ignored. Other text goes to addValue with a
				// null key.
				if (subTree.isWhiteSpace()){
				}
				else{
					persistent = addValue(persistent, null, subTree.getText());	
				}
				
			}
			if (!subTree.hasNext())
				return persistent;

			
			event = subTree.next();
		}		
	}

	/**
	 * Führt eigentliches Hinzufügen eines Wertes durch
	 * 
	 * @param persistent
	 * @param key
	 * @param value
	 * @return
	 */
	protected abstract Object addValue(Object persistent, String key, Object value);

	/**
	 * Liefert eine Instanz eines Elements
	 * 
	 * @return neue Instanz
	 */
	protected abstract Object getPersistentInstance();

	/**
	 * Liefert die Liste der aktuellen Domainobjekte
	 * 
	 * @param persistent
	 * @return Liste der Objekte
	 */
	protected abstract AssociationTable getAssociatedObjectsFrom(Persistent persistent);
	
	/**
	 * fügt ein AssociatedObjekt hinzu
	 * 
	 * @param parent
	 * @param newChild
	 * @param associationName
	 */
	protected abstract void addAssociatedObject(Persistent parent, Persistent newChild, String associationName);
}
