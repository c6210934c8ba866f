package galreBex.gui.navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EHierarchyInterface;

/**
 * Baummodell des Navigators: die Wahl mit ihren Gremien, Gruppen, Listen, Kandidaten und Personen.
 * Die Knoten sind die Entitaeten selbst (EHierarchyInterface).
 */
public class GWahlTreeModel implements TreeModel {

	private EGalreBex wahl;
	private final EventListenerList listeners = new EventListenerList();

	public GWahlTreeModel(EGalreBex wahl) {
		this.wahl = wahl;
	}

	@Override
	public Object getRoot() {
		return wahl;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((EHierarchyInterface) parent).getChild(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((EHierarchyInterface) parent).getChildCount();
	}

	@Override
	public boolean isLeaf(Object node) {
		// Nodes that are not EHierarchyInterface, and those without children, count as leaves.
		return !(node instanceof EHierarchyInterface el) || el.getChildCount() == 0;
	}

	/**
	 * Der Navigator ist nicht editierbar; Aenderungen an den Elementen laufen ueber die Fenster
	 * und werden mit {@link #changed(EGalreBex)} gemeldet.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// newValue is ignored and a full structure change is fired from the root.
		fireTreeStructureChanged();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (!(parent instanceof EHierarchyInterface el) || child == null) {
			return -1;
		}
		for (int i = 0; i < el.getChildCount(); i++) {
			// Children are matched by identity, not by equals.
			if (el.getChild(i) == child) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	/**
	 * Ermittelt den Pfad von der Wahl bis zum Knoten (ueber die Eltern-Elemente).
	 *
	 * @param node Knoten; null = nur die Wahl
	 * @return die Knoten des Pfades, beginnend mit der Wahl
	 */
	public Object[] findPathTo(EHierarchyInterface node) {
		List<Object> path = new ArrayList<>();
		// The loop walks up through getParent until it reaches null, so the path starts at the
		// topmost ancestor. A null node gives only the election.
		for (EHierarchyInterface el = node; el != null; el = el.getParent()) {
			path.add(el);
		}
		if (path.isEmpty()) {
			path.add(wahl);
		}
		Collections.reverse(path);
		return path.toArray();
	}

	/**
	 * Meldet, dass sich die Wahl (Struktur oder Inhalte) geaendert hat.
	 *
	 * @param wahl die (ggf. neue) Wahl
	 */
	public void changed(EGalreBex wahl) {
		// Setting the root before firing lets listeners read the new election.
		this.wahl = wahl;
		fireTreeStructureChanged();
	}

	private void fireTreeStructureChanged() {
		// The event always names the root as the changed node, so listeners reload the whole tree.
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { wahl });
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(e);
		}
	}
}
