package galreBex.print.docx;

import galreBex.print.BrireFenBogen;

/**
 * Scanbogen (BrireFen) als Word-Dokument: wie {@link DocxMaker}, dazu
 * Eckmarken, Barcode mit der Formular-ID und die Ankreuzfelder als an der Seite
 * verankerte Formen, sowie Formularbeschreibung und Vergleichsbild für die
 * Erkennung im Formular-Ordner.
 */
public class DocxBrireFenMaker extends DocxMaker {

	public DocxBrireFenMaker(String ausgabePath, String xmlPath) {
		super(ausgabePath, xmlPath);
	}

	@Override
	protected void beginContent() {
		bogen = new BrireFenBogen(druck(), lv);
		super.beginContent();
	}
}
