/*
 * Holds loosely typed values under string keys, with typed getters that cast on read, and an
 * object id that is drawn lazily for persistence. The copy constructor and deepCopy fill a fresh
 * map from another instance. EUniVector values get a new EUniVector, while all other values are
 * shared by reference. Both also clear the id, so a copy gets its own id on the next getOID call.
 */
package galreBex.persistence.entity;

import java.awt.Font;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.Persistent;

public class Verzeichnis implements Persistent {

	private final static String ATTRIBUT_XML_VERSION = "version";
	private final static String ATTRIBUTE_LAST_USED_VERSION = "lastUsedVersion";
	/**
	 * Returned directly by getDict and getKeys, so changes callers make through those views change
	 * this object.
	 */
	protected Map<String,Object> myDict;
	protected String oid = null;

	public Verzeichnis() {
		myDict = new HashMap<String,Object>();
	}
	
	/**
	 * Copy Constructor
	 * @param v
	 */
	public Verzeichnis(final Verzeichnis v) {
		myDict = new HashMap<String,Object>();
		deepCopy(v);
	}
	
	/**
	 * Adds entries over any already present rather than replacing the whole map. The id is cleared
	 * so the copy never keeps the source's identity.
	 */
	public void deepCopy(final Verzeichnis v) {
		for (Map.Entry<String,Object> entry: v.myDict.entrySet()) {
			Object val=entry.getValue();
			if (val instanceof EUniVector<?>) {
				val = new EUniVector((EUniVector<?>)val);	
			}
			myDict.put(entry.getKey(), val);
		}
		oid = null;
	}

	public Map<String,Object> getDict() {
		return myDict;
	}

	/**
	 * Unboxes the stored value. A missing key throws NullPointerException, and a value of another
	 * type throws ClassCastException. The same holds for getIntVal and getDoubleVal.
	 */
	public boolean getBoolVal(String key) {
		return((Boolean) myDict.get(key)).booleanValue();
	}

	public int getIntVal(String key) {
		return((Integer) myDict.get(key)).intValue();
	}

	public Point getPointVal(String key) {
		return((Point) myDict.get(key));
	}

	public double getDoubleVal(String key) {
		return((Double) myDict.get(key)).doubleValue();
	}

	public String getStringVal(String key) {
		return((String) myDict.get(key));
	}

	@SuppressWarnings("rawtypes")
	public Vector getVectorVal(String key) {
		return((Vector) myDict.get(key));
	}
	
	public Font getFontVal(String key) {
		return((Font) myDict.get(key));
	}
	
	public Set<String> getKeys() {
		return myDict.keySet();
	}

	public Object getValue(String key) {
		return myDict.get(key);
	}

	public void setValue(String key, Object value) {
		myDict.put(key,value);
	}
	
	public void setOID(String oid) {
		this.oid = oid;
	}

	/**
	 * Draws an id from OIDGenerator on the first call and returns that same id afterwards, unless
	 * setOID or deepCopy changes it.
	 */
	public String getOID() {
		if (this.oid == null) {
			this.oid = OIDGenerator.getOID();
		}
		return oid;
	}

	public void removeValue(String key) {
		myDict.remove(key);
	}

	public String getXmlVersion() {
		return (String)getValue(ATTRIBUT_XML_VERSION);
	}
	
	public String getLastUsedVersion() {
		return (String)getValue(ATTRIBUTE_LAST_USED_VERSION);
	}

	public void setXmlVersion(String xmlVersion) {
		this.setValue(ATTRIBUT_XML_VERSION, xmlVersion);
	}
	
	public void setLastUsedVerson(String lastUsedVersion) {
		this.setValue(ATTRIBUTE_LAST_USED_VERSION, lastUsedVersion);
	}

	public boolean containsKey(String key) {
		return myDict.containsKey(key);
	}
	
	/**
	 * Shallow merge: keys present in both maps take v's values, values are shared rather than
	 * copied, and this object's id is left as it is.
	 */
	public void setAll(final Verzeichnis v) {
		myDict.putAll(v.myDict);
	}
}
