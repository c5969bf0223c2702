/*
 * Formats playback times from milliseconds, truncated to whole seconds. For example, 59999 gives
 * "00:59" and 3600000 gives "1:00:00".
 */
package com.pelraro.srplayer;

import java.util.Locale;

public class SRUtils {

    /**
     * Milliseconds as mm:ss, or h:mm:ss from an hour on.
     */
    public static String stringForTime(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Hours are neither wrapped nor padded, so 36307000 ms reads 10:05:07.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
