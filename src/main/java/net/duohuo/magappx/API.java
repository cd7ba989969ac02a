package net.duohuo.magappx;

/**
 * The server addresses the app calls. Every address is written on the production server; the
 * Application redirects that prefix to {@link #server()}, so one setting moves them all.
 */
public class API {

    /**
     * The production server, the prefix of every address below.
     */
    public static final String PRODUCTION = "https://app.example";

    /**
     * The server the app really talks to: the system property "mag.server", else production.
     */
    public static String server() {
        // Read on every call; with no property set it gives PRODUCTION.
        return System.getProperty("mag.server", PRODUCTION);
    }

    /**
     * Addresses start with PRODUCTION, not server(), so they stay compile-time constants;
     * Net.resolve swaps the prefix when a request is sent.
     */
    public static class Config {
        /**
         * The app config: site settings, bottom tabs and page configs.
         */
        public static final String app = PRODUCTION + "/mag/config/v1/config/app";
    }

    /**
     * The paged lists here take "p" and "step" from DataPage, besides the params named.
     */
    public static class Media {
        /**
         * Radio groups, the title strip of the radio page.
         */
        public static final String broadcastallGroup = PRODUCTION + "/mag/media/v1/radio/groupList";
        /**
         * The stations of one radio group (group_id), paged.
         */
        public static final String broadcastList = PRODUCTION + "/mag/media/v1/radio/broadcastList";
        /**
         * TV channel groups, the title strip of the TV page.
         */
        public static final String tvgroupList = PRODUCTION + "/mag/media/v1/tv/groupList";
        /**
         * The channels of one TV group (group_id), paged.
         */
        public static final String tvList = PRODUCTION + "/mag/media/v1/tv/tvList";
        /**
         * The schedule of one channel (tv_id) on one day (day_time), paged.
         */
        public static final String tvProgramList = PRODUCTION + "/mag/media/v1/tv/programList";
        /**
         * The last seven days, ending today, for the week row.
         */
        public static final String dateList = PRODUCTION + "/mag/media/v1/tv/dateList";
        /**
         * The play address of one programme (id = program_id).
         */
        public static final String getProgramPlay = PRODUCTION + "/mag/media/v1/tv/programPlay";
        /**
         * The live stream of one channel (id = tv id).
         */
        public static final String getTvPlay = PRODUCTION + "/mag/media/v1/tv/tvPlay";
    }

    /**
     * Live room addresses; interactList is paged the same way.
     */
    public static class Live {
        /**
         * The interaction messages of a live room (live_id), paged.
         */
        public static final String interactList = PRODUCTION + "/mag/livevideo/v1/live/interactList";
        /**
         * Sends a comment (live_id, user_id, content); the reply's data is the new message.
         */
        public static final String comment = PRODUCTION + "/mag/livevideo/v1/live/comment";
    }
}
