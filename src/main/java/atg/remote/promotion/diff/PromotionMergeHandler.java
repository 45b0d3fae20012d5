package atg.remote.promotion.diff;

import atg.commerce.promotion.PromotionTools;
import atg.commerce.promotion.template.PromotionTemplateManager;
import atg.diff.MapChangeList;
import atg.diff.MapEntryAddition;
import atg.diff.MapEntryChange;
import atg.diff.MapEntryDeletion;
import atg.diff.PropertyChange;
import atg.diff.Replacement;
import atg.remote.assetmanager.diff.MergeHandlerBase;
import atg.remote.assetmanager.diff.SuggestionException;
import atg.repository.MutableRepositoryItem;
import atg.service.asset.AssetWrapper;
import atg.versionmanager.WorkingVersion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Merge handler for promotion items. Takes care of merging attributes specified
 * in template values property and their dependencies.
 * 
 *
 */
public class PromotionMergeHandler extends MergeHandlerBase {
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/remote/promotion/diff/PromotionMergeHandler.java#1 $$Change: 651448 $";
  private PromotionTemplateManager mPromotionTemplateManager;
  protected String mTemplatePath;
  protected Map <String, Object> mPropertyPlaceholderMap;
  protected List mMergePropertyList;
  protected boolean mMergeAllTemplateValues = false;
  protected String mOriginalTemplate;
  protected String mTheirTemplate;
  protected String mCurrentTemplate;
  protected String mTargetTemplate;
  protected PromotionTools mPromotionTools;
  protected Set<String> mPropSet;
  
  
    
  /**
   * @return the promotionTemplateManager
   */
  public PromotionTemplateManager getPromotionTemplateManager() {
    return mPromotionTemplateManager;
  }


  /**
   * @param pPromotionTemplateManager the promotionTemplateManager to set
   */
  public void setPromotionTemplateManager(
      PromotionTemplateManager pPromotionTemplateManager) {
    mPromotionTemplateManager = pPromotionTemplateManager;
  }


  /**
   * @return the promotionTools
   */
  public PromotionTools getPromotionTools() {
    return mPromotionTools;
  }


  /**
   * @param pPromotionTools the promotionTools to set
   */
  public void setPromotionTools(PromotionTools pPromotionTools) {
    mPromotionTools = pPromotionTools;
  }


  /**
   * Get the property set
   * @return the mPropSet
   */
  public Set<String> getPropSet() {
    return mPropSet;
  }


  /**
   * Set the property set
   * @param pPropSet the mPropSet to set
   */
  public void setPropSet(Set<String> pPropSet) {
    mPropSet = pPropSet;
  }


  /**
   * The handler keeps state for one asset at a time, so every field is reset here first. Failures
   * are only logged and leave the fields at their reset values.
   */
  @Override
  protected void initState(AssetWrapper pAssetWrapper, WorkingVersion pWorkingVersion) {
    super.initState(pAssetWrapper, pWorkingVersion);
      
    try {
      mTemplatePath = null;
      mPropertyPlaceholderMap = null;
      mMergePropertyList = null;
      mMergeAllTemplateValues = false;
      mOriginalTemplate = null;
      mTheirTemplate = null;
      mCurrentTemplate = null;
      mTargetTemplate = null;
      mPropSet = null;
          
      if (getPromotionTools().isPromotionItem(pAssetWrapper.getAsset())){
       mMergePropertyList = new ArrayList();
       String templateProperyName = getPromotionTools().getPricingModelProperties().getTemplate();
       
        // get current template
       Object currentTemplate = mCtx.getLocalItem().getPropertyValue(templateProperyName);
       // A template value that is not a String leaves the field null.
       if (null != currentTemplate && currentTemplate instanceof String){
         mCurrentTemplate = (String) currentTemplate;
       }
       
       // get original template
       Object originalTemplate = mCtx.getOriginalItem().getPropertyValue(templateProperyName);
       if (null != originalTemplate && originalTemplate instanceof String){
         mOriginalTemplate = (String) originalTemplate;
       }
       
       // get their template
       Object theirTemplate = mCtx.getHeadItem().getPropertyValue(templateProperyName);
       if (null != theirTemplate && theirTemplate instanceof String){
         mTheirTemplate = (String) theirTemplate;
       }
       // initialize placeholder map with the placeholders of current template
       if (null != mCurrentTemplate){
         // Without a current template this map stays null, and placeholder drivers are then not
         // recognised.
         mPropertyPlaceholderMap = getPromotionTemplateManager().getPropertyPlaceholdersMap(mCurrentTemplate);
        }
      }
    } catch (Exception e){
      if (isLoggingError()){
        logError(e);
      }
    }
  }

  /**
   * Adds template-related properties to the dependencies of a promotion property, so a template,
   * its values and their placeholder drivers are merged together. The returned list is also stored
   * in mPropSet.
   */
  @Override
  protected List<String> getPropertyDependencies(String pPropertyName) {
    List<String> props = super.getPropertyDependencies(pPropertyName);
    // if dependencies for templateValues have already been populated
    // return parent's dependencies
    // this boolean is set to true when the template of any of the versions has changed
    // OR when atleast one of the placeholder drivers for the populated template modifies in any of the versions
    if (mMergeAllTemplateValues){
      // Once set, this flag stays true until the next initState, so later calls keep the parent's
      // dependencies.
      return props;
    }
    try {
      if (getPromotionTools().isPromotionItem(mCtx.getHeadItem())){
          // pPropertyName is from template values
          if (getPromotionTools().getPricingModelProperties().getTemplateValues().equals(pPropertyName)){
            return props;
          } else
          // check if pPropertyName is a placeholder driver
          if (mPropertyPlaceholderMap != null && 
              mPropertyPlaceholderMap.containsKey(pPropertyName)){
            // For a placeholder driver, the parent's dependencies are replaced, not extended.
            props = new ArrayList();
            // mTargetTemplate is set in mergeProperty, so this compares against the template of
            // the version being merged.
            if (hasTemplateChanged()) {
              // if any of the versions has a different template,  merge all template values
              mMergeAllTemplateValues = true;
            } else {
              props.add(getPromotionTools().getPricingModelProperties().getTemplate());
              props.add(getPromotionTools().getPricingModelProperties().getTemplateValues());
              if (null != mMergePropertyList){
                mMergePropertyList.add(pPropertyName);
              }
            }
          // check if pPropertyName is template itself. 
          // if it has modified, merge all template values
          } else if (getPromotionTools().getPricingModelProperties().getTemplate().equals(pPropertyName)){      
            if (hasTemplateChanged()){
              // if any of the versions has a different template,  merge all template values
              mMergeAllTemplateValues = true;
            }
          }
          // if Template Values needs to be merged 
          if (mMergeAllTemplateValues){
            // get dependencies of template and template values
            if (null == props){
              props = new ArrayList();
            }
            // add template values and template itself to be merged 
            props.add(getPromotionTools().getPricingModelProperties().getTemplateValues());
            // Without a current template there are no current placeholder drivers to add.
            Set<String> keySet = (mPropertyPlaceholderMap != null) ? mPropertyPlaceholderMap.keySet() : new HashSet<String>();
            // add placeholder keys and corresponding placeholders to be merged
            for (String propertyName : keySet){
              // mMergePropertyList builds up across calls, so each driver and its placeholders are
              // queued only once, and the asked-for property is not listed as its own dependency.
              if ((!propertyName.equals(pPropertyName)) && (!mMergePropertyList.contains(propertyName))) {
                List<String> placeholders = (List<String>) mPropertyPlaceholderMap.get(propertyName);
                mMergePropertyList.add(propertyName);
                if (null != placeholders){
                  for (String placeholder : placeholders) {
                    if (!mMergePropertyList.contains(placeholder)) {
                      mMergePropertyList.add(placeholder);
                    }
                  }
                }
                props.add(propertyName);
              }
            }
            // add template if pPropertyName is not template
            if (!getPromotionTools().getPricingModelProperties().getTemplate().equals(pPropertyName)){
              props.add(getPromotionTools().getPricingModelProperties().getTemplate());
            }
           
            Map targetPlaceholderMap = null;
            // The target template's placeholder keys are added too, so drivers that exist only in
            // that template are merged. Repeated names in props collapse in mPropSet.
            if (null != mTargetTemplate){
              targetPlaceholderMap = getPromotionTemplateManager().getPropertyPlaceholdersMap(mTargetTemplate);
            }
            if (targetPlaceholderMap != null){
              // add target template's placeholder keys to be merged
              props.addAll(targetPlaceholderMap.keySet());
            }
          }
      }
    }  catch (Exception e){
        if (isLoggingError()){
          logError(e);
        }
    } finally {
        // mPropSet is rebuilt from whatever props holds, even after an exception. The three change
        // getters below rely on it.
        if (null != props){
          mPropSet = new HashSet(props);
        }
    }
    return props;
  }
  
  /**
   * True when exactly one template is null or the two differ: "A" and "B" give true, and null and
   * null give false.
   */
  protected boolean hasTemplateChanged(){
    if (((mCurrentTemplate == null && mTargetTemplate != null) || 
        (mCurrentTemplate != null && mTargetTemplate == null) || 
        (mCurrentTemplate != null && !mCurrentTemplate.equals(mTargetTemplate)))){
      return true;
    }
    return false; 
  }
  

  
  @Override
  protected PropertyChange getTheirPropertyChange(String pPropertyName,
      Object pSourceValue, Object pTargetValue) {
    // Dependency properties collected in mPropSet are replaced whole, source to target.
    // templateValues gets an entry-by-entry map change.
    if (!isTemplateValues(pPropertyName)){
        if (null != mPropSet && mPropSet.contains(pPropertyName)){
          PropertyChange propChange = getDefaultPropertyChange(pSourceValue, pTargetValue, pPropertyName);
          if (null != propChange){
            return propChange;
          } 
          return super.getTheirPropertyChange(pPropertyName, pSourceValue, pTargetValue);
        }
        return super.getTheirPropertyChange(pPropertyName, pSourceValue, pTargetValue);
    }
    return getTemplateValuesPropertyChange(pPropertyName, pSourceValue, pTargetValue);
  }

  @Override
  protected PropertyChange getOriginalPropertyChange(String pPropertyName,
      Object pSourceValue, Object pTargetValue) {
    if (!isTemplateValues(pPropertyName)){
      if (null != mPropSet && mPropSet.contains(pPropertyName)){
        PropertyChange propChange = getDefaultPropertyChange(pSourceValue, pTargetValue, pPropertyName);
        if (null != propChange){      
          return propChange;  
        }
        return super.getOriginalPropertyChange(pPropertyName, pSourceValue, pTargetValue);
      }
      return super.getOriginalPropertyChange(pPropertyName, pSourceValue, pTargetValue);
    } 
    return getTemplateValuesPropertyChange(pPropertyName, pSourceValue, pTargetValue);

  }
  
  
  @Override
  protected PropertyChange getSuggestedPropertyChange(String pPropertyName,
      Object pSourceValue, Object pTargetValue) throws SuggestionException {
    if (!isTemplateValues(pPropertyName)){
        if (null != mPropSet && mPropSet.contains(pPropertyName)){
          PropertyChange propChange = getDefaultPropertyChange(pSourceValue, pTargetValue, pPropertyName);
          if (null != propChange){
            return propChange;
          } else {      
            return super.getSuggestedPropertyChange(pPropertyName, pSourceValue, pTargetValue);
          }
        }
        return super.getSuggestedPropertyChange(pPropertyName, pSourceValue, pTargetValue);
    }
    return getTemplateValuesPropertyChange(pPropertyName, pSourceValue, pTargetValue);
  }


  /**
   * True only for the templateValues property of a promotion head item. Any exception gives false.
   */
  protected boolean isTemplateValues(String pPropertyName) {
    boolean isTemplateValues = false;
    try {
      if ((getPromotionTools().getPricingModelProperties().getTemplateValues().equals(pPropertyName)) &&
          getPromotionTools().isPromotionItem(mCtx.getHeadItem())){
        isTemplateValues = true;
      }

    } catch (Exception e){
      if (isLoggingError()){
        logError(e);
      }
    }
    return isTemplateValues;
  }
  
  @Override
  protected void mergeProperty(MutableRepositoryItem pItem,
      String pPropertyName, String pPropertyVersion) throws Exception {
    // The target template follows the version being merged: head for theirs, original for
    // original, local for a suggestion.
    if (getPromotionTools().isPromotionItem(pItem)){
      // get template according to the version to be merged
      if (isTheirVersion(pPropertyVersion)) {
        mTargetTemplate = mTheirTemplate;
      }
      else if (isOriginalVersion(pPropertyVersion)) {
        mTargetTemplate = mOriginalTemplate;
      }
      else if (isSuggestionVersion(pPropertyVersion)) {
        mTargetTemplate = mCurrentTemplate;
      }
    } 
    // Called after the target template is set, so dependency lookups during the merge see it.
    super.mergeProperty(pItem, pPropertyName, pPropertyVersion);
  }
  
  /**
   * Builds a whole-value replacement. The result is never null.
   */
  public PropertyChange getDefaultPropertyChange(Object pSource, Object pTarget, String pPropertyName ){
    Replacement replacement = new Replacement(pSource, pTarget);
    PropertyChange change = new PropertyChange(replacement, pPropertyName);
    return change;
  }
  
  /**
   * Gets property change for templateValues. This is a MapChangeList of map entry changes.
   * If all templateValues are merged, then it holds mapEntryAdditions for added keys,
   * mapEntryChanges for keys present in both values and mapEntryDeletions for deleted keys.
   * Otherwise it holds only mapEntryAdditions and mapEntryChanges; deleted keys are ignored.
   * @param pPropertyName
   * @param pSourceValue
   * @param pTargetValue
   * @return the property change for the template values
   */
  protected PropertyChange getTemplateValuesPropertyChange(String pPropertyName,  
                                                           Object pSourceValue,
                                                           Object pTargetValue){
    // Both values are expected to be maps.
    Map sourceTemplateValues = (Map) pSourceValue;
    Map targetTemplateValues = (Map) pTargetValue;
    List changes = new ArrayList();
    // if template changes and map values need to be merged. 
    if (mMergeAllTemplateValues){
        // Example: source {a=1, b=2}, target {b=3, c=4}. A full merge gives change b 2→3, addition
        // c=4 and deletion a. The other branch gives only the change and the addition.
        for (Object newTemplateValuesKey : targetTemplateValues.keySet()) {
          if (!(sourceTemplateValues.keySet().contains(newTemplateValuesKey))){
            MapEntryAddition mapEntryToAdd = new MapEntryAddition(newTemplateValuesKey,  targetTemplateValues.get(newTemplateValuesKey));
            changes.add(mapEntryToAdd);
          } else {
            Replacement updatedMapEntry = new Replacement(sourceTemplateValues.get(newTemplateValuesKey),
                                                          targetTemplateValues.get(newTemplateValuesKey));
            MapEntryChange mapEntryToChange = new MapEntryChange(updatedMapEntry, newTemplateValuesKey);
            changes.add(mapEntryToChange);
          }
        }
        for (Object oldTemplateValuesKey : sourceTemplateValues.keySet()) {
          if (!(targetTemplateValues.keySet().contains(oldTemplateValuesKey))){
            MapEntryDeletion mapEntryToDelete = new MapEntryDeletion(oldTemplateValuesKey, sourceTemplateValues.get(oldTemplateValuesKey));
            changes.add(mapEntryToDelete);
          }
        }
    } else { 
       // either only templateValues or only placeholders or only template property is modified;
      // so need to add/replace changed values in source
      // and ignore deleted values in target
        for (Object newTemplateValuesKey : targetTemplateValues.keySet()) {
          if (!(sourceTemplateValues.keySet().contains(newTemplateValuesKey))){
            MapEntryAddition mapEntryToAdd = new MapEntryAddition(newTemplateValuesKey, targetTemplateValues.get(newTemplateValuesKey));
            changes.add(mapEntryToAdd);
          } else {
            Replacement updatedMapEntry = new Replacement(sourceTemplateValues.get(newTemplateValuesKey),
                                                          targetTemplateValues.get(newTemplateValuesKey));
            MapEntryChange mapEntryToChange = new MapEntryChange(updatedMapEntry, newTemplateValuesKey);
            changes.add(mapEntryToChange);
          }
        }
    }
    // Keys with equal values on both sides still produce an entry change.
    MapChangeList changeMapEntries = new MapChangeList(changes);
    PropertyChange propChange = new PropertyChange(changeMapEntries, pPropertyName);
    return propChange;
  }
}
