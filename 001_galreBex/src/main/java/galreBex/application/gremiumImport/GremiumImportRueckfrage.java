package galreBex.application.gremiumImport;

import galreBex.persistence.entity.EUniGremium;

/**
 * Rueckfragen an den Anwender beim Gremien-Import, getrennt von der
 * Fachlogik {@link GremiumImport}.
 */
public interface GremiumImportRueckfrage {

	/**
	 * Bestaetigt den Import eines Gremiums.
	 *
	 * @return <code>true</code>, wenn dieses Gremium importiert werden darf
	 */
	boolean bestaetigeImport(EUniGremium gremium);

	/**
	 * Bestaetigt das Ersetzen eines vorhandenen Gremiums gleichen Namens.
	 *
	 * @return <code>true</code>, wenn das vorhandene Gremium durch das neue ersetzt werden darf
	 */
	boolean bestaetigeErsetzen(EUniGremium vorhandenes, EUniGremium neuGremium);
}
