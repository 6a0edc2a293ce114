/*
 * Holds app-wide integer limits in a single, lazily created instance whose Limits start from the
 * field defaults. The JsonProperty annotations bind each field to the JSON key of the same name
 * when Jackson reads or writes a Limits object. A key absent from the input therefore leaves that
 * field's default in place.
 */
package cc.bridenex.rosycalc.utils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AppConfig {
    public static class Limits {
        @JsonProperty("HomeScreenMillSecDelay")
        public int HomeScreenMillSecDelay = 10000;
        @JsonProperty("HomeTapClick")
        public int HomeTapClick = 20;
        @JsonProperty("HistoryTapClick")
        public int HistoryTapClick = 20;
        @JsonProperty("calendarTapClick")
        public int calendarTapClick = 20;
        @JsonProperty("SettingTapClick")
        public int SettingTapClick = 20;
        @JsonProperty("TipButtonClick")
        public int TipButtonClick = 20;
        @JsonProperty("DetailsButtonClick")
        public int DetailsButtonClick = 20;
        @JsonProperty("CalendarCellClick")
        public int CalendarCellClick = 20;

    }
    private static AppConfig instance = null;
		public Limits limits = new Limits();


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
