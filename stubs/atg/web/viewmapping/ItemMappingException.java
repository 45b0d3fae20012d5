// Stand-in for the host's failure to map an item or property to a view.
package atg.web.viewmapping;

public class ItemMappingException extends Exception {

  public ItemMappingException(String pMessage) {
    super(pMessage);
  }
}
