/*
 * Shows one EGalreBex election as a tree of gremien, gruppen, listen and kandidaten in a JTree
 * over a GWahlTreeModel, with a level toolbar below it. The user can copy, cut, paste and delete
 * nodes with Ctrl+C/X/V and Delete, or through a right-click menu. Both paths share copyBuffer and
 * cutFlag, and edits go straight into the entity objects, which fire named property changes. The
 * navigator listens to the wahl, and on a fixed set of those names it refreshes the model, replays
 * the remembered expansions and reselects the element held by GCSelectedElementController.
 */
package galreBex.gui.navigator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EGalreBex;

public class GTreeNavigator extends JPanel implements PropertyChangeListener
{
	/**
	 * Election shown as root; null until setWahl runs, and also used as the root path when
	 * expansions are recorded.
	 */
	private EGalreBex wahl;

	private final JTree tTree = new JTree();	
	/**
	 * Assigned only in setWahl, so selectNode and propertyChange need a prior setWahl call.
	 */
	private GWahlTreeModel model;
	
	private final JScrollPane spTree = new JScrollPane(tTree);
	
	private final GTreeNavigatorToolBar ntToolBar = new GTreeNavigatorToolBar();
	/**
	 * Holds the selected node objects themselves at copy or cut time; duplicates are built only
	 * when pasting, and null means nothing to paste.
	 */
	private List<Object> copyBuffer;
	/**
	 * When true, pasteItem deletes each source after its copy has been added.
	 */
	private boolean cutFlag;
	/**
	 * Snapshot of the expanded descendants below the root, refreshed on every expand or collapse
	 * and replayed by rebuildNavigator.
	 */
	private Enumeration<TreePath> expandedPath;

	/**
	 * Konstruktoren
	 */
	public GTreeNavigator()
	{
		super();
		// Registers this instance with the GCTreeController singleton before the tree is
		// configured.
		GCTreeController.getInstance().setTreeNavigator(this);
		// Placeholder model with a single "Keine Wahl" string node until setWahl installs the real
		// model.
		tTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Keine Wahl")));
		initLayout();
			
		tTree.setCellRenderer(new GWahlTreeCellRenderer());		
		setBorder(new EmptyBorder(5,2,2,2));
		addKeyListener();
		tTree.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e) {
			
				if(SwingUtilities.isRightMouseButton(e))
				{
					showPopUpMenu(e);
				}
				else if(SwingUtilities.isLeftMouseButton(e))
				{
					selectRow(e);
				}
				
			}
		});
		// Three clicks toggle a node, so the double-click that selectRow uses to select an element
		// does not also expand or collapse it.
		tTree.setToggleClickCount(3);
		tTree.setScrollsOnExpand(true);
		tTree.addTreeExpansionListener(new TreeExpansionListener() 
		{
			
			@Override
			public void treeExpanded(TreeExpansionEvent event) 
			{
				// Re-reads all expanded paths under the root after each change, so a later rebuild
				// can restore exactly this state.
				expandedPath = tTree.getExpandedDescendants(new TreePath(wahl));
							
			}
			
			@Override
			public void treeCollapsed(TreeExpansionEvent event) 
			{
				expandedPath = tTree.getExpandedDescendants(new TreePath(wahl));
			}
		});
		// JTree only shows the tooltips set by the renderer once it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tTree);
	}
	/**
	 * Konstruktoren
	 */
	public GTreeNavigator(EGalreBex wahl)
	{
		this();
		this.wahl = wahl;
		// Installs the model and the change listener for the election passed in, after this() has
		// built the UI.
		setWahl(this.wahl);
	}
	
	private void addKeyListener() {
		tTree.addKeyListener(new KeyListener() 
		{
			@Override
			public void keyTyped(KeyEvent e) {
				// not interested
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				// not interested
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) 
			{
				
				// Every shortcut works on the current selection, so nothing happens while no node
				// is selected.
				if(tTree.getSelectionPaths() == null)
					return;
				// Ctrl is tested by masking the extended modifiers, so Ctrl+Shift+C still counts
				// as copy; Delete first asks for confirmation and then removes every selected
				// node.
				if(e.getKeyCode() == KeyEvent.VK_C && (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)
					copyItem();
				else if(e.getKeyCode() == KeyEvent.VK_X && (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)
					cutItem();
				else if(e.getKeyCode() == KeyEvent.VK_V && (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)
					pasteItem();
				else if(e.getKeyCode() == KeyEvent.VK_DELETE && GCDialogController.showConfirmDialog("Wollen Sie wirklich löschen?"))
					deleteItem(Stream.of(tTree.getSelectionPaths()).map(TreePath::getLastPathComponent).toList());				
			}
		});
		
	}
	
	/**
	 * Builds a fresh menu on each right-click; which entries are disabled depends on copyBuffer
	 * and on the tree's last selected node.
	 */
	private void showPopUpMenu(MouseEvent e) 
	{
		GTreePopUpMenu popMenu = new GTreePopUpMenu();
		popMenu.addMenuActionListener(this::popUpMenueListener);
		
		popMenu.show(e.getComponent(), e.getX(), e.getY());
		
		if(disablePasteMenu())
			popMenu.disablePasteMenu();
		if(cantBeDeleted(tTree.getLastSelectedPathComponent()))
		{
			popMenu.disableDeleteMenu();
			popMenu.pack();
		}
	}
		
	
	/**
	 * Returns true when the node must not be deleted: a gremium is always deletable, and the other
	 * types resolve their owning gruppe and are blocked when it is null. Anything else, such as
	 * the EGalreBex root, leaves gr null and yields true.
	 */
	private boolean cantBeDeleted(Object ementToBeDeleted) {
		EUniGruppe gr = null;
		
		if(ementToBeDeleted instanceof EUniGremium)
			return false;
		
		if(ementToBeDeleted instanceof EUniGruppe gruppe)
			gr = gruppe;
		else if(ementToBeDeleted instanceof EUniListe liste)
			gr = liste.getGruppe();
		else if(ementToBeDeleted instanceof EUniKandidat kandidat)
			gr = kandidat.getGruppe();
		else if(ementToBeDeleted instanceof EPerson person)
			gr = person.getKandidat().getGruppe();
		
		return gr == null;
	}

	/**
	 * Returns false, enabling paste, as soon as one buffered item fits the target. The pairs are
	 * gremium into wahl, gruppe into gremium, liste into gruppe, and kandidat into liste or into a
	 * majority-vote gruppe. Example: buffer [liste, kandidat] on a gruppe without majority vote
	 * matches on the liste.
	 */
	private boolean disablePasteMenu() {
		
		if(copyBuffer == null)
			return true;
		
		Object dst = tTree.getLastSelectedPathComponent();
		
		for(Object src : copyBuffer )
		{		
			if(src instanceof EUniGremium && dst instanceof EGalreBex)
				return false;
			else if(src instanceof EUniGruppe && dst instanceof EUniGremium)
				return false;
			else if(src instanceof EUniListe && dst instanceof EUniGruppe)
				return false;
			else if(src instanceof EUniKandidat && dst instanceof EUniListe)
				return false;
			else if(src instanceof EUniKandidat && dst instanceof EUniGruppe && (((EUniGruppe)dst).hatMehrheitswahl() || ((EUniGruppe)dst).isMehrheitswahlTrotzMehrererListen()))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Menu items carry their label as action command, so the switch matches the GTreePopUpMenu
	 * constants; any other command throws.
	 */
	private void popUpMenueListener(ActionEvent e) 
	{
		
		
		if(tTree.getSelectionPaths() == null)
			return;
		switch(e.getActionCommand())
		{
		case GTreePopUpMenu.CPY_LABLE:
			copyItem();
			break;
		case GTreePopUpMenu.CUT_LABLE:
			cutItem();
			break;
		case GTreePopUpMenu.PST_LABLE:
			pasteItem();
			break;
		case GTreePopUpMenu.DEL_LABLE:
			if(GCDialogController.showConfirmDialog("Wollen Sie wirklich löschen?"))
				deleteItem(Stream.of(tTree.getSelectionPaths()).map(TreePath::getLastPathComponent).toList());
			break;
		
		default:
			throw new IllegalArgumentException("Unexpected value: " + e.getActionCommand());
		}
		
		
		
		
	}
	
	private void copyItem()
	{
		// Callers have already checked that getSelectionPaths is not null.
		copyBuffer = Stream.of(tTree.getSelectionPaths()).map(TreePath::getLastPathComponent).toList();
		cutFlag = false;
	}
	
	private void cutItem()
	{
		copyBuffer = Stream.of(tTree.getSelectionPaths()).map(TreePath::getLastPathComponent).toList();
		cutFlag = true;
	}
	
	/**
	 * Tries the same source and target pairs as disablePasteMenu. For each match it builds a copy,
	 * clears OIDs on the copied kandidaten and their person data, adds the copy to the target,
	 * fires the add event and marks CKandidatenVerwaltung as changed.
	 */
	private void pasteItem()
	{
		if(copyBuffer == null)
			return;
		
		Object dst = tTree.getLastSelectedPathComponent();
		for(Object src : copyBuffer)
		{
		
			if(src instanceof EUniGremium grem && dst instanceof EGalreBex w)
			{
				EUniGremium gremCopy = new EUniGremium(grem);
				gremCopy.getAlleKandidaten().forEach(k ->{ 
					k.setOID(null);
					k.getPersonenDaten().setOID(null);
					
					});
				w.addGremium(gremCopy);
				w.firePropertyChange("gremium.add", null, grem.getWahl());
				CKandidatenVerwaltung.getInstance().setGeaendert(true);
			}
			else if(src instanceof EUniGruppe gr && dst instanceof EUniGremium grem)
			{
				// A gremium restricted to one gruppe that already has at least one refuses the
				// paste with a warning; with zero gruppen the copy is added.
				if(grem.hatNurEineGruppe() && grem.getAnzahlGruppen() >= 1)
					GCDialogController.showWarningMessage("Gremium hat nur einen Wahlbereich, bitte ändern Sie die Einstellung vorher.");
				else
				{				
					EUniGruppe grCopy = new EUniGruppe(gr);
					grCopy.getAlleKandidaten().forEach(k ->{	
						k.setOID(null);
						k.getPersonenDaten().setOID(null);
						});
					grem.addGruppe(grCopy);
					
					// Old and new values are the counts before and after adding, e.g. 2 and 3, so
					// the event differs and is actually delivered.
					grem.firePropertyChange("gruppe.add", grem.getAnzahlGruppen()-1, grem.getAnzahlGruppen());
					CKandidatenVerwaltung.getInstance().setGeaendert(true);
				}
			}
			else if(src instanceof EUniListe l && dst instanceof EUniGruppe k)
			{
				EUniListe listeCopy = new EUniListe(l);
				// For a liste the copy's own OID is cleared as well; gremium and gruppe copies
				// only clear the OIDs of the kandidaten inside them.
				listeCopy.setOID(null);
				listeCopy.getKandidaten().forEach(kandi -> {
					kandi.setOID(null);
					kandi.getPersonenDaten().setOID(null);
				});
				k.addListe(listeCopy);
				
				k.firePropertyChange("liste.add", k.getAnzahlListen()-1, k.getAnzahlListen());
				CKandidatenVerwaltung.getInstance().setGeaendert(true);
			}
			else if(src instanceof EUniKandidat k && dst instanceof EUniListe l)
			{
				// The copy is a new EUniKandidat carrying only a copy of the person data.
				EUniKandidat kandidatCopy = getKandiCopy(k);
				kandidatCopy.setOID(null);
				kandidatCopy.getPersonenDaten().setOID(null);
				l.addKandidat(kandidatCopy);
				
				l.firePropertyChange("liste.kandidat.add", l.getAnzahlKandidaten()-1, l.getAnzahlKandidaten());
				CKandidatenVerwaltung.getInstance().setGeaendert(true);
			}
			else if(src instanceof EUniKandidat k && dst instanceof EUniGruppe gr && (gr.hatMehrheitswahl() || gr.isMehrheitswahlTrotzMehrererListen()))
			{
				EUniKandidat kandidatCopy = getKandiCopy(k);
				kandidatCopy.setOID(null);
				kandidatCopy.getPersonenDaten().setOID(null);
				gr.addEinzelKandidat(kandidatCopy);
				
				gr.firePropertyChange("gruppe.kandidat.add", gr.getAnzahlEinzelKandidaten()-1, gr.getAnzahlEinzelKandidaten());
				CKandidatenVerwaltung.getInstance().setGeaendert(true);
			}
			else
				return;
			
			// Cut deletes the source only after its copy is in place; deleteItem still applies
			// cantBeDeleted, so a protected source stays and the copy remains.
			if(cutFlag)
				deleteItem(List.of(src));
		}		
		// Clearing the buffer lets one copy or cut be pasted only once.
		copyBuffer = null;
		cutFlag = false;				
	}

	/**
	 * Every other field of the new kandidat stays at the values its no-argument constructor gives
	 * it.
	 */
	private EUniKandidat getKandiCopy(EUniKandidat kandi) {
		EUniKandidat k = new EUniKandidat();		
		k.setPersonenDaten(new EPerson(kandi.getPersonenDaten()));
		return k;
	}
	
	/**
	 * Null lists are ignored. Each blocked element shows a message and is skipped, and every other
	 * element is removed from its parent, which fires the matching removed event and marks the
	 * data as changed.
	 */
	private void deleteItem(List<Object> srcs)
	{
		if(srcs != null)
		{
			
			
			for(Object src : srcs)
			{
				
				if(cantBeDeleted(src))
				{
					GCDialogController.showMessage("Das Element wird nicht gelöscht, da die zugehörige Gruppe den Status 3 oder höher besitzt.");
					continue;
				}
				
				if (src instanceof EUniGremium gremium)
				{
					gremium.getWahl().remGremium(gremium);
					gremium.getWahl().firePropertyChange("gremium.removed",null,gremium.getWahl());
					CKandidatenVerwaltung.getInstance().setGeaendert(true);
				}			
				else if (src instanceof EUniGruppe gruppe)
				{
					gruppe.getGremium().remGruppe(gruppe);
					gruppe.getGremium().firePropertyChange("gruppe.removed", gruppe, null);
					CKandidatenVerwaltung.getInstance().setGeaendert(true);
				}
				else if (src instanceof EUniListe liste)
				{
					liste.getGruppe().remListe(liste);
					liste.getGruppe().firePropertyChange("liste.removed", liste, null);
					CKandidatenVerwaltung.getInstance().setGeaendert(true);				
				}
				else if (src instanceof EUniKandidat kandidat)
				{
					// A kandidat without a liste is a single kandidat held by the gruppe;
					// otherwise it is removed from its liste, but the event still goes out on the
					// gruppe.
					if(kandidat.getListe() == null)
					{
						kandidat.getGruppe().remKandidat(kandidat);
						kandidat.getGruppe().firePropertyChange("gruppe.kandidat.removed", kandidat, null);
						CKandidatenVerwaltung.getInstance().setGeaendert(true);
					}
					else
					{
						kandidat.getListe().remKandidat(kandidat);
						kandidat.getGruppe().firePropertyChange("liste.kandidat.removed", kandidat, null);
						CKandidatenVerwaltung.getInstance().setGeaendert(true);
					}
				}			
			}
		}
	}
	
	/**
	 * Only a double-click on a row acts. A click beside any row returns, and a node that is not an
	 * EHierarchyInterface, such as the placeholder string, clears the app-wide selection.
	 */
	private void selectRow(MouseEvent e) {

		TreePath p = tTree.getPathForLocation(e.getX(), e.getY());
		
		if(p == null)
			return;
		
		if (e.getClickCount() == 2)
		{
			if(p.getLastPathComponent() instanceof EHierarchyInterface el)
			{
				GCSelectedElementController.getInstance().setSelectedElement(el);
			}
			else
				GCSelectedElementController.getInstance().setSelectedElement(null);
		}
		
	}

	private void initLayout() 
	{
		setLayout(new BorderLayout());
		// The empty overrides suppress the connecting lines between nodes, while expand controls
		// are still drawn by the base class.
		tTree.setUI(new BasicTreeUI() 
		{			
			@Override
			protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) 
			{
				// nichts das Linie gezeichnet wird
			}
			
			@Override
			protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) 
			{
				// nichts das Linie gezeichnet wird
				
			}
			
			@Override
			protected void paintExpandControl(Graphics g, 
											  Rectangle clipBounds, 
											  Insets insets, 
											  Rectangle bounds, 
											  TreePath path, 
											  int row, 
											  boolean isExpanded, 
											  boolean hasBeenExpanded, 
											  boolean isLeaf) 
			{
				
				super.paintExpandControl(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
			}
		});
		tTree.setShowsRootHandles(false);
		tTree.setEditable(false);
		Font currentFont = tTree.getFont();
		// Font is two points larger than the default, and the fixed row height of 26 leaves room
		// for the 22-pixel icons the renderer sets.
		Font bigFont = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize()+2);
		tTree.setFont(bigFont);
		tTree.setRowHeight(26);
		tTree.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		spTree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,0,8,0),BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229,229,229))));
		ntToolBar.setBorder(null);
		add(spTree, BorderLayout.CENTER);
		add(ntToolBar, BorderLayout.SOUTH);
	}

	public void expandRow(int row)
	{
		tTree.expandRow(row);
	}
	
	public void collapseRow(int row)
	{
		tTree.collapseRow(row);
	}
	
	public int getRowCount()
	{
		return tTree.getRowCount();
	}

	/**	
	 * 
	 * Descr.:<br>
	 * Ersetzt den Wahl Knoten im Baum.
	 * 
	 * @param wahl
	 */
	public void setWahl(EGalreBex wahl) 
	{	
		// Removing before adding keeps at most one registration when setWahl is called again with
		// the same object; a null argument throws here.
		wahl.removePropertyChangeListener(this);
		this.wahl = wahl;
		model = new GWahlTreeModel(wahl);
		tTree.setModel(model);
		wahl.addPropertyChangeListener(this);
	}
	
	/**
	 * 
	 * Descr.:<br>
	 * Führt einen rebuild des Baumes durch.
	 *
	 */
	public void rebuildNavigator() 
	{
		tTree.invalidate();
		if(expandedPath != null)
			expandedPath.asIterator().forEachRemaining(tTree::expandPath);
		// Reselects the element chosen elsewhere so that the selection survives a model refresh.
		EHierarchyInterface selectedEl = GCSelectedElementController.getInstance().getSelectedElement();
		selectNode(selectedEl);		
		tTree.validate();
		tTree.repaint();
		
	}

	/**
	 * 
	 * Descr.:<br>
	 *	Wählt ein bestimmtes Node im Baum aus.
	 * @param node
	 */
	public void selectNode(EHierarchyInterface node) 
	{
		// Depends on model being set and on findPathTo locating the node in the current model.
		TreePath path = new TreePath(model.findPathTo(node));			
		tTree.setSelectionPath(path);
		tTree.scrollPathToVisible(path);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		List<String> triggerProps = List.of(	"stimmen.imported",
												"gruppe.status",
												"gruppe.elements.swapped",
												"gruppe.changed",
												"liste.elements.swapped",
												"liste.changed",
												"liste.gelost",
												"gruppe.kandidat.sorted",
												"gruppe.kandidat.gelost",
												"gruppe.kandidat.elements.swapped",
												"liste.kandidat.elements.swapped",
												"gremium.elements.swapped",
												"gremium.changed",
												"wahl.changed", 
												"gruppe.add",
												"gremium.add",
												"gremium.removed",
												"gruppe.removed",
												"liste.add",
												"liste.removed",
												"liste.kandidat.add",
												"gruppe.kandidat.add",
												"liste.kandidat.removed",
												"gruppe.kandidat.removed"
												);
		
		
		// Names not in the list are ignored; a match refreshes the model from the wahl and then
		// rebuilds the view.
		if(triggerProps.contains(evt.getPropertyName()))
		{
			model.changed(wahl);
			rebuildNavigator();
		}
	}	
}
