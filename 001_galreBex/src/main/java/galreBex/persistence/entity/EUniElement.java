package galreBex.persistence.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

import galreBex.persistence.xml.Persistent;

public abstract class EUniElement implements EHierarchyInterface, Persistent {

	private PropertyChangeSupport pcs =  new PropertyChangeSupport(this);
	
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(propertyName, listener);
	}
	

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		LoggerFactory.getLogger(EUniElement.class.getName()).debug("Fire OO {}", propertyName);
		EUniElement e = this;
		// Fires on this element and then on each ancestor in turn, so listeners on a parent also
		// see changes of its children. The walk ends at the first parent that is null or not an
		// EUniElement, so the parent chain must not loop. PropertyChangeSupport skips the event
		// when both values are equal and not null.
		do {
			e.pcs.firePropertyChange(propertyName, oldValue, newValue);
			if (!(e.getParent() instanceof EUniElement)) break;
			e = (EUniElement) e.getParent();
		} while (true);
	}

	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
		LoggerFactory.getLogger(EUniElement.class.getName()).debug("Fire II {}", propertyName);
		EUniElement e = this;
		do {
			e.pcs.firePropertyChange(propertyName, oldValue, newValue);
			if (!(e.getParent() instanceof EUniElement)) break;
			e = (EUniElement) e.getParent();
		} while (true);
	}

	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
		LoggerFactory.getLogger(EUniElement.class.getName()).debug(" Fire BB {}", propertyName);
		EUniElement e = this;
		do {
			e.pcs.firePropertyChange(propertyName, oldValue, newValue);
			if (!(e.getParent() instanceof EUniElement)) break;
			e = (EUniElement) e.getParent();
		} while (true);
	}
	
	public void firePropertyChange(PropertyChangeEvent evt) {
		LoggerFactory.getLogger(EUniElement.class.getName()).debug("Fire PROP_OBJ {}", evt.getPropertyName());
		EUniElement e = this;
		do {
			e.pcs.firePropertyChange(evt);
			if (!(e.getParent() instanceof EUniElement)) break;
			e = (EUniElement) e.getParent();
		} while (true);
	}

	/**
	 * Generiert eine String Liste aus den übergebenen Verbindungen und gibt diese zurück. Ein Eintrag der Liste
	 * beschreibt dabei eine Verbindung: ( 1 2 ) oder ( -1 3 ). Wobei die Natürliche Zahl die Kandidaten anzeigt, und
	 * das vorrangestellte Minus diese als nicht gewählten Kanditaten markiert.
	 *
	 * @param verbindungen
	 *            die Liste aller Verbindungen, aus welcher die Strings generiert werden.
	 * @return Liste der dargestellten Verbindungen als Strings.
	 */
	public List<String> getVerbindungenNamen(final List<EUniVector<Integer>> verbindungen) {
		// Die Verbindungen müssen zuerst entschlüsselt werden, um diese allen darstellen zu können.
		final List<String> verbindungenNamenVector = new ArrayList<>();
		// Null yields an empty list rather than an exception.
		if (verbindungen == null) {
			return new ArrayList<>();
		}
		for (final EUniVector<Integer> verbindung : verbindungen) {
			String name = "";
			name += "( ";
			for (final Integer nr : verbindung) {
				// nr + 1 is computed as a number before the string is appended, turning zero-based
				// indices into one-based. Example: [0, 2] gives "( 1 3 ) ", and -2 becomes -1.
				name += nr + 1 + " ";
			}
			name += ") ";
			verbindungenNamenVector.add(name);
		}
		return verbindungenNamenVector;
	}
	
	
}
