/*
 * Maps a titled category with translated titles and its list of events, where each event carries
 * its own id and translated title.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velnomex.model.owsModel.TranslationI18N;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Categorie {

    int id;
    String title;
    @JsonProperty("title_i18n")TranslationI18N titleI18N;
    List<Events> events;

    /**
     * The nested event type uses the same key mapping and the same rule for omitting null fields.
     */
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Events{

        /**
         * The long field reads 0 when the key is absent.
         */
        @JsonProperty("event_id") long eventId;
        String title;
        @JsonProperty("title_i18n")  TranslationI18N titleI18N;

    }
}
