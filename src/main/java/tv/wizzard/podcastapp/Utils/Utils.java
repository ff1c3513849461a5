/*
 * True for a null string as well as for an empty one.
 */
package tv.wizzard.podcastapp.Utils;

public class Utils {

   public static boolean empty(String s) {
      return (s == null) || s.isEmpty();
   }
}
