package com.evdavo.android.core.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evdavo.android.core.Constants;
import com.evdavo.android.core.R;
import com.evdavo.android.core.util.DateUtil;
import com.evdavo.android.core.util.RandomStringUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * An wrapper class for accessing the EvdaVo preference system.
 */
public class Preferences {

    /** The key name for the Preferred Layout preference. */
    public static final String PREF_PREFERRED_LAYOUT = "pref_preferred_layout";

    /** The key name for the Rate App Enabled preference. */
    public static final String SYS_RATE_APP_ENABLED = "sys_rate_app_enabled";

    /** The key name for the Show Rate Date preference. */
    public static final String SYS_RATE_DATE = "sys_rate_date";

    /** The key name for the UUID preference. */
    public static final String SYS_UUID = "sys_uuid";

    /** The key name for the First Launch preference. */
    public static final String SYS_FIRST_LAUNCH = "sys_first_launch";

    /** The key name for the Listen Line Discovered preference. */
    public static final String SYS_LISTEN_LINE_DISCOVERED = "sys_listen_line_disc";

    /** The key name for the Tour Select Audio Enabled preference. */
    public static final String TOUR_SELECT_AUDIO_ENABLED = "tour_select_audio_enabled";

    /** The key name for the Tour Share Enabled preference. */
    public static final String TOUR_SHARE_ENABLED = "tour_share_enabled";

    /** The default value for the Preferred Layout */
    private PreferredLayout DV_PREFERRED_LAYOUT = PreferredLayout.GRID;

    private final SharedPreferences sharedPreferences;

    /**
     * The context is kept for the resource lookup in getShowRateDate.
     */
    private final Context context;

    public Preferences(Context context) {
        // This uses the default shared preferences file, so keys must not clash with other code
        // using that file.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    /**
     * Gets the preferred layout preference.
     *
     * @return The preferred layout preference.
     */
    public PreferredLayout getPreferredLayout() {
        // The layout is stored by enum name. Renaming a PreferredLayout constant makes previously
        // stored values unreadable.
        String value = sharedPreferences.getString(PREF_PREFERRED_LAYOUT, DV_PREFERRED_LAYOUT.toString());
        try {
            // An unknown stored name makes valueOf throw. It is caught here and falls back to
            // GRID.
            return PreferredLayout.valueOf(value);
        } catch (IllegalArgumentException e) {
            return DV_PREFERRED_LAYOUT;
        }
    }

    /**
     * Sets the preferred layout preference.
     *
     * @param preferredLayout
     *        The preferred layout preference.
     */
    public void setPreferredLayout(PreferredLayout preferredLayout) {
        // A null layout throws NullPointerException. apply updates memory at once and writes to
        // disk later.
        sharedPreferences.edit().putString(PREF_PREFERRED_LAYOUT, preferredLayout.toString()).apply();
    }

    /**
     * Gets a universal unique identifier unique to this device.
     *
     * @return The universal unique identifier unique to this device.
     */
    public String getUUID() {
        // Get the universal unique identifier from the preferences and if it does not exists generate a random 64-character identifier to represent this user.
        String uuid = sharedPreferences.getString(SYS_UUID, null);
        // Besides a missing value, a stored value of any length other than UUID_LENGTH is
        // replaced. Replacing it changes this device's identifier.
        if (uuid == null || (Constants.UUID_LENGTH != uuid.length())) {
            uuid = RandomStringUtil.generate(Constants.UUID_LENGTH);
            // apply updates memory at once, so later calls return this same identifier even before
            // the write reaches disk.
            sharedPreferences.edit().putString(SYS_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Checks to see if this is the first launch.
     *
     * @return Whether or not this is the first launch.
     */
    public boolean isFirstLaunch() {
        // This reads true until setFirstLaunch(false) is stored.
        return sharedPreferences.getBoolean(SYS_FIRST_LAUNCH, true);
    }

    /**
     * Sets whether or not this is the first launch.
     *
     * @param firstLaunch
     *        Whether or not this is the first launch.
     */
    public void setFirstLaunch(boolean firstLaunch) {
        sharedPreferences.edit().putBoolean(SYS_FIRST_LAUNCH, firstLaunch).apply();
    }

    /**
     * Checks to see if Rate App is Enabled.
     *
     * @return Whether or not Rate App is enabled.
     */
    public boolean isRateAppEnabled() {
        // The prompt is enabled until explicitly turned off.
        return sharedPreferences.getBoolean(SYS_RATE_APP_ENABLED, true);
    }

    /**
     * Sets whether or not the Rate App prompt is enabled.
     *
     * @param rateAppEnabled
     *        Whether or not the Rate App prompt is enabled.
     */
    public void setRateAppEnabled(boolean rateAppEnabled) {
        sharedPreferences.edit().putBoolean(SYS_RATE_APP_ENABLED, rateAppEnabled).apply();
    }

    /**
     * Gets the date when the rate app prompt should display.
     *
     * @return The date when the rate app prompt should display.
     */
    public Date getShowRateDate() {
        // -1 marks an absent value. Any non-positive stored time is also treated as unset.
        long time = sharedPreferences.getLong(SYS_RATE_DATE, -1L);
        if (time > 0L) {
            return new Date(time);
        } else {
            // The date is persisted on first read, so it stays fixed. For example, with
            // rate_min_days of 3, a first call on day D returns D+3, and so do all later calls.
            Date date = Calendar.getInstance().getTime();
            date = DateUtil.addDaysToDate(date, context.getResources().getInteger(R.integer.rate_min_days));
            setShowRateDate(date);
            return date;
        }
    }

    /**
     * Sets the date when the rate app prompt should display.
     *
     * @param date
     *        The date when the rate app prompt should display.
     */
    public void setShowRateDate(Date date) {
        // A null date throws NullPointerException.
        sharedPreferences.edit().putLong(SYS_RATE_DATE, date.getTime()).apply();
    }

    /**
     * Checks to see if the Listen Line has been discovered.
     *
     * @return Whether or not the Listen Line has been discovered.
     */
    public boolean isListenLineDiscovered() {
        // Unlike the other flags here, this one defaults to false.
        return sharedPreferences.getBoolean(SYS_LISTEN_LINE_DISCOVERED, false);
    }

    /**
     * Sets whether or not the Listen Line has been discovered.
     *
     * @param listenLineDiscovered
     *        Whether or not the Listen Line has been discovered.
     */
    public void setListenLineDiscovered(boolean listenLineDiscovered) {
        sharedPreferences.edit().putBoolean(SYS_LISTEN_LINE_DISCOVERED, listenLineDiscovered).apply();
    }

    /**
     * Checks to see if the Tour Select Audio is Enabled.
     *
     * @return Whether or not the Tour Select Audio is enabled.
     */
    public boolean isTourSelectAudioEnabled() {
        // Both tour flags default to true until turned off.
        return sharedPreferences.getBoolean(TOUR_SELECT_AUDIO_ENABLED, true);
    }

    /**
     * Sets whether or not the Tour Select Audio is enabled.
     *
     * @param tourSelectAudioEnabled
     *        Whether or not the Tour Select Audio is enabled.
     */
    public void setTourSelectAudioEnabled(boolean tourSelectAudioEnabled) {
        sharedPreferences.edit().putBoolean(TOUR_SELECT_AUDIO_ENABLED, tourSelectAudioEnabled).apply();
    }

    /**
     * Checks to see if the Tour Share is Enabled.
     *
     * @return Whether or not the Tour Share is enabled.
     */
    public boolean isTourShareEnabled() {
        return sharedPreferences.getBoolean(TOUR_SHARE_ENABLED, true);
    }

    /**
     * Sets whether or not the Tour Share is enabled.
     *
     * @param tourShareEnabled
     *        Whether or not the Tour Share is enabled.
     */
    public void setTourShareEnabled(boolean tourShareEnabled) {
        sharedPreferences.edit().putBoolean(TOUR_SHARE_ENABLED, tourShareEnabled).apply();
    }

    /**
     * Gets Application Context that is being referenced within this Preferences object.
     *
     * @return Application Context that is being referenced within this Preferences object.
     */
    public Context getContext() {
        // This returns the context given to the constructor, which need not be the application
        // context.
        return context;
    }

}
