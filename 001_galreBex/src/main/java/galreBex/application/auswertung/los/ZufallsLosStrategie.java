package galreBex.application.auswertung.los;

import java.util.Objects;
import java.util.Random;

/**
 * Strategie, die zufaellig zieht, jede Position mit gleicher
 * Wahrscheinlichkeit.
 */
public class ZufallsLosStrategie implements LosStrategie {

	private final Random random;

	public ZufallsLosStrategie() {
		this(new Random());
	}

	/**
	 * Konstruktion mit festem Seed fuer reproduzierbare Ziehungen.
	 */
	public ZufallsLosStrategie(long seed) {
		this(new Random(seed));
	}

	/**
	 * Konstruktion mit injiziertem {@link Random}.
	 */
	public ZufallsLosStrategie(Random random) {
		// A fixed seed or injected Random makes the sequence of draws repeatable.
		this.random = Objects.requireNonNull(random, "random");
	}

	@Override
	public int waehlePosition(int anzahlGleichplatzierter) {
		// Returns 0 up to anzahlGleichplatzierter minus one, each equally likely.
		return this.random.nextInt(anzahlGleichplatzierter);
	}
}
