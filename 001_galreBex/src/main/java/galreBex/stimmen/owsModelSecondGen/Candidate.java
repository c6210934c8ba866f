/*
 * Models one candidate as a Jackson-mapped subclass of OwsEntitySG, adding its contest links,
 * name, type, presentation block, visibility flag and image reference. Fields are public and also
 * get Lombok accessors, with snake_case JSON names set per field, and null values are not written.
 * toString includes the superclass output. The property order also names keys such as id and
 * tenant_id that are not declared in this class; Jackson writes any property missing from that
 * list after the listed ones.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
<p>This class represents a single candidate. It is specialization of OwsEntitySG.</p> 
*/

@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString(callSuper = true)
@JsonPropertyOrder({"id", "tenant_id", "election_event_id", "contest_id", "created_at", "last_updated_at", "labels",
		"annotations","name", "alias", "external_id", "description", "type", "presentation", "is_public", "image_document_id"
	})

public class Candidate extends OwsEntitySG {

	
	// Election event and contest ids are kept as strings, not numbers.
	@JsonProperty(value = "election_event_id" )	public @Getter @Setter String electionEventId; 
	@JsonProperty(value = "contest_id" )		public @Getter @Setter String contestId; 
	@JsonProperty(value = "name" )				public @Getter @Setter String name; 
	@JsonProperty(value = "type" )	   			public @Getter @Setter String type; 
	/**
	 * The presentation.
	 * @see CandidatePresentation
	 */
	@JsonProperty(value = "presentation" )		public @Getter @Setter CandidatePresentation  presentation; 
	// Wrapper Boolean: null means not given and is omitted on write, unlike false, which is
	// written.
	@JsonProperty(value = "is_public" )			public @Getter @Setter Boolean isPublic; 
	@JsonProperty(value = "image_document_id" )	public @Getter @Setter String imageDocumentId; 
	/**
	 * The external id of the candidate.
	 */
	@JsonProperty(value = "external_id" )	public @Getter @Setter String externalId;
	
	
}
