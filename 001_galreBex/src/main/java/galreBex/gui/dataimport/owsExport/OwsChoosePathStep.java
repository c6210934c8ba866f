/*
 * Wizard page that collects one voter-register file per selected login method, plus the output
 * path of the JSON configuration. initLayout builds one label and text-field row per method of the
 * shared ov, plus a final JSON row, and registers each field in pathTextFields. initData fills
 * these fields from wvzPaths and jsonFilePath. next() validates the fields and writes them back to
 * those values. The file-chooser buttons find their field through the action command, which is the
 * same key used in the map.
 */
package galreBex.gui.dataimport.owsExport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.controller.GalreBexFileFilter;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.properties.CProperty;

/**
 * Seite "Pfade" des OWS-Assistenten: je gewähltem Anmeldeverfahren das Wahlverzeichnis
 * (Excel oder Text) und die Ausgabedatei der Konfiguration (JSON).
 */
public class OwsChoosePathStep extends OwsWizardStep {

	/**
	 * Row labels. The register label is appended to the method's German name, which explains its
	 * leading space.
	 */
	private static final String TEXTFELD_JSON_PATH = "Wahlkonfiguration JSON-Dateipfad";
	private static final String TEXTFELD_WVZ_PATH = " Wahlverzeichnis-Dateipfad";
	/**
	 * Key of the JSON row in pathTextFields. Because it shares the map with the method keys, it
	 * must not equal any method's toString.
	 */
	private static final String JSON = "JSON";

	/** Pfad-Textfelder je Anmeldeverfahren (Schlüssel: Name des Verfahrens) und für die JSON-Datei */
	private final Map<String, JTextField> pathTextFields = new LinkedHashMap<>();

	/**
	 * @param buttons Referenz, um den Button-Status des Assistenten zu ändern
	 */
	public OwsChoosePathStep(Function<boolean[], Void> buttons) {
		super("<html>Wählen Sie je Anmeldeverfahren das Wahlverzeichnis (Excel- oder Textdatei) aus, indem Sie den Pfad" //
				+ "<br>in das Textfeld eintippen oder mit der rechten Schaltfläche nach der Datei suchen." //
				+ "<br>Ohne Wahlverzeichnis wird nur die Wahlkonfiguration ausgestellt." //
				+ "<br>Geben Sie außerdem an, wohin die Wahlkonfiguration (JSON) geschrieben wird.</html>", buttons);
	}

	private JButton createPathOpenButton(String toolTip, String actionCommand, ActionListener l) {
		// The hover listener below swaps between this icon and its mouse-over variant, but only
		// while the page is enabled.
		JButton b = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
		b.setToolTipText(toolTip);
		b.setOpaque(true);
		b.setContentAreaFilled(false);
		b.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (OwsChoosePathStep.this.isEnabled())
					b.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden_mouse_over.png", 18, 18));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (OwsChoosePathStep.this.isEnabled())
					b.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
			}
		});
		// The action command carries the key of the row, so one handler can serve every register
		// button.
		b.setActionCommand(actionCommand);
		b.addActionListener(l);
		return b;
	}

	@Override
	protected void initLayout() {
		// initLayout can run again, for example after the chosen methods change. Clearing the
		// panel and the map keeps old rows and fields from piling up.
		removeAll();
		pathTextFields.clear();
		setLayout(new GridBagLayout());
		int gridy = 0;
		add(epHtml, new GridBagConstraints(0, gridy++, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));

		for (OWSAuthMethods m : ov.getAuthMethods()) {
			String name = m.getTranslation().get("de");
			// Uses m.toString() as the key, matching the keys stored in wvzPaths.
			gridy = pfadZeile(gridy, m.toString(), name + TEXTFELD_WVZ_PATH,
					createPathOpenButton("Suchen Sie das Wahlverzeichnis für " + name + ".", m.toString(), this::showWvzOpenDialog));
		}
		pfadZeile(gridy, JSON, TEXTFELD_JSON_PATH,
				createPathOpenButton("Wählen Sie die Ausgabedatei der Wahlkonfiguration.", JSON, this::showJsonSaveDialog));
	}

	/**
	 * Each row takes two grid rows: the label spans the first, and the text field and button share
	 * the second. The method returns the next free row, so starting at 1 places the label on row 1
	 * and the field on row 2, and returns 3.
	 */
	private int pfadZeile(int gridy, String key, String label, JButton b) {
		JTextField tf = new JTextField(40);
		pathTextFields.put(key, tf);
		add(new JLabel(label), new GridBagConstraints(0, gridy++, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 0, 4), 0, 0));
		add(tf, new GridBagConstraints(0, gridy, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 4), 0, 0));
		// The near-zero weightx gives almost all extra width to the text field.
		add(b, new GridBagConstraints(1, gridy++, 1, 1, 0.001, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 4), 0, 0));
		return gridy;
	}

	/**
	 * Zeigt die bisher gewählten Pfade an; als JSON-Datei wird sonst eine Datei im Ausgabeverzeichnis vorgeschlagen.
	 */
	@Override
	public void initData() {
		pathTextFields.forEach((key, tf) -> {
			if (JSON.equals(key)) {
				// A blank stored JSON path is replaced by a suggested one. A method without a
				// stored register gets an empty field.
				tf.setText(jsonFilePath.isBlank() ? vorgeschlagenerJsonPfad() : jsonFilePath);
			} else {
				tf.setText(wvzPaths.getOrDefault(key, ""));
			}
		});
		buttons.apply(getButtonsAssignment());
	}

	private static String vorgeschlagenerJsonPfad() {
		// Builds "ows_<election name>_<election id>.json" in the "ausgabe" folder under the
		// working directory. Characters other than word characters, dots and dashes become
		// underscores. For example, name "Senat Wahl" with id 17 gives "ows_Senat_Wahl_17.json". A
		// null or blank name becomes "wahl".
		String wahlName = CKandidatenVerwaltung.getInstance().getWahl().getNameWahl();
		String dateiName = "ows_" + (wahlName == null || wahlName.isBlank() ? "wahl" : wahlName.replaceAll("[^\\w.-]", "_"))
				+ "_" + ov.getElectionID() + ".json";
		// The working directory and "ausgabe" are joined without a separator in between.
		return CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + File.separator + dateiName;
	}

	private void showWvzOpenDialog(ActionEvent e) {
		// The action command of the clicked button selects the matching row.
		JTextField tf = pathTextFields.get(e.getActionCommand());
		String path = tf.getText();
		// Opens in the current path if one is entered, otherwise in the "waehler" folder of the
		// working directory.
		JFileChooser cf = new JFileChooser(
				!path.isBlank() ? path : CProperty.getInstance().getArbeitsverzeichnis() + "waehler");
		cf.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.XLSX_FILES, GalreBexFileExtensions.ALL_TEXT_FILES));
		if (cf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			tf.setText(cf.getSelectedFile().getAbsolutePath());
		}
	}

	private void showJsonSaveDialog(ActionEvent e) {
		JTextField tf = pathTextFields.get(JSON);
		JFileChooser cf = new JFileChooser();
		cf.setFileFilter(new FileNameExtensionFilter("JSON-Dateien (*.json)", "json"));
		cf.setSelectedFile(new File(tf.getText()));
		if (cf.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			String pfad = cf.getSelectedFile().getAbsolutePath();
			// Appends ".json" unless the name already ends with it, ignoring case. For example,
			// "konf" becomes "konf.json", while "konf.JSON" stays as it is.
			tf.setText(pfad.toLowerCase().endsWith(".json") ? pfad : pfad + ".json");
		}
	}

	/**
	 * Prüft die Pfade und übernimmt sie in die Pfade des Assistenten.
	 */
	@Override
	public boolean next() {
		String json = pathTextFields.get(JSON).getText().trim();
		File jsonDatei = new File(json);
		// The JSON file must have an existing parent folder. A bare name such as "konf.json" has
		// no parent and is rejected.
		if (json.isBlank() || jsonDatei.getParentFile() == null || !jsonDatei.getParentFile().isDirectory()) {
			GCDialogController.showErrorMessage("Der Ordner der JSON-Datei \"" + json + "\" existiert nicht!");
			return false;
		}
		// New paths are collected first. A failed check returns before wvzPaths changes, so the
		// earlier state stays complete.
		Map<String, String> neuePfade = new LinkedHashMap<>();
		for (Map.Entry<String, JTextField> eintrag : pathTextFields.entrySet()) {
			String pfad = eintrag.getValue().getText().trim();
			// A blank register field is skipped. Since wvzPaths is replaced as a whole below,
			// clearing a field removes that method's earlier entry.
			if (JSON.equals(eintrag.getKey()) || pfad.isBlank()) {
				continue;
			}
			if (!new File(pfad).isFile()) {
				GCDialogController.showErrorMessage("Die Datei oder der Pfad " + pfad + " existiert nicht!");
				return false;
			}
			neuePfade.put(eintrag.getKey(), pfad);
		}
		wvzPaths.clear();
		wvzPaths.putAll(neuePfade);
		jsonFilePath = jsonDatei.getAbsolutePath();
		return true;
	}

	@Override
	public void previous() {
		// Eingaben werden erst mit "Weiter" übernommen
	}

	@Override
	public boolean[] getButtonsAssignment() {
		// Same flag set as the parameter page; only the entry page differs, in the first flag.
		return new boolean[] { true, true, false, true };
	}
}
