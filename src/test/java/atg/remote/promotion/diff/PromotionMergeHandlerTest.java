/*
 * Drives PromotionMergeHandler.merge on promotion p1 held in original, head and local
 * repositories, taking head's side for one property and checking which other properties follow.
 * Taking head's template brings head's template values and the properties driven by either
 * template. With the same template on all sides, template values merge entry by entry. A driver
 * property brings the template and its values, but no other driver.
 */
package atg.remote.promotion.diff;

import static org.junit.Assert.assertEquals;

import atg.commerce.CommerceSchema;
import atg.commerce.promotion.PromotionTools;
import atg.commerce.promotion.template.PromotionTemplateManager;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.service.asset.AssetWrapper;
import atg.versionmanager.WorkingVersion;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class PromotionMergeHandlerTest {

  /**
   * All three repositories hold an item with id p1, the versions the merge compares.
   */
  RepositoryImpl mOriginal = CommerceSchema.createPromotionRepository();
  RepositoryImpl mHead = CommerceSchema.createPromotionRepository();
  RepositoryImpl mLocal = CommerceSchema.createPromotionRepository();

  /** The version of promotion "p1" in pRepository; T1 fills pmdlRule and adjuster, T2 pmdlRule and description. */
  static MutableRepositoryItem promotion(RepositoryImpl pRepository, String pTemplate, Map<String, Object> pValues,
                                         String pRule, Double pAdjuster, String pDescription) throws Exception {
    MutableRepositoryItem item = pRepository.createItem("p1", "promotion");
    item.setPropertyValue("template", pTemplate);
    item.setPropertyValue("templateValues", pValues);
    item.setPropertyValue("pmdlRule", pRule);
    item.setPropertyValue("adjuster", pAdjuster);
    item.setPropertyValue("description", pDescription);
    pRepository.addItem(item);
    return item;
  }

  static PromotionTemplateManager templateManager() {
    PromotionTemplateManager manager = new PromotionTemplateManager();
    // Placeholders per property: under T1 pmdlRule uses a and b and adjuster uses a; under T2
    // pmdlRule uses b and c and description uses c.
    manager.setPropertyPlaceholdersMaps(Map.of(
      "T1", Map.of("pmdlRule", Arrays.asList("a", "b"), "adjuster", Arrays.asList("a")),
      "T2", Map.of("pmdlRule", Arrays.asList("b", "c"), "description", Arrays.asList("c"))));
    return manager;
  }

  /**
   * Builds a new handler per merge with only the original and head repositories set; the local
   * item is wrapped both as the asset and as a working version that is not added, and the
   * one-entry map asks for their side on pProperty.
   */
  void merge(MutableRepositoryItem pLocal, String pProperty) throws Exception {
    PromotionMergeHandler handler = new PromotionMergeHandler();
    handler.setPromotionTools(new PromotionTools());
    handler.setPromotionTemplateManager(templateManager());
    handler.setOriginalRepository(mOriginal);
    handler.setHeadRepository(mHead);
    handler.merge(new AssetWrapper(pLocal), new WorkingVersion(pLocal, false), Collections.singletonMap(pProperty, "theirs"));
  }

  @Test
  public void testMergeTheirTemplateBringsValuesAndDrivers() throws Exception {
    promotion(mOriginal, "T1", Map.of("a", "1", "b", "2"), "R1", 5.0, "D1");
    promotion(mHead, "T2", Map.of("b", "3", "c", "4"), "R2", 7.0, "D2");
    MutableRepositoryItem local = promotion(mLocal, "T1", Map.of("a", "1", "b", "2"), "R1", 6.0, "D1");
    merge(local, "template");

    assertEquals("T2", local.getPropertyValue("template"));
    assertEquals(Map.of("b", "3", "c", "4"), local.getPropertyValue("templateValues"));
    assertEquals("R2", local.getPropertyValue("pmdlRule"));
    // Under head's T2 adjuster is no driver, yet it takes head's 7.0 over local 6.0 because T1,
    // the template being replaced, drives it.
    assertEquals(7.0, local.getPropertyValue("adjuster"));
    assertEquals("D2", local.getPropertyValue("description"));
  }

  @Test
  public void testMergeTheirTemplateIntoPromotionWithoutTemplate() throws Exception {
    // Original and local have no template and empty values, so only T2's drivers can follow head.
    promotion(mOriginal, null, Map.of(), "R1", 5.0, "D1");
    promotion(mHead, "T2", Map.of("b", "3", "c", "4"), "R2", 7.0, "D2");
    MutableRepositoryItem local = promotion(mLocal, null, Map.of(), "R1", 6.0, "D1");
    merge(local, "template");

    assertEquals("T2", local.getPropertyValue("template"));
    assertEquals(Map.of("b", "3", "c", "4"), local.getPropertyValue("templateValues"));
    assertEquals("R2", local.getPropertyValue("pmdlRule"));
    assertEquals("D2", local.getPropertyValue("description"));
    // adjuster keeps 6.0 here: with no template on the local side, only T2's drivers, pmdlRule and
    // description, came from head.
    assertEquals(6.0, local.getPropertyValue("adjuster"));
  }

  @Test
  public void testMergeWithSameTemplateIsEntryByEntry() throws Exception {
    promotion(mOriginal, "T1", Map.of("a", "1", "b", "2"), "R1", 5.0, "D1");
    promotion(mHead, "T1", Map.of("a", "5", "b", "2"), "R2", 7.0, "D2");
    // Local alone has key x, which is absent from original and head.
    MutableRepositoryItem local = promotion(mLocal, "T1", Map.of("a", "1", "b", "2", "x", "9"), "R1", 6.0, "D1");
    // Local's a equals original's 1 while head has 5, so head's 5 is expected; b is 2 everywhere.
    merge(local, "templateValues");
    // head's values merged in, the local-only key kept, nothing else taken
    assertEquals(Map.of("a", "5", "b", "2", "x", "9"), local.getPropertyValue("templateValues"));
    assertEquals("R1", local.getPropertyValue("pmdlRule"));

    // Values are reset so that b is missing and a is back to 1, to show what merging pmdlRule
    // restores.
    local.setPropertyValue("templateValues", Map.of("a", "1", "x", "9"));
    merge(local, "pmdlRule");
    // a placeholder driver brings the template and its values along, but no other driver
    assertEquals("R2", local.getPropertyValue("pmdlRule"));
    assertEquals("T1", local.getPropertyValue("template"));
    assertEquals(Map.of("a", "5", "b", "2", "x", "9"), local.getPropertyValue("templateValues"));
    // adjuster also uses a under T1, but keeps local 6.0 because only the merged driver moves.
    assertEquals(6.0, local.getPropertyValue("adjuster"));
  }
}
