package galreBex.gui.controller;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.frames.GMainFrame;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;

/**
 * Merkt sich das ausgewaehlte Element der Wahl (Wahl, Gremium, Gruppe, Liste, Kandidat, Person),
 * wie es Navigator und Fenster setzen, und benachrichtigt die Beobachter bei einer Auswahl.
 */
public class GCSelectedElementController {
    private static final Logger logger = LoggerFactory.getLogger(GCSelectedElementController.class.getName());
    private static GCSelectedElementController myInstance = null;

    private EHierarchyInterface selectedElement;
    private final List<ChangeListener> changeListeners = new ArrayList<>();

    private GCSelectedElementController() {

    }

    public static GCSelectedElementController getInstance() {
        if (myInstance == null)
            myInstance = new GCSelectedElementController();
        return myInstance;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public EHierarchyInterface getSelectedElement() {
        return selectedElement;
    }

    /**
     * Waehlt ein Element aus (null = keine Auswahl) und benachrichtigt die Beobachter,
     * die das Fenster zum Element anzeigen und den Knoten im Navigator markieren.
     */
    public void setSelectedElement(EHierarchyInterface element) {
        logger.debug("Ausgewaehltes Element: {}", element);
        selectedElement = element;
        // The group menu follows every selection, including null, which disables the group
        // entries. Listeners are told only about a non-null element.
        updateGruppenMenue();
        if (element != null) {
            ChangeEvent e = new ChangeEvent(this);
            // The loop runs over a copy, so a listener may register further listeners during
            // notification without a ConcurrentModificationException.
            for (ChangeListener listener : new ArrayList<>(changeListeners)) {
                listener.stateChanged(e);
            }
        }
    }

    /**
     * Setzt die Auswahl auf die aktuelle Wahl zurueck (z.B. nachdem ein Fenster geschlossen wurde),
     * ohne ein Fenster zu oeffnen.
     */
    public void setWahlAsSelectedElement() {
        // No listeners are notified here, so no window opens; only the group menu is updated.
        selectedElement = CKandidatenVerwaltung.getInstance().getWahl();
        updateGruppenMenue();
    }

    /**
     * @return die geoeffnete Wahl
     */
    public EGalreBex getCurrentWahl() {
        return CKandidatenVerwaltung.getInstance().getWahl();
    }

    /**
     * @return das ausgewaehlte Gremium oder das Gremium, zu dem das ausgewaehlte Element gehoert; sonst null
     */
    public EUniGremium getCurrentGremium() {
        return findeVorfahr(EUniGremium.class);
    }

    /**
     * @return die ausgewaehlte Gruppe oder die Gruppe, zu der das ausgewaehlte Element gehoert; sonst null
     */
    public EUniGruppe getCurrentGruppe() {
        return findeVorfahr(EUniGruppe.class);
    }

    private <T extends EHierarchyInterface> T findeVorfahr(Class<T> typ) {
        EHierarchyInterface el = selectedElement;
        // This walks up the parent chain, and the selected element itself counts if it already has
        // the type. It stops with null when the chain ends without a match.
        while (el != null && !typ.isInstance(el)) {
            el = el.getParent();
        }
        // Class.cast of null returns null, so no match gives null rather than an exception.
        return typ.cast(el);
    }

    /**
     * Die Menueeintraege, die sich auf eine Gruppe beziehen, sind nur aktiv, wenn eine Gruppe aktuell ist.
     */
    private void updateGruppenMenue() {
        GMainFrame mainFrame = GCFrameController.getInstance().getMainFrame();
        // When no main frame exists yet, the menu update is skipped.
        if (mainFrame != null) {
            mainFrame.getGMenuBar().setGruppenItemsEnabled(getCurrentGruppe() != null);
        }
    }
}
