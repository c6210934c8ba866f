package galreBex.gui.controller;

/**
 * Receives the progress of ballot processing; the type says which of the three processing kinds a
 * call belongs to.
 */
public interface BallotProgressListener {
    enum Types {
            ANALYSE, REFS, UNPACK     
    }

    void progressChanged(String message, Types type);

    /**
     * Beginn eines neuen Ballot-Processing.
     * 
     * @param message
     *            die Meldung zum Beginn des Processing
     * @param maximum
     *            Die Anzahl längste Prozedur bis zum Fertigmelden
     * @param type
     *            der Art von Ballot Processing
     */
    void start(String message, int maximum, Types type);

    void done(String action, String fileName, Types type);

}
