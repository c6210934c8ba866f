/*
 * Renders each tree node with the entity's own 22-pixel icon when it is an EHierarchyInterface.
 * The label is chosen by type: short name for a gruppe, Kuerzel for a gremium, election name for
 * the root, name for a liste, and toString for anything else. The tooltip is always the full
 * toString.
 */
package galreBex.gui.navigator;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EGalreBex;

class GWahlTreeCellRenderer extends DefaultTreeCellRenderer
{
	
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{		
		// The base call sets selection colours and the default icon and text first, and these are
		// then overridden.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		if (value instanceof EHierarchyInterface)
			setIcon(((EHierarchyInterface)value).getIcon(22, 22));
		
		if (value instanceof EUniGruppe)
		{
			setText(((EUniGruppe)value).getKurzName());
		}
		else if (value instanceof EUniGremium)
		{
			setText(((EUniGremium)value).getKuerzel());
		}
		else if (value instanceof EGalreBex)
		{
			setText(((EGalreBex)value).getNameWahl());
		}
		else if (value instanceof EUniListe)
		{
			setText(((EUniListe)value).getName());
		}
		else
		{
			setText(value.toString());
		}
		
		// The tooltip carries the full toString, while the label may show only a short form.
		setToolTipText(value.toString());
		
		return this;
	}
}
