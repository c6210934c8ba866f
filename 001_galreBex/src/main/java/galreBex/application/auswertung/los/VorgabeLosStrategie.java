package galreBex.application.auswertung.los;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Strategie, die die Positionen der Reihe nach aus einer vorgegebenen Folge
 * liest; ist die Folge erschoepft, wird eine IllegalStateException geworfen.
 */
public class VorgabeLosStrategie implements LosStrategie {

	private final Deque<Integer> vorgaben = new ArrayDeque<>();

	/**
	 * Positions are consumed in the order given here; with none, the first real draw throws.
	 */
	public VorgabeLosStrategie(int... positionen) {
		for (int position : positionen) {
			this.vorgaben.addLast(position);
		}
	}

	@Override
	public int waehlePosition(int anzahlGleichplatzierter) {
		if (this.vorgaben.isEmpty()) {
			throw new IllegalStateException(
					"Vorgabefolge erschöpft: weiterer Losentscheid (anzahl=" + anzahlGleichplatzierter + ") angefordert");
		}
		// The value is not range-checked here; losen does that against the current count.
		return this.vorgaben.removeFirst();
	}

	public int verbleibendeVorgaben() {
		return this.vorgaben.size();
	}
}
