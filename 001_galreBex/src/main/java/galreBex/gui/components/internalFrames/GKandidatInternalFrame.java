/*
 * Edits one candidate of an election group in an internal frame: a person panel holds the personal
 * data, a voter-register browser can fill that panel from a selected register entry, and a
 * read-only block shows votes, rank after counting and the elected and drawn flags. For an
 * existing candidate the constructor keeps a snapshot in kandidatCopy, which cancelAction restores
 * with setAll and save compares against. save either reports changes to an existing candidate or
 * adds a new one to its list or, if it has none, to its group. Listeners on the candidate and its
 * person data are added at construction and removed when the frame closes.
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
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.components.GPersonPanel;
import galreBex.gui.components.components.GWaehlerVerzeichnisBrowser;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.BallotColor;
import galreBex.persistence.xml.OIDGenerator;

public class GKandidatInternalFrame extends GFormularInternalFrame {

	private static final Logger logger = LoggerFactory.getLogger(GKandidatInternalFrame.class.getName());

	private static final String LABEL_IST_GEWAEHLT = "wurde gewählt";
	private static final String LABEL_IST_GEWUERFELT = "wurde gelost";
	private static final String LABEL_STIMMENZAHL = "Stimmenzahl";
	private static final String LABEL_PLATZ_NACH_AUSZAEHLUNG = "Platz nach Auszählung";
	private static final String LABEL_VERTRETUNG = "Vertretung";
	private static final String LABEL_BORDER = "Wahlverzeichnis durchsuchen";
	private static final String LABEL_PERSONALIEN = "Personendaten";

	private static final String ERROR_MESSAGE_KEIN_NAME = "Die Person muss einen Namen haben.";
	/**
	 * Shown by checkConsistence after the entered full name, when a new candidate's name already
	 * occurs in the group's body.
	 */
	public static final String WARNUNG_MESSAGE_NAME_IN_GREMIUM_DOPPELT =
			"Eine Person mit diesem Namen kandidiert in diesem Gremium schon!\n"
			+ "Soll diese Person trotzdem übernommen werden?\n\n"
			+ "Wenn dieselbe Person mehrfach kandidieren darf, betätigen Sie: JA. \n"
			+ "Wenn Sie die Person irtümlich eingegeben haben, betätigen Sie: NEIN. \n"
			+ "Wenn es sich um zwei verschiedene Personen gleichen Namens handelt, betätigen Sie: NEIN\n"
			+ "und ergänzen den Namen durch einen Zusatz (z.B. \"Müller-Physik\").";

	public static final String ERROR_MESSAGE_FALSCHER_NAME =
			"Der Name 'NeuKandidat' scheint nicht richtig zu sein. ";

	/**
	 * kandidat is edited in place; kandidatCopy stays null while the candidate is new and is set
	 * again after its first save.
	 */
	private EUniKandidat kandidat, kandidatCopy;

	/**
	 * personWVZ is the entry picked in the browser and is used for the headline and title; the
	 * panel gets a new EPerson built from it.
	 */
	private EPerson personWVZ, personWvzCopy;

	/**
	 * Turns false after the first save, so later saves take the existing-candidate branch.
	 */
	private boolean istNeuKandidat = false;

	private JTextField ltfStimmenZahl = new JTextField();
	private JTextField ltfPlatz = new JTextField();
	private JCheckBox chbIstGewaehlt = new JCheckBox(LABEL_IST_GEWAEHLT);
	private JCheckBox chbWurdeGewuerfelt = new JCheckBox(LABEL_IST_GEWUERFELT);

	private JPanel pKandidatenFormular = new JPanel(new GridBagLayout());
	private JPanel pStimmenFormular = new JPanel(new GridBagLayout());
	private JButton bVertretung = new JButton(LABEL_VERTRETUNG);

	private GPersonPanel pPerson;
	private JScrollPane spPerson;
	private GWaehlerVerzeichnisBrowser browser = new GWaehlerVerzeichnisBrowser();

	public GKandidatInternalFrame(EUniKandidat kandidat) {
		super("Kandidat: " + kandidat.getPersonenDaten().getNameVorname());  

		this.kandidat = kandidat;
		istNeuKandidat = kandidat.heisstNeuKandidat();
		// New candidates get no snapshot, so cancelAction has nothing to restore for them.
		if (!istNeuKandidat) {
			kandidatCopy = new EUniKandidat(kandidat);
		}
		// pPerson must exist before initComponents wraps it in spPerson and initEvents attaches
		// its name listener.
		pPerson = new GPersonPanel(this.kandidat.getPersonenDaten(), this);

		initStimmenValues();
		initComponents();
		initHeader();
		initEvents();
		initButtonEvents();
		initDisabledComponents();
		setListPainted(false);
		
		doFormularLayout();
		registerPCL();
		initBorders();

		// The browser starts searching with the candidate's surname.
		browser.setSuchBegriff(this.kandidat.getPersonenDaten().getNachname());
		// The frame does not close itself; internalFrameClosing removes the property-change
		// listeners before the superclass handling runs.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		pack();
		// Focus goes to the register search field only when at least one register database name
		// exists, otherwise to the name field.
		if (CWaehlerVerzeichnisVerwaltung.getInstance().getDBNames().length != 0) {
			browser.requestFocusSearchFiled();
		} else {
			pPerson.requestFocusNameField();
		}
	}

	/**
	 * Runs on each browser selection and replaces the panel's values with the new entry.
	 */
	private void showPerson() {
		personWVZ = browser.getSelectedPerson();
		personWvzCopy = new EPerson(personWVZ);
		pPerson.initValues(personWvzCopy);
	}

	/**
	 * Fills the display fields from the candidate, e.g. a vote count of 0 shows "0";
	 * propertyChange calls it again for any property it does not handle otherwise.
	 */
	private void initStimmenValues() {
		ltfStimmenZahl.setText(Integer.toString(kandidat.getStimmenZahl()));
		ltfPlatz.setText(Integer.toString(kandidat.getPlatzNachAuszaehlung()));
		chbIstGewaehlt.setSelected(kandidat.isGewaehlt());
		chbWurdeGewuerfelt.setSelected(kandidat.isGewuerfelt());
	}
	
	/**
	 * The person scroll pane sits in row 0 and the vote panel in row 1, both spanning two columns;
	 * the vote panel has two rows of field, label and checkbox.
	 */
	private void initComponents() {	
		Insets stdInsets = new Insets(0,10,0,10);
		spPerson = new JScrollPane(pPerson);
		// Without a horizontal bar the person panel is laid out to the pane's width.
		spPerson.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	  pKandidatenFormular.add(spPerson,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
						GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, stdInsets, 0, 0));
	  pKandidatenFormular.add(pStimmenFormular,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
						GridBagConstraints.PAGE_END, GridBagConstraints.HORIZONTAL, stdInsets, 0, 0));

	  pStimmenFormular.setLayout(new GridBagLayout());
	  Insets myInsets = new Insets(5,10,5,10);
	  ltfStimmenZahl.setColumns(5);
	  ltfStimmenZahl.setHorizontalAlignment(SwingConstants.RIGHT);
		pStimmenFormular.add(ltfStimmenZahl,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, myInsets, 0, 0));
		pStimmenFormular.add(new JLabel(LABEL_STIMMENZAHL),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, myInsets, 0, 0));
		pStimmenFormular.add(chbIstGewaehlt,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, myInsets, 0, 0));
		ltfPlatz.setColumns(5);
		ltfPlatz.setHorizontalAlignment(SwingConstants.RIGHT);
		pStimmenFormular.add(ltfPlatz,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, myInsets, 0, 0));
		pStimmenFormular.add(new JLabel(LABEL_PLATZ_NACH_AUSZAEHLUNG),
				new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, myInsets, 0, 0));
		pStimmenFormular.add(chbWurdeGewuerfelt,
				new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE, myInsets, 0, 0));

		// The representative button is added only for a candidate with a group, when the group has
		// a list vote and the order's list representation type is 2, or a majority vote with
		// personal representation.
		WahlordnungVerzeichnis wahlordnung = GCSelectedElementController.getInstance().getCurrentWahl().getWahlordnungVerzeichnis();
		if (kandidat.getGruppe() != null) {
			boolean listePersVertr = kandidat.getGruppe().hatListenwahl() && wahlordnung.getListeVertretungsArt() == 2;
			boolean mehrhPersVertr = kandidat.getGruppe().hatMehrheitswahl() && wahlordnung.isMehrheitPersoenlicheVertretung();
			if (listePersVertr || mehrhPersVertr) {
				// Placed in column 1, row 4 of the candidate form.
				pKandidatenFormular.add(bVertretung,
						new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
				initVertretungButton();
				bVertretung.setToolTipText("Öffnet Personendaten für Vertretung");
			}
		}

		setListComponent(browser, 1);  
    setFormular(pKandidatenFormular); 
	}

	private void initVertretungButton() {
		// Without a representative the button keeps its plain label; otherwise it reads
		// "Vertretung: surname, first name".
		if (kandidat.getVertretung() != null) {
			bVertretung.setText("Vertretung: " + kandidat.getVertretung().getNachname() + ", " + kandidat.getVertretung().getVorname());
		}
	}

	private void initBorders() {
		// One light grey matte border is shared by the three titled borders.
		Border mateBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229));
		spPerson.setBorder(BorderFactory.createTitledBorder(mateBorder, LABEL_PERSONALIEN));
		browser.setBorder(BorderFactory.createTitledBorder(mateBorder, LABEL_BORDER));
		pStimmenFormular.setBorder(BorderFactory.createTitledBorder(mateBorder, "Stimmenzahl"));
	}

	@Override
	protected Icon getIcon(int width, int height) {
		return kandidat.getIcon(width, height);
	}

	@Override
	protected String getHeadLineText() {
		// Shows the register entry's name while the panel holds a person from the register,
		// otherwise the candidate's own name.
		return "Kandidat" + GCDialogController.getGenderSeparator("", "in") + ": " + 
				(pPerson.istPersonAusWVZ() ? personWVZ.getNameVorname() : kandidat.getPersonenDaten().getNameVorname());
	}

	@Override
	protected Color getHeadLineBackgroud() {
		// Uses the ballot colour of the group's layout unless it is NO_COLOR, in which case the
		// inherited background stays.
		Color bckGrnd = super.getHeadLineBackgroud();
		BallotColor bckGrndLayout = GCDialogController.getInstance()
				.getOwsByName(kandidat.getGruppe().getLayoutName())
				.getBallotColor();
		return (bckGrndLayout.equals(BallotColor.NO_COLOR) ? bckGrnd : bckGrndLayout.color());
	}

	/**
	 * The vote values can only change through property-change events, never by typing here.
	 */
	private void initDisabledComponents() {
		ltfPlatz.setEditable(false);
		ltfStimmenZahl.setEditable(false);
		chbIstGewaehlt.setEnabled(false);
		chbWurdeGewuerfelt.setEnabled(false);
	}

	private void initEvents() {
		browser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Order matters: the panel is filled and flagged as coming from the register
				// before header and title are rebuilt, since both then read personWVZ.
				showPerson();
				pPerson.setPersonAusWVZ(true);
				setHeaderLineText();
				setFrameTitle();
				pPerson.save();
				// event id 1: selection confirmed in the browser, focus moves to OK
				if (e.getID() == 1) {
					bOK.requestFocus();
				}
			} 
		});

		pPerson.addNameChangedListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each name change in the panel becomes the browser's search term.
				browser.setSuchBegriff(e.getActionCommand());
			}
		});
		
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameActivated(InternalFrameEvent evt) {
				// The status line shows the group's info while this frame is active and is cleared
				// when it loses focus.
				GCFrameController.getInstance().setStatusMessage(kandidat.getGruppe().getStatuszeileStatusInfo());
			}
			@Override
			public void internalFrameDeactivated(InternalFrameEvent evt) {
				GCFrameController.getInstance().setStatusMessage("");
			}
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				deRegisterPCL();
				super.internalFrameClosing(e);
			}
		});
	}

	private void initButtonEvents() {
		bVertretung.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseVertretung();
			}
		});
		bHelp.addActionListener((ActionEvent e) -> {
				GCDialogController.getInstance().showHelpPage("https://wahlhilfe.example/doku.php?id=handbuch:5_wahlvorschlaege:5-2_eingabe");
		});
	}

	/**
	 * With no representative yet the user is asked first; declining returns without opening the
	 * representative frame.
	 */
	private void browseVertretung() {
		if (kandidat.getVertretung() == null) {
			if (!GCDialogController.showConfirmDialog("Bisher kein Vertreter: Wollen Sie einen anlegen?")) 
				return;
		}	
		GCFrameController.getInstance().showVertretungFrame(kandidat);
	}

	@Override
	public void save() {
		
		// The register is only touched when the panel reports changes.
		if (pPerson.istGeaendert()) {
			pPerson.save();
			// Register updates need a database selected in the browser.
			if (browser.getSelectedDB() != null) {
				if (pPerson.istPersonAusWVZ()) {
					// A person taken from the register replaces the candidate's personal data.
					kandidat.setPersonenDaten(pPerson.getPerson());
				}
				// The question is only asked for existing candidates, when the person came from
				// the register or the old data is found in the selected database.
				if ((pPerson.istPersonAusWVZ() ||		// wirkt in beiden Fällen auch im WVZ veränderung
						(!istNeuKandidat && CWaehlerVerzeichnisVerwaltung.getInstance().contains(kandidatCopy.getPersonenDaten(), browser.getSelectedDB())))
						&& !istNeuKandidat) {
						if (GCDialogController.showConfirmDialog("Die Personendaten wurden geändert."	
								+ "\nSollen die Änderungen in das Wahlverzeichnis übernommen werden?")) {
							personInWvzAendern();
							// Clears the browser list after the register entry has been replaced.
							browser.clearListe();
						}
				}
			}
		}
		// The frame counts as unchanged after save on every path.
		setGeaendert(false);
		if (!istNeuKandidat) {
			// The event carries the snapshot as old value and the edited candidate as new value.
			kandidat.getPersonenDaten().firePropertyChange("kandidat.changed", kandidatCopy, kandidat);
			if (kandidatCopy != null) {
				UserActionsLogger.logg(UserActions.GEAENDERT, kandidat.getGruppe().getKurzNameLang(),
						"Kandidat: " + kandidatCopy.getPersonenDaten().getNameVorname());
			}
		} else {
			// A new candidate without a list becomes a single candidate of its group; the event
			// reports the count before and after, e.g. 2 and 3 once a third is added.
			if (kandidat.getListe() == null) {
				kandidat.getGruppe().addEinzelKandidat(kandidat);
				kandidat.getGruppe().firePropertyChange("gruppe.kandidat.add", 
						kandidat.getGruppe().getAnzahlEinzelKandidaten() - 1,
						kandidat.getGruppe().getAnzahlEinzelKandidaten());
			} else {
				kandidat.getListe().addKandidat(kandidat);
				kandidat.getListe().firePropertyChange("liste.kandidat.add", 
						kandidat.getListe().getAnzahlKandidaten() - 1,
						kandidat.getListe().getAnzahlKandidaten());
			}
			// From here the candidate is existing, and the fresh snapshot is what a later cancel
			// restores.
			istNeuKandidat = false;
			kandidatCopy = new EUniKandidat(kandidat);
			UserActionsLogger.logg(UserActions.HINZUGEFUEGT, 
					kandidat.getGruppe().getKurzNameLang(),
					"Kandidat: " + kandidat.getPersonenDaten().getNameVorname());
		}
		// Each save gives the person data a new OID.
		kandidat.getPersonenDaten().setOID(OIDGenerator.getOID());
	}
	
	private void personInWvzAendern() {
		// Removing the old entry by the snapshot's data; null means it was not found, the register
		// stays as is and an error names the database and personal number.
		if (CWaehlerVerzeichnisVerwaltung.getInstance().removePerson(kandidatCopy.getPersonenDaten(), browser.getSelectedDB()) == null) {		
			GCDialogController.showErrorMessage(
					"Die Änderungen wurden nicht in das \n"
					+ "Wahlverzeichnis übernommen, da die Person\n"
					+ "- " + kandidatCopy.getPersonenDaten().getNameVorname() + "\n"
					+ "- im Wahlverzeichnis " + browser.getSelectedDB() + "\n"
					+ "- mit Pers.-Nr.: " + kandidatCopy.getPersonenDaten().getPersonenNummer() + "\n"
					+ "nicht zu finden war.\n\n"
					+	"Öffnen Sie vorher das gewünschte Wahlverzeichnis \n"
					+ "und suchen Sie die Person.");
		} else {
			// The panel's person is added to the same database in place of the removed entry.
			CWaehlerVerzeichnisVerwaltung.getInstance().addPerson(pPerson.getPerson(), browser.getSelectedDB());
			UserActionsLogger.logg(UserActions.GESPEICHERT, browser.getSelectedDB(), pPerson.getPerson().getNameVorname());
		}
	}

	@Override
	protected boolean checkConsistence() {
		// A null or empty name fails.
		if (pPerson.getPersonNamefromUI() == null || pPerson.getPersonNamefromUI().length() < 1) {
			GCDialogController.showErrorMessage(ERROR_MESSAGE_KEIN_NAME);
			return false;
		}
		String ganzerName = pPerson.getGanzerNamefromUI();
		logger.debug("GKandiIntFrame.checkConsistence: " + ganzerName + " " + kandidat.getGruppe().wieOftKandidatNameImGremium(ganzerName)
				+	" neuKandidat: " + istNeuKandidat + " pPerson.geändert: " + pPerson.istGeaendert() + 
				" PersonAusWVZ: " + pPerson.istPersonAusWVZ());
		// A count of one or more is a duplicate; only confirming the dialog lets the check
		// continue.
		if ((istNeuKandidat) && kandidat.getGruppe().wieOftKandidatNameImGremium(ganzerName) >= 1) {
			if (!GCDialogController.showConfirmDialog(
					"     " + ganzerName + "\n"
					+ WARNUNG_MESSAGE_NAME_IN_GREMIUM_DOPPELT))
				return false;
		}
		// The name entered as exactly "NeuePerson" is rejected.
		if (pPerson.getPersonNamefromUI().equals("NeuePerson")) {
			GCDialogController.showMessage(ERROR_MESSAGE_FALSCHER_NAME);
			return false;
		}
		return true;
	}

	@Override
	public EHierarchyInterface getRepresentedEntity() {
		return kandidat;
	}

	@Override
	protected String getTitelAktuell() {
		// The "(geändert)" marker is appended only once, guarded by the endsWith check.
		String titel = "Kandidat" + GCDialogController.getGenderSeparator("", "in") + ": " + 
				(pPerson.istPersonAusWVZ() ? personWVZ.getNameVorname() : kandidat.getPersonenDaten().getNameVorname());
		if (pPerson.istGeaendert() && !titel.endsWith("(geändert)"))
			titel += "     (geändert)";
		return titel;
	}

	private void registerPCL() {
		// Events from both the candidate and its person data reach propertyChange.
		kandidat.addPropertyChangeListener(this);
		kandidat.getPersonenDaten().addPropertyChangeListener(this);
	}

	private void deRegisterPCL() {
		kandidat.removePropertyChangeListener(this);
		kandidat.getPersonenDaten().removePropertyChangeListener(this);
	}

	@Override
	protected void cancelAction() {
		logger.debug("pPerson.geändert: " + pPerson.istGeaendert() + " ausWVZ: " + pPerson.istPersonAusWVZ() +  
				" neuKandi: " + istNeuKandidat);
		// Copies the snapshot back into the same candidate object; a new candidate has not been
		// added anywhere yet, so nothing is restored.
		if (!istNeuKandidat && kandidatCopy != null) {
			kandidat.setAll(kandidatCopy);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handles the event first; then the name decides what is refreshed.
		super.propertyChange(evt);
		// Reloads the panel from the candidate's person and rebuilds header and title.
		if (evt.getPropertyName().equals("person.changed")) {
			pPerson.initValues(kandidat.getPersonenDaten());
			setHeaderLineText();
			setFrameTitle();
		} else if (evt.getPropertyName().equals("kandidat.vertraetung.changed") ||
				evt.getPropertyName().equals("kandidat.vertraetung.add")) {
			// Representative changes only refresh the button text.
			initVertretungButton();
		} else {
			initStimmenValues();
		}
	}
}
