/*
 * Wizard page for the online-election parameters. initData copies the values of the shared ov into
 * the form. next() checks the entries and, only if every check passes, writes them back into ov
 * for the following pages. Dates pass through DATUM_FORMAT in both directions. The PIN and TAN
 * name fields are editable only while the PIN_TAN method is ticked; setPinTanEnabled enforces this
 * both on load and on each checkbox click.
 */
package galreBex.gui.dataimport.owsExport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import galreBex.gui.components.components.NumberFilter;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.customSwingComponents.DateTimeTextField;
import galreBex.stimmen.owsModelSecondGen.PlattformVersion;

import javax.swing.text.PlainDocument;

/**
 * Seite "Parameter der Wahl" des OWS-Assistenten: Version der Onlinewahl, Wahl-ID, Zeitraum,
 * Anmeldeverfahren und PIN/TAN-Bezeichnungen. Die Werte werden in das OWS-Verzeichnis des
 * Assistenten übernommen.
 */
public class OwsParamsStep extends OwsWizardStep {

	/** Format der Start- und Endzeit im OWS-Verzeichnis */
	public static final String DATUM_FORMAT = "dd.MM.yyyy HH:mm";

	/**
	 * Versionen der Onlinewahl-Konfiguration.
	 */
	public enum OWSVersion {
		/** Version 1.0.4: SmartLink ist nicht das Haupt-Anmeldeverfahren */
		v104("1.0.4"),
		/** Version 1.1.0: SmartLink als Haupt-Anmeldeverfahren */
		v110("1.1.0");

		private final String version;

		OWSVersion(String version) {
			this.version = version;
		}

		/**
		 * @return die Version, wie sie im OWS-Verzeichnis steht
		 */
		public String version() {
			return version;
		}

		@Override
		public String toString() {
			// Returning the version string makes the combo box list "1.0.4" and "1.1.0" rather
			// than the constant names.
			return version;
		}
	}

	private static final String TEXT = "<html>Legen Sie die Parameter der Onlinewahl fest.</html>";

	private final JComboBox<OWSVersion> cbbVersion = new JComboBox<>(OWSVersion.values());
	private final JTextField tfElectionID = new JTextField(10);
	private final DateTimeTextField tfStart = new DateTimeTextField(DATUM_FORMAT);
	private final DateTimeTextField tfEnde = new DateTimeTextField(DATUM_FORMAT);
	private final JTextField tfNumLogins = new JTextField(4);
	/**
	 * EnumMap iterates in enum declaration order, which fixes the checkbox order in the layout and
	 * the order in which new methods are appended in next().
	 */
	private final Map<OWSAuthMethods, JCheckBox> cbAuthMethods = new EnumMap<>(OWSAuthMethods.class);
	private final JTextField tfPinAlias = new JTextField(10);
	private final JTextField tfTanAlias = new JTextField(10);
	private final JTextField tfPinTanLength = new JTextField(4);
	private final JTextField tfPinTanAlphabet = new JTextField(30);
	private final JTextField tfSharedSecret = new JTextField(30);
	private final JCheckBox cbPermanentSmartLink = new JCheckBox();
	private final JTextField tfCountDown = new JTextField(4);
	private final JTextField tfAuthorities = new JTextField(30);
	private final JCheckBox cbDisableDemoBooth = new JCheckBox();
	private final JCheckBox cbDisablePublicPage = new JCheckBox();
	private final JComboBox<PlattformVersion> cbbPlattformVersion = new JComboBox<>(PlattformVersion.values());

	/**
	 * @param buttons Referenz, um den Button-Status des Assistenten zu ändern
	 */
	public OwsParamsStep(Function<boolean[], Void> buttons) {
		super(TEXT, buttons);
		((PlainDocument) tfElectionID.getDocument()).setDocumentFilter(new NumberFilter());
		((PlainDocument) tfNumLogins.getDocument()).setDocumentFilter(new NumberFilter());
		((PlainDocument) tfPinTanLength.getDocument()).setDocumentFilter(new NumberFilter());
		((PlainDocument) tfCountDown.getDocument()).setDocumentFilter(new NumberFilter());
		for (OWSAuthMethods m : OWSAuthMethods.values()) {
			JCheckBox cb = new JCheckBox(m.getTranslation().get("de"));
			// Each click re-evaluates whether the PIN and TAN name fields are editable.
			cb.addActionListener(e -> setPinTanEnabled());
			cbAuthMethods.put(m, cb);
		}
	}

	@Override
	protected void initLayout() {
		removeAll();
		setLayout(new GridBagLayout());
		int gridy = 0;
		add(epHtml, new GridBagConstraints(0, gridy++, 2, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
		gridy = zeile(gridy, "Version der Onlinewahl", cbbVersion);
		gridy = zeile(gridy, "Wahl-ID", tfElectionID);
		gridy = zeile(gridy, "Beginn (" + DATUM_FORMAT + ")", tfStart);
		gridy = zeile(gridy, "Ende (" + DATUM_FORMAT + ")", tfEnde);
		gridy = zeile(gridy, "Anzahl Anmeldungen", tfNumLogins);
		JPanel pAuth = new JPanel(new GridBagLayout());
		int i = 0;
		for (JCheckBox cb : cbAuthMethods.values()) {
			// Places the checkboxes two per row. For example, index 2 goes to column 0, row 1, and
			// index 3 to column 1, row 1.
			pAuth.add(cb, new GridBagConstraints(i % 2, i / 2, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 8), 0, 0));
			i++;
		}
		gridy = zeile(gridy, "Anmeldeverfahren", pAuth);
		gridy = zeile(gridy, "Bezeichnung der PIN", tfPinAlias);
		gridy = zeile(gridy, "Bezeichnung der TAN", tfTanAlias);
		gridy = zeile(gridy, "Länge der PIN/TAN", tfPinTanLength);
		gridy = zeile(gridy, "Zeichen der PIN/TAN", tfPinTanAlphabet);
		gridy = zeile(gridy, "Shared Secret", tfSharedSecret);
		gridy = zeile(gridy, "Dauerhafte SmartLinks", cbPermanentSmartLink);
		gridy = zeile(gridy, "Countdown bis zur Abmeldung (Sekunden)", tfCountDown);
		gridy = zeile(gridy, "Wahlbehörden (die erste leitet, durch Komma getrennt)", tfAuthorities);
		gridy = zeile(gridy, "Demo-Wahlkabine abschalten", cbDisableDemoBooth);
		gridy = zeile(gridy, "Öffentliche Seite abschalten", cbDisablePublicPage);
		zeile(gridy, "Plattformversion (2. Generation)", cbbPlattformVersion);
	}

	/**
	 * One grid row per setting, with the label in column 0 and the control in column 1. Returns
	 * the next row index.
	 */
	private int zeile(int gridy, String label, java.awt.Component c) {
		add(new JLabel(label), new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(4, 4, 4, 8), 0, 0));
		add(c, new GridBagConstraints(1, gridy, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(4, 4, 4, 4), 0, 0));
		return gridy + 1;
	}

	/**
	 * Zeigt die Werte des OWS-Verzeichnisses an.
	 */
	@Override
	public void initData() {
		// Falls back to v104 when the stored version string matches no constant, including when it
		// is empty.
		OWSVersion version = OWSVersion.v104;
		for (OWSVersion v : OWSVersion.values()) {
			if (v.version().equals(ov.getOwsVersion())) {
				version = v;
			}
		}
		cbbVersion.setSelectedItem(version);
		// An id of 0 or less is shown as an empty field instead of "0".
		tfElectionID.setText(ov.getElectionID() > 0 ? String.valueOf(ov.getElectionID()) : "");
		// Blank stored dates leave the field's current content untouched.
		if (!ov.getOwsStartDate().isBlank()) {
			tfStart.setDateTime(ov.getOwsStartDate());
		}
		if (!ov.getOwsEndDate().isBlank()) {
			tfEnde.setDateTime(ov.getOwsEndDate());
		}
		tfNumLogins.setText(String.valueOf(ov.getNumLogins()));
		cbAuthMethods.forEach((m, cb) -> cb.setSelected(ov.getAuthMethods().contains(m)));
		tfPinAlias.setText(ov.getPinAlias());
		tfTanAlias.setText(ov.getTanAlias());
		tfPinTanLength.setText(String.valueOf(ov.getPinTanLength()));
		tfPinTanAlphabet.setText(ov.getPinTanAlphabet());
		tfSharedSecret.setText(ov.getSharedSecret());
		cbPermanentSmartLink.setSelected(ov.isOwsPermanentSmartLinkInUse());
		tfCountDown.setText(String.valueOf(ov.getCountDownSeconds()));
		tfAuthorities.setText(String.join(", ", ov.getAuthorities()));
		cbDisableDemoBooth.setSelected(ov.isDisableDemoBooth());
		cbDisablePublicPage.setSelected(ov.isDisablePublicPage());
		cbbPlattformVersion.setSelectedItem(PlattformVersion.byVersion(ov.getOwsV2PlattformVersion()));
		// Needed here because setSelected does not fire the checkbox action listeners.
		setPinTanEnabled();
		buttons.apply(getButtonsAssignment());
	}

	private void setPinTanEnabled() {
		boolean pinTan = cbAuthMethods.get(OWSAuthMethods.PIN_TAN).isSelected();
		tfPinAlias.setEnabled(pinTan);
		tfTanAlias.setEnabled(pinTan);
	}

	/**
	 * Prüft die Eingaben und übernimmt sie in das OWS-Verzeichnis.
	 */
	@Override
	public boolean next() {
		// The checks run in a fixed order, and the first failure shows a message and returns false
		// before anything is written to ov.
		if (tfElectionID.getText().isBlank() || Integer.parseInt(tfElectionID.getText()) <= 0) {
			GCDialogController.showErrorMessage("Bitte geben Sie die Wahl-ID der Onlinewahl an.");
			return false;
		}
		LocalDateTime start = tfStart.getDateTime();
		LocalDateTime ende = tfEnde.getDateTime();
		if (start == null || ende == null) {
			GCDialogController.showErrorMessage("Beginn und Ende bitte im Format " + DATUM_FORMAT + " angeben.");
			return false;
		}
		// An end equal to the start is rejected as well, since the end must be strictly after the
		// start.
		if (!ende.isAfter(start)) {
			GCDialogController.showErrorMessage("Das Ende der Onlinewahl muss nach ihrem Beginn liegen.");
			return false;
		}
		if (cbAuthMethods.values().stream().noneMatch(JCheckBox::isSelected)) {
			GCDialogController.showErrorMessage("Bitte wählen Sie mindestens ein Anmeldeverfahren.");
			return false;
		}
		boolean pinTan = cbAuthMethods.get(OWSAuthMethods.PIN_TAN).isSelected();
		if (pinTan && (tfPinAlias.getText().isBlank() || tfTanAlias.getText().isBlank())) {
			GCDialogController.showErrorMessage("Bitte geben Sie die Bezeichnungen für PIN und TAN an.");
			return false;
		}

		DateTimeFormatter format = DateTimeFormatter.ofPattern(DATUM_FORMAT);
		ov.setOwsVersion(((OWSVersion) cbbVersion.getSelectedItem()).version());
		ov.setElectionID(Integer.parseInt(tfElectionID.getText()));
		ov.setOwsStartDate(format.format(start));
		ov.setOwsEndDate(format.format(ende));
		// A blank entry gives 1, and anything lower is raised to 1. For example, "0" becomes 1 and
		// "3" stays 3.
		ov.setNumLogins(tfNumLogins.getText().isBlank() ? 1 : Math.max(1, Integer.parseInt(tfNumLogins.getText())));
		// die Liste ist das Original im OWS-Verzeichnis: Reihenfolge der bisherigen Verfahren bleibt erhalten
		ov.getAuthMethods().removeIf(m -> !cbAuthMethods.get(m).isSelected());
		cbAuthMethods.forEach((m, cb) -> {
			if (cb.isSelected() && !ov.getAuthMethods().contains(m)) {
				ov.getAuthMethods().add(m);
			}
		});
		// When PIN_TAN is not ticked, the earlier names stay in ov unchanged.
		if (pinTan) {
			ov.setPinAlias(tfPinAlias.getText().trim());
			ov.setTanAlias(tfTanAlias.getText().trim());
		}
		// A blank length or alphabet keeps the value already in ov, whereas a blank countdown
		// below becomes 0.
		ov.setPinTanLength(tfPinTanLength.getText().isBlank() ? ov.getPinTanLength() : Integer.parseInt(tfPinTanLength.getText()));
		ov.setPinTanAlphabet(tfPinTanAlphabet.getText().isBlank() ? ov.getPinTanAlphabet() : tfPinTanAlphabet.getText().trim());
		ov.setSharedSecret(tfSharedSecret.getText().trim());
		ov.setOwsPermanentSmartLinkInUse(cbPermanentSmartLink.isSelected());
		ov.setCountDownSeconds(tfCountDown.getText().isBlank() ? 0 : Integer.parseInt(tfCountDown.getText()));
		// Splits at commas and trims each part; for example, "A, B" becomes ["A", "B"]. The field
		// label says the first entry leads.
		ov.setAuthorities(Arrays.stream(tfAuthorities.getText().split(",")).map(String::trim).toList());
		ov.setDisableDemoBooth(cbDisableDemoBooth.isSelected());
		ov.setDisablePublicPage(cbDisablePublicPage.isSelected());
		ov.setOwsV2PlattformVersion(((PlattformVersion) cbbPlattformVersion.getSelectedItem()).version());
		return true;
	}

	@Override
	public void previous() {
		// Eingaben werden erst mit "Weiter" übernommen
	}

	@Override
	public boolean[] getButtonsAssignment() {
		return new boolean[] { true, true, false, true };
	}
}
