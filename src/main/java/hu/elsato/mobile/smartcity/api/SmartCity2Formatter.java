package hu.elsato.mobile.smartcity.api;

/**
 * Text forms of engine values.
 */
public class SmartCity2Formatter {

    /**
     * Writes a duration in milliseconds as days, hours and minutes, each followed by its label
     * (labels: day, hour, minute). With skipZero, zero parts are left out (the minutes stay when
     * all are zero); with roundUp, a started minute counts as a whole one.
     */
    public static String getDurationFormatWords(String[] labels, long duration, boolean skipZero, boolean roundUp) {
        long minutes = roundUp ? (duration + 59999) / 60000 : duration / 60000;
        long[] parts = {minutes / 1440, minutes / 60 % 24, minutes % 60};

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (!skipZero || parts[i] != 0 || (i == parts.length - 1 && builder.length() == 0)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(parts[i]).append(" ").append(labels[i]);
            }
        }
        return builder.toString();
    }
}
