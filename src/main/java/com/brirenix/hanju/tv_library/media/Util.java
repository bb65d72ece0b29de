/*
 * Formats millisecond durations as zero-padded clock strings.
 */
package com.brirenix.hanju.tv_library.media;

public class Util {

    /**
     * Truncates to whole seconds and shows hours only when they are non-zero: 3725000 gives 1 h 2
     * min 5 s, shown as "01:02:05", while 65000 gives "01:05".
     */
    public static String millisToMediaLength(int length){
        String result = "";
        int second = 0;
        int minute = 0;
        int hour = 0;
        second = length / 1000;
        if(second >= 60){
            minute = second / 60;
            second = second % 60;
        }
        if(minute >= 60){
            hour = minute / 60;
            minute = minute %60;
        }
        StringBuilder sb = new StringBuilder();
        if(hour != 0){
            sb.append(getLengthTwoString(hour));
            sb.append(":");
        }
        sb.append(getLengthTwoString(minute));
        sb.append(":");
        sb.append(getLengthTwoString(second));
        result = sb.toString();
        return result;
    }

    public static String getLengthTwoString(int length){
        // Pads values below 10 to two digits: 7 becomes "07", and 123 stays "123".
        return (length < 10?"0":"")+length;
    }
}
