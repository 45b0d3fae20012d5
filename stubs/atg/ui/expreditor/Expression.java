// Stand-in for the host's editor expression: a construct of a parsed rule, with nested constructs.
package atg.ui.expreditor;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Expression {

  protected Element mElement;

  /** The construct is the element; its name is the element's tag. */
  public Expression(Element pElement) {
    mElement = pElement;
  }

  public Element getDOMElement() {
    return mElement;
  }

  /** The first construct of that name nested in this one, or null. */
  public Expression getElement(String pConstructName) {
    NodeList elements = mElement.getElementsByTagName(pConstructName);
    return (elements.getLength() == 0) ? null : new Expression((Element) elements.item(0));
  }
}
