/*
 * Drives PromotionRevertHandler.revert, which sets local promotion p1 back to its head version for
 * one property, using the placeholder maps from PromotionMergeHandlerTest. Reverting the template
 * restores head's template, its values and the properties that head's template drives. With the
 * same template, reverting a driver replaces only the values that driver uses. One handler serves
 * every revert in a test, so the second test first runs a cross-template revert on it and still
 * expects the entry-by-entry result.
 */
package atg.remote.promotion.diff;

import static atg.remote.promotion.diff.PromotionMergeHandlerTest.promotion;
import static atg.remote.promotion.diff.PromotionMergeHandlerTest.templateManager;
import static org.junit.Assert.assertEquals;

import atg.commerce.CommerceSchema;
import atg.commerce.promotion.PromotionTools;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryImpl;
import atg.service.asset.AssetWrapper;
import atg.versionmanager.WorkingVersion;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class PromotionRevertHandlerTest {

  RepositoryImpl mHead = CommerceSchema.createPromotionRepository();
  RepositoryImpl mLocal = CommerceSchema.createPromotionRepository();

  /** One handler for every revert of a test, as the host keeps one component. */
  PromotionRevertHandler mHandler = new PromotionRevertHandler();

  /**
   * The setters run again on every call because head changes between calls in the second test; the
   * one-element list names the property to revert.
   */
  void revert(RepositoryImpl pHead, MutableRepositoryItem pLocal, String pProperty) throws Exception {
    mHandler.setPromotionTools(new PromotionTools());
    mHandler.setPromotionTemplateManager(templateManager());
    mHandler.setHeadRepository(pHead);
    mHandler.revert(new AssetWrapper(pLocal), new WorkingVersion(pLocal, false), Collections.singletonList(pProperty));
  }

  @Test
  public void testRevertTemplateChangeRestoresHeadTemplateValuesAndDrivers() throws Exception {
    promotion(mHead, "T1", Map.of("a", "1", "b", "2"), "R1", 5.0, "D1");
    MutableRepositoryItem local = promotion(mLocal, "T2", Map.of("b", "3", "x", "9"), "R2", 7.0, "D2");
    revert(mHead, local, "template");

    assertEquals("T1", local.getPropertyValue("template"));
    assertEquals(Map.of("a", "1", "b", "2"), local.getPropertyValue("templateValues"));
    assertEquals("R1", local.getPropertyValue("pmdlRule"));
    // adjuster uses a under T1, head's template, so it goes back to 5.0.
    assertEquals(5.0, local.getPropertyValue("adjuster"));
    // description is not driven by head's template
    assertEquals("D2", local.getPropertyValue("description"));
  }

  @Test
  public void testRevertWithSameTemplateReplacesEntryByEntry() throws Exception {
    // a revert across templates comes first, on the same handler
    RepositoryImpl otherHead = CommerceSchema.createPromotionRepository();
    RepositoryImpl otherLocal = CommerceSchema.createPromotionRepository();
    promotion(otherHead, "T1", Map.of("a", "1"), "R1", 5.0, "D1");
    revert(otherHead, promotion(otherLocal, "T2", Map.of("c", "1"), "R2", 7.0, "D2"), "template");

    promotion(mHead, "T1", Map.of("a", "1", "b", "2", "c", "3"), "R1", 5.0, "D1");
    MutableRepositoryItem local = promotion(mLocal, "T1", Map.of("a", "7", "b", "2"), "R2", 7.0, "D2");
    // Under T1 pmdlRule uses a and b: a goes back from 7 to head's 1, and b already matches at 2.
    revert(mHead, local, "pmdlRule");

    assertEquals("R1", local.getPropertyValue("pmdlRule"));
    // the head-only key is not added; the other driver is left alone
    assertEquals(Map.of("a", "1", "b", "2"), local.getPropertyValue("templateValues"));
    assertEquals(7.0, local.getPropertyValue("adjuster"));
  }
}
