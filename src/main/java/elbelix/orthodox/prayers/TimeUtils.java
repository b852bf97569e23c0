/*
 * Converts between player positions in milliseconds, a 0–100 seek-bar value and clock text,
 * dropping sub-second parts first.
 */
package elbelix.orthodox.prayers;

public class TimeUtils {
	   
    public static int progressToPosition(int progress, int totalDuration) {
        int currentPosition = 0;
        // For progress 50 of 185500 ms: 185 s, then 92.5 truncated to 92, returned as 92000.
        totalDuration = totalDuration / 1000;
        currentPosition = (int) ((((double) progress) / 100.0) * ((double) totalDuration));
        currentPosition = currentPosition * 1000;
 
        return currentPosition;
    }
 
   
    public static int positionToProgress(long position, long duration) {
        Double progress = 0.00;
        // A duration under 1000 ms becomes 0, and the double division then gives NaN or infinity
        // rather than an exception.
        position = (int) (position / 1000);
        duration = (int) (duration / 1000);
        progress = (((double) position) / ((double) duration)) * 100;
 
        return progress.intValue();
    }
 
    public static String formatTime(long duration) {
        String totalDuration = "";
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((duration % (1000 * 60 * 60)) % (1000*60) / 1000);
 
        // 3725000 ms gives 1:2:05; 65000 ms gives 1:05, with no hour field.
        if(hours > 0) {
            totalDuration = hours + ":";
        }
 
        totalDuration += minutes + ":" + ((seconds < 10) ? "0" : "") + seconds;
 
        return totalDuration;
    }
}
