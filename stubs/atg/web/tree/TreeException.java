// Stand-in for the host's tree failure.
package atg.web.tree;

public class TreeException extends Exception {

  public TreeException(String pMessage) {
    super(pMessage);
  }

  public TreeException(Throwable pCause) {
    super(pCause);
  }
}
