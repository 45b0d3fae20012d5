// Stand-in for the host's promotion description parser: reads a discount-structure element.
package atg.ui.commerce.pricing;

import atg.commerce.pricing.definition.DiscountDetail;
import atg.commerce.pricing.definition.DiscountStructure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DescriptionParser {

  /**
   * The discount-type and adjuster attributes of the element (null when absent) and one detail per
   * child element, holding that element's attributes in the order the parser gives them.
   */
  public static DiscountStructure getDiscountStructure(Element pElement) {
    List<DiscountDetail> details = new ArrayList<DiscountDetail>();
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Map<String, Object> attributes = new LinkedHashMap<String, Object>();
      NamedNodeMap nodes = child.getAttributes();
      for (int i = 0; i < nodes.getLength(); i++)
        attributes.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeValue());
      details.add(new DiscountDetail(attributes));
    }
    String type = pElement.getAttribute("discount-type");
    String adjuster = pElement.getAttribute("adjuster");
    return new DiscountStructure(type.isEmpty() ? null : type, adjuster.isEmpty() ? null : Double.valueOf(adjuster), details);
  }
}
