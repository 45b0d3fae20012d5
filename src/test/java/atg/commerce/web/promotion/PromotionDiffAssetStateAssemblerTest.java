/*
 * Runs PromotionDiffAssetStateAssembler.createDiff and createConflict over promotions whose
 * pmdlRule wraps a fixed qualifier and a given offer, and checks the rows they return. Each
 * version of the rule row carries a PMDLRuleExpressionText. Its conditions text is the qualifier's
 * condition. Its offer text is the offer text, then lines for the discount type and either the
 * amount or a discount-structure table. The assembler is told which rule property and which
 * qualifier and offer elements to read. When the view maps pmdlRule, the adjuster row is blanked;
 * otherwise it keeps its values.
 */
package atg.commerce.web.promotion;

import static org.junit.Assert.assertEquals;

import atg.commerce.CommerceSchema;
import atg.commerce.promotion.PromotionTools;
import atg.remote.assetmanager.diff.model.DiffProperty;
import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.web.viewmapping.MappedItemView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PromotionDiffAssetStateAssemblerTest {

  /**
   * Every promotion built here shares this qualifier, so each version's conditions text is the
   * same condition string.
   */
  static final String QUALIFIER = "<qualifier><condition>Order subtotal is at least 50</condition></qualifier>";

  /**
   * JUnit creates a new instance for each test method, so each test gets its own repository.
   */
  RepositoryImpl mRepository = CommerceSchema.createPromotionRepository();

  /** A promotion whose rule has a qualifier and the offer given. */
  MutableRepositoryItem promotion(String pOffer, Integer pType, Double pAdjuster) throws Exception {
    MutableRepositoryItem item = mRepository.createItem("promotion");
    // The offer text sits directly inside the offer element; in the bulk case a discount-structure
    // element follows it inside the same offer.
    item.setPropertyValue("pmdlRule", "<pricing-model>" + QUALIFIER + "<offer>" + pOffer + "</offer></pricing-model>");
    // type and adjuster feed the discount-type and amount lines: type 1 with 10.0 reads back as
    // "Discount Type: Percent Off" and "Amount: 10.0".
    item.setPropertyValue("type", pType);
    item.setPropertyValue("adjuster", pAdjuster);
    mRepository.addItem(item);
    return item;
  }

  /**
   * These construct names match the element names that promotion() writes into pmdlRule.
   */
  PromotionDiffAssetStateAssembler assembler() {
    PromotionDiffAssetStateAssembler assembler = new PromotionDiffAssetStateAssembler();
    assembler.setExpressionService(new PromotionExpressionService());
    assembler.setPromotionTools(new PromotionTools());
    assembler.setDiscountRulePropertyName("pmdlRule");
    assembler.setConditionsConstructName("qualifier");
    assembler.setOfferConstructName("offer");
    return assembler;
  }

  /**
   * Keeps insertion order and upper-cases each name for display, which is how ADJUSTER appears as
   * the adjuster row's display name; the tests expect the pmdlRule row before the adjuster row, in
   * this order.
   */
  static Map<String, String> mappings(String... pNames) {
    Map<String, String> mappings = new LinkedHashMap<String, String>();
    for (String name : pNames)
      mappings.put(name, name.toUpperCase());
    return mappings;
  }

  /**
   * Only a rule row's version value is a PMDLRuleExpressionText; calling this on another row would
   * fail the cast.
   */
  static PMDLRuleExpressionText text(DiffProperty pRow, String pVersion) {
    return (PMDLRuleExpressionText) pRow.getVersionByName(pVersion).getValue();
  }

  @Test
  public void testPromotionDiffRuleTextsAndAdjusterRow() throws Exception {
    MutableRepositoryItem original = promotion("Ten percent off", 1, 10.0);
    MutableRepositoryItem local = promotion("Bulk discount<discount-structure discount-type=\"Amount Off\" adjuster=\"5\">" +
      "<discount-detail band=\"1\" adjuster=\"5\"/><discount-detail band=\"10\" adjuster=\"15\"/></discount-structure>", 2, 4.0);
    Map<String, String> mappings = mappings("pmdlRule", "adjuster");
    List<DiffProperty> rows = assembler().createDiff(new MappedItemView(original, mappings), new MappedItemView(local, mappings));

    assertEquals("Order subtotal is at least 50", text(rows.get(0), "original").getConditionsText());
    assertEquals("Ten percent off\nDiscount Type: Percent Off\nAmount: 10.0\n", text(rows.get(0), "original").getOfferText());
    assertEquals("Order subtotal is at least 50", text(rows.get(0), "local").getConditionsText());
    // With a discount structure the amount line gives way to a table: a header of attribute names
    // each followed by two spaces, a bar and two spaces, then one space-padded line per
    // discount-detail.
    assertEquals("Bulk discount\nDiscount Type: Amount Off\nDiscount Structure:\nadjuster  |  band  |  \n" +
                 "5" + " ".repeat(20) + "1" + " ".repeat(12) + "\n" +
                 "15" + " ".repeat(18) + "10" + " ".repeat(10) + "\n", text(rows.get(0), "local").getOfferText());
    // the adjuster row is blanked, the rule already shows the amount
    assertEquals("", rows.get(1).getDisplayName());
    assertEquals("", rows.get(1).getVersionByName("original").getValue());
    assertEquals("", rows.get(1).getVersionByName("local").getValue());

    // a view without pmdlRule keeps the adjuster row
    rows = assembler().createDiff(new MappedItemView(original, mappings("adjuster")), new MappedItemView(local, mappings("adjuster")));
    // With no rule property mapped, the adjuster row is the first row and keeps its display name
    // and raw values.
    assertEquals("ADJUSTER", rows.get(0).getDisplayName());
    assertEquals(10.0, rows.get(0).getVersionByName("original").getValue());
    assertEquals(4.0, rows.get(0).getVersionByName("local").getValue());
  }

  @Test
  public void testPromotionConflictRuleTexts() throws Exception {
    MutableRepositoryItem original = promotion("Ten percent off", 1, 10.0);
    MutableRepositoryItem head = promotion("Five off", 7, 5.0);
    MutableRepositoryItem local = promotion("Fixed price", 12, 20.0);
    Map<String, String> mappings = mappings("pmdlRule");
    // The same local view is passed as the last two arguments; only the original, head and local
    // versions are read back.
    DiffProperty row = assembler().createConflict(new MappedItemView(original, mappings), new MappedItemView(head, mappings),
      new MappedItemView(local, mappings), new MappedItemView(local, mappings)).get(0);

    assertEquals("Ten percent off\nDiscount Type: Percent Off\nAmount: 10.0\n", text(row, "original").getOfferText());
    // Type 7 reads back as Amount Off and type 12 as Fixed Price, with the adjuster printed as the
    // amount.
    assertEquals("Five off\nDiscount Type: Amount Off\nAmount: 5.0\n", text(row, "head").getOfferText());
    assertEquals("Fixed price\nDiscount Type: Fixed Price\nAmount: 20.0\n", text(row, "local").getOfferText());
    assertEquals("Order subtotal is at least 50", text(row, "head").getConditionsText());
  }
}
