// Stand-in for the host's pricing-model property names: the template and template values properties of a promotion.
package atg.commerce.promotion;

public class PricingModelProperties {

  protected String mTemplate = "template";
  protected String mTemplateValues = "templateValues";

  public String getTemplate() {
    return mTemplate;
  }

  public String getTemplateValues() {
    return mTemplateValues;
  }
}
