/*
 * Entry page of the online-election configuration wizard. It only shows the list of steps. Its
 * constructor starts a new run by calling reset() and then building the shared ov from the
 * election's stored online-election settings, which the later pages read and change. next() always
 * lets the user continue, because there is nothing to validate.
 */
package galreBex.gui.dataimport.owsExport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.Function;

import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Einstiegsseite des Assistenten zur Erstellung der Onlinewahl-Konfigurationsdatei.
 */
public class OwsDummyStep extends OwsWizardStep {
	private static final String TEXT = "<html>Dieser Assistent stellt die Konfigurationsdatei (JSON) für die Onlinewahl aus." //
			+ " Die Schritte:" //
			+ "<br>1. Sie legen die Parameter der Onlinewahl fest (Version, Wahl-ID, Zeitraum, Anmeldeverfahren)." //
			+ "<br>2. Sie wählen je Anmeldeverfahren das Wahlverzeichnis und den Ort der Konfigurationsdatei." //
			+ "<br>3. Sie ordnen die Spalten der Wahlverzeichnisse zu (nur wenn Wahlverzeichnisse gewählt wurden)." //
			+ "<br>4. Sie kontrollieren die Wählergruppen der Wahlbereiche." //
			+ "<br>5. Die Konfigurationsdatei wird ausgestellt."
			+ "<br></html>";

	/**
	 * Beginnt einen neuen Durchlauf des Assistenten mit den Onlinewahl-Einstellungen der Wahl.
	 *
	 * @param buttons Referenz, um den Button-Status des Assistenten zu ändern
	 */
	public OwsDummyStep(Function<boolean[], Void> buttons) {
		super(TEXT, buttons);
		// ov is assigned after reset(), so whatever reset() does, the pages see the settings
		// freshly built from the current election.
		reset();
		ov = new OWSVerzeichnis(CKandidatenVerwaltung.getInstance().getWahl().getOwsVerzeichnis());
	}

	@Override
	protected void initLayout() {
		removeAll();
		setLayout(new GridBagLayout());
		add(epHtml, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
	}

	@Override
	public boolean next() {
		// There are no inputs on this page, so moving on always succeeds.
		return true;
	}

	@Override
	public void previous() {
		// erste Seite: kein Vorgänger
	}

	@Override
	public void initData() {
		buttons.apply(getButtonsAssignment());
	}

	@Override
	public boolean[] getButtonsAssignment() {
		// Unlike the later pages, the first flag is false here; this is the one page without a
		// predecessor.
		return new boolean[] { false, true, false, true };
	}
}
