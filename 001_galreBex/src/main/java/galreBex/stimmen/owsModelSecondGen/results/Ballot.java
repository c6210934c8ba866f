/*
 * JPA entity for the ballot table, keyed by contest, area and election id together, with its
 * decoded ballots kept in one JSON text column.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "ballot")
@Cacheable
@IdClass(BallotID.class)
@Getter
@Setter
public class Ballot {
    @Id
    @Column(name = "contest_id", columnDefinition = "TEXT")
    private String contestID;
    @Id
    @Column(name = "area_id", columnDefinition = "TEXT")
    private String areaId;
    @Id
    @Column(name = "election_id", columnDefinition = "TEXT")
    private String electionID;

    /**
     * BallotDataConverter turns the list into JSON text and back, so a null list maps to a null
     * column.
     */
    @Column(name = "decoded_ballot_json", columnDefinition = "TEXT")
    @Convert(converter = BallotDataConverter.class)
    List<BallotData> decodedBallots;

}
