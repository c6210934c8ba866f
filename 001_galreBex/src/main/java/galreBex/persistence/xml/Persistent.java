package galreBex.persistence.xml;

import java.util.Set;

/**
 * Klassen, die diese Schnittstelle implementieren, können
 * persistent gespeichert werden.
 *
 */
public interface Persistent { 
	public Set<String> getKeys();

	public Object getValue(String key);

	/**
	 * A generic type lets brokers store values of any type.
	 */
	public <T> void setValue(String key, T value);
	
	public void setOID(String s);
	
	public String getOID();

}
