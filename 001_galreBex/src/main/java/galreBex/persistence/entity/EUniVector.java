/*
 * A Vector that exposes its elements through the Persistent key/value interface, naming element i
 * as "f" followed by i. getKeys derives these names from the current size, and getValue and
 * setValue turn a name back into an index through getKey. setValue grows the vector when needed,
 * so restored elements can arrive in any order.
 */
package galreBex.persistence.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.Persistent;

public class EUniVector<T> extends Vector<T> implements Persistent {
    private static final Logger logger = LoggerFactory.getLogger(EUniVector.class.getName());

    private String oid;
    private LinkedHashMap<String, Integer> keys = new LinkedHashMap<String, Integer>();

    public EUniVector() {
        super();
    }

    public EUniVector(int size) {
        super(size);
    }

    public EUniVector(Vector<T> col) {
        super(col);
    }

    public EUniVector(List<T> col) {
        super(col);
    }

    /**
     * The cached names are rebuilt only when their count differs from the size; a size of 3 gives
     * f0, f1 and f2.
     */
    @Override
    public Set<String> getKeys() {
        if (keys.size() != this.size()) {
            keys.clear();
            for (int i = 0; i < this.size(); i++) {
                keys.put("f" + i, i);
            }
        }
        return keys.keySet();
    }

    /**
     * Drops the first character and parses the rest, so "f12" gives 12; a key that cannot be
     * parsed is logged and maps to index 0.
     */
    private int getKey(Object key) {
        try {
            return Integer.parseInt(((String)key).substring(1));
        } catch (Exception e) {
            logger.error("Fehler:", e);
        }
        return 0;
    }

    @Override
    public Object getValue(String key) {
        return this.get(getKey(key));
    }

    @Override
    public void setValue(String key, Object value) {
        if (null == key || null == value) {
            return;
        }
        int intKey = getKey(key);
        // Key "f4" on a vector of size 2 grows it to size 5, and slots 2 and 3 stay null.
        if (intKey >= this.size()) {
            this.setSize(intKey + 1);
        }
        this.setElementAt((T)value, intKey);
    }

    @Override
    public void setOID(String oid) {
        this.oid = oid;
    }

    @Override
    public String getOID() {
        if (oid == null) oid = OIDGenerator.getOID();
        return oid;
    }

}
