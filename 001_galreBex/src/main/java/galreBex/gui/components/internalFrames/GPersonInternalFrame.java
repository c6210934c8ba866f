/*
 * Shows a form for editing one person, next to a voter-directory browser on the list side. Picking
 * a directory entry loads a copy of it into the form. save() writes the form back, may add or
 * replace an entry in the selected directory after the user confirms, and then fires a change
 * event on the person or on the represented candidate. Three references track state: personCopy is
 * the snapshot from opening or from the last apply, personWVZ is the picked entry (at first the
 * person itself), and personWvzCopy is the copy the form edits. The listeners registered in the
 * constructor are removed when the frame is closing.
 */
package galreBex.gui.components.internalFrames;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.components.GPersonPanel;
import galreBex.gui.components.components.GWaehlerVerzeichnisBrowser;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.properties.BallotColor;

/**
 * Internes Frame: Formular für Person mit Verwaltung mehrerer WahlVZ.
 *
 *
 * @see galreBex.persistence.entity.EPerson entsprechend EPerson
 * @see galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung für Modelklassen
 */

public class GPersonInternalFrame extends GFormularInternalFrame {

    private static final Logger logger = LoggerFactory.getLogger(GPersonInternalFrame.class.getName());

    private static final String FRAME_LABEL = "Person";
    private static final String LABEL_BORDER = "Wahlverzeichnis durchsuchen";
    private static final String LABEL_PERSONALIEN = "Personalien";
    private static final String LABEL_BUTTON_UEBERNEHMEN = "Übernehmen";
    private static final String LABEL_BUTTON_LOESCHEN = "Löschen";
    private static final String LABEL_BUTTON_NEUEPERSON = "Neu";
    private static final String TTT_BUTTON_UEBERNEHMEN = "Speichern der Daten, Dialog fortsetzen.";
    private static final String TTT_BUTTON_LOESCHEN = "Lösche diese Person aus dem Wahlverzeichnis.";
    private static final String TTT_BUTTON_NEUEPERSON = "Daten einer neuen Person eingeben.";
    private static final String LABEL_BRIEFWAHL = "Briefwahl beantragt";
    private static final String LABEL_BRIEFWAHL_BEANTRAGT = "Briefwahl beantragt";
	private static final String LABEL_BRIEF_VERSCHICKT = "Brief verschickt";

    private static final String LABEL_LEER = "                                                       ";

    private static final String ERROR_MESSAGE_KEIN_NAME = "Die Person muss einen Namen haben.";

    private JScrollPane spPerson;
    private GPersonPanel pPerson;
    /**
     * Sits in the list slot; its selection feeds showPerson, and its selected directory is the one
     * save and delete work on.
     */
    private GWaehlerVerzeichnisBrowser browser= new GWaehlerVerzeichnisBrowser();
    private EPerson person;
    private EPerson personWVZ; // Referenz auf Person in einem Wahlverzeichnis
    private EPerson personWvzCopy; // Schattenkopie von personWVZ
    /**
     * Snapshot taken at opening and after each apply. cancelAction restores from it, save passes
     * it as the old value of the fired events, and it is used to look the person up in the
     * directory.
     */
    private EPerson personCopy;
    /**
     * Set only by the candidate constructor. The non-editable branches of save make the saved
     * person this candidate's representative.
     */
    private EUniKandidat vertretendeKandidat;
    private boolean editable; // Person kann geändert werden
    /**
     * True if the last name was exactly "NeuePerson" at opening, or after neuAnlegen; showing a
     * directory entry clears it. It decides which buttons appear and which event save fires.
     */
    private boolean istNeuPerson=false;

    private JButton bUebernehmen = new JButton(LABEL_BUTTON_UEBERNEHMEN);
    private JButton bLoeschen = new JButton(LABEL_BUTTON_LOESCHEN);
    private JButton bNeu = new JButton(LABEL_BUTTON_NEUEPERSON);

    private JPanel pPersonenFormular = new JPanel(new GridBagLayout());
    private JPanel pBriefwahlFormular = new JPanel(new GridBagLayout());
    private JLabel lLeer = new JLabel (LABEL_LEER);
    private JCheckBox chbBriefwahl= new JCheckBox(LABEL_BRIEFWAHL_BEANTRAGT);
	private JCheckBox chbBriefVerschickt= new JCheckBox(LABEL_BRIEF_VERSCHICKT);

	/**
	 * Edits the candidate's representative, or a fresh EPerson if none is set. The candidate is
	 * stored only after the delegated constructor has run, so nothing during construction can use
	 * it.
	 */
	public GPersonInternalFrame(final EUniKandidat kandidat, final boolean editable) {
		this(kandidat.getVertretung() == null ? new EPerson() : kandidat.getVertretung(), editable);
		vertretendeKandidat = kandidat;
		pack();
	}

    /**
     * Erzeugt ein neues <code>GPersonInternalFrame</code> für ein EPerson des Modells.
     * Frame kann mit das Übergabeparameter geändert werden.
     * @param person Für diese Person wird das Frame erzeugt.
     * @param editable
    */
    public GPersonInternalFrame(EPerson person , boolean editable) {
    	super(FRAME_LABEL +": " + person.getNachname());
        this.person = person;
        // getNachname() must not return null here, or the equals call fails.
        istNeuPerson = (person.getNachname().equals("NeuePerson"));
        personWVZ=person;
        this.editable = editable;

        // Taken before the panel is built, so it holds the state at opening for cancelAction and
        // for the old value of the change events.
        personCopy = new EPerson(this.person) ;
        pPerson = new GPersonPanel(person, this);
        // Registered before any component exists; the listeners are removed only in
        // internalFrameClosing.
        registerPCL();

        // initComponents must run before initBorders, because it creates spPerson, which
        // initBorders uses.
        initComponents();
        initHeader();
        initBorders();
        initButtonEvents();
        initFrameEvents();
        doFormularLayout();

        // Seeds the browser search with the person's last name.
        browser.setSuchBegriff(person.getNachname());
        pack();
        // With no directory the browser would be empty, so focus goes to the name field; otherwise
        // it goes to the search field.
        if (CWaehlerVerzeichnisVerwaltung.getInstance().getDBNames().length==0)
            //GUI-Browser auf dem Panel bei keinem Wahlverzeichnis ist sowieso leer
            pPerson.requestFocusNameField();
        else browser.requestFocusSearchFiled();
    }
    
    //holt WVZ, zeigt sie im Formular an, merkt sich WVZ-Referenz und Copy für späteren Vergleich
    private void showPerson() {
		// The form edits a copy of the picked entry, so personWVZ keeps the directory's values for
		// a later remove-and-add replacement. Picking an entry also ends the new-person state.
		personWVZ = browser.getSelectedPerson();
        personWvzCopy = new EPerson(personWVZ);
        istNeuPerson=false;
		this.pPerson.initValues(personWvzCopy);
        chbBriefwahl.setSelected(personWvzCopy.isBriefwaehler());
		chbBriefVerschickt.setSelected(personWvzCopy.isBriefVerschickt());;
	}

    /**
     * All three boxes get the same light grey one-pixel matte border with a title.
     */
    private void initBorders() {
    	browser.setBorder(BorderFactory.createTitledBorder(
						      BorderFactory.createMatteBorder(1, 1,
						      1, 1,
						      new Color(229, 229, 229)),
						      LABEL_BORDER));
        spPerson.setBorder(BorderFactory.createTitledBorder(
								BorderFactory.createMatteBorder(1, 1,
								1, 1,
								new Color(229, 229, 229)),
								LABEL_PERSONALIEN));
        pBriefwahlFormular.setBorder(BorderFactory.createTitledBorder(
								BorderFactory.createMatteBorder(1, 1,
								1, 1,
								new Color(229, 229, 229)),
								LABEL_BRIEFWAHL));
    }

    /**
     * The browser goes into the list slot; the scroll pane with the person panel sits above the
     * postal-vote box. Checkboxes and buttons are added only when editable, so a read-only frame
     * shows that box empty.
     */
    private void initComponents() {
    	Insets stdInsets = new Insets(0, 10, 0, 10);

        //Liste
        setListComponent(browser, 1);

        //Formular
        setFormular(pPersonenFormular);

        spPerson = new JScrollPane(pPerson);
    	// Without a horizontal scroll bar, the panel is squeezed to the pane's width.
    	spPerson.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	pPersonenFormular.add(spPerson,
    			new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
    								   GridBagConstraints.PAGE_START,
    								   GridBagConstraints.HORIZONTAL, stdInsets, 0, 0));
        
    	pPersonenFormular.add(pBriefwahlFormular,
    			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
    								   GridBagConstraints.PAGE_END,
    								   GridBagConstraints.HORIZONTAL, stdInsets, 0, 0));
    	
    	pBriefwahlFormular.setLayout(new GridBagLayout());
    	Insets myInsets = new Insets(5, 10, 5, 10);
        if (editable) {
        	pBriefwahlFormular.add(chbBriefwahl,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
        	chbBriefwahl.setEnabled(true);
        	chbBriefwahl.setSelected(person.isBriefwaehler());
        }
        if (editable) {
        	pBriefwahlFormular.add(chbBriefVerschickt,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
        	// The "letter sent" box only shows the stored state and cannot be toggled.
        	chbBriefVerschickt.setEnabled(false);
        	chbBriefVerschickt.setSelected(person.isBriefVerschickt());
        }
        if (editable) {
        	//Buttons
        	bUebernehmen.setEnabled(false);
        	bUebernehmen.setToolTipText(TTT_BUTTON_UEBERNEHMEN);
        	pButtonsLinks.add(bUebernehmen);

        	// The New and Delete buttons exist only for a new person.
        	if (istNeuPerson) { // nur für neue Personen, nicht für bestehende.

        		//bNeu -> neue Person eingeben
        		bNeu.setToolTipText(TTT_BUTTON_NEUEPERSON);
        		pButtonsLinks.add(bNeu);

        		//bLoeschen
        		bLoeschen.setToolTipText(TTT_BUTTON_LOESCHEN);
        		pButtonsLinks.add(bLoeschen);
        	}
        }
    }

    protected Icon getIcon(int width, int height) {
        return person.getIcon(width, height);
    }

	/**
	 * Once an entry has been picked in the browser, the header shows that entry's name; otherwise
	 * it shows the edited person's name.
	 */
	protected String getHeadLineText() {
		return FRAME_LABEL+": "
				+ (pPerson.istPersonAusWVZ() ? personWVZ.getNameVorname()
						: person.getNameVorname());
	}

    /**
     * Takes the ballot colour of the layout of the candidate's group if the person is a candidate
     * and that colour is not NO_COLOR; otherwise it uses the inherited background.
     */
    protected Color getHeadLineBackgroud() {
        Color bckGrnd=super.getHeadLineBackgroud();
        if (person.getKandidat() != null) {
            EUniGruppe g = person.getKandidat().getGruppe();
            BallotColor bckGrndLayout = GCDialogController.getInstance()
                .getOwsByName(g.getLayoutName()).getBallotColor();
            if (!bckGrndLayout.equals(BallotColor.NO_COLOR))
                bckGrnd = bckGrndLayout.color();
        }
        return bckGrnd;
    }

	/** @return Objekt, das in diesem Frame dargestellt wird. */
	public EHierarchyInterface getRepresentedEntity() { return person; }

    private void initButtonEvents(){
        // Picking an entry loads it, marks the panel as holding a directory person and refreshes
        // title and header. An event id of 1 also moves focus to OK.
        browser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPerson();
                pPerson.setPersonAusWVZ(true);
                setFrameTitle();
                setHeaderLineText();
                if (e.getID()==1) bOK.requestFocus();
            }            
        });
        bHelp.addActionListener(a -> GCDialogController.getInstance().showHelpPage(
                "https://docs.example/doku.php?id=handbuch:5_wahlvorschlaege:5-4_fenster_kandidat_in"));
    }

    private void initFrameEvents() {
        // Deactivation clears the status line; closing removes the listeners added by registerPCL.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameDeactivated(
                                    InternalFrameEvent evt) {
               GCFrameController.getInstance().setStatusMessage("");
            }
            public void internalFrameClosing(InternalFrameEvent e) {
                deRegisterPCL();
            }
        });
   		// Each name change in the form becomes the new browser search term.
   		pPerson.addNameChangedListener(e -> browser.setSuchBegriff(e.getActionCommand()));

        bUebernehmen.addActionListener(e -> uebernehmen(e));
        bLoeschen.addActionListener(e -> loeschen(e));
        bNeu.addActionListener(e -> neuAnlegen(e));

        // Of the two checkboxes, only the postal-vote box marks the frame as changed.
        chbBriefwahl.addActionListener((e) -> setGeaendert(true));
    }

    public void save() {
    	// Does nothing unless the panel or the frame reports a change.
    	if (pPerson.istGeaendert() || istGeaendert) {
    		// Writes the form into the panel's person first, so the checks below see the saved
    		// values.
    		pPerson.save();
    		// Briefwahl-Status aus der Checkbox übernehmen
    		if (pPerson.getPerson().isBriefwaehler() != chbBriefwahl.isSelected()) {
    			pPerson.getPerson().setBriefwaehler(chbBriefwahl.isSelected());
    			UserActionsLogger.logg(UserActions.BRIEFWAHL_BEANTRAGT, "Wahlverzeichnis", pPerson.getPerson().getNameVorname());
    		}
  
    		// Directory work happens only while the browser has a directory selected.
    		if (browser.getSelectedDB()!=null){
    			//Person weder aus WVZ, noch in WVZ und ist neue Person eingegeben?
    			if (!pPerson.istPersonAusWVZ() &&
    			     !CWaehlerVerzeichnisVerwaltung.getInstance().contains(personCopy, browser.getSelectedDB())){
    			// A person that was not picked from the browser and is not found (by personCopy)
    			// in the directory is added only if it is new and the user agrees. After that the
    			// search is reset to its last name and the list is cleared.
    			if (istNeuPerson &&
    			    GCDialogController.showConfirmDialog("Wollen Sie die Person\n"+
    					       personWVZ.getNameVorname()+"\nals neue Person in das Wahlverzeichnis übernehmen?")) {
    			    CWaehlerVerzeichnisVerwaltung.getInstance().addPerson(pPerson.getPerson(),
								   browser.getSelectedDB());
                    browser.setSuchBegriff(pPerson.getPerson().getNachname());
                    browser.clearListe();
                    UserActionsLogger.logg(UserActions.HINZUGEFUEGT, browser.getSelectedDB(),
                            pPerson.getPerson().getNameVorname());
                    }
    			} else {
                    // The entry to replace is the picked one, else the form's copy, else the
                    // opening snapshot. The replacement needs an editable frame, an existing
                    // person and the user's consent.
                    EPerson personToChange = pPerson.istPersonAusWVZ() ? personWVZ
                            : (personWvzCopy != null ? personWvzCopy : personCopy);
                    //Person wurde geändert, aber nicht zugleich bereits in diesen übernommen
    				//dann müssen die Änderungen ins WVZ übernommen weden
    				if (!istNeuPerson  && editable  && GCDialogController.showConfirmDialog(
    			           "Wollen Sie die geänderten Daten von\n" + personToChange.getNameVorname()+"\n" +
    			           "in das Wahlverzeichnis übernehmen?")){
                                    personInWvzAendern();
                                    browser.setSuchBegriff(pPerson.getPerson().getNachname());
                                    browser.clearListe();
    				}
    			}
    		}
			// Logged after every save that passed the change check, whatever happened in the
			// directory.
			UserActionsLogger.logg(UserActions.GEAENDERT, browser.getSelectedDB(),
					personCopy.getNameVorname());
    		// One of four events fires, chosen by editable and istNeuPerson. For example, an
    		// editable existing person fires "person.changed" with personCopy as old value, while
    		// a non-editable new person becomes the candidate's representative.
    		if (editable  && !istNeuPerson)
    			person.firePropertyChange("person.changed",personCopy,person);
    		else if (editable  && istNeuPerson)
    			person.firePropertyChange("person.add",personCopy,person);
    		else if (!editable  && istNeuPerson) { // neue Person wird vertretung
				vertretendeKandidat.setVertretung(person);
    			vertretendeKandidat.firePropertyChange("kandidat.vertraetung.add",personCopy,person);
			} else if (!editable  && !istNeuPerson) { // Person wird als vertretung ausgetauscht
				EPerson vertretung = person;
				// personWVZ starts out as person itself, so the picked entry takes over as
				// representative only after a browser selection.
				if (personWVZ != null) {
					vertretung = personWVZ;
					vertretendeKandidat.setVertretung(vertretung);
				}
				vertretendeKandidat.firePropertyChange("kandidat.vertraetung.changed", personCopy, vertretung);

			}
    		// Clearing the flag turns the apply button off again.
    		setGeaendert(false);
    	}
    }

    /**
     * Replaces a directory entry by removing the old one and adding the panel's person, using the
     * same fallback choice of old entry as save.
     */
    private void personInWvzAendern() {
        //button "übernehmen" und veränderte Person aus WVZ
        //es müssen die alten Daten des WVZ gesucht und durch die neuen ersetzt werden
        EPerson personToRemove = pPerson.istPersonAusWVZ() ? personWVZ
                : (personWvzCopy != null ? personWvzCopy : personCopy);
        // A null result from removePerson means the entry was not found; then nothing is added and
        // an error is shown.
        if (CWaehlerVerzeichnisVerwaltung.getInstance().removePerson(personToRemove, browser.getSelectedDB())==null)
            GCDialogController.showErrorMessage(
            "Die Änderungen wurden nicht in das \n Wahlverzeichnis übernommen, da die Person nicht zu finden war.\n\nÖffnen Sie vorher das gewünschte Wahlverzeichnis \nund suchen Sie die Person.");
        else {
            CWaehlerVerzeichnisVerwaltung.getInstance().addPerson(pPerson.getPerson(), browser.getSelectedDB());
            UserActionsLogger.logg(UserActions.GESPEICHERT, browser.getSelectedDB(), pPerson.getPerson().getNameVorname());
        }
    }

	protected boolean checkConsistence() {
		// Only a null or empty name is rejected; a name of just spaces passes.
		if ((pPerson.getPersonNamefromUI() == null) ||
			(pPerson.getPersonNamefromUI().length() < 1)) {
			GCDialogController.showErrorMessage(ERROR_MESSAGE_KEIN_NAME);
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected String getTitelAktuell() {
		String titel = FRAME_LABEL + ": "
				+ (pPerson.istPersonAusWVZ() ? personWVZ.getNameVorname()
						: person.getNameVorname());
		// The suffix is added only once, so repeated calls while changed do not stack it.
		if (istGeaendert && !titel.endsWith("(geändert)")) {
			titel = titel + "     (geändert)";
		}
		return titel;
	}

	private void registerPCL() {
        // The frame listens to its person, and the browser listens to the directory manager so it
        // sees directory changes.
        person.addPropertyChangeListener(this);
        //GUI nimmt Änderung in Wahlverzeichnis wahr
        CWaehlerVerzeichnisVerwaltung.getInstance().addPropertyChangeListener(browser);
    }

    private void deRegisterPCL() {
    	person.removePropertyChangeListener(this);
    	CWaehlerVerzeichnisVerwaltung.getInstance().removePropertyChangeListener(browser);
    }

    protected void cancelAction() {
        // Reverts to the state at opening or after the last apply.
        person.setAll(personCopy);
    }

	/************Methods************/

    private void uebernehmen(ActionEvent e) {
        // Saves first, then takes a new snapshot so a later cancel reverts only to this point. It
        // also flags the candidate manager as changed and puts focus on the search field or the
        // name field.
        save();
        pPerson.setGeaendert();
        personCopy = new EPerson(person);
        setGeaendert(false);
        setHeaderLineText();
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        if (pPerson.istPersonAusWVZ()) browser.requestFocusSearchFiled();
        else pPerson.requestFocusNameField();
    }

    /**
     * Mirrors the flag onto the apply button, then stores it in the superclass.
     */
    public void setGeaendert(boolean geaendert) {
    	if (geaendert)
    		bUebernehmen.setEnabled(true);
    	else
    		bUebernehmen.setEnabled(false);
    	super.setGeaendert(geaendert);
    }

	private void loeschen(ActionEvent e) {
		// The checkbox and form values are saved into the panel's person even when nothing gets
		// deleted afterwards.
		pPerson.getPerson().setBriefwaehler(chbBriefwahl.isSelected());
		pPerson.save();
	    // Deletion needs an entry picked from the browser and the user's consent; a null from
	    // removePerson means the entry was not found.
	    if (pPerson.istPersonAusWVZ()) {
	    	if (GCDialogController.showConfirmDialog(
	    			"Wollen Sie die Person\n" + pPerson.getPerson().getNameVorname()
					+"\nAus dem Wahlverzeichnis löschen?")) {
	    		if (CWaehlerVerzeichnisVerwaltung.getInstance().removePerson(personWVZ,
						 browser.getSelectedDB())==null) {
                    GCDialogController.showErrorMessage("Die Änderungen wurden nicht in das \nWahlverzeichnis übernommen, da die Person nicht zu finden war.\n\nÖffnen Sie vorher das gewünschte Wahlverzeichnis \nund suchen Sie die Person.");
                }
                else {
                    browser.clearListe();
                    GCDialogController.showMessage
                        (personWVZ.getNameVorname()+" wurde gelöscht." );
                    // The log names the directory given by the dialog controller, not the
                    // browser's selection.
                    UserActionsLogger.logg(UserActions.GELOESCHT,
                            GCDialogController.getInstance().wvzName(),
                            pPerson.getPerson().getNameVorname());
                }
	    	}
	    }else {
            GCDialogController.showMessage("Wählen Sie zuerst eine Person aus dem Wahlverzeichnis.");
        }
	}

	private void neuAnlegen(ActionEvent e) {
		if (GCDialogController.showConfirmDialog("Wollen Sie eine neue Person eingeben?")) {
		    // Replaces the edited person with a fresh EPerson and points both directory references
		    // at it and its copy, so a later save treats it as a new person.
		    person = new EPerson();
		    personCopy =  new EPerson(person);
		    personWVZ=person;
		    personWvzCopy=personCopy;
		    pPerson.initValues(person);
		    chbBriefwahl.setSelected(false);
			chbBriefVerschickt.setSelected(false);
		    browser.clearListe();
		    pPerson.setPersonAusWVZ(false);
		    istNeuPerson=true;
			setHeaderLineText();
		}
	}

    public void propertyChange(PropertyChangeEvent evt) {
    	// Every event goes to the superclass; only "kandidat.changed" also reloads the form from
    	// person and refreshes title and header.
    	super.propertyChange(evt);
    	if (evt.getPropertyName().equals("kandidat.changed")) {
    		pPerson.initValues(person);
            setFrameTitle();
            setHeaderLineText();
    	}
    }
}
