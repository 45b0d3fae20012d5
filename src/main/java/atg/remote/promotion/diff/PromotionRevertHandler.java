package atg.remote.promotion.diff;

import atg.adapter.gsa.ChangeAwareMap;
import atg.commerce.promotion.PromotionTools;
import atg.commerce.promotion.template.PromotionTemplateManager;
import atg.diff.Change;
import atg.diff.MapChangeList;
import atg.diff.MapEntryAddition;
import atg.diff.MapEntryChange;
import atg.diff.MapEntryDeletion;
import atg.diff.PropertyChange;
import atg.diff.Replacement;
import atg.remote.assetmanager.diff.RevertHandlerBase;
import atg.service.asset.AssetWrapper;
import atg.versionmanager.WorkingVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Promotion object specific RevertHandler. When the promotion item changes its
 * pricing template, the following values are changed automatically.
 * <UL>
 * <LI>Pricing templateValues : Placeholder values of previous template
 * <LI>Pricing templateValues : Placeholder values of current template
 * <LI>Demographic tag</LI> - Demographic tag depends upon the placeholder
 * values. If previous template values are reverted, then the associated
 * demographic tag is also reverted
 * <LI>Demographic qualifier</LI> - Demographic qualifier depends upon the
 * demographic tag. If demographic tag is reverted, then the associated
 * demographic qualifier is also reverted</LI>
 * </UL>
 * <p>
 * For e.g Lets consider two templates one for Gift with purchase(Template 1)
 * and another one which is multi item discount(Template 2). The Promotion item
 * X is using Template 1 with placeholder values PV1 and PV2 and it also has the
 * general global qualifier and therefore the demographic tag is not set. On
 * second version of the promotion we have changed the demographic targets to
 * GEN, so when this change is reverted then:
 * <UL>
 * <LI>Value for pricing.templateValues is reverted which has the the keys and
 * values of Template 1
 * <LI>Global qualifier is reverted
 * <LI>Demographic tag is reverted with values PV1 and PV2
 * <LI>Promotion specific demographic qualifiers like
 * ConversionIDDemographicTargeting, PromotionDecisionDemographicTargeting are
 * also reverted
 * </UL>
 * <p>
 * Also in some cases where the promotion item uses same template when revert
 * occurs we just Promotion specific demographic qualifiers are reverted and
 * hence this code is required.
 * <p>
 * Entity converter on Template would raise flag if a template is removed and
 * the promotion that is reverted was using that template. Although this appears
 * to be independent of watched property change but happens for this scenario. This
 * is required because Promotion Item is not associated to the revert branch and
 * Asset certification also requires that the Revert has to be done for the
 * template.
 * 
 * Another scenario in which RevertHandler on template( which indirectly calls
 * the RevertHandler on Promotion item) is called is, when pricing model has
 * template property which is not null in head version and null in other version
 * and in the revert branch the template property is watched but not
 * templateValues property of the promotion item.
 * 
 * When the template property is watched then the RevertHandler on template item
 * would call the RevertHandler on promotion item but the RevertHandler would
 * not be executed, unless templateValues property is also watched in richpm
 * revert branch
 */
public class PromotionRevertHandler extends RevertHandlerBase {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/remote/promotion/diff/PromotionRevertHandler.java#2 $$Change: 651448 $";

  /** Instance of promotiontemplate manager */
  private PromotionTemplateManager mPromotionTemplateManager;

  /** Stores template path */
  protected String mTemplatePath;

  /**
   * Map with property names as keys and their placeholders as values
   */
  protected Map<String, Object> mPropertyPlaceholderMap;

  /**
   * List of reverted property names
   */
  protected List<String> mRevertedPropertyList;

  /**
   * On revert we need identify that for the items to be reverted(present in
   * revert branch), whether we need have revert all related demographic tags,
   * demographic qualifiers and template values or demographic tags,
   * demographic qualifiers of item currently being reverted. This property
   * determines the above behavior
   */
  protected boolean mRevertAllTemplateValues = false;

  /** Stores previous template path before revert */
  protected String mPreviousTemplateValue;

  /** Stores current template path(this path existed before revert) */
  protected String mCurrentTemplateValue;

  /** Stores the instance of promotion tools */
  protected PromotionTools mPromotionTools;

  /**
   * Returns the promotionTemplateManager.
   * 
   * @return The value of promotionTemplateManager.
   */
  public PromotionTemplateManager getPromotionTemplateManager() {
    return mPromotionTemplateManager;
  }

  /**
   * Sets promotionTemplateManager.
   * 
   * @param pPromotionTemplateManager
   */
  public void setPromotionTemplateManager(
      PromotionTemplateManager pPromotionTemplateManager) {
    mPromotionTemplateManager = pPromotionTemplateManager;
  }

  /**
   * Returns the promotionTools.
   * 
   * @return The value of promotionTools.
   */
  public PromotionTools getPromotionTools() {
    return mPromotionTools;
  }

  /**
   * Sets promotionTools.
   * 
   * @param pPromotionTools
   */
  public void setPromotionTools(PromotionTools pPromotionTools) {
    this.mPromotionTools = pPromotionTools;
  }

  /**
   * Initialize templatePath and initializes placeholder map by extracting
   * content from templatePath
   * 
   * <br>
   * There are two cases: The first where changes are reverted because the
   * item is using a different template in the revert branch The second where
   * the default promotion revert behaviour should occur
   * 
   * @param pAssetWrapper pAssetWrapper
   * @param pWSVersion pWSVersion
   */
  @Override
  protected void initState(AssetWrapper pAssetWrapper,
      WorkingVersion pWSVersion) {
    super.initState(pAssetWrapper, pWSVersion);
    try {
      mRevertAllTemplateValues = false;
      mPreviousTemplateValue = null;
      mCurrentTemplateValue = null;
      mPropertyPlaceholderMap = null;

      if (getPromotionTools().isPromotionItem(pAssetWrapper.getAsset())) {

        // A fresh list per initState call, so tracking of already-pulled properties covers one
        // asset's revert only.
        mRevertedPropertyList = new ArrayList<String>();
        String template = getPromotionTools().getPricingModelProperties()
            .getTemplate();
        Object objPrevious = mCtx.getHeadItem().getPropertyValue(template);
        if (null != objPrevious && objPrevious instanceof String) {
          mPreviousTemplateValue = (String) objPrevious;
        }
        Object objCurrent = mCtx.getLocalItem().getPropertyValue(template);
        if (null != objCurrent && objCurrent instanceof String) {
          mCurrentTemplateValue = (String) objCurrent;
        }

        // With no String template on the head item, the placeholder map stays null and
        // mRevertAllTemplateValues stays false. Only the base dependencies then apply. Example:
        // head T1, local T2 or null sets the flag; head T1, local T1 does not.
        if (null != mPreviousTemplateValue) {
          if (!mPreviousTemplateValue.equals(mCurrentTemplateValue)) {
            mRevertAllTemplateValues = true;
          }
          mTemplatePath = mPreviousTemplateValue;
          // Placeholders come from the head template because the revert restores the head version.
          mPropertyPlaceholderMap = getPromotionTemplateManager()
              .getPropertyPlaceholdersMap(mTemplatePath);
        }
      }
    } catch (Exception e) {
      if (isLoggingError())
        logError(e);
    }
  }

  /**
   * If pPropertyName is part of templatevalues or is equal to template
   * attribute, then template values and template attributes are added to List
   * which are calculated during initialization
   * 
   * @param pPropertyName pPropertyName
   */
  @Override
  protected List<String> getPropertyDependencies(String pPropertyName) {

    List<String> props = super.getPropertyDependencies(pPropertyName);
    try {

      if (getPromotionTools().isPromotionItem(mCtx.getHeadItem())) {
        // Triggers for any placeholder key of the head template or for the template property
        // itself. Every other property gets the base dependencies only.
        if (((mPropertyPlaceholderMap != null) && (mPropertyPlaceholderMap
            .containsKey(pPropertyName)))
            || (getPromotionTools().getPricingModelProperties().getTemplate()
                .equals(pPropertyName))) {
          // The base class may return null, so a list is created before adding.
          if (null == props) {
            props = new ArrayList<String>();
          }
          // templateValues is always a dependency of these properties, whether or not the template
          // changed.
          props.add(getPromotionTools().getPricingModelProperties()
              .getTemplateValues());

          // Next block aims to save into the param list the related properties,
          // such as demographic tag and demographic qualifier, with the
          // placeholders, because all those properties appear connected and
          // they need to be reverted together.

          // Above block ensures that revert of these properties takes place,
          // but on second invocation of this method for other parameters in
          // revertedpropertylist, above loop will be executed again which
          // might results in duplicate values and hence second part of if loop
          // is required
          if (mRevertAllTemplateValues
              && !mRevertedPropertyList.contains(pPropertyName)) {
            Set<String> keySet = mPropertyPlaceholderMap.keySet();
            // loop through properties of the map(placeholders)
            for (String propertyName : keySet) {
              // Each sibling key and its placeholders are recorded before being added. Later calls
              // for that sibling then skip this block and the recording step below.
              if (!propertyName.equals(pPropertyName)
                  && !mRevertedPropertyList.contains(propertyName)) {
                // The map values are cast to List<String> without a check; any other value type
                // throws and is caught below.
                List<String> placeholders = (List<String>) mPropertyPlaceholderMap
                    .get(propertyName);
                mRevertedPropertyList.add(propertyName);
                if (null != placeholders) {
                  for (String placeholder : placeholders) {
                    if (!mRevertedPropertyList.contains(placeholder)) {
                      mRevertedPropertyList.add(placeholder);
                    }
                  }
                }
                props.add(propertyName);// names of demograhic tags and
                                        // qualifiers
              }
            }
            
            // The template property is pulled in alongside the placeholders so that the template
            // and its values revert together. It is not added when it is the property being asked
            // about.
            if (!getPromotionTools().getPricingModelProperties().getTemplate()
                .equals(pPropertyName)
                && !mRevertedPropertyList.contains(pPropertyName)) {
              props.add(getPromotionTools().getPricingModelProperties()
                  .getTemplate());
            }
          }

          // If property is reverted then also revert the demographic tags and
          // demographic qualifiers associated to properties contained in the
          // placeholder as they depend upon the property that is reverted
          if (mRevertedPropertyList != null
              && !mRevertedPropertyList.contains(pPropertyName)) {
            // added reverted property to property list
            mRevertedPropertyList.add(pPropertyName);
            // For the template property itself this lookup is normally absent from the map, so
            // nothing further is recorded.
            List<String> placeholders = (List<String>) mPropertyPlaceholderMap
                .get(pPropertyName);

            if (null != placeholders) {
              for (String placeholder : placeholders) {
                if (!mRevertedPropertyList.contains(placeholder)) {
                  mRevertedPropertyList.add(placeholder);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      if (isLoggingError())
        logError(e);
    } finally {
      // the dependencies collected so far are returned in every case
      return props;
    }
  }

  /**
   * Creates property change from pPreviousValue and pCurrentValue of the
   * property.
   * 
   */
  @Override
  protected PropertyChange getPropertyChange(String pPropertyName,
      Object pPreviousValue, Object pCurrentValue) {

    PropertyChange propChange = super.getPropertyChange(pPropertyName,
        pPreviousValue, pCurrentValue);

    try {

      if (getPromotionTools().isPromotionItem(mCtx.getHeadItem())) {

        // For template values property create MapChange within property change
        if (getPromotionTools().getPricingModelProperties().getTemplateValues()
            .equals(pPropertyName)) {

          // pPreviousValue holds the head map and pCurrentValue the local map. Both must be
          // ChangeAwareMap, or the cast throws and the base change is returned.
          ChangeAwareMap headTemplateValues = (ChangeAwareMap) pPreviousValue;
          ChangeAwareMap revertTemplateValues = (ChangeAwareMap) pCurrentValue;

          List<Change> changes = new ArrayList<Change>();
          // loop through previous(current) template values and compare with
          // head template values
          for (Object key : revertTemplateValues.keySet()) {

            // If template values are changed then mark all the keys in previous
            // template values as deleted
            if (mRevertAllTemplateValues
                && ((headTemplateValues == null) || !headTemplateValues
                    .keySet().contains(key))) {
              MapEntryDeletion mapEntryToDelete = new MapEntryDeletion(key,
                  revertTemplateValues.get(key));
              changes.add(mapEntryToDelete);
            }
            // If template values are not changed then mark setting of property
            // on basis of current map entry
            else {

              // replace the value of current map entry with the value of head
              // map entry
              Replacement updatedMapEntry = new Replacement(revertTemplateValues.get(key),
                  headTemplateValues.get(key));

              // create the map entry change from the replacement and the key
              MapEntryChange mapEntryToChange = new MapEntryChange(
                  updatedMapEntry, key);
              changes.add(mapEntryToChange);
            }
          }

          // If template values are changed then mark keys in headtemplate
          // values as added properties
          for (Object key : headTemplateValues.keySet()) {
            // Additions are emitted only on a template change, so head-only keys are ignored when
            // both versions share a template.
            if (mRevertAllTemplateValues
                && !revertTemplateValues.keySet().contains(key)) {
              MapEntryAddition mapEntryToAdd = new MapEntryAddition(key,
                  headTemplateValues.get(key));
              changes.add(mapEntryToAdd);
            }
          }

          // creates map change list to be wrapped within a property change
          MapChangeList changeMapEntries = new MapChangeList(changes);

          // replace property change with newly formed property change
          // consisting of map change list
          propChange = new PropertyChange(changeMapEntries, pPropertyName);
        }

        // For template property create replacement within property change
        if (getPromotionTools().getPricingModelProperties().getTemplate()
            .equals(pPropertyName)) {

          // if template property is changed, then replace the value of property
          // with previous template value
          Replacement replacement = new Replacement(mCurrentTemplateValue,
              mPreviousTemplateValue);

          // replace property change with newly formed property change
          // consisting of replacement
          propChange = new PropertyChange(replacement, pPropertyName);
        }
      }

    } 
    catch (Exception e) {
      if (isLoggingError())
        logError(e);
    } 
    finally {
      // the change built so far is returned in every case
      return propChange;
    }
  }
}
