/*
 * Converts java.awt.Font values to and from XML text: getValue writes the font's toString output
 * in a wrapper, and addValue parses that text back into a new Font, keeping the given object when
 * the text does not match.
 */
package galreBex.persistence.xml;

import java.awt.Font;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XMLBroke nahme für ein Objekt der Klasse {@link Font}.
 */
public class FontXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "Font";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		// geschrieben wird Font.toString(): java.awt.Font[family=..,name=..,style=..,size=..]
		Matcher m = Pattern.compile("name=(.*),style=(\\w+),size=(\\d+)]").matcher((String) value);
		// The style word's list position equals the Font style constant, so
		// "name=Dialog,style=bold,size=12]" yields new Font("Dialog", 1, 12).
		return m.find() ? new Font(m.group(1), List.of("plain", "bold", "italic", "bolditalic").indexOf(m.group(2)),
				Integer.parseInt(m.group(3))) : persistent;
	}

	@Override
	protected Object getValue(Object persistent, String name) {
		return "![CDATA["+persistent+"]]>";
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		// addValue returns a newly parsed Font rather than changing this instance.
		return new Font("", 12, 12);
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
