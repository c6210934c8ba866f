/*
 * Modal editor for the text sets (TexteVerzeichnis) stored under one name, with one entry per
 * locale, opening on the set named "Standard". The Allgemein, Wahlergebnis and Terminplan panels
 * edit only the selected entry, while the Stimmzettel and Online-Wahlsystem panels get the whole
 * list. Editing sets the geaendert flag through setGeaendert. On close the panels' values are
 * either written back with texteUebernehmen or every entry is reset from snapshot copies taken
 * when the set was loaded. A side bar fires property changes that switch to another named set or
 * mark the dialog as changed.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import galreBex.gui.components.components.GTabbedPane;
import galreBex.gui.components.internalFrames.GGruppeInternalFrame;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.TexteVerzeichnis;

public class GTexteKarteiDialog extends JDialog implements PropertyChangeListener {

	/**
	 * Entry edited by the single-entry panels; it is element 0 of the list, except after Standard,
	 * which picks the entry for the default locale's language.
	 */
	private TexteVerzeichnis texteVerzeichnis;
	/**
	 * All locale entries of the current name; the panels and the load and default actions change
	 * these objects in place.
	 */
	private List<TexteVerzeichnis> texteVerzeichnise;
	/**
	 * Copies made with the TexteVerzeichnis constructor, used by closeWindow to undo edits; being
	 * final, the list is cleared and refilled on a set switch instead of being replaced.
	 */
	private final List<TexteVerzeichnis> texteVerzeichniseCopy;

	private static final String TITLE = "Texte bearbeiten";
	private static final String BUTTON_LABEL_OK = "   OK   ";
	private static final String BUTTON_LABEL_ABRECHEN = "Abbrechen";
	private static final String BUTTON_LABEL_HILFE = " Hilfe ";
	private static final String BUTTON_LABEL_STANDARD = "   Standard   ";
	private static final String BUTTON_LABEL_TEXTE_LADEN = "Texte laden";
	private static final String BUTTON_LABEL_TEXTE_SPEICHERN = "Texte speichern";
	private static final String SCHLIESSEN_WARNUNG = "Wollen Sie die Änderungen speichern?";
	private static final String STANDARD_WARNUNG = "Wollen Sie wirklich für alle Texte die Vorgaben übernehmen?\n\n(Wenn Sie vorher die aktuellen Einstellungen speichern wollen: >>Nein<<)";
	private static final String SPEICHERN_WARNUNG = "Wollen Sie alle Textbausteine-Einstellungen in einer Textbausteinedatei speichern?";
	private static final String LADEN_WARNUNG = "Wollen Sie alle Textbausteine-Einstellungen aus einer gespeicherten Textbausteinedatei übernehmen?";

	private GTexteAllgemeinPanel texteAllgemeinPanel;
	private GTexteWahlergebnisPanel texteWahlergebnisPanel;
	private GTexteStimmzettelPanel texteStimmzettelPanel;
	private GTexteTerminplanPanel texteTerminplanPanel;
	private GTexteOwsPanel texteOwsPanel;
	private final JButton bOK = new JButton(BUTTON_LABEL_OK);
	private final JButton bAbbrechen = new JButton(BUTTON_LABEL_ABRECHEN);
	private final JButton bHilfe = new JButton(BUTTON_LABEL_HILFE);
	private final JButton bStandard = new JButton(BUTTON_LABEL_STANDARD);
	private final JButton bLaden = new JButton(BUTTON_LABEL_TEXTE_LADEN);
	private final JButton bSpeichern = new JButton(BUTTON_LABEL_TEXTE_SPEICHERN);
	private final JButton bGroupStd = new JButton("In alle Wahlbereiche übernehmen");

	private final GTabbedPane tpKartei = new GTabbedPane();

	private final GTexteVerzeichnisSideBar tvSideBar = new GTexteVerzeichnisSideBar();

	/**
	 * True once any edit has happened; it decides whether closing asks to save, and save resets
	 * it.
	 */
	private boolean geaendert;

	/**
	 * getTexteByName must return at least one entry, or get(0) throws; the fields must be set
	 * before jbInit because the panels are built from them.
	 */
	public GTexteKarteiDialog () {
		super(GCFrameController.getInstance().getMainFrame(), TITLE, true);

		texteVerzeichnise = CTexteVerwaltung.getInstance().getTexteByName("Standard");
		texteVerzeichnis = texteVerzeichnise.get(0);
		texteVerzeichniseCopy = texteVerzeichnise.stream().map(TexteVerzeichnis::new).collect(Collectors.toCollection(ArrayList::new));

		jbInit();
		initEvents();
		// A set with several locales gets a wider window, e.g. two entries give 1100x800 instead
		// of 850x800.
		if (texteVerzeichnise.size() > 1) setPreferredSize(new Dimension(1100, 800));
		else setPreferredSize(new Dimension(850, 800));
		pack();
	}

	private void jbInit () {
		setLayout(new BorderLayout());
		add(tpKartei, BorderLayout.CENTER);
		JPanel pButtonLeiste = new JPanel(new BorderLayout());
		add(pButtonLeiste, BorderLayout.SOUTH);
		add(tvSideBar, BorderLayout.WEST);
		JPanel pStandardButtons = new JPanel();
		JPanel pOptionsButtons = new JPanel();
		pButtonLeiste.add(pOptionsButtons, BorderLayout.WEST);
		pButtonLeiste.add(pStandardButtons, BorderLayout.EAST);

		pOptionsButtons.add(bLaden);
		pOptionsButtons.add(bSpeichern);
		pOptionsButtons.add(bGroupStd);

		pStandardButtons.add(bOK);
		pStandardButtons.add(bAbbrechen);
		pStandardButtons.add(bHilfe);
		pStandardButtons.add(bStandard);

		bOK.setToolTipText("Daten übernehmen und Fenster schließen");
		bAbbrechen.setToolTipText("Daten nicht übernehmen und Fenster schließen");
		bStandard.setToolTipText("Auf Standardwerte zurücksetzen");
		bHilfe.setToolTipText("Öffnet Hilfe-Dialog");
		bLaden.setToolTipText("Ein Texteverzeichnis laden.");
		bSpeichern.setToolTipText("Dieses Texteverzeichnis speichern");

		// Each panel receives this dialog; the first three hold only the selected entry, the other
		// two the list.
		texteAllgemeinPanel = new GTexteAllgemeinPanel(texteVerzeichnis, this);
		texteWahlergebnisPanel = new GTexteWahlergebnisPanel(texteVerzeichnis, this);
		texteStimmzettelPanel = new GTexteStimmzettelPanel(texteVerzeichnise, this);
		texteTerminplanPanel = new GTexteTerminplanPanel(texteVerzeichnis, this);
		texteOwsPanel = new GTexteOwsPanel(texteVerzeichnise, this);

		// Only the single-entry panels are wrapped in borderless scroll panes; the two list panels
		// are added to the tabs directly.
		JScrollPane spAllgemein = new JScrollPane(texteAllgemeinPanel);
		spAllgemein.setBorder(null);
		JScrollPane spWE = new JScrollPane(texteWahlergebnisPanel);
		spWE.setBorder(null);
		JScrollPane spTermine = new JScrollPane(texteTerminplanPanel);
		spTermine.setBorder(null);

		tpKartei.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tpKartei.setOpaque(true);

		tpKartei.addTab("Allgemein", spAllgemein);
		tpKartei.addTab("Stimmzettel", texteStimmzettelPanel);
		tpKartei.addTab("Online-Wahlsystem", texteOwsPanel);
		tpKartei.addTab("Wahlergebnis", spWE);
		tpKartei.addTab("Terminplan", spTermine);
	}

	/**
	 * Only the first call after construction or save changes the title and turns the OK label into
	 * "Speichern"; later calls do nothing.
	 */
	public void setGeaendert () {
		if (!geaendert) {
			geaendert = true;
			setTitle(TITLE + "     (geändert)");
			bOK.setText("Speichern");
		}
	}

	private void initEvents () {
		bOK.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				bOK_actionPerformed(e);
			}
		});
		bStandard.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				bStandard_actionPerformed(e);
			}
		});
		// Closing by the window frame does nothing by itself, so the windowClosing listener below
		// can send it through closeWindow and its save prompt.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		bAbbrechen.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				closeWindow();
			}
		});
		// Escape acts like Abbrechen anywhere in the focused dialog.
		getRootPane().registerKeyboardAction(e -> closeWindow(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		bLaden.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				bLaden_actionPerformed(e);
			}
		});
		bSpeichern.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				bSpeichern_actionPerformed(e);
			}
		});
		// Runs immediately on the current name and does not touch the geaendert flag.
		bGroupStd.addActionListener(e -> CTexteVerwaltung.getInstance().applyToAllGroups(texteVerzeichnis.getName()));
		addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				closeWindow();
			}
		});
		bHilfe.addActionListener(a ->
				GCDialogController.getInstance()
						.showHelpPage("https://docs.example/doku.php?id=handbuch:7_wahldokumente:7-3_textbausteine"));
		// Side bar events reach this dialog and every GGruppeInternalFrame open at construction
		// time; frames opened later are not registered.
		tvSideBar.addPropertyChangeListener(this);
		for (final JInternalFrame frame : GCFrameController.getInstance().getInternalFrames()) {
			if (frame instanceof final GGruppeInternalFrame grIF) {
				tvSideBar.addPropertyChangeListener(grIF);
			}
		}
	}

	/**
	 * Three cases: changed and confirmed saves; changed and declined copies each snapshot entry
	 * back into the list entry with the same locale via setAll; unchanged just disposes. Example:
	 * list de,en and snapshot de,en, so de is restored from de and en from en.
	 */
	private void closeWindow () {
		if (geaendert && GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG)) {
			save();
		} else if (geaendert) {
			texteVerzeichniseCopy.forEach(tv -> texteVerzeichnise.forEach(tvChanged -> {
				if (tvChanged.getLocale().equals(tv.getLocale())) tvChanged.setAll(tv);
			}));
		}
		dispose();
	}

	/**
	 * Writes the three single-entry panels into the selected entry and flags the candidate data as
	 * changed; the Stimmzettel and Online-Wahlsystem panels are not called here.
	 */
	private void save () {
		if (geaendert) {
			texteAllgemeinPanel.texteUebernehmen();
			texteWahlergebnisPanel.texteUebernehmen();
			texteTerminplanPanel.texteUebernehmen();
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
			geaendert = false;
		}
	}

	/**
	 * save clears geaendert first, so the following closeWindow disposes without asking again.
	 */
	void bOK_actionPerformed (ActionEvent e) {
		save();
		closeWindow();
	}

	void bStandard_actionPerformed (ActionEvent e) {
		// Locales without a default entry keep their texts; if no entry matches the default
		// locale's language, the panels get a new TexteVerzeichnis that is not part of
		// texteVerzeichnise, so save writes into that object.
		if (GCDialogController.showConfirmDialog(STANDARD_WARNUNG)) {

			List<TexteVerzeichnis> tvs = GCDialogController.getInstance().generatePreferedDefaultTexte();

			// Vorgabetexte je Locale übernehmen, Namen beibehalten
			texteVerzeichnise.forEach(tv -> {
				// Name and locale are read before deepCopy so that they can be matched and put
				// back afterwards.
				final String tvName = tv.getName();
				final String tvLocale = tv.getLocale();
				tvs.stream().filter(t -> t.getLocale().equals(tvLocale)).findFirst().ifPresent(defaultTexte -> {
					tv.deepCopy(defaultTexte);
					tv.setName(tvName);
				});
			});

			// wähle richtiges texteVerzeichnis entsprechend locale
			texteVerzeichnis = texteVerzeichnise.stream()
					.filter(tv -> tv.getLocale().equals(GCDialogController.getInstance().getDefaultLocale().getLanguage())).findFirst()
					.orElse(new TexteVerzeichnis(GCDialogController.getInstance().getDefaultLocale()));

			// init windows
			texteAllgemeinPanel.initWindow(texteVerzeichnis);
			texteAllgemeinPanel.setGeaendert();
			texteStimmzettelPanel.initWindow(texteVerzeichnise);
			texteStimmzettelPanel.setGeaendert();
			// revalidate makes Swing lay out the list panels again after initWindow has rebuilt
			// their content.
			texteStimmzettelPanel.revalidate();
			texteOwsPanel.initWindow(texteVerzeichnise);
			texteOwsPanel.setGeaendert();
			texteOwsPanel.revalidate();
			texteWahlergebnisPanel.initWindow(texteVerzeichnis);
			texteWahlergebnisPanel.setGeaendert();
			texteTerminplanPanel.initWindow(texteVerzeichnis);
			texteTerminplanPanel.setGeaendert();
		}
	}

	/**
	 * Nothing happens if the file dialog returns null; otherwise the loaded texts replace every
	 * entry with the same locale, and entries of other locales keep their texts.
	 */
	void bLaden_actionPerformed (ActionEvent e) {
		if (GCDialogController.showConfirmDialog(LADEN_WARNUNG)) {
			TexteVerzeichnis tvLoaded = GCDialogController.getInstance().openTextVerzeichnis();
			if (tvLoaded != null) {
				// The name is set before copying, so the copied entries keep the current set's
				// name instead of the file's.
				tvLoaded.setName(texteVerzeichnis.getName());
				texteVerzeichnise.stream().filter(tv -> tv.getLocale().equals(tvLoaded.getLocale())).forEach(tv -> tv.deepCopy(tvLoaded));
				// The selection goes back to element 0 even if the loaded locale was another
				// entry.
				texteVerzeichnis = texteVerzeichnise.get(0);

				texteAllgemeinPanel.initWindow(texteVerzeichnis);
				texteAllgemeinPanel.setGeaendert();
				texteStimmzettelPanel.initWindow(texteVerzeichnise);
				texteStimmzettelPanel.setGeaendert();
				texteOwsPanel.initWindow(texteVerzeichnise);
				texteWahlergebnisPanel.initWindow(texteVerzeichnis);
				texteWahlergebnisPanel.setGeaendert();
				texteTerminplanPanel.initWindow(texteVerzeichnis);
				texteTerminplanPanel.setGeaendert();
				// Shows the Allgemein tab again, which was rebuilt with the new selection.
				tpKartei.setSelectedIndex(0);
			}
		}
	}

	/**
	 * The panels are written back first so that the file matches what is on screen; geaendert is
	 * left unchanged.
	 */
	void bSpeichern_actionPerformed (ActionEvent e) {
		if (GCDialogController.showConfirmDialog(SPEICHERN_WARNUNG)) {
			// gespeicherte values uebernehmen
			texteAllgemeinPanel.texteUebernehmen();
			texteWahlergebnisPanel.texteUebernehmen();
			texteTerminplanPanel.texteUebernehmen();

			// speichere alle texteVerzeichnise
			GCDialogController.getInstance().saveTexteVerzeichnis(texteVerzeichnise);
		}
	}

	@Override
	public void propertyChange (PropertyChangeEvent evt) {
		// "tv.changed" carries the name of the set to show; a null value is ignored.
		if (evt.getPropertyName().equals("tv.changed")) {
			if (evt.getNewValue() != null) {
				// The new list is fetched before the prompt, and save still writes into the old
				// selected entry because texteVerzeichnis is reassigned only afterwards.
				List<TexteVerzeichnis> tvs = CTexteVerwaltung.getInstance().getTexteByName((String) evt.getNewValue());
				if (geaendert) {
					if (GCDialogController.showConfirmDialog("Wollen Sie die Änderungen Übernehmen?", texteVerzeichnis.getName())) {
						save();
					}
				}
				texteVerzeichnise = tvs;
				// The snapshot is rebuilt from the new set, so a later cancel restores these
				// entries.
				texteVerzeichniseCopy.clear();
				tvs.stream().map(TexteVerzeichnis::new).forEach(texteVerzeichniseCopy::add);
				// As in the constructor, the named set must have at least one entry.
				texteVerzeichnis = tvs.get(0);
				texteAllgemeinPanel.initWindow(texteVerzeichnis);
				texteStimmzettelPanel.initWindow(texteVerzeichnise);
				texteOwsPanel.initWindow(texteVerzeichnise);
				texteWahlergebnisPanel.initWindow(texteVerzeichnis);
				texteTerminplanPanel.initWindow(texteVerzeichnis);
				tpKartei.setSelectedIndex(0);
			}
		} else if (evt.getPropertyName().equals("tv.add") || evt.getPropertyName().equals("tv.rename") || evt.getPropertyName().equals("tv.remove")) {
			setGeaendert();
		}
	}
}
