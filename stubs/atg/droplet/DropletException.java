// Stand-in for the host's form exception.
package atg.droplet;

import javax.servlet.ServletException;

public class DropletException extends ServletException {

  public DropletException(String pMessage) {
    super(pMessage);
  }
}
