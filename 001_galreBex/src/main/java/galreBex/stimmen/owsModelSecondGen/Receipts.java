package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The receipts configuration of an election. galreBex does not set it (the platform defaults apply),
 * so it has no own fields; the content of a read configuration is not evaluated.
 */
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Receipts {
}
