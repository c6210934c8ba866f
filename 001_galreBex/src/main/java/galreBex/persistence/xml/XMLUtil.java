package galreBex.persistence.xml;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

import galreBex.gui.controller.GCDialogController;

/**
 * Util-Klasse für XML-Zeug
 */
public class XMLUtil {

    private static final Logger logger = LoggerFactory.getLogger(XMLUtil.class.getName());

	/**
	 * Prueft, ob alle Namen gueltige XML-Elementnamen sind
	 * 
	 * @param names
	 *            zu pruefende Elementnamen
	 * @return false bei ungueltigem Namen
	 */
	public static boolean isXmlElementNameValid(List<String> names) {
		// Stays false once any name fails, but the loop goes on, so each invalid name shows its
		// own dialog. An empty list returns true.
		boolean antwort = true;
		// pruefe alle Namen in Liste
		for (String elName : names) {
			// teste durch Erzeugen eines DOM-Elements
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			try {
				// documentBuilder.newDocument() will create a DOM Document
				DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
				Document document = documentBuilder.newDocument();
				// createElement throws DOMException for a name that is not a valid XML name. The
				// element is never attached.
				document.createElement(elName);
			} catch (DOMException e) {
				antwort = false;
                logger.error("Fehler: Bezeichner beginnen mit einem Buchstaben und dürfen keine Schrägstriche, Doppelpunkt oder Leerzeichen enthalten");
				GCDialogController
						.showErrorMessage("Bezeichner: " + elName
								+ "\nBezeichner müssen mit einem Buchstaben beginnen und \nkönnen Buchstaben (einschlieslich der deutschen Umlaute) und Ziffern \nsowie die beiden waagerechten Striche - und _ enthalten,\njedoch keine Schrägstriche, Doppelpunkte oder Leerzeichen o.a. ");
			} catch (ParserConfigurationException e) {
				// Only printed, so the name still counts as valid.
				e.printStackTrace();
			}
		}
		return antwort;
	}

}
