// Stand-in for the host's string helpers.
package atg.core.util;

import java.util.regex.Pattern;

public class StringUtils {

  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }

  /** Splits at every occurrence of the character; null gives null. */
  public static String[] splitStringAtCharacter(String pString, char pDelimiter) {
    if (pString == null)
      return null;
    return pString.split(Pattern.quote(String.valueOf(pDelimiter)), -1);
  }
}
