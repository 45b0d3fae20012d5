// Stand-in for the host's failure to suggest a merged value for a conflicting property.
package atg.remote.assetmanager.diff;

public class SuggestionException extends Exception {

  public SuggestionException(String pMessage) {
    super(pMessage);
  }
}
