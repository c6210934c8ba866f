package galreBex.application.formular;

import java.util.List;

import galreBex.persistence.entity.EHierarchyInterface;

/**
 * Entscheidet, welches geoeffnete Eingabeformular zu einem
 * Entitaets-Exemplar gehoert; massgeblich ist die Instanz, nicht der Inhalt.
 */
public final class FormularZuordnung {

	private FormularZuordnung() {
	}

	/**
	 * Liefert den Index der dargestellten Entitaet, die dieselbe Instanz wie
	 * <code>gesucht</code> ist, oder -1.
	 */
	public static int indexDesOffenenFormulars(List<EHierarchyInterface> dargestellteEntitaeten,
			EHierarchyInterface gesucht) {
		if (dargestellteEntitaeten == null || gesucht == null) {
			return -1;
		}
		// If the same instance appears more than once, the first index wins.
		for (int i = 0; i < dargestellteEntitaeten.size(); i++) {
			if (istDasselbeFormular(dargestellteEntitaeten.get(i), gesucht)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Ein Formular ist an seine Entitaets-Instanz gebunden, nicht an deren
	 * Inhalt.
	 */
	public static boolean istDasselbeFormular(EHierarchyInterface dargestellt, EHierarchyInterface gesucht) {
		// Reference comparison, not equals: two entities with equal content still get separate
		// forms, and null never matches.
		return dargestellt == gesucht && gesucht != null;
	}
}
