// Stand-in for the host's expression renderer: an expression as readable text.
package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.Expression;

import org.w3c.dom.Node;

public class ExpressionRenderer {

  /** The texts of the expression and its nested constructs, in document order, joined by single spaces. */
  public static String toString(Expression pExpression) {
    StringBuilder text = new StringBuilder();
    appendText(pExpression.getDOMElement(), text);
    return text.toString();
  }

  private static void appendText(Node pNode, StringBuilder pText) {
    for (Node child = pNode.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        String words = child.getNodeValue().trim().replaceAll("\\s+", " ");
        if (words.length() > 0)
          pText.append((pText.length() > 0) ? " " : "").append(words);
      } else if (child.getNodeType() == Node.ELEMENT_NODE) {
        appendText(child, pText);
      }
    }
  }
}
