package galreBex.stimmen.owsModelSecondGen;

/**
 * Policies for the voting countdown.
 **/
public enum CountdownPolicy {

	/**
	 * Serialized by name; renaming a constant changes the JSON value.
	 */
	COUNTDOWN_WITH_ALERT,
	NO_COUNTDOWN,
	COUNTDOWN;

}
