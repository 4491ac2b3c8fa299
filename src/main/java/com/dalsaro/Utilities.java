package com.dalsaro;

/**
 * Time and progress conversions for the audio seek bars, which run from 0 to 100.
 */
public class Utilities {

    /**
     * For example 185000 gives "3:05" and 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * For example 30000 of 120000 gives 25. A total of 0 or less gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, currentDuration * 100 / totalDuration));
    }

    /**
     * The inverse of getProgressPercentage: progress 25 of a 120000 ms total gives 30000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
