/*
 * Carries three annotation values for a candidate as a Lombok data bean. With no @JsonProperty
 * names, the JSON keys are the field names, written in the listed order with nulls skipped.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * This class represents candidate annotations which provide additional information.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@AllArgsConstructor
@JsonPropertyOrder({"wahlid", "questionid", "szid"})
public class CandiateAnnotation {

	// The generated constructor takes wahlid, questionid and szid in this declared order.
	public String wahlid;
	public Integer questionid;
	public Integer szid;

}
