/*
 * Models one contest as a Jackson-mapped subclass of OwsEntitySG, holding its election links,
 * activity and acclamation flags, vote limits, counting and tally settings, presentation and image
 * reference. Each field is public with Lombok accessors and a snake_case JSON name. Nulls are
 * skipped on write, and toString includes the superclass part. Keys in the order list that are not
 * declared here, such as id and labels, are placed only if the object has them.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString(callSuper = true)
@JsonPropertyOrder({"id", "tenant_id", "election_event_id", "election_id", "created_at", "last_updated_at", "labels",
		"annotations","is_acclaimed", "is_active", "name", "alias", "external_id", "description", "presentation", "min_votes",
		"max_votes","winning_candidates_num","voting_type","counting_algorithm","is_encrypted","tally_configuration",
		"image_document_id","conditions"
	})
public class Contest extends OwsEntitySG {

	@JsonProperty(value = "election_event_id" )	public @Getter @Setter String electionEventId; 
	@JsonProperty(value = "election_id" )		public @Getter @Setter String electionId; 
	@JsonProperty(value = "is_acclaimed" )		public @Getter @Setter Boolean isAcclaimed;
	@JsonProperty(value = "is_active" )			public @Getter @Setter Boolean isActive; 
	@JsonProperty(value = "name" )	   			public @Getter @Setter String  name;
	@JsonProperty(value = "presentation" )		public @Getter @Setter ContestPresentation  presentation; 
	// Vote limits and the winner count are Integer wrappers with no range or min-versus-max check
	// here, so e.g. min 3 with max 1 is stored as given.
	@JsonProperty(value = "min_votes" )			public @Getter @Setter Integer  minVotes; 
	@JsonProperty(value = "max_votes" )			public @Getter @Setter Integer  maxVotes; 
	@JsonProperty(value = "winning_candidates_num" ) public @Getter @Setter Integer  winningCandidatesNum; 
	// Voting type, counting algorithm, tally configuration and conditions are free strings, not
	// enums like the policy types, so any value is accepted on read.
	@JsonProperty(value = "voting_type" )		public @Getter @Setter String  votingType;
	@JsonProperty(value = "counting_algorithm" ) public @Getter @Setter String  countingAlgorithm; 
	@JsonProperty(value = "is_encrypted" ) 		public @Getter @Setter Boolean  isEncrypted; 
	@JsonProperty(value = "tally_configuration" ) public @Getter @Setter String  tallyConfiguration; 
	@JsonProperty(value = "image_document_id" ) public @Getter @Setter String  imageDocumentId; 
	@JsonProperty(value = "conditions" ) 		public @Getter @Setter String conditions;
	/**
	 * The external id of the contest.
	 */
	@JsonProperty(value = "external_id" )	public @Getter @Setter String externalId;
	
	
}
