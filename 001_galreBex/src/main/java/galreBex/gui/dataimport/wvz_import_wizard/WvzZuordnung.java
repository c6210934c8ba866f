/*
 * Holds the result of matching a file's column headers to field names. It keeps the paired
 * entries, the unmatched headers, the field names still without a column, the header list and the
 * dynamic keys. findDynamicKeys derives the dynamic keys as the default layout's selected fields
 * that are not yet keys of the pairs map. Getters hand out the live maps and lists, so callers
 * edit this object directly.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.util.InversableMap;

/**
 * Helper class with the key map and zuordnungen
 *
 */
public class WvzZuordnung {
	
	private InversableMap zuordnungen;
	private InversableMap unbekannte;
	private List<String> fehlendeAliasse;
	private List<String> header;
	private List<String> dynamicKeys;
	
	public WvzZuordnung() {
		
		zuordnungen = new InversableMap();
		unbekannte = new InversableMap();
		fehlendeAliasse = new ArrayList<String>();
		dynamicKeys = new ArrayList<String>();
		header = new ArrayList<String>();
	}
	
	/**
	 * Stores the given references as they are, so later changes made through the getters affect
	 * the caller's objects.
	 */
	public WvzZuordnung(InversableMap zuordnungen, InversableMap unbekannte, 
							List<String> fehlendeAliasse, List<String> header) {
		
		this.zuordnungen = zuordnungen;
		this.unbekannte = unbekannte;
		this.fehlendeAliasse = fehlendeAliasse;
		this.header = header;
		this.dynamicKeys = new Vector<String>();
	}
	
	
	/**
	 * Must be rerun after the pairs change. Example: layout fields {A, B, C} with keys {A} gives
	 * [B, C], in no fixed order because a HashSet is used.
	 */
	public void findDynamicKeys () {
		
		Set<String> keys = zuordnungen.keys();
		Set<String> felds = new HashSet<>(CLayoutVerwaltung.getInstance().getDefaultLayout().getAusgewaehlteFeldBezeichner());
		felds.removeAll(keys);
		dynamicKeys = new ArrayList<String>(felds);
	}
	
	public InversableMap getZuordnungen() {
		return zuordnungen;
	}
	
	public InversableMap getUnbekannte() {
		return unbekannte;
	}
	
	public List<String> getFehlendeAliasse() {
		return fehlendeAliasse;
	}
	
	/**
	 * Counts come straight from the backing map and list sizes.
	 */
	public int getAnzahlUnbekannte() {
		return unbekannte.size();
	}
	
	public int getAnzahlBekannte() {
		return zuordnungen.size();
	}
	
	public int getAnzahlFehlende() {
		return fehlendeAliasse.size();
	}
	
	public List<String> getSpaltenHeader() {
		return header;
	}
	
	public List<String> getDynamicKeys() {
		return dynamicKeys;
	}
	
	@Override
	public String toString() {
		return zuordnungen + " " + unbekannte + " " + fehlendeAliasse + " " + header + " " + dynamicKeys;
	}
}
