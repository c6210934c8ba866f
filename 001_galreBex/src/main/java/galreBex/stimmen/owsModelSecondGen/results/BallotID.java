/*
 * Composite key class for Ballot, holding its three id parts.
 */
package galreBex.stimmen.owsModelSecondGen.results;

public class BallotID {
    String contestID;
    String areaId;
    String electionID;
}
