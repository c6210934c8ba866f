package de.velnomex.model.v2;

import lombok.Data;

/**
 * Download address of a document of the OWS.
 */
@Data
public class FetchDocumentResponse {
    /**
     * The test passes this address unchanged to the download call.
     */
    String url;
}
