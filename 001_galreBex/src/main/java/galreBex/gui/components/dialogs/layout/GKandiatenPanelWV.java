package galreBex.gui.components.dialogs.layout;

import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;

/**
 * Das Panel bei dem man unter anderem die Kandidatenformatierung im Register
 * Kandidaten einstellen kann.
 */

public class GKandiatenPanelWV extends GKandidatenPanel {

	/**
	 * @param lv
	 *            Layout-Verzeichnis, welches die Formatierung enthält
	 * @param printVerzeichnis
	 * @param owner
	 */
	protected GKandiatenPanelWV(LayoutVerzeichnis lv,
			PrintVerzeichnis printVerzeichnis,GLayoutKarteiDialog owner) {
		// Passes the wv-prefixed settings of lv in the order of the superclass constructor's
		// parameters. lv is read before super runs, so it must not be null.
		super(lv, printVerzeichnis, lv.wvKandidatenAlsTabelle(), lv.wvKandidatenMitRahmen(), lv
				.wvSpaltenUeberschrift(), lv.wvSpaltenUeberschriftJedeGruppe(),
				lv.wvSpaltenUeberschriftJedeListe(), lv.wvAnzahlSpalten(), lv
						.wvSpaltenAbstand(), lv.wvStilSpaltenUeberschrift(), lv
						.wvKandidatenFelder(), lv.wvKandidatenSpalten(),owner);

	}

}
