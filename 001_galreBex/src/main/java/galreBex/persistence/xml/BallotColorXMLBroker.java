/*
 * Maps the BallotColor enum to the element "ballotColor": writing stores the constant's name, and
 * reading turns that text back into a constant with valueOf. BrokerFactory finds this class by the
 * simple class name plus "XMLBroker".
 */
package galreBex.persistence.xml;

import galreBex.persistence.properties.BallotColor;

/**
 * Broker für BallotColor
 */
public class BallotColorXMLBroker extends XMLBroker {

	@Override
	protected String getElementName() {
		return "ballotColor";
	}

	@Override
	protected Object getValue(final Object persistent, final String key) {
		return ((BallotColor) persistent).name();
	}

	@Override
	protected Object addValue(final Object pers, final String name, final Object value) {
		// Enum.valueOf throws IllegalArgumentException when the text names no constant.
		return BallotColor.valueOf((String)value);
	}

	@Override
	protected Object getPersistentInstance() {
		return null;
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) {
		return null;
	}

	@Override
	protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
			final String assocationName) {
	    // ignore
	}
}
