/*
 * Stores a java.awt.Point through the Persistent key/value interface, so a point can be saved and
 * restored by attribute name. The keys "x" and "y" decide which coordinate is read or written, and
 * the OID is generated on first request unless one was set.
 */
package galreBex.persistence.entity;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.Persistent;

/**
 * Erm&ouml;glicht das Abspeichern eines Punktes
 */
public class EUniPoint extends Point implements Persistent {
    private Map<String, Object> keys = new HashMap<String, Object>();
    private String oid;

    public EUniPoint(Point point) {
        super(point);
        initKeys();
    }

    public EUniPoint(int x, int y) {
        super(x, y);
        initKeys();
    }

    public EUniPoint() {
        initKeys();
    }

    /**
     * Every constructor calls this, so getKeys always reports exactly "x" and "y".
     */
    private void initKeys() {
        keys.put("x", "x");
        keys.put("y", "y");
    }

    @Override
    public Set<String> getKeys() {
        return keys.keySet();
    }

    /**
     * Only "x" selects x; any other key, including an unknown one, reads y.
     */
    @Override
    public Object getValue(String key) {
        if (key.equals(keys.get("x"))) return x;
        else return y;
    }

    /**
     * As in getValue, only "x" writes x and any other key writes y; the value must be an Integer.
     */
    @Override
    public void setValue(String key, Object value) {
        if (key.equals(keys.get("x"))) x = (Integer)value;
        else y = (Integer)value;
    }

    @Override
    public void setOID(String oid) {
        this.oid = oid;

    }

    @Override
    public String getOID() {
        if(oid == null)
            oid = OIDGenerator.getOID();
        return oid;
    }
}
