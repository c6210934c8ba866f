/*
 * Wizard step where the user picks the XLSX voter-register file, through a typed path or a file
 * chooser. initLayout rebuilds the panel and a fresh map of path text fields. Only one field is
 * created, under the key "EMAIL". The field and its browse button share that key as their action
 * command, so showWvzOpenDialog can find the field to fill. When the user moves on, next() checks
 * each non-blank path for existence and stores it in the inherited wvzPaths under the same key.
 */
package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.controller.GalreBexFileFilter;
import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.persistence.properties.CProperty;

public class ChoosePathStepWBAB extends WizardStepWBAB {

	private static final Logger logger = LoggerFactory.getLogger(ChoosePathStepWBAB.class.getName());

	// JTextField
	private static final String TEXTFELD_JSON_PATH = "Wahlkonfiguration JSON-Dateipfad";

	private static final String TEXTFELD_WVZ_PATH = "Wählerverzeichnis XLSX-Dateipfad";

	/** Pfad-Textfelder je Login-Typ */
	private Map<String, JTextField> wvzPathTextFields;

	// Methoden
	@SuppressWarnings("exports")
	public ChoosePathStepWBAB(Function<boolean[], Void> buttons) {
		super("<html>Wählen Sie hier bitte eine Datei aus, die alle Wähler:innen (alle Gruppen, alle Wahlverfahren) enthält," //
				+ "<br>indem Sie entweder den Pfad in das Textfeld eintippen oder mit der rechten Schaltfläche nach der Excel-Datei (XSLX) suchen." //
				+ "<br></html>", buttons);
	}

	@Override
	public void initData() {
		// The layout is built before the initial button flags are applied; invalidate then marks
		// the rebuilt panel for a fresh layout pass.
		initLayout();
		buttons.apply(getButtonsAssignment());
		invalidate();
	}

	/**
	 * Der Button fürs Laden absoluter Dateipfad
	 * 
	 * @param toolTip Angezeigter Text beim Überfahren mit der Maus
	 * @param l       ActionListener
	 * @return JButton
	 */
	private JButton createPathOpenButton(String toolTip, ActionListener l) {
		JButton b = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
		b.setToolTipText(toolTip);
		b.setOpaque(true);
		b.setContentAreaFilled(false);

		// The hover icon swap only happens while the step panel is enabled, so a disabled step
		// keeps the plain icon.
		b.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				if (ChoosePathStepWBAB.this.isEnabled())
					b.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden_mouse_over.png", 18, 18));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (ChoosePathStepWBAB.this.isEnabled())
					b.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
			}
		});

		b.addActionListener(l);

		return b;
	}

	private void initComponents() {
		wvzPathTextFields = new HashMap<>();
	}

	@Override
	protected void initLayout() {
		removeAll();
		// This runs on every layout rebuild, replacing the map, so next() only ever sees the text
		// fields created below.
		initComponents();

		setLayout(new GridBagLayout());

		int gridy = 0;

		add(epHtml, new GridBagConstraints(0, gridy++, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(1, 1, 1, 1), 0, 0));

		// save order and put PIN_TAN at the end
		if (owsVerzeichnis.getAuthMethods().contains(OWSAuthMethods.PIN_TAN)) {
			// The check keeps PIN_TAN from being added when absent. Removing and re-adding it
			// changes the collection held by owsVerzeichnis in place, and this repeats on each
			// call of initLayout.
			owsVerzeichnis.getAuthMethods().remove(OWSAuthMethods.PIN_TAN);
			owsVerzeichnis.getAuthMethods().add(OWSAuthMethods.PIN_TAN);
		}

		JLabel l;
		JTextField tf;
		JButton b;

		// Nur E-Mail-Login auf TextField
		l = new JLabel(TEXTFELD_WVZ_PATH);
		tf = new JTextField();

		// Any insert, removal or attribute change turns the second flag on (initially false in
		// getButtonsAssignment); the content is not checked, so clearing the field also enables
		// it.
		tf.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				buttons.apply(new boolean[] { true, true, false, true });
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				buttons.apply(new boolean[] { true, true, false, true });
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				buttons.apply(new boolean[] { true, true, false, true });
			}
		});

		// Zuordnung des Button dadurch, dass die ActionCommand gleich dem ID im Textfeld ist
		tf.setActionCommand("EMAIL");

		// The button gets the same action command as the text field's map key, which is how the
		// shared handler finds the field to fill.
		b = createPathOpenButton("Suchen Sie eine Wählerverzeichnisdatei.", this::showWvzOpenDialog);
		b.setActionCommand("EMAIL");
		b.setToolTipText(TEXTFELD_JSON_PATH);

		// "EMAIL" becomes the auth-method key in wvzPaths; CensusDataStepWBAB later passes this
		// key to OWSAuthMethods.valueOf and uses it to look up the path again.
		wvzPathTextFields.put("EMAIL", tf);

		add(l, new GridBagConstraints(0, gridy++, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 4), 0, 0));

		add(tf, new GridBagConstraints(0, gridy, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 4), 0, 0));

		// A weightx of 0.001 against the text field's 1 gives nearly all extra width to the text
		// field and keeps the button narrow.
		add(b, new GridBagConstraints(1, gridy, 1, 1, 0.001, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 4), 0, 0));

	}

	private void showWvzOpenDialog(ActionEvent e) {
		JTextField tf = wvzPathTextFields.get(e.getActionCommand());
		String path = tf.getText();

		// The chooser starts at the typed path, or, when the field is blank, at the "waehler"
		// folder under the configured working directory.
		JFileChooser cf = new JFileChooser(
				(!path.isBlank() ? path : CProperty.getInstance().getArbeitsverzeichnis() + File.separator + "waehler"));
		cf.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.XLSX_FILES));
		cf.setSelectedFile(new File(path));

		int result = cf.showOpenDialog(ChoosePathStepWBAB.this);
		if (result == JFileChooser.APPROVE_OPTION) {
			tf.setText(cf.getSelectedFile().getAbsolutePath());
			buttons.apply(new boolean[] { true, true, false, true });
		}
	}

	@Override
	public boolean next() {
		// sollte nur eine Datei gefunden werden
		for (String authMethod : wvzPathTextFields.keySet()) {
			JTextField tf = wvzPathTextFields.get(authMethod);
			String wvzPath = tf.getText();
			// Blank fields are skipped, so with every field empty next() returns true and leaves
			// wvzPaths unchanged.
			if (wvzPath.isBlank())
				continue;

			if (checkFile(wvzPath)) {
				wvzPaths.put(authMethod, wvzPath);
				continue;
			}
			// The first missing file ends the loop with false; paths already stored earlier in the
			// loop stay in wvzPaths.
			return false;
		}

		return true;
	}

	private boolean checkFile(String fPath) {

		// Only existence is tested: a directory or a non-XLSX file passes, and a blank path counts
		// as valid.
		if (!fPath.isBlank()) {
			File t = new File(fPath);
			if (!t.exists()) {
				GCDialogController.showErrorMessage("Die Datei oder der Pfad " + t + " existiert nicht!");
				return false;
			}
		}
		return true;
	}

	@Override
	public void previous() {
		// wird niemals verwendet; wäre nur 0. Element
	}

	@Override
	public boolean[] getButtonsAssignment() {
		return new boolean[] { true, false, false, true };
	}

}
