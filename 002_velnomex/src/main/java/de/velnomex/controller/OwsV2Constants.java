package de.velnomex.controller;

/** Central configuration constants for the OWS V2 integration. */
public final class OwsV2Constants {

    /**
     * Holds constants only and cannot be instantiated.
     */
    private OwsV2Constants() {}

    /** Role names. */
    public static final class Roles {
        public static final String ADMIN_USER = "admin-user";
        public static final String LOGS_EXPORT = "logs-export";
        public static final String GENERATE_PREVIEW = "generate-preview";

        private Roles() {}
    }

    /** Authentication configuration. */
    public static final class Auth {
        public static final String CLIENT_ID = "api-key-client";
        public static final String SCOPE = "openid";
        /**
         * Password grant: the token request carries the user's credentials together with CLIENT_ID
         * and SCOPE.
         */
        public static final String GRANT_TYPE = "password";
        /** Grant type used when the access token is renewed via refresh token. */
        public static final String GRANT_TYPE_REFRESH = "refresh_token";
        /** The access token is renewed when its expiry is this many seconds away. */
        public static final int TOKEN_REFRESH_THRESHOLD_SECONDS = 60;
        /** Permission for editing voters who have already voted. */
        public static final String PERMISSION_VOTER_VOTED_EDIT = "voter-voted-edit";

        private Auth() {}
    }

    /** Retry and polling configuration for asynchronous OWS operations. */
    public static final class Retry {
        /**
         * With RETRY_WAIT_SECONDS between attempts, polling gives up after about 10 × 5 = 50
         * seconds.
         */
        public static final int MAX_TASK_POLL_RETRIES = 10;
        public static final int RETRY_WAIT_SECONDS = 5;
        /** Maximum number of polling rounds during voter editing. */
        public static final int MAX_VOTER_EDIT_POLL_ROUNDS = 10;

        private Retry() {}
    }

    /** Pagination configuration. */
    public static final class Pagination {
        /** Page size when loading voters. */
        public static final int VOTERS_PAGE_SIZE = 1000;

        private Pagination() {}
    }

    /** Task log limits. */
    public static final class TaskLog {
        /**
         * Upper bounds on the number of task log entries and on the length of each entry's text.
         */
        public static final int MAX_ENTRIES = 5;
        public static final int MAX_TEXT_LENGTH = 300;

        private TaskLog() {}
    }

    /** Filenames and media types used when uploading files to OWS. */
    public static final class FileUpload {
        /**
         * Each file name is paired with the media type on the line below it.
         */
        public static final String ELECTION_EVENT_ZIP_NAME = "election-event.zip";
        public static final String ZIP_MEDIA_TYPE = "application/zip";
        public static final String PREVIEW_JSON_NAME = "publication-preview.json";
        public static final String JSON_MEDIA_TYPE = "application/json";

        private FileUpload() {}
    }
}
