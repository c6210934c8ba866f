/*
 * Edits the basic data of one election entity in a form frame: per-locale institution and election
 * names, the abbreviation, a default group count and the first election day, above a list panel of
 * its committees. The constructor keeps the live entity and a snapshot copy. It fills the widgets
 * from the entity, builds the layout and then attaches listeners that mark the form as changed.
 * save writes the widgets back into the entity and fires "wahl.changed" with the snapshot as the
 * old value, and cancelAction restores the entity from the snapshot. The frame listens to the
 * entity's property changes until it is closed.
 */
package galreBex.gui.components.internalFrames;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.components.components.GToolTipTexte;
import galreBex.gui.components.internalFrames.listPanels.GremienListPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.licencing.CLicenceController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.BallotColor;

/**
* Formular zur Bearbeitung der Grunddaten einer Wahl (Institution, Kürzel, Bezeichnung, Wahldatum)
* mit der Liste der zugehörigen Gremien.
*/
public class GWahlInternalFrame extends GFormularInternalFrame {
		
	private static final String LABEL_UNI_NAME = "Name der Institution (z.B. Hochschule):";
	private static final String LABEL_KUERZEL = "Kürzel:";
	private static final String LABEL_WAHL_BEZEICHNUNG = "Wahlbezeichnung:";
	private static final String LABEL_WAHL_KENNUNG = "Wahlkennung: ";
	private static final String LABEL_BUTTON_DELETE_KANDIDATEN = "Alle Kandidat" + GCDialogController.getGenderSeparator("en","innen") + " löschen";
	private static final String LABEL_LNF_ANZAHL_STD_GRUPPEN = "Standard-Anzahl der Gruppen/Wahlkreise pro Gremium";
	
	private static final String LABEL_WAHLDATUM = "1. Wahltag:"; 
	private static final String LABEL_WAHLTAG = "Tag:";
	private static final String LABEL_MONAT = "Monat:";
	private static final String LABEL_JAHR = "Jahr:";
	
	private static final String FRAME_LABEL = "Wahl";
	
	private static final String TOOL_TIP_UNI_NAME = "Name der Organisation, Hochschule, Institution, in der die Wahl stattfindet."; 
	private static final String TOOL_TIP_WAHL_BEZEICHNUNG = "Bezeichnung für die Dokumente";
	
	/**
	 * Per-locale text fields keyed by locale, handed to createI18nTextFieldPanel when the layout
	 * is built and read back by initEvents and save.
	 */
	private Map<Locale, JTextField> uniNames = new HashMap<>();
	private Map<Locale, JTextField> wahlNames = new HashMap<>();
	private LabelTextField ltfKuerzel = new LabelTextField(LABEL_KUERZEL);
	private JLabel lWahlKennung = new JLabel();
	private GLabelIntegerNumberField lnfAnzahlSTDGruppen = new GLabelIntegerNumberField(LABEL_LNF_ANZAHL_STD_GRUPPEN);
	 	
	private JButton bRemAllKandidaten = new JButton(LABEL_BUTTON_DELETE_KANDIDATEN);

    private JPanel pWahlFormular = new JPanel(new GridBagLayout());
    private JPanel pFormularOben = new JPanel(new GridBagLayout());
    private JPanel pFormularUnten = new JPanel(new GridBagLayout());

    private JPanel pWahlDatum = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel lWahlDatum = new JLabel(LABEL_WAHLDATUM);
	private JLabel lWahlTag = new JLabel(LABEL_WAHLTAG);
	private JLabel lWahlMonat = new JLabel(LABEL_MONAT);
	private JLabel lWahlJahr = new JLabel(LABEL_JAHR);
    private JSpinner jspTag = new JSpinner();
    private JSpinner jspMonat = new JSpinner();
    private JSpinner jspJahr = new JSpinner();   
	
    /**
     * wahl is the live entity that save writes into; galreBexCopy is the snapshot taken at
     * construction, used as the old value of "wahl.changed" and as the source for cancelAction.
     */
    private EGalreBex wahl, galreBexCopy;
	
	/* Konstruktor und grundlegende Inhalte */ 
	
	/**
	* Konstruktor von <code>GWahlInternalFrame()</code> 
	* 
	* nötig ist ein Bezug auf das Wahl-Objekt, das im Frame dargestellt wird
	*/
	public GWahlInternalFrame(final EGalreBex galreBex){
	    super (FRAME_LABEL + ": " + galreBex.getNameWahl(), 1);
	    
	    istGeaendert = false;

	    // The committee list panel is stored in the superclass field, which deRegisterPCL later
	    // uses to remove the panel's own listener.
	    super.lpList = new GremienListPanel(galreBex);
        lpList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229,229,229)), "Gremien"));
        lpList.setButtonEnableMoeglich(true);
        
        wahl = galreBex;
        // Snapshot taken before any widget exists, so it holds the entity state as it was when the
        // frame opened.
        galreBexCopy = new EGalreBex(galreBex);

        setFrameTitle();

        // Values are loaded before initEvents attaches the change listeners, so filling the
        // spinners and fields does not flag the form as changed.
        initValues();
        initComponents();
        initHeader();
        
        // initEvents iterates uniNames and wahlNames, which are only handed out in initComponents,
        // so it must run after it or the locale fields get no listeners.
        initEvents();
        initButtonEvents();
        initFrameEvents();
        doFormularLayout();
        
        // Registered after everything is built; the internal-frame listener from initFrameEvents
        // removes it again on close.
        registerPCL();
        
        pack();                
    }
	
    @Override
	protected String getTitelAktuell() {
        String titel = FRAME_LABEL + ": " + wahl.getNameWahl();
        // Appends a marker while unsaved edits exist, driven by the istGeaendert flag that
        // setGeaendert maintains.
        if (istGeaendert) titel += "     (geändert)";
        return titel;
    }
    
    /* Aufbau der grafischen Oberfläche und der Zusatzschaltflächen */
    
    private void initValues() {
        ltfKuerzel.setText(wahl.getKuerzel());
        ltfKuerzel.setToolTipText("...wird nur intern benutzt");
    	
    	lnfAnzahlSTDGruppen.setValue(wahl.getAnzahlStdGruppen());
    	lnfAnzahlSTDGruppen.setToolTipText("... nicht wichtig, da in jedem Gremium beliebig änderbar");
    	
    	// The spinners use the default number model without bounds; save later casts their values
    	// back to Integer.
    	jspTag.setValue(wahl.getWahlTag());
		jspTag.setToolTipText("Wahldatum wird für den Terminplan benötigt.");
    	jspMonat.setValue(wahl.getWahlMonat());
		jspMonat.setToolTipText("Wahldatum wird für den Terminplan benötigt.");
    	jspJahr.setValue(wahl.getWahlJahr());
		jspJahr.setToolTipText("Wahldatum wird für den Terminplan benötigt.");
    }
    
    private void initComponents(){
    	
		// Pattern "0" shows the year without grouping separators, e.g. 12345 instead of 12,345.
		jspJahr.setEditor(new JSpinner.NumberEditor(jspJahr, "0"));

		Insets myInsets = new Insets(0, 5, 5, 5);
		// One constraints object is reused for every add; the fields changed below only affect
		// components added afterwards.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0);
        pWahlFormular.add(pFormularOben, gbc);
        
        gbc.gridy = 1;
        // The lower button panel goes in row 1 of the outer panel, anchored to the bottom below
        // the upper form.
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(0, 10, 0, 10);
        pWahlFormular.add(pFormularUnten, gbc);

        // Name der Institution
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = myInsets;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // GridBagLayout copies the constraints including their Insets on add, so mutating myInsets
        // here changes only later components: labels get bottom 0 to sit on their field, fields
        // get bottom 5.
        myInsets.bottom = 0;
        pFormularOben.add(new JLabel(LABEL_UNI_NAME), gbc);
        gbc.gridy++;
        myInsets.bottom = 5;
        pFormularOben.add(createI18nTextFieldPanel(wahl::getNameInstitution, TOOL_TIP_UNI_NAME, uniNames), gbc);
        // Kürzel
        gbc.gridx = 0;
        gbc.gridy++;
        pFormularOben.add(ltfKuerzel, gbc);
        // Name der Wahl
        gbc.gridy++;
        myInsets.top = 5;
        myInsets.bottom = 0;
        pFormularOben.add(new JLabel(LABEL_WAHL_BEZEICHNUNG), gbc);
        gbc.gridy++;
        myInsets.top = 0;
        myInsets.bottom = 5;
        pFormularOben.add(createI18nTextFieldPanel(wahl::getNameWahl, TOOL_TIP_WAHL_BEZEICHNUNG, wahlNames), gbc);
        // Wahlkennung
        if (CLicenceController.getInstance().isLicenceEWahlOderBrireFen()) {
        	gbc.gridy++;
        	lWahlKennung.setText(LABEL_WAHL_KENNUNG + wahl.getWahlKennung());
        	pFormularOben.add(lWahlKennung, gbc);
        }
        // Standard-Anzahl der Gruppen
        gbc.gridy++;
        pFormularOben.add(lnfAnzahlSTDGruppen, gbc);
        // Wahltag
        gbc.gridy++;
        pFormularOben.add(lWahlDatum, gbc);
        gbc.gridy++;
        pFormularOben.add(pWahlDatum, gbc);
        pWahlDatum.add(lWahlTag);
        pWahlDatum.add(jspTag);
        pWahlDatum.add(lWahlMonat);
        pWahlDatum.add(jspMonat);
        pWahlDatum.add(lWahlJahr);
        pWahlDatum.add(jspJahr);
       
        // Buttons unten
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 5, 10, 5);
        bRemAllKandidaten.setToolTipText(GToolTipTexte.KANDI_LOESCHEN_TOOL_TIP);
        pFormularUnten.add(bRemAllKandidaten, gbc);
        // Enabled only if the entity has at least one candidate at construction time; nothing in
        // this class re-evaluates it later.
        bRemAllKandidaten.setEnabled(wahl.getAlleKandidaten().size() > 0);
        
        setFormular(pWahlFormular);
    }
    
    @Override
	protected Icon getIcon (int width, int height) {
		return wahl.getIcon(width, height);
	}
	
    @Override
	protected String getHeadLineText () {
		return FRAME_LABEL + ": " + wahl.getNameWahl();
	}
	
    @Override
	protected Color getHeadLineBackgroud () {
		final Color bckGrnd = super.getHeadLineBackgroud();
		final BallotColor bckGrndLayout = wahl.getOwsVerzeichnis().getBallotColor();
		// Uses the ballot colour of the entity's directory unless it is NO_COLOR, in which case
		// the superclass default is kept.
		return bckGrndLayout.equals(BallotColor.NO_COLOR) ? bckGrnd : bckGrndLayout.color();
	}

    /* Ereignisssteuerung */
    
    private void initEvents(){
    	// Every locale field reports edits through the shared ltfChangeListener and selects its
    	// whole text on focus, so typing replaces the old value.
    	uniNames.values().forEach(tf-> {
    		tf.getDocument().addDocumentListener(ltfChangeListener);
        	tf.addFocusListener(new FocusAdapter() {
        		@Override
				public void focusGained(FocusEvent e) {
        			tf.selectAll();
        		}
        	});
    	});
    	wahlNames.values().forEach(tf-> {
    		tf.getDocument().addDocumentListener(ltfChangeListener);
        	tf.addFocusListener(new FocusAdapter() {
        		@Override
				public void focusGained(FocusEvent e) {
        			tf.selectAll();
        		}
        	});
    	});
        ltfKuerzel.getComponent().getDocument().addDocumentListener(ltfChangeListener);
    	// The number field and the three spinners set the changed flag directly instead of going
    	// through ltfChangeListener.
    	lnfAnzahlSTDGruppen.addValueChangedListener(e -> setGeaendert(true));
    	jspTag.addChangeListener(e->setGeaendert(true));
    	jspMonat.addChangeListener(e->setGeaendert(true));
    	jspJahr.addChangeListener(e->setGeaendert(true));
    }
    
    private void initButtonEvents(){
    	bRemAllKandidaten.addActionListener(new ActionListener() {    		
    		@Override
    		public void actionPerformed(ActionEvent e) {
                alleKandidatenEntfernen();
            }
        });

        bHelp.addActionListener(a -> GCDialogController.getInstance().showHelpPage("https://galrebex.software/doku.php?id=handbuch:4_vorbereitung:4-3_wahl_konfigurieren"));
    }
    
    private void initFrameEvents() {
    	addInternalFrameListener(new InternalFrameAdapter(){
    		@Override
    		public void internalFrameClosed(InternalFrameEvent e) {
    			// Closing the frame detaches it and the list panel from the entity, so a closed
    			// frame stops reacting to property events.
    			deRegisterPCL();
			}	
    	});
    }
    
    /* Methoden zur Verwaltung der Wahl mit den Benutzereingaben */
	
    private void alleKandidatenEntfernen(){
    	// Deletion is delegated entirely to the dialog controller; this frame neither asks for
    	// confirmation nor changes its own state.
    	GCDialogController.getInstance().alleKandidatenAusWahlEntfernen();
    }
    
    @Override
	public void save() {
    	// Kürzel Wahl  	
    	wahl.setKuerzel(ltfKuerzel.getText());
    	// For each locale key of uniNames, the election name is read from wahlNames under the same
    	// key and the institution name from uniNames.
    	uniNames.keySet().forEach(l->wahl.setNameWahl(l, wahlNames.get(l).getText()));
    	uniNames.keySet().forEach(l->wahl.setNameInstitution(l, uniNames.get(l).getText()));
    	// Standard-Anzahl der Gruppen
    	wahl.setAnzahlStdGruppen(lnfAnzahlSTDGruppen.getValue());
    	// Wahltag
    	wahl.setWahlTag((Integer) jspTag.getValue());
    	wahl.setWahlMonat((Integer) jspMonat.getValue());
    	wahl.setWahlJahr((Integer) jspJahr.getValue());
    	// Because this frame is registered on wahl, this event comes back into propertyChange and
    	// refreshes title and header line.
    	wahl.firePropertyChange("wahl.changed", galreBexCopy, wahl);
		// Resets the changed flag only after the entity holds all new values and the event has
		// been fired.
		setGeaendert(false);
	}

	@Override
	public EHierarchyInterface getRepresentedEntity() {
		return wahl;
	}

	/* An- und Abmelden als PropertyChangeListener */
    private void registerPCL() {
    	wahl.addPropertyChangeListener(this);
    }
    
    private void deRegisterPCL() {
    	wahl.removePropertyChangeListener(this);
    	// The list panel registered its own listener in its constructor, so it has to be removed
    	// here as well.
    	lpList.removePropetyChangeListener();
    }
    
	@Override
	protected void cancelAction() {
		// Copies every value from the construction-time snapshot back into the live entity.
		wahl.setAll(galreBexCopy);
	}

	@Override
	protected boolean checkConsistence() {
		// No validation is done for this form; any input is accepted.
		return true;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handling runs first for every event before the names specific to this
		// frame are checked.
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("gremium.add")){
			// Adding a committee marks the candidate management as changed.
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		}
		else if (evt.getPropertyName().equals("gremium.elements.swapped")){
			// The same index swap is applied to the snapshot, so a later cancel keeps the new
			// committee order instead of restoring the old one.
			galreBexCopy.swapElements((Integer)evt.getOldValue(), (Integer)evt.getNewValue());
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		}
		else if (evt.getPropertyName().equals("wahl.changed")){
			// After a save the entity name may differ, so title and header text are recomputed
			// from wahl.
			setFrameTitle();
			setHeaderLineText();
		}
	}	
}
