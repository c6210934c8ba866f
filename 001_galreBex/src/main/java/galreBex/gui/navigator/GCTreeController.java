/*
 * Lazily created singleton that ties the element selection, the internal-frame controller and the
 * tree navigator together. A selection change opens the selected element's frame and selects its
 * node, while browseEntity only opens the frame. The expand methods first collapse the whole
 * election tree, then expand it row by row down to one entity class, counting visible row indices
 * as they walk the hierarchy. setTreeNavigator must be called before any selection change or
 * expand call, because tree is used directly.
 */
package galreBex.gui.navigator;

import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;

public class GCTreeController {
    private static GCTreeController myInstance = null;
    private GTreeNavigator tree;
    
    public static GCTreeController getInstance() {
        if (myInstance == null) {
            myInstance = new GCTreeController();
        }
        return myInstance;
    }

    private GCTreeController() {
        // Registered once, in the private constructor, so exactly one listener exists per
        // singleton.
        GCSelectedElementController.getInstance().addChangeListener(e -> {
            // Fenster zum ausgewaehlten Element anzeigen
            EHierarchyInterface sel = GCSelectedElementController.getInstance().getSelectedElement();
            findInstance(sel);

            // Auswahl in Baum uebernehmen
            tree.selectNode(sel);
        });
    }

    public void browseEntity(EHierarchyInterface entity) {
        findInstance(entity);
    }

    private void findInstance(EHierarchyInterface node) {
        GCFrameController.getInstance().showInternalFrame(node);
    }

    public void expandWahl() {
        collapseEntity(0, 0, CKandidatenVerwaltung.getInstance().getWahl());
    }

    public void expandGremien() {
        collapseEntity(0, 0, CKandidatenVerwaltung.getInstance().getWahl());
        expandEntity(EUniGremium.class.getName(), 0, CKandidatenVerwaltung.getInstance().getWahl());
    }

    public void expandGruppen() {
        collapseEntity(0, 0, CKandidatenVerwaltung.getInstance().getWahl());
        expandEntity(EUniGruppe.class.getName(), 0, CKandidatenVerwaltung.getInstance().getWahl());
    }

    public void expandListen() {
        collapseEntity(0, 0, CKandidatenVerwaltung.getInstance().getWahl());
        expandEntity(EUniListe.class.getName(), 0, CKandidatenVerwaltung.getInstance().getWahl());
    }

    public void expandKandidaten() {
        collapseEntity(0, 0, CKandidatenVerwaltung.getInstance().getWahl());
        expandEntity(EUniKandidat.class.getName(), 0, CKandidatenVerwaltung.getInstance().getWahl());
    }

    /**
     * Returns the row index that follows this node's visible subtree. Example: a node at row 0
     * with two leaf children expands row 0 and returns 3.
     */
    private int expandEntity(String stopNode, int aktuelleZeile, EHierarchyInterface node) {
        // Listen nicht weiter aufklappen, wenn der Knoten bereits Kandidaten enthaelt
        if (stopNode.equals(EUniListe.class.getName()) && node.getChildCount() > 0 && (node.getChild(0) instanceof EUniKandidat)) {
            return (aktuelleZeile + 1);
        }

        tree.expandRow(aktuelleZeile);
        aktuelleZeile++;
        for (int i = 0; i < node.getChildCount(); i++) {
            // A child of the stop class is collapsed and counted as a single row; any other child
            // is expanded recursively and its row count is added.
            if (node.getChild(0).getClass().getName().equals(stopNode)) {
                collapseEntity(0, aktuelleZeile, (EHierarchyInterface) node.getChild(i));
                aktuelleZeile++;
            }
            else {
                aktuelleZeile = expandEntity(stopNode, aktuelleZeile, (EHierarchyInterface) node.getChild(i));

            }
        }

        return aktuelleZeile;
    }

    /**
     * Children are collapsed before the node's own row, each at the row this node's row plus its
     * index plus one, e.g. node at row 0 with three children collapses rows 1, 2, 3, then 0.
     */
    private void collapseEntity(int aktuelleEbene, int aktuelleZeile, EHierarchyInterface node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            collapseEntity(aktuelleEbene + 1, aktuelleZeile + i + 1, (EHierarchyInterface) node.getChild(i));
        }

        tree.collapseRow(aktuelleZeile);
    }

    public void setTreeNavigator(GTreeNavigator tree) {
        this.tree = tree;
    }
}
