/*
 * Shows and edits one committee (EUniGremium) in a form frame: its name per locale, short name,
 * grammatical gender, single-area flag, voting-district count and names, area links and
 * seat-allocation method. The constructor keeps a snapshot copy of the entity, builds the widgets
 * (some only when the election rules allow them), wires the listeners, fills in the values and
 * registers the frame as a property change listener on the committee. Edits only mark the frame as
 * changed. save() writes every widget value back and then either adds a new committee to its
 * election or fires "gremium.changed", while cancelAction() restores the entity from the snapshot.
 * The short-name field is checked on each edit and put back to its last accepted text when
 * checkConsistence fails.
 */
package galreBex.gui.components.internalFrames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.components.dialogs.GTextVectorEditor;
import galreBex.gui.components.internalFrames.listPanels.GruppenListPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.gui.customSwingComponents.LabelComboBox;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.BallotColor;
import galreBex.util.StringUtil;

public class GGremiumInternalFrame extends GFormularInternalFrame {
	private static final Logger logger = LoggerFactory.getLogger(GGremiumInternalFrame.class.getName());

	// Konstanten
	private static final String LABEL_NAME = "Name:";
	private static final String LABEL_KUERZEL = "Kürzel:";

	private static final String LABEL_ANZAHL_STIMMBEZIRKE = "Anzahl Stimmbezirke";
	private static final String LABEL_STIMMBEZIRKE_NAMEN = "Namen der Stimmbezirke";

	private static final String LABEL_GRUPPENVERBINDUNG = "Wahlbereichsverbindungen";

	private static final String LABEL_SITZZUTEILUNG = "Sitzzuteilungsverfahren";

	private static final String FRAME_LABEL = "Gremium";

	private static final String ERROR_MESSAGE_KEIN_NAME = "Das Gremium muss einen Namen und Kürzel haben.";
	private static final String ERROR_TITLE_KEIN_NAME = "Namenloses Gremium";
	private static final String ERROR_MESSAGE_FALSCHER_NAME = "Das Kürzel des Gremiums enthält unzulässige Zeichen.\nFolgende Zeichen dürfen nicht verwendet werden: ";
	private static final String ERROR_TITLE_FALSCHER_NAME = "Gremiename unzulässig";


	// Verzeichnis wahlOrdnung
	private final WahlordnungVerzeichnis wahlOrdnung;
	
	// Attribute
	private final LabelTextField ltfKuerzel = new LabelTextField(LABEL_KUERZEL);
	private final JCheckBox chbEineGruppe = new javax.swing.JCheckBox("Gremium hat nur einen Wahlbereich");
	private final GLabelIntegerNumberField lnfAnzahlStimmbezirke = new GLabelIntegerNumberField(LABEL_ANZAHL_STIMMBEZIRKE, 60);

	// JButtons
	private final JButton bStimmbezirkeNamen = new JButton(LABEL_STIMMBEZIRKE_NAMEN);
	private final JButton bGruppenVerbindungen = new JButton(LABEL_GRUPPENVERBINDUNG);

	// JPanels und übrige Komponenten
	private final JPanel pGremiumFormular = new JPanel(new GridBagLayout());
	private final JPanel pFormularOben = new JPanel(new GridBagLayout());
	private JComboBox<String> jComboBoxGenus;
    private LabelComboBox<String> lcbSitzeVerfahren;

	/**
	 * One name field per locale, handed to createI18nTextFieldPanel. initTextFieldEvents, save and
	 * checkConsistence read it per locale, and checkConsistence expects an entry for the default
	 * locale.
	 */
	private final Map<Locale, JTextField> gremNames = new HashMap<>();

	// aktuelles Gremium
	private final EUniGremium gremium;
	/**
	 * Snapshot taken before any edit. cancelAction restores the entity from it, it serves as the
	 * old value of "gremium.changed" events, and it follows area swaps so that a cancel keeps the
	 * new order.
	 */
	private final EUniGremium uniGremiumCopy;
	/**
	 * Fixed at construction. It decides whether save adds the committee to its election or only
	 * reports a change.
	 */
	private final boolean istNeuesGremium;


	// die Grundwerte setzen
	private void initValues() {
		ltfKuerzel.setText(gremium.getKuerzel());
		jComboBoxGenus.setSelectedIndex(gremium.getGenus());
		chbEineGruppe.setSelected(gremium.hatNurEineGruppe());
		lnfAnzahlStimmbezirke.setValue(gremium.getAnzahlStimmbezirke());
		lcbSitzeVerfahren.setLabelText(LABEL_SITZZUTEILUNG);
		// The method is stored 1-based and the combo is 0-based, so a stored 1 selects index 0.
		lcbSitzeVerfahren.getComponent().setSelectedIndex(gremium.getAuswertungsVerfahren() - 1);
		bGruppenVerbindungen.setToolTipText("Gruppenverbindungen erstellen und bearbeiten");
		// The button label lists the names of the current area links, joined by spaces, after the
		// fixed caption.
		bGruppenVerbindungen.setText(LABEL_GRUPPENVERBINDUNG + "      " + String.join(" ", gremium.getVerbindungenNamen(gremium.getGruppenVerbindungen())));
	}

	
	/**
	 * Konstruktor nimmt ein Gremium als Argument, das angezeigt werden soll.
	 */
	public GGremiumInternalFrame(EUniGremium gremium) {
		super(FRAME_LABEL + ": " + gremium.getID(), 1);

		this.gremium = gremium;
		// Only a committee still named "Neues Gremium" that the candidate administration does not
		// know yet counts as new.
		this.istNeuesGremium = (gremium.getName().equals("Neues Gremium") && !CKandidatenVerwaltung.getInstance().isGremiumExist(gremium));

		this.lpList = new GruppenListPanel(gremium);
		lpList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Wahlbereiche"));
		// The list's buttons are enabled only when several areas are allowed and at least one
		// exists.
		lpList.setButtonEnableMoeglich(!gremium.hatNurEineGruppe() && gremium.getAnzahlGruppen() >= 1);
		
		// Ein Clone des Gremiums anlegen, falls der Abbrechen-Button gedrückt wird
		this.uniGremiumCopy = new EUniGremium(gremium);
		this.istGeaendert = false;

		// Must be set before initComponents, because the rules decide which widgets are added.
		wahlOrdnung = GCSelectedElementController.getInstance().getCurrentWahl().getWahlordnungVerzeichnis();

        // GUI initialisieren und ein paar weitere Einstellungen
		initComponents();
		initHeader();
		initEvents();
		initTextFieldEvents();
		initButtonEvents();
		initFrameEvents();
		doFormularLayout();
		initValues();

		registerPCL();
		// Filling the widgets in initValues can fire the listeners wired just before, so the
		// changed flag is cleared again here.
		setGeaendert(false);
		pack();
	}

	private void initComponents() {
        // The same Insets object is reused for every add. GridBagLayout copies the constraints on
        // each add, so changing myInsets afterwards affects only components added later.
        Insets myInsets = new Insets(0, 5, 5, 5);
		GridBagConstraints gbc;

		gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0);
		pGremiumFormular.add(pFormularOben, gbc);


		// Formular oberer Teil
		gbc.gridx = 0;
		gbc.gridy = 0;

		// The name label gets no bottom gap so it sits directly above its field. The gap is
		// restored to 5 for the rows that follow.
		myInsets.bottom = 0;
		pFormularOben.add(new JLabel(LABEL_NAME), gbc);
		gbc.gridy++;
		myInsets.bottom = 5;
		pFormularOben.add(createI18nTextFieldPanel(gremium::getName, "", gremNames), gbc);
		gbc.gridy++;

		pFormularOben.add(ltfKuerzel, gbc);
		gbc.gridy++;

		gbc.fill = GridBagConstraints.NONE;
		gbc.ipadx = 50;
		myInsets.left = 0;
		myInsets.top = 5;
		// The selected index 0 to 2 is stored unchanged as the committee's genus.
		jComboBoxGenus = new JComboBox<>(new DefaultComboBoxModel<>(new String[] {"der", "die", "das"}));
		pFormularOben.add(jComboBoxGenus, gbc);
		gbc.gridy++;
		
		myInsets.top = 0;
		pFormularOben.add(chbEineGruppe, gbc);
		gbc.gridy++;

		// The district count and district-names button appear only when the rules allow several
		// districts. The count is limited to 1..100 and locked once the committee status is at
		// least 4.
		if(wahlOrdnung.isMehrereStimmbezirke()) {
			// Incremented before the add as well as after the checkbox, which leaves one empty
			// grid row.
			gbc.gridy++;
			pFormularOben.add(lnfAnzahlStimmbezirke, gbc);
			lnfAnzahlStimmbezirke.setRange(1, 100);
            if(gremium.istStatusMindestens(4)) {
                lnfAnzahlStimmbezirke.setEnabled(false);
            }

			gbc.gridy++;
			pFormularOben.add(bStimmbezirkeNamen, gbc);
		}
		
		// The links button is shown only when the rules allow linking areas, and it is stretched
		// to the full width.
		if(wahlOrdnung.isWahlbereicheVerbinden()) {
			gbc.gridy++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			pFormularOben.add(bGruppenVerbindungen, gbc);
		}
		
		// Sitzzuteilungsverfahren
		lcbSitzeVerfahren = new LabelComboBox<>(LABEL_SITZZUTEILUNG, WahlordnungVerzeichnis.SITZEVERFAHREN, BorderLayout.NORTH);
		if (wahlOrdnung.getAuswertungsVerfahren() == 4) {
			gbc.gridy++;
			pFormularOben.add(lcbSitzeVerfahren, gbc);
		}

		setFormular(pGremiumFormular);
	}


    @Override
	protected String getTitelAktuell() {
		String titel = FRAME_LABEL + ": " + gremium.getName();
		// The suffix marks unsaved edits in the title.
		if (istGeaendert) titel = titel + "     (geändert)";
		return titel;
	}

	@Override
	protected Icon getIcon(int width, int height) {
		return gremium.getIcon(width, height);
	}

	@Override
	protected String getHeadLineText() {
		return FRAME_LABEL + ": " + gremium.getKuerzel();
	}
	
	@Override
	protected java.awt.Color getHeadLineBackgroud() {
		Color bckGrnd = super.getHeadLineBackgroud();
		BallotColor bckGrndLayout = gremium.getWahl().getOwsVerzeichnis().getBallotColor();
		// The election's ballot colour wins unless it is NO_COLOR, in which case the superclass
		// default is kept.
		return bckGrndLayout.equals(BallotColor.NO_COLOR) ? bckGrnd : bckGrndLayout.color();
	}
	
	private void initEvents() {
		lnfAnzahlStimmbezirke.addValueChangedListener(this::lnfAnzahlStimmbezirke_actionPerformed);
	
		// With more than one area, ticking opens a dialog to pick the area to keep. Confirming
		// refreshes the title, marks the frame changed and fires a change event, while declining
		// unticks the box again. Unticking with more than one area marks nothing, and with at most
		// one area any toggle marks the frame changed.
		chbEineGruppe.addActionListener(e -> {
			if(gremium.getAnzahlGruppen() > 1) {
				if(chbEineGruppe.isSelected()) {
					boolean state = GCDialogController.getInstance().showWelcheGruppeDialog(gremium);
					if (state) {
						update();
						setGeaendert(true);
						gremium.firePropertyChange("gremium.changed", uniGremiumCopy, gremium);
					} else
						chbEineGruppe.setSelected(false);
				}
			} else
				setGeaendert(true);

			// The list's buttons follow the box: enabled only when the committee is not limited to
			// one area.
			lpList.setButtonEnableMoeglich(!chbEineGruppe.isSelected());
		});
		
		jComboBoxGenus.addItemListener(event -> {
            // Comparing with the stored genus keeps initValues, which selects the stored value,
            // from marking the frame changed.
            if (gremium.getGenus() != jComboBoxGenus.getSelectedIndex()) {
				setGeaendert(true);
			}
		});
		
		bStimmbezirkeNamen.addActionListener(this::bStimmbezirkeNamen_actionPerformed);
		
		lcbSitzeVerfahren.getComponent().addItemListener(event -> {
			// The +1 maps the 0-based combo index to the 1-based stored method.
			if(gremium.getAuswertungsVerfahren() != lcbSitzeVerfahren.getSelectedIndex() + 1) {
				setGeaendert(true);
			}
		});

		bGruppenVerbindungen.addActionListener(e -> GCDialogController.getInstance().gruppenVerbindungen());
	}

    private void initTextFieldEvents() {
        for (JTextField tf : gremNames.values()) {
            // Every locale name field reports edits through the shared ltfChangeListener inherited
            // from the form frame.
            tf.getDocument().addDocumentListener(this.ltfChangeListener);
            tf.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    tf.selectAll();
                }
            });
        }
        this.ltfKuerzel.getComponent().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validate(e);
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                validate(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validate(e);
            }

            // The last text that passed the check, one per listener, starting empty.
            private String lastValidText = "";

            private void validate(DocumentEvent e) {
                String actualValue = ltfKuerzel.getComponent().getText();
                // Empty text skips the check so the field can be cleared while typing. Text that
                // fails is put back later through invokeLater, because a Swing document may not be
                // changed from inside its own listener.
                if (!actualValue.isEmpty() && !checkConsistence()) {
                    // The old value is captured now, since lastValidText may change before the
                    // deferred reset runs.
                    String oldText = lastValidText;
                    SwingUtilities.invokeLater(() -> ltfKuerzel.setText(oldText));
                } else {
                    lastValidText = actualValue;
                    // The frame is marked changed only when the edit length differs from the whole
                    // text. For example, setText("StuPa") from initValues inserts 5 characters
                    // into 5, so nothing is marked, while typing one character after "Stu" gives 1
                    // against 4, which is marked.
                    if (!actualValue.isEmpty() && e.getLength() != actualValue.length()) {
                        setGeaendert(true);
                    }
                }
            }
        });
        this.ltfKuerzel.getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                ltfKuerzel.getComponent().selectAll();
            }
        });
    }

    private void initFrameEvents() {
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				// Values are reloaded only without unsaved edits, so reactivating the frame never
				// overwrites input.
				if (!istGeaendert) {
					initValues();
				}
				super.internalFrameActivated(e);
			}

			@Override
			public void internalFrameDeactivated(InternalFrameEvent  evt) {
				GCFrameController.getInstance().setStatusMessage("");
			}

			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				// Listeners are removed on closing so the closed frame no longer reacts to the
				// committee's events.
				deRegisterPCL();
				super.internalFrameClosing(e);
			}
		});
	}
	
	private void initButtonEvents() {
		// The help button opens the manual page about committees.
		bHelp.addActionListener(e -> GCDialogController.getInstance().showHelpPage("https://docs.example/doku.php?id=handbuch:4_vorbereitung:4-4_gremien"));
	}
	
	 /*
	  * Speichern der Eingaben im Gremium
	  */
	@Override
	public void save() {
		// Each locale's field is written back as the committee's name in that locale.
		gremNames.keySet().forEach(l -> gremium.setName(l, gremNames.get(l).getText()));
		gremium.setKuerzel(ltfKuerzel.getText());
		gremium.setNurEineGruppe(chbEineGruppe.isSelected());
		gremium.setGenus(jComboBoxGenus.getSelectedIndex());

		// The district count is set only when it differs from the stored one.
		if (lnfAnzahlStimmbezirke.getValue() != gremium.getAnzahlStimmbezirke())
			gremium.setAnzahlStimmbezirke(lnfAnzahlStimmbezirke.getValue());

		if (istNeuesGremium) {
			gremium.getWahl().addGremium(gremium);
			// Fired after the add, with the count before the add (count - 1) as the old value and
			// the new count as the new value.
			gremium.getWahl().firePropertyChange("gremium.add", gremium.getWahl().getAnzahlGremien() - 1, gremium.getWahl().getAnzahlGremien());
            UserActionsLogger.logg(UserActions.HINZUGEFUEGT, gremium.getWahl().getNameWahl(), "Gremium: " + gremium.getName());
        }
		gremium.setAuswertungVerfahren(lcbSitzeVerfahren.getSelectedIndex() + 1);
		// The changed flag is cleared before listeners are told about the change.
		setGeaendert(false);
		
		// Existing committees report the edit with the snapshot as the old value, while new ones
		// were already announced by "gremium.add".
		if (!istNeuesGremium) {
			// Die anderen Views updaten
			gremium.firePropertyChange("gremium.changed", uniGremiumCopy, gremium);
            UserActionsLogger.logg(UserActions.GEAENDERT, gremium.getWahl().getNameWahl(), "Gremium: " + gremium.getName());
		}
	}

	// --- private Methoden
	private void lnfAnzahlStimmbezirke_actionPerformed(ActionEvent e) {
		setGeaendert(true);
	}


	/**
	 * The field's count is written to the entity first, so the standard and current name lists it
	 * returns are based on that count.
	 */
	private void bStimmbezirkeNamen_actionPerformed(ActionEvent e) {
		if (lnfAnzahlStimmbezirke.getValue() != gremium.getAnzahlStimmbezirke())
			gremium.setAnzahlStimmbezirke(lnfAnzahlStimmbezirke.getValue());

		List<String> standardNamen = gremium.getStimmbezirkeStandardVector();
		List<String> neueNamen = gremium.getStimmbezirkeNamenVector();
		logger.trace("GGremiumIF>>bStimmbezirkeNamen {} {}", standardNamen.size(), standardNamen.stream().collect(Collectors.joining(", ")));
		logger.trace("GGremiumIF>>bStimmbezirkeNamen {} {}", neueNamen.size(), neueNamen.stream().collect(Collectors.joining(",")));
		GTextVectorEditor stibeznam = new GTextVectorEditor(LABEL_STIMMBEZIRKE_NAMEN, "", "Standardnamen", "Stimmbezirke        ", standardNamen, neueNamen, new HashMap<>());
		stibeznam.setVisible(true);

		// isOK is read right after setVisible returns, so only a confirmed editor changes the
		// names.
		if (stibeznam.isOK()) {
			// The editor returns names keyed by language code. Only the list for the default
			// locale's language is stored.
			List<String> stimmbezirkeNamenVector = (List<String>) stibeznam.getNamen().get(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage());
			gremium.setStimmbezirkeNamenVector(new EUniVector<>(stimmbezirkeNamenVector));
			setGeaendert(true);
		}
	}
	
	// gibt das aktuelle Gremium zurück
	@Override
	public EHierarchyInterface getRepresentedEntity() {
		return gremium;
	}

	private void updateHeader() {
		setHeaderLineText();
	}

	
	private void registerPCL() {
		gremium.addPropertyChangeListener(this);
	}

	private void deRegisterPCL() {
		gremium.removePropertyChangeListener(this);
		// The area list panel's listeners are detached along with the frame's own.
		lpList.removePropetyChangeListener();
	}


	/*
	 * Aktualisiert das Frame nach Änderungen
	 */
	public void update() {
		setFrameTitle();
		updateHeader();
	}


	/*
	 * Implementation der Methode der Superklasse GFormularInternalFrame
	 * Änderungen rückgängig machen (nach Abbrechen-Button)
	 */
	@Override
	protected void cancelAction() {
		// Copies the snapshot back into the entity and then fires the change event, with the
		// snapshot as the new value.
		gremium.setAll(uniGremiumCopy);
		gremium.firePropertyChange("gremium.changed", gremium, uniGremiumCopy);
	}

    @Override
    protected boolean checkConsistence() {
		String shortName = ltfKuerzel.getComponent().getText();
        // Fails when the default-locale name is blank after trimming or the short name is empty.
        // The short name itself is not trimmed, so spaces reach the invalid-character check
        // instead.
        boolean defaultTextFieldIsDWmpty = gremNames.get(GCDialogController.getInstance().getDefaultLocale()).getText().trim().isEmpty();
        if (defaultTextFieldIsDWmpty || shortName.isEmpty()) {
			GCDialogController.showErrorMessage(ERROR_MESSAGE_KEIN_NAME, ERROR_TITLE_KEIN_NAME);
            return false;
        }
        if (StringUtil.containsInvalidChars(shortName)) {
			// The message lists the forbidden characters joined by spaces and is shown later on
			// the event thread, while false is returned at once.
			SwingUtilities.invokeLater(() -> GCDialogController.showErrorMessage(ERROR_MESSAGE_FALSCHER_NAME +
                        String.join(" ", StringUtil.VERBOTEN) + "\nDas Kürzel des Gremiums darf nicht mit einem Leerzeichen oder Punkt enden", ERROR_TITLE_FALSCHER_NAME));
            return false;
        } else return true;
	}
	
	/*
	 * Abhängig vom angemeldeten Property Change werden entsprechende Actions
	 * ausgelöst.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handling runs first for every event.
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("gruppe.add")) {
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		} else if (evt.getPropertyName().equals("gruppe.elements.swapped")) {
			// The swap is repeated on the snapshot so that a later cancel keeps the same area
			// order.
			uniGremiumCopy.swapElements((Integer) evt.getOldValue(), (Integer) evt.getNewValue());
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		} else if (evt.getPropertyName().equals("gremium.gruppenverbindung.changed") || evt.getPropertyName().equals("gruppe.removed")) {
			// Rebuilds the link label the same way initValues does.
			bGruppenVerbindungen.setText(LABEL_GRUPPENVERBINDUNG + "      " + String.join(" ", gremium.getVerbindungenNamen(gremium.getGruppenVerbindungen())));
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
			setGeaendert(true);
		} else update();
	}
}
