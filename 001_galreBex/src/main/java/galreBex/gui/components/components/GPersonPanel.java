/*
 * Swing form panel that shows one person's surname, first name, person number, gender and the
 * extra fields of the default layout, plus an icon taken from the logo field. The constructor
 * reads label texts from the layout, builds the rows and fills them from the person before any
 * listener is attached, so the first fill does not mark the form as changed. After that, each edit
 * runs a check that compares the fields with the stored person and flags this panel and the owning
 * frame as changed. save() writes the fields back to the person. The extra-field name list and the
 * text-field list share indices, with null at each "Vertretung" position.
 */
package galreBex.gui.components.components;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.Main;
import galreBex.gui.components.internalFrames.GFormularInternalFrame;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.customSwingComponents.LabelComponent;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.Geschlecht;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.util.StringUtil;

public class GPersonPanel extends JPanel {

	private static final Logger logger = LoggerFactory.getLogger(Main.class.getName());

	/**
	 * Set to true once an edit leaves the fields differing from the person; nothing in this panel
	 * sets it back to false.
	 */
	private boolean geaendert = false;
	/**
	 * Only stored and reported through its getter and setter; this panel does not otherwise read
	 * it.
	 */
	private boolean personAusWVZ = false;
	
	private LayoutVerzeichnis layoutVerzeichnis;
	/**
	 * Settings looked up by layout name; here only their logo field name is used, to pick the
	 * extra field that drives the icon.
	 */
	private OWSVerzeichnis ov;
	/**
	 * Holds one entry per zusatzFelder entry at the same index, with null where the key is
	 * Vertretung, so every loop over both must skip that key.
	 */
	private List<LabelTextField> ltfZusatzVector;
	private List<String> zusatzFelder;
	private EPerson person;
	private int width;
	private GFormularInternalFrame owner;
	/**
	 * Holds a single listener; a second addNameChangedListener call replaces the first.
	 */
	private ActionListener nameChangedListener;

	private LabelTextField ltfName, ltfVorname, ltfPersonenNr;
	/**
	 * Shows a 100x100 default avatar until setLogo replaces it.
	 */
	private JLabel lIcon = new JLabel(GCIconFactory.getInstance().getIcon("avatar.png", 100, 100));

	private ButtonGroup bgGeschlecht = new ButtonGroup();
	private JRadioButton rbWeiblich = new JRadioButton(Geschlecht.FEMALE.getText());
	private JRadioButton rbMaennlich = new JRadioButton(Geschlecht.MALE.getText());
	private JRadioButton rbDivers = new JRadioButton(Geschlecht.DIVERS.getText());
	private JRadioButton rbKeineAngabe = new JRadioButton(Geschlecht.NOT_SPEC.getText());

	private JPanel pGeschlecht;
	private LabelComponent<JPanel> lpGeschlecht;
	
	private String labelName;
	private String labelVorname;
	private String labelPersonenNr;
	private String labelGeschlecht;
	
	public GPersonPanel(EPerson person, GFormularInternalFrame owner) {

		
		layoutVerzeichnis = CLayoutVerwaltung.getInstance().getDefaultLayout();
		// A person with a candidate uses the settings named by the candidate group's layout;
		// otherwise the settings named Standard are used.
		ov = person.getKandidat() != null ? GCDialogController.getInstance().getOwsByName(person.getKandidat().getGruppe().getLayoutName())
				: CLayoutVerwaltung.getInstance().getOwsByName("Standard");
		
		zusatzFelder = layoutVerzeichnis.getZusaetzlicheFeldBezeichner();
		ltfZusatzVector = new ArrayList<LabelTextField>();
	
		this.person = person;
		this.owner = owner;
		
		pGeschlecht = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		
		// Each label text is the output name at the index of the internal field name in the
		// selected list; indexOf returns -1 for an absent name and get(-1) throws, so the layout
		// must select all four fields.
		labelName = (String) layoutVerzeichnis.getFeldBezeichnerAusgabe().get(layoutVerzeichnis.getAusgewaehlteFeldBezeichner().indexOf("Nachname"));
		labelVorname = (String) layoutVerzeichnis.getFeldBezeichnerAusgabe().get(layoutVerzeichnis.getAusgewaehlteFeldBezeichner().indexOf("Vorname"));
		labelPersonenNr = (String) layoutVerzeichnis.getFeldBezeichnerAusgabe().get(layoutVerzeichnis.getAusgewaehlteFeldBezeichner().indexOf("PersonenNr"));
		labelGeschlecht = (String) layoutVerzeichnis.getFeldBezeichnerAusgabe().get(layoutVerzeichnis.getAusgewaehlteFeldBezeichner().indexOf("Geschlecht"));
		
		ltfName = new LabelTextField(labelName, "West");
		ltfVorname = new LabelTextField(labelVorname, "West");
		ltfPersonenNr = new LabelTextField(labelPersonenNr, "West");
		lpGeschlecht = new LabelComponent<JPanel>(pGeschlecht, labelGeschlecht, "West");

		
		// Order matters: initLabelSize sets width, which initLayoutZusatzFelder copies to every
		// extra row, and initEvents needs ltfZusatzVector already filled.
		initGeschlechtPanel();
		initLabelSize();
		initLayout();
		initLayoutZusatzFelder();
		//Einlesen der Daten
		initValues(person);
		initEvents();
		
	}

	//Bestimmen der Postionen in Abhängigkeit der Labelgröße 
	private void initLabelSize() {
		
		//Bestimmen der größten Label Breite 
		int maxFieldLength = zusatzFelder.stream().mapToInt(f -> f.length()).max().orElse(labelPersonenNr.length()); 
			// The width is the longest extra field name or person-number label, in characters,
			// times six pixels; e.g. extra fields "Telefon" and "E-Mail" with a 10-character label
			// give max(7, 10) = 10 and a width of 60. The name, first-name and gender labels are
			// not measured.
			maxFieldLength = Math.max(maxFieldLength,labelPersonenNr.length());
			//Schätzen der Größe anhand der Character Anzahl (hardcoded)
			width = maxFieldLength * 6;
		
		//Gleichsetzen aller Breiten der Labels			
		ltfPersonenNr.setLabelWidth(width);
		ltfName.setLabelWidth(width);
		ltfVorname.setLabelWidth(width);
		lpGeschlecht.setLabelWidth(width);
		
		  
	}

	private void initLayout() {
		setLayout(new GridBagLayout());

		int y = 0;

		Insets i = new Insets(0, 4, 10, 4);
		// Name, first name and gender span columns 0 and 1, leaving column 2 of rows 0 to 2 for
		// the icon; the person-number row spans all three columns.
		add(ltfName, new GridBagConstraints(0, y++, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, i, 0, 0));
		add(ltfVorname, new GridBagConstraints(0, y++, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, i, 0, 0));
		add(lpGeschlecht, new GridBagConstraints(0, y++, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, i, 0, 0));
		add(ltfPersonenNr, new GridBagConstraints(0, y++, 3, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, i, 0, 0));


		// The icon spans rows 0 to 2 with a small horizontal weight, so the text rows take most of
		// the extra width.
		add(lIcon, new GridBagConstraints(2, 0, 1, 3, 0.1, 1.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.HORIZONTAL, i, 0, 0));

	}

	private void initGeschlechtValues() {
		// Any gender other than FEMALE, MALE or DIVERS selects the no-answer button; a null gender
		// throws in the switch.
		switch (person.getGeschlecht()) {

		case FEMALE :
			rbWeiblich.setSelected(true);
			break;
		case MALE : rbMaennlich.setSelected(true);
			break;
		case DIVERS :
			rbDivers.setSelected(true);
			break; 
		default:
			rbKeineAngabe.setSelected(true);
			break;
		}
	}
	
	/**
	 * With a null argument the URL comes from the person's stored attribute, otherwise from the
	 * given text. Nothing happens when the logo field setting is blank or is not one of the extra
	 * fields.
	 */
	private void setLogo(String logoUrl) {
		if(!ov.getLogoField().isBlank()) {
			String logoField = ov.getLogoField();
			if(zusatzFelder.contains(logoField)) {

				String logoURL = logoUrl == null ? person.getStringAttribut(logoField) : logoUrl;

					Icon personIcon = GCIconFactory.getInstance().getIcon(logoURL,100,100);
					// An icon that reports -1 for its width or height is treated as not loaded and
					// replaced by the default avatar.
					if(personIcon.getIconHeight() == -1 || personIcon.getIconWidth() == -1) {
						personIcon = GCIconFactory.getInstance().getIcon("avatar.png",100,100);
					}
					// The owner frame is invalidated before the swap and revalidated after it, so
					// its layout is recomputed for the new icon.
					owner.invalidate();
					lIcon.setIcon(personIcon);
					owner.revalidate();
						

			}
		}

	}
	
	public void initValues(EPerson person) {
		logger.debug("GPersonPanel.initValues: " + person.getNameVorname() + " weiblich: " + person.getGeschlecht()
				+ " Bereich: " + person.getBereich() + " Personendaten in Panel");
		// The person is replaced first, so later change checks compare against this person.
		this.person = person;

		ltfName.setText(person.getNachname());
		ltfVorname.setText(person.getVorname());
		ltfPersonenNr.setText(person.getPersonenNummer());
		initGeschlechtValues();
		
		
		// The icon is loaded later on the event thread, after the fields below are filled.
		SwingUtilities.invokeLater( ()-> setLogo(null));
		
		
		if (zusatzFelder.size() > 0) {
			for (int i = 0; i < zusatzFelder.size(); i++) {
				String einKey = zusatzFelder.get(i);
				if(!einKey.equals("Vertretung")) {
					LabelTextField ltfZusatz = ltfZusatzVector.get(i);

					try {
						// A RuntimeException from the attribute lookup or from the String cast
						// leaves the field empty.
						ltfZusatz.setText((String) person.getStringAttribut(einKey));

					} catch(RuntimeException e) {
						//NOT AN STRING
						ltfZusatz.setText("");
					}

					// An empty E-Mail field is prefilled in blue with the generated standard
					// address; save() stores that text unless the user edits it.
					if(einKey.equals("E-Mail") && ltfZusatz.getText().trim().equals("")) {
						ltfZusatz.setText(getStandardEmail());
						ltfZusatz.getComponent().setForeground(Color.BLUE);
					}
					
				}
			}
		}

	}
	
	public String getStandardEmail() {
		String text = "";
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl(); 
		int index = wahl.getWahlordnungVerzeichnis().getEMailSyntaxIndex();
		if(index == 0) {
			text += ltfVorname.getText() + "." + ltfName.getText();
		}else {
			text += ltfName.getText() + "." + ltfVorname.getText();
		}
		text += "@" + wahl.getTexteVerzeichnis().txtEmailProvider();
		text = StringUtil.replaceUmlaute(text);
		return text.toLowerCase();
	}

	public void clearValues() {
		logger.debug("GPersonPanel.clearValues: " + person.getNachname() + " Bereich: " + person.getBereich()
				+ " Personendaten in Panel");

		// Only the text fields are emptied. The person is left as it is, and the gender buttons
		// are reset to the person's stored gender rather than cleared.
		ltfName.setText("");
		ltfVorname.setText("");
		ltfPersonenNr.setText("");
		initGeschlechtValues();
		

		if (zusatzFelder.size() > 0) {
			for (int i = 0; i < zusatzFelder.size(); i++) {
				String einKey = zusatzFelder.get(i);
				if(!einKey.equals("Vertretung")) {
					LabelTextField ltfZusatz = ltfZusatzVector.get(i);
					

					try {
						ltfZusatz.setText("");
					} catch (RuntimeException e) {
						// NOT AN STRING
						ltfZusatz.setText("");
					}
				}
			}
		}

	}

	/**
	 * All four radio buttons share one ButtonGroup, so at most one is selected at a time.
	 */
	private void initGeschlechtPanel() {

		pGeschlecht.add(rbWeiblich);
		pGeschlecht.add(rbMaennlich);
		pGeschlecht.add(rbDivers);
		pGeschlecht.add(rbKeineAngabe);
		bgGeschlecht.add(rbWeiblich);
		bgGeschlecht.add(rbMaennlich);
		bgGeschlecht.add(rbDivers);
		bgGeschlecht.add(rbKeineAngabe);
	}

	private void initLayoutZusatzFelder() {

		// Extra rows start at grid row 9, below the four fixed rows 0 to 3; GridBagLayout gives
		// the empty rows between them no height.
		int line = 9;
		if (zusatzFelder.size() > 0) {
			for (int i = 0; i < zusatzFelder.size(); i++) {
				String einKey = zusatzFelder.get(i);
				if(!einKey.equals("Vertretung")) {
					LabelTextField ltfZusatz = new LabelTextField(einKey, "West");
					ltfZusatz.setLabelWidth(width);
					add(ltfZusatz,
							new GridBagConstraints(0, line++, 3, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 10, 4), 0, 0));

					ltfZusatzVector.add(ltfZusatz);
				}else {
					// Platzhalter, damit die Indizes zu zusatzFelder passen
					ltfZusatzVector.add(null);
				}
			}
		}

	}

	/**
	 * Reads the selected radio button; if none is selected the result is NOT_SPEC.
	 */
	private Geschlecht getGeschlecht() {
		Geschlecht res = Geschlecht.NOT_SPEC;
		
		if(rbWeiblich.isSelected())
			res = Geschlecht.FEMALE;
		else if (rbMaennlich.isSelected())
			res = Geschlecht.MALE;
		else if (rbDivers.isSelected())
			res = Geschlecht.DIVERS;

		return res;
	}

	/**
	 * Copies every field into the person object; it does not reset the changed flag.
	 */
	public void save() {
		logger.debug("saveValues: " + person.getNachname() + " Alles sichern und updaten.");
		person.setNachname(ltfName.getText());
		person.setVorname(ltfVorname.getText());
		person.setGeschlecht(getGeschlecht());
		person.setPersonenNummer(ltfPersonenNr.getText());

		for (int i = 0; i < zusatzFelder.size(); i++) {
			String einKey = zusatzFelder.get(i);
			if(!einKey.equals("Vertretung")) {
				LabelTextField ltfZusatz = ltfZusatzVector.get(i);
				// Extra fields are stored as text through setValue, including a generated standard
				// e-mail.
				person.setValue(einKey, ltfZusatz.getText());
			}
		

		}

	}
	
	public JComponent getDefaltFocusedComponent() {
		return ltfName.getComponent();
	}
	
	public void requestFocusNameField() {
		// Deferred with invokeLater, so the focus request runs after events already queued on the
		// event thread.
		SwingUtilities.invokeLater(() ->  ltfName.getComponent().requestFocusInWindow());
	}
	

	public void addNameChangedListener(ActionListener action) {
		nameChangedListener = action;
	}
	
	public String getPersonNamefromUI() {
		return ltfName.getText();
	}
	
	/**
	 * Gives "Name, Vorname" with surrounding spaces trimmed; e.g. " Muster " and "Max" give
	 * "Muster, Max".
	 */
	public String getGanzerNamefromUI() {
		return ltfName.getText().trim() + ", " + ltfVorname.getText().trim();
	}

	
	private void initEvents() {
		
		
			// The surname field only runs the change check and does not call nameChanged; first
			// name, person number and the plain extra fields use dl, which also notifies the name
			// listener.
			DocumentListener nameChangeListener = new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent event) {
				setGeaendert();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				setGeaendert();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				setGeaendert();
			}
			
		};

		DocumentListener dl = new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent event) {
				setGeaendert();
				nameChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				setGeaendert();
				nameChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				setGeaendert();
				nameChanged();
			}
		};
		
		// Selects the whole text when a text field gains focus, so typing replaces it.
		FocusAdapter focusAdapter = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if(e.getComponent() instanceof JTextField) {
					((JTextField)e.getComponent()).selectAll();
				}
			};
		};
		
		ltfName.getComponent().getDocument().addDocumentListener(nameChangeListener);
		ltfName.getComponent().addFocusListener(focusAdapter);
		
		ltfPersonenNr.getComponent().getDocument().addDocumentListener(dl);
		ltfPersonenNr.getComponent().addFocusListener(focusAdapter);

		ltfVorname.getComponent().getDocument().addDocumentListener(dl);
		ltfVorname.getComponent().addFocusListener(focusAdapter);
		
		for(int i = 0; i < ltfZusatzVector.size(); i++) {
			String zusatzFeld = zusatzFelder.get(i);
			// The extra field named by the logo setting reloads the icon on every edit and gets no
			// select-all focus listener.
			if(zusatzFeld.equals(ov.getLogoField())) {
				ltfZusatzVector.get(i).getComponent().getDocument().addDocumentListener(new DocumentListener() {
					
					@Override
					public void removeUpdate(DocumentEvent e) {
						setGeaendert();
						nameChanged();
						String logoURL;
							try {
								// Reads the complete document text from its start offset and
								// defers setLogo to the event queue, so the icon follows the typed
								// URL.
								logoURL = e.getDocument().getText(e.getDocument().getStartPosition().getOffset(), e.getDocument().getLength());
								SwingUtilities.invokeLater(() -> {
									setLogo(logoURL);
								});
							} catch (BadLocationException e1) {
								e1.printStackTrace();
							}
					}
					
					@Override
					public void insertUpdate(DocumentEvent e) {
						setGeaendert();
						nameChanged();
						String logoURL;
							try {
								logoURL = e.getDocument().getText(e.getDocument().getStartPosition().getOffset(), e.getDocument().getLength());
								SwingUtilities.invokeLater(() -> {
									setLogo(logoURL);
								});
							} catch (BadLocationException e1) {
								e1.printStackTrace();
							}
					}
					
					@Override
					public void changedUpdate(DocumentEvent e) {
						setGeaendert();
						nameChanged();
						String logoURL;
							try {
								logoURL = e.getDocument().getText(e.getDocument().getStartPosition().getOffset(), e.getDocument().getLength());
								SwingUtilities.invokeLater(() -> {
									setLogo(logoURL);
								});
							} catch (BadLocationException e1) {
								e1.printStackTrace();
							}
					}
				});;
			}else if(!zusatzFelder.get(i).equals("Vertretung")){
				ltfZusatzVector.get(i).getComponent().getDocument().addDocumentListener(dl);
				ltfZusatzVector.get(i).getComponent().addFocusListener(focusAdapter);;
			}
			
		}
		// Radio clicks also run the change check, which compares the selected gender with the
		// person's.
		rbWeiblich.addActionListener((e) -> setGeaendert());
		rbMaennlich.addActionListener((e) -> setGeaendert());
		rbDivers.addActionListener((e) -> setGeaendert());
		rbKeineAngabe.addActionListener((e) -> setGeaendert());
		
	}
	
	/**
	 * Sends the current surname text as the action command, with this panel as source and id -1;
	 * nothing is sent when no listener is set.
	 */
	private void nameChanged() {
		if(nameChangedListener != null) {
			String name = "";
			if(ltfName.getText() != null) {
				name = ltfName.getText();
			}
			nameChangedListener.actionPerformed(new ActionEvent(this, -1, name));
		}
	}

	/**
	 * Marks this panel and the owner frame only if some field differs from the person; restoring
	 * the original text does not clear an earlier mark.
	 */
	public void setGeaendert() {
		if(isInputChanged()) {
			geaendert = true;
			owner.setGeaendert(true);
		}
		
		
	}

	public boolean istGeaendert() {
		return geaendert;
	}
	
	/**
	 * Returns true at the first difference, checking surname, first name, person number, gender,
	 * then each non-Vertretung extra field against person.getValue. Comparison is exact, so added
	 * whitespace counts as a change.
	 */
	private boolean isInputChanged() {
		if(!ltfName.getText().equals(person.getNachname())) {
			return true; 
		}else if(!ltfVorname.getText().equals(person.getVorname())) {
			return true; 
		}else if(!ltfPersonenNr.getText().equals(person.getPersonenNummer())) {
			return true; 
		}else if(!getGeschlecht().equals(person.getGeschlecht())) {
			return true; 
		}else {
			for(int i = 0; i <  zusatzFelder.size(); i++) {
				String einKey = zusatzFelder.get(i);
				if(!einKey.equals("Vertretung")) {
					LabelTextField ltfZusatz = ltfZusatzVector.get(i);
					if(!ltfZusatz.getText().equals((String)person.getValue(einKey))) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public EPerson getPerson() {
		return person;
	}

	public boolean istPersonAusWVZ() {
		logger.debug("Person aus WVZ: {}", personAusWVZ);
		return personAusWVZ;
	}


	public void setPersonAusWVZ(boolean personAusWVZ) {
		logger.debug("Setze Person aus WVZ auf: {}", personAusWVZ);
		this.personAusWVZ = personAusWVZ;
	}
	
	/**
	 * Unlike isInputChanged, this compares only name, first name, person number and gender with
	 * the given person and ignores the extra fields.
	 */
	public boolean isPanelEqualsWithPerson(final EPerson person) {
		boolean equals = true;
		
		if(!ltfName.getText().equals(person.getNachname())) {
			equals = false;
		}
		if(!ltfVorname.getText().equals(person.getVorname())) {
			equals = false;
		}
		if(!ltfPersonenNr.getText().equals(person.getPersonenNummer())) {
			equals = false;
		}
		if(!getGeschlecht().equals(person.getGeschlecht())) {
			equals = false;
			
		}
		return equals;
	}	
}
