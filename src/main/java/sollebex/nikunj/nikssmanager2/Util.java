/*
 * Cuts out the text between two markers using two plain indexOf searches.
 */
package sollebex.nikunj.nikssmanager2;

public class Util {

    /**
     * The text between the first open and the next close after it, or null when an argument is
     * null or either mark is not found.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start == -1) {
            return null;
        }
        // The search for close starts after the whole open mark, so a close equal to open can't
        // match it: "a[b]c" with "[" and "]" gives start 1, end 3, and "b".
        int end = str.indexOf(close, start + open.length());
        return end == -1 ? null : str.substring(start + open.length(), end);
    }
}
