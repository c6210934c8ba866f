/*
 * Holds result data as one list per entity kind, with Lombok-generated getters and setters for
 * each list.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class Results {
    List<AreaContest> areaContests;
    List<Area> areas;
    List<ElectionEvent> electionEvents;
    List<Election> elections;
    List<Contest> contests;
    List<Candidate> candidates;
    List<Ballot> ballots;
}
