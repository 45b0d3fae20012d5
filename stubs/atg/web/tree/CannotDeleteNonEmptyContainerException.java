// Stand-in for the host's refusal to delete a tree container that still holds items.
package atg.web.tree;

public class CannotDeleteNonEmptyContainerException extends TreeException {

  public CannotDeleteNonEmptyContainerException(String pMessage) {
    super(pMessage);
  }
}
