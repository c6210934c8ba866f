/*
 * Builds a right-click menu with four entries whose labels double as action commands, so
 * GTreeNavigator can switch on the public constants. One listener is attached to all entries, and
 * single entries can be disabled by looking them up by command.
 */
package galreBex.gui.navigator;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GTreePopUpMenu extends JPopupMenu{

	public final static String CPY_LABLE = "Kopieren";
	public final static String CUT_LABLE = "Ausschneiden";
	public final static String PST_LABLE = "Einfügen";
	public final static String DEL_LABLE = "Entfernen";
	
	/**
	 * Keeps the entries in insertion order for attaching listeners and for the disable lookups.
	 */
	private final List<JMenuItem> items = new ArrayList<JMenuItem>();

	public GTreePopUpMenu() {
		super();
		fillItems();
	}

	private void fillItems() {
		JMenuItem jmi;
		
		jmi = getMenueItem(CPY_LABLE);
		items.add(jmi);
		add(jmi);
		
		jmi = getMenueItem(CUT_LABLE);
		items.add(jmi);
		add(jmi);
		
		jmi = getMenueItem(PST_LABLE);
		items.add(jmi);
		add(jmi);
		
		jmi = getMenueItem(DEL_LABLE);
		items.add(jmi);		
		add(jmi);
	}

	private JMenuItem getMenueItem(String lable) {
		JMenuItem jmi = new JMenuItem(lable);
		// The command equals the label, so listeners compare against the constants above.
		jmi.setActionCommand(lable);
		
		return jmi;
	}

	/**
	 * Attaches the same listener to every entry; calling it twice would deliver each click twice.
	 */
	public void addMenuActionListener(ActionListener l) {		
		items.forEach(i -> i.addActionListener(l));		
	}

	public void disablePasteMenu() 
	{
		for(JMenuItem item: items)
		{
			if(item.getActionCommand().equals(PST_LABLE))
			{
				item.setEnabled(false);
				break;
			}
		}
		
	}

	/**
	 * Besides disabling, it resets the text to the same value as DEL_LABLE.
	 */
	public void disableDeleteMenu() {
		for(JMenuItem item: items)
		{
			if(item.getActionCommand().equals(DEL_LABLE))
			{
				item.setEnabled(false);
				item.setText("Entfernen");
				break;
			}
		}
		
	}
	
	

}
