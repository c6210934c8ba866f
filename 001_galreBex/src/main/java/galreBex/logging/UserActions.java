package galreBex.logging;

/**
 * Arten der Benutzeraktionen, die im Logbuch festgehalten werden.
 */
public enum UserActions {
	HINZUGEFUEGT("hinzugefügt"),
	GEAENDERT("geändert"),
	GELOESCHT("gelöscht"),
	GESPEICHERT("gespeichert"),
	STATUS_GEAENDERT("Status geändert"),
	BRIEFWAHL_BEANTRAGT("Briefwahl beantragt");

	/**
	 * This text is written as the action column of each logbook line; changing it changes what new
	 * lines record.
	 */
	private final String bezeichnung;

	UserActions(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	/** @return Bezeichnung der Aktion im Logbuch */
	public String getBezeichnung() {
		return bezeichnung;
	}
}
