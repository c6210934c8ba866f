package galreBex.print.odt;

import galreBex.print.BrireFenBogen;

/**
 * Scanbogen (BrireFen) als OpenDocument-Text: wie {@link ODTMaker}, dazu
 * Eckmarken, Barcode mit der Formular-ID und die Ankreuzfelder als feste Formen
 * auf der Seite, sowie Formularbeschreibung und Vergleichsbild für die
 * Erkennung im Formular-Ordner.
 */
public class ODTBrireFenMaker extends ODTMaker {

	public ODTBrireFenMaker(String ausgabePath, String xmlPath) {
		super(ausgabePath, xmlPath);
	}

	@Override
	protected void beginContent() {
		// The bogen is assigned before super.beginContent(), so the base class starts its content
		// with this bogen already in place.
		bogen = new BrireFenBogen(druck(), lv);
		super.beginContent();
	}
}
