package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
This class represents the presentation of the candidate.
@see Candidate
*/
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
@Data
@NoArgsConstructor
@JsonPropertyOrder({"i18n","is_disabled","is_write_in","language_conf","is_category_list",
	"is_explicit_blank","is_explicit_invalid","sort_order"})
public class CandidatePresentation {
	/**
	 * The internationalized texts.
	 * 
	 * @see PresentationI18n 
	 */
	
	@JsonProperty(value = "i18n" )				public @Getter @Setter PresentationI18n i18n;
	// These flags are boxed Booleans, so a null value is left out of the JSON instead of being
	// written as false.
	@JsonProperty(value="is_disabled")			public @Getter @Setter Boolean isDisabled;
	// Lombok names the accessors getIsWriteIn and setIsWriteIn because the type is the Boolean
	// wrapper.
	@JsonProperty(value="is_write_in")			public @Getter @Setter Boolean isWriteIn;
	/**
	 * Gives if this is a category list.
	 */
	@JsonProperty(value="is_category_list")		public @Getter @Setter Boolean isCategoryList;
	// Null is omitted, like the other flags, and is distinct from false.
	@JsonProperty(value="is_explicit_blank")	public @Getter @Setter Boolean isExplicitBlank;
	@JsonProperty(value="is_explicit_invalid") 	public @Getter @Setter Boolean isExplicitInvalid;
	/**
	 * The sort order of the candidates on a ballot
	 */
	@JsonProperty(value="sort_order")			public @Getter @Setter Integer sortOrder;

}
