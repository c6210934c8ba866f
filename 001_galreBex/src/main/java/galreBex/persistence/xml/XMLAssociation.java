/*
 * Stands in for another persistent object by holding its OID under foreignOID and its class name
 * under foreignTable. XMLBroker writes it in place of the child when useReferences is set, and on
 * reading looks the child up through TableFactory with both values.
 */
package galreBex.persistence.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XMLAssociation implements Persistent {
	public static final String OID = "foreignOID";
	public static final String FOREIGN_TABLE = "foreignTable";
	
	private Map<String, Object> data = new HashMap<String, Object>();
	
	public XMLAssociation() {
		
	}
	
	public XMLAssociation(Persistent pers) {
		data.put(OID, pers.getOID());
		data.put(FOREIGN_TABLE, pers.getClass().getName());
	}
	
	public void setData(Persistent pers) {
		data.put(OID, pers.getOID());
		data.put(FOREIGN_TABLE, pers.getClass().getName());
	}
	
	@Override
	public Set<String> getKeys() {
		return data.keySet();
	}
	
	@Override
	public Object getValue(String key) {
		return data.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		data.put(key, value);		
	}
	
	public String getForeignTable() {
		return (String)data.get(FOREIGN_TABLE);
	}
	
	public String getForeignOID() {
		return (String)data.get(OID);
	}
	
	@Override
	public void setOID(String oid) {
	}

	@Override
	public String getOID() {
		return "association";
	}
}
