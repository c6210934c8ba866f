/*
 * Introductory wizard step that only shows the HTML text describing the four import steps. It
 * holds no input: the constructor applies its button flags right away, and next() always lets the
 * wizard advance.
 */
package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.Function;

public class DummyStepWBAB extends WizardStepWBAB {
	private static final String TEXT = "<html>Dieser Wizzard ermittelt die Zahl der Wahlberechtigten für alle Wahlbereiche anhand der Wählergruppe im Wahlverzeichnis." //
			+ " Die Schritte:" //
			+ "<br>1. Sie wählen ein Wahlverzeichnis aus." //
			+ "<br>2. Sie bestimmen in welcher Spalte die \"Wählergruppe\" im Wahlverzeichnis zu finden ist. Diese kann bei Bedarf durch den Aufruf der Funktion \"Wahlverzeichnis kodieren\" erzeugt werden." //
			+ "<br>3. Sie kontrollieren die ermittelten Zahlen der Wahlberechtigten pro Wahlbereich. Bei Bedarf können diese direkt in der angezeigten Tabelle angepasst werden." //
			+ "<br>4. Sie übernehmen die angezeigten Werte der Wahlberechtigten in alle Wahlbereiche."
			+ "<br></html>";

	@SuppressWarnings("exports")
	public DummyStepWBAB(Function<boolean[], Void> buttons) {
		super(TEXT, buttons);

		// Calling initData here applies the button flags as soon as the step is constructed;
		// initLayout is not called from this constructor.
		initData();
	}

	@Override
	protected void initLayout() {

		setLayout(new GridBagLayout());

		add(epHtml, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
	}

	@Override
	public boolean next() {
		// There is nothing to validate on this step, so advancing is always allowed.
		return true;
	}

	@Override
	public void previous() {
		// nicht nötig
	}

	@Override
	public void initData() {
		buttons.apply(getButtonsAssignment());
	}

	@Override
	public boolean[] getButtonsAssignment() {
		// The first flag is false only on this opening step, unlike the other steps shown.
		return new boolean[] { false, true, false, true };
	}
}
