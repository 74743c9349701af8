package com.evdavo.android.core;

/**
 * A collection of EvdaVo Intent extra names, used in establishing shared activity state and
 * arguments.
 */
public class Extra {

    /** The intent extra for defining a code for an event. */
    public static final String EVENT_CODE = "extra_event_code";

    /** The intent extra for the audio playing flag. */
    public static final String AUDIO_PLAYING = "extra_audio_playing";

    /** The intent extra for the display live shows flag. */
    public static final String DISPLAY_LIVE_SHOWS = "extra_display_live_shows";

    /** The intent extra for the display podcasts flag. */
    public static final String DISPLAY_PODCASTS = "extra_display_podcasts";

    /** The intent extra for the News Title extra. */
    public static final String NEWS_HEADLINE = "extra_news_headline";

    /** The intent extra for the News URL extra. */
    public static final String NEWS_URL = "extra_news_url";

    /** The intent extra for the Now Playing Entity extra. */
    public static final String NOW_PLAYING_ENTITY = "extra_now_playing_entity";

    /** The intent extra for the On Air Scanner Enabled state extra. */
    public static final String SCANNER_ENABLED = "extra_scanner_enabled";

    /** The intent extra for the List of Show Entities extra. */
    public static final String SHOW_ENTITIES = "extra_show_entities";

    /** The intent extra for the Show Entity extra. */
    public static final String SHOW_ENTITY = "extra_show_entity";

    /** The intent extra for the Program Entity extra. */
    public static final String PROGRAM_ENTITY = "extra_program_entity";

    /** The intent extra for the Consumable Purchase Extra. */
    public static final String CONSUMABLE_PURCHASE = "extra_consumable_purchase";

    /** The intent extra for the In App Product enum extra. */
    public static final String IN_APP_PRODUCT = "extra_in_app_product";

    /**
     * This class only holds constants and is never instantiated.
     */
    private Extra() {
    }

    /** The intent extra for the Podcast Entity extra. */
    public static final String PODCAST_ENTITY = "extra_podcast_entity";

}
