package galreBex.application.zweitstimme;

/**
 * Die Rückfrage-Naht der Zweitstimmen-Deaktivierung: die Bestätigungsfrage stellt die aufrufende Schicht.
 */
public interface ZweitstimmeRueckfrage {

    /**
     * Sollen die erfassten Zweitstimmen-Zuordnungen und -Mandate verworfen und die Wahlordnungsoption abgeschaltet werden?
     * @param umfang die erfassten Zuordnungen und Mandate
     * @return Ja zum Abschalten mit Verwerfen der Zuordnungen; Nein lässt alles unangetastet.
     */
    boolean bestaetigeVerwerfen(ZweitstimmeUmfang umfang);

}
