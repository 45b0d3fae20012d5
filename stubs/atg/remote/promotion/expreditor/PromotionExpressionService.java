// Stand-in for the host's promotion expression service: parses a promotion's stored rule XML into an expression.
package atg.remote.promotion.expreditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.ui.expreditor.Expression;
import atg.xml.tools.DefaultXMLToolsFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PromotionExpressionService {

  protected Expression mRootExpression;

  /** A new, empty root expression for the rule property. */
  public void createExpression(DynamicPropertyDescriptor pPropertyDescriptor) throws ParserConfigurationException {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    doc.appendChild(doc.createElement(pPropertyDescriptor.getName()));
    mRootExpression = new Expression(doc.getDocumentElement());
  }

  /** The root expression becomes the rule XML's document element. */
  public void setPricingModelText(String pText) throws ParserConfigurationException, SAXException, IOException {
    Document doc = DefaultXMLToolsFactory.getInstance().createXMLToDOMParser()
      .parse(new ByteArrayInputStream(pText.getBytes(StandardCharsets.UTF_8)), false, null);
    mRootExpression = new Expression(doc.getDocumentElement());
  }

  public Expression getRootExpression() {
    return mRootExpression;
  }
}
