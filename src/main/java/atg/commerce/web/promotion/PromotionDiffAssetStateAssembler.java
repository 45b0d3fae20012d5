package atg.commerce.web.promotion;

import atg.beans.DynamicPropertyDescriptor;
import atg.commerce.pricing.definition.DiscountDetail;
import atg.commerce.pricing.definition.DiscountStructure;
import atg.commerce.promotion.PromotionTools;
import atg.remote.assetmanager.diff.DefaultDiffAssetStateAssembler;
import atg.remote.assetmanager.diff.SuggestionException;
import atg.remote.assetmanager.diff.model.DiffProperty;
import atg.remote.assetmanager.diff.model.DiffPropertyVersion;
import atg.remote.promotion.expreditor.PromotionExpressionService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.commerce.pricing.DescriptionParser;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.dynamo.ExpressionRenderer;
import atg.web.viewmapping.ItemMappingException;
import atg.web.viewmapping.MappedItemView;
import atg.web.viewmapping.MappedPropertyView;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.XMLToDOMParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Diff and conflict assembler for promotions. It replaces the raw pmdlRule value of each version
 * with rendered conditions and offer text, extends that text with discount type and amount, and
 * blanks the adjuster row when the rule is also shown.
 */
public class PromotionDiffAssetStateAssembler extends DefaultDiffAssetStateAssembler {

  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/promotion/PromotionDiffAssetStateAssembler.java#2 $$Change: 651448 $";
  
  /**
   * Tag name looked up in the parsed rule XML; only the first match is used.
   */
  public static final String  DISCOUNT_STRUCTURE = "discount-structure";  
  public static final String  DISCOUNT_STRUCTURE_STR = "Discount Structure:";
  public static final String  DISCOUNT_TYPE = "Discount Type: ";
  public static final String  AMOUNT = "Amount: ";
  
  public static final String ADJUSTER = "adjuster";
  /**
   * Line breaker.
   */
  public static final String NEW_LINE = "\n";
  
  /**
   * A String containing two spaces to provide indent to the promotion 
   * offer string value.
   */
  public static final String  SPACE_TWO = "  ";
  
  /**
   * A String containing six spaces to provide indent to the promotion 
   * offer string value.
   */
  public static final String  SPACE_SIX = "      ";
  
  /**
   * A String containing two spaces and a vertical bar to separate the columns
   * in the header row.
   */
  public static final String  HEARDER_SEPARATOR = "  |  ";
  
  /**
   * String representing label for percentages. 
   */
  public static final String PERCENT_OFF = "Percent Off";
  
  /**
   * String representing label for amounts off. 
   */
  public static final String AMOUNT_OFF = "Amount Off";
  
  /**
   * String representing label for fixed prices. 
   */
  public static final String FIXED_PRICE = "Fixed Price";
  
  /**
   * Constant for "original" value string
   */
  public static final String ORIGINAL = "original";

  /**
   * Constant for "local" value string.
   */
  public static final String LOCAL = "local";
  
  /**
   * The pmdl rule property name in a promotion
   */
  public static final String PMDL_RULE = "pmdlRule";

  /**
   * The type property name in a promotion.
   */
  public static final String TYPE = "type";

  /**
   * The condition expression construct name
   */
  private String mConditionsConstructName;

  /**
   * The offer expression construct name
   */
  private String mOfferConstructName;

  /**
   * The discount rule property name
   */
  private String mDiscountRulePropertyName;

  /**
   * The promotion expression service
   */
  private PromotionExpressionService mExpressionService;

  /**
   * PromotionTools component
   */
  protected PromotionTools mPromotionTools;

  /**
   * Constructor
   */
  public PromotionDiffAssetStateAssembler() {
    super();
  }

  /**
   * Get the conditions construct name.
   * @return the conditions construct name
   */
  public String getConditionsConstructName() {
    return mConditionsConstructName;
  }

  /**
   * Set the conditions construct name.
   * @param pConstructName - the conditions construct name
   */
  public void setConditionsConstructName(String pConstructName) {
    mConditionsConstructName = pConstructName;
  }

  /**
   * Get the offer construct name
   * @return the offer construct name
   */
  public String getOfferConstructName() {
    return mOfferConstructName;
  }

  /**
   * Set the offer construct name
   * @param pConstructName - the offer construct name
   */
  public void setOfferConstructName(String pConstructName) {
    mOfferConstructName = pConstructName;
  }

  /** 
   * Get the discount rule property name
   * @return the discount rule property name
   */
  public String getDiscountRulePropertyName() {
    return mDiscountRulePropertyName;
  }

  /**
   * Set the discount rule property name
   * @param pPropertyName - the discount rule property name
   */
  public void setDiscountRulePropertyName(String pPropertyName) {
    mDiscountRulePropertyName = pPropertyName;
  }

  /**
   * Get the expression service
   * @return the expression service
   */
  public PromotionExpressionService getExpressionService() {
    return mExpressionService;
  }

  /**
   * Set the expression service
   * @param pExpressionService - the expression service
   */
  public void setExpressionService(PromotionExpressionService pExpressionService) {
    mExpressionService = pExpressionService;
  }
  
  /**
   * Get the Promotion Tools 
   * @return the promotion tools
   */
  public PromotionTools getPromotionTools() {
    return mPromotionTools;
  }

  /**
   * Set the promotion tools
   * @param pPromotionTools - the promotion tools
   */
  public void setPromotionTools(PromotionTools pPromotionTools) {
    mPromotionTools = pPromotionTools;
  }

  /**
   * Generate the conflict property to be displayed in the dialog.
   * @see atg.remote.assetmanager.diff.AbstractDiffAssetStateAssembler#createConflictProperty(java.lang.String, atg.web.viewmapping.MappedPropertyView, atg.web.viewmapping.MappedPropertyView, atg.web.viewmapping.MappedPropertyView, atg.web.viewmapping.MappedPropertyView)
   */
  @Override
  protected DiffProperty createConflictProperty(String pPropertyName, MappedPropertyView pOriginalPropertyView, MappedPropertyView pHeadPropertyView, MappedPropertyView pLocalPropertyView,
      MappedPropertyView pSuggestPropertyView) throws ItemMappingException, RepositoryException, SuggestionException {

    DiffProperty prop = super.createConflictProperty(pPropertyName, 
                                     pOriginalPropertyView, 
                                     pHeadPropertyView,
                                     pLocalPropertyView, 
                                     pSuggestPropertyView);

    // Set the PDML rule text.
    if (!"pmdlRule".equalsIgnoreCase(pPropertyName))
      return prop;

    // Reached only for pmdlRule, matched ignoring case. Each of original, head and local keeps the
    // superclass value when no rule text can be built; otherwise it gets a PMDLRuleExpressionText
    // object.
    DiffPropertyVersion propVersion;
    PMDLRuleExpressionText txt;

    // set text for original
    propVersion = prop.getVersionByName("original");
    txt = getPMDLRuleExpressionText((RepositoryItem) pOriginalPropertyView.getItem());
    // Discount lines are added only for promotion items. A RepositoryException from
    // isPromotionItem passes straight out, since this method declares it.
    if (txt != null) {
      // Append the discount type and discount amount to the existing text
      // to ensure it is visible in the conflict resolution dialogue.
      if (getPromotionTools().isPromotionItem(pOriginalPropertyView.getItem())) {
        appendDiscountTypeAmount(txt, (RepositoryItem) pOriginalPropertyView.getItem());
      }
      propVersion.setValue(txt);
    }

    // set text for head
    propVersion = prop.getVersionByName("head");
    txt = getPMDLRuleExpressionText((RepositoryItem) pHeadPropertyView.getItem());
    if (txt != null) {

      if (getPromotionTools().isPromotionItem(pHeadPropertyView.getItem())) {
        appendDiscountTypeAmount(txt, (RepositoryItem) pHeadPropertyView.getItem());

      }

      propVersion.setValue(txt);
    }

    // set text for local
    propVersion = prop.getVersionByName("local");
    txt = getPMDLRuleExpressionText((RepositoryItem) pLocalPropertyView.getItem());
    if (txt != null) {

      if (getPromotionTools().isPromotionItem(pLocalPropertyView.getItem())) {
        appendDiscountTypeAmount(txt, (RepositoryItem) pLocalPropertyView.getItem());
      }

      propVersion.setValue(txt);

    }

    return prop;
  }

  /**
   * Generate a diff property from the original property view and the local property view objects.
   * 
   * @param pPropertyName - the property name
   * @param pOriginalPropertyView - the original property view
   * @param pLocalPropertyView - the local property view
   * @return The difference between the original and local property
   */
  @Override
  protected DiffProperty createDiffProperty(String pPropertyName, MappedPropertyView pOriginalPropertyView, MappedPropertyView pLocalPropertyView) throws ItemMappingException {

    DiffProperty prop = super.createDiffProperty(pPropertyName, pOriginalPropertyView, pLocalPropertyView);

    if (!"pmdlRule".equalsIgnoreCase(pPropertyName))
    {
      //Disabled the "Adjuster" property component from the diff compare view.
      if("adjuster".equalsIgnoreCase(pPropertyName))
      {
        // The rule's offer text already reports the amount or discount structure. So when this
        // view also maps pmdlRule, the adjuster row is blanked rather than shown twice. Its
        // display name and both values become empty strings.
        MappedItemView mappedItemView = pOriginalPropertyView.getView();      
      
        if(null != mappedItemView)
        {
          Map properties = mappedItemView.getPropertyMappings();
          if(null != properties && properties.keySet().contains("pmdlRule"))
          {
            DiffPropertyVersion original =   prop.getVersionByName("original");
            DiffPropertyVersion local =   prop.getVersionByName("local");
                  
            prop.setDisplayName("");
            original.setValue("");
            local.setValue("");
          }
        }
      }
      return prop;
    }

    DiffPropertyVersion propVersion;
    PMDLRuleExpressionText txt;

    // set text for original
    propVersion = prop.getVersionByName("original");
    txt = getPMDLRuleExpressionText((RepositoryItem) pOriginalPropertyView.getItem());
    if (txt != null) {
      try {
        // Append the discount type and discount amount to the existing text
        // to ensure it is visible in the conflict resolution dialogue.
        if (getPromotionTools().isPromotionItem(pOriginalPropertyView.getItem())) {
          appendDiscountTypeAmount(txt, (RepositoryItem) pOriginalPropertyView.getItem());
        }
      } catch (RepositoryException rpe) {
        // This method may only throw ItemMappingException, so repository failures are rewrapped.
        // Only the message is carried over, not the cause.
        throw new ItemMappingException(rpe.getMessage());
      }
      propVersion.setValue(txt);
    }

    // set text for local
    propVersion = prop.getVersionByName("local");
    txt = getPMDLRuleExpressionText((RepositoryItem) pLocalPropertyView.getItem());
    if (txt != null) {
      try {
        // Append the discount type and discount amount to the existing text
        // to ensure it is visible in the conflict resolution dialogue.
        if (getPromotionTools().isPromotionItem(pLocalPropertyView.getItem())) {
          appendDiscountTypeAmount(txt, (RepositoryItem) pLocalPropertyView.getItem());
        }
      } catch (RepositoryException rpe) {
        throw new ItemMappingException(rpe.getMessage());
      }
      propVersion.setValue(txt);
    }

    return prop;
  }

  /**
   * Prepare Discount type and  amount / discount structures to print them in diff dialogue. 
   * @param pText PMDLRuleExpressionText
   * @param pRepItem Rule Repository Item  
   */
  private void appendDiscountTypeAmount(PMDLRuleExpressionText pText, 
                                       RepositoryItem pRepItem) {
    
    // Any failure is printed and swallowed. Because setOfferText is the last step, pText then
    // keeps its original offer text.
    try 
    {
      String propName = getDiscountRulePropertyName();
      String pmdlString = (String) pRepItem.getPropertyValue(propName);
      // The rule XML is read as UTF-8 bytes. A null rule value throws here and ends in the catch.
      InputStream stream = new ByteArrayInputStream(pmdlString.getBytes("UTF-8"));
      XMLToDOMParser parser = DefaultXMLToolsFactory.getInstance().createXMLToDOMParser();
      Document doc = parser.parse(stream, false, null);
      NodeList discountStructures =  doc.getElementsByTagName(DISCOUNT_STRUCTURE);
      Double adjuster = null;
      String discountType = null;
      DiscountStructure discountStructure = null;
      String discountStructureTable = null;
      
      // A rule with a discount-structure element takes its type, adjuster and table from the first
      // such element. Otherwise the type comes from the item's type code and the amount from its
      // adjuster property.
      if(null != discountStructures 
         && discountStructures.getLength() > 0 )
      {
        //PNDML rule contains discount structure.
        discountStructure = 
               DescriptionParser.getDiscountStructure((Element) discountStructures.item(0));      
        discountStructureTable = getDiscountStructureTable(discountStructure);
        adjuster = discountStructure.getAdjuster();      
        discountType = discountStructure.getDiscountType();
      } 
      else 
      {
        //Check for adjuster dynamic property
        DynamicPropertyDescriptor dynaPropDesc = 
        pRepItem.getItemDescriptor().getPropertyDescriptor(ADJUSTER);
           
        // The adjuster is read only if the item descriptor defines it; otherwise it stays null and
        // is concatenated as "null".
        if (null != dynaPropDesc)
        {
          adjuster = (Double) pRepItem.getPropertyValue(ADJUSTER);
        }

        // Get the discount type from the promotion object
        Integer type = (Integer) pRepItem.getPropertyValue(TYPE);
        // Codes 1, 6 and 10 share the percent-off label, 2, 7 and 11 amount-off, and 3, 8 and 12
        // fixed-price. Codes not listed leave discountType null.
        switch (type.intValue()) {
          case 1:
                  discountType = PERCENT_OFF;
                  break;
                case 2:
                  discountType = AMOUNT_OFF;
                  break;
                case 3:
                  discountType = FIXED_PRICE;
                  break;
                case 6:
                  discountType = PERCENT_OFF;
                  break;
                case 7:
                  discountType = AMOUNT_OFF;
                  break;
                case 8:
                  discountType = FIXED_PRICE;
                  break;
                case 10:
                  discountType = PERCENT_OFF;
                  break;
                case 11:
                  discountType = AMOUNT_OFF;
                  break;
                case 12:
                  discountType = FIXED_PRICE;
                  break;
        }
      }
            
      
      
      String offerText = pText.getOfferText();
      // Example: offer text "X" with type Percent Off and adjuster 10.0 becomes "X\nDiscount Type:
      // Percent Off\nAmount: 10.0\n".
      offerText += NEW_LINE + DISCOUNT_TYPE + discountType + NEW_LINE;
      
      if( null != discountStructureTable)
      {
        offerText += DISCOUNT_STRUCTURE_STR + NEW_LINE;
        offerText += discountStructureTable;      
      }
      else
      {
        offerText += AMOUNT + adjuster + NEW_LINE;
      }

      pText.setOfferText(offerText);
    }catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }// end appendDiscountTypeAmount method

  /**
   * Get the expression text of the pmdl rule.
   *
   * @param pItem -  the repository item
   * @return  The expression text of the rule
   */
  private PMDLRuleExpressionText getPMDLRuleExpressionText(RepositoryItem pItem) {
    // Returns null when the service yields no root expression, or when an exception is printed, so
    // the callers keep the superclass value.
    String conditionsText = null, offerText = null;
    try {
      PromotionExpressionService model = getExpressionService();
      String propName = getDiscountRulePropertyName();
      RepositoryItemDescriptor itemDesc = pItem.getItemDescriptor();
      DynamicPropertyDescriptor propDesc = itemDesc.getPropertyDescriptor(propName);
      // The expression is created from the property descriptor before the stored text is applied.
      // With a null stored value, the root expression is taken as created.
      model.createExpression(propDesc);
      String value = (String) pItem.getPropertyValue(propName);
      if (value != null) {
        model.setPricingModelText(value);
      }
      Expression expr = model.getRootExpression();
      if (null == expr) {
        return null;
      }
      Expression conditionsExpr = expr.getElement(getConditionsConstructName());
      // A missing construct renders as an empty string, not null.
      conditionsText = (conditionsExpr != null) ? ExpressionRenderer.toString(conditionsExpr): "";
      Expression offerExpr = expr.getElement(getOfferConstructName());
      offerText = (offerExpr != null) ? ExpressionRenderer.toString(offerExpr) : "";

    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
    return new PMDLRuleExpressionText(conditionsText, offerText);
  }// end getPMDLRuleExpressionText

  /**
   * Generate the discount structure in a table format.   
   * 
   * @param pDiscountStructure
   *          A discount structure value object.
   * @return discountStructureTable in a table format used to display the data
   */
  protected String getDiscountStructureTable(
      DiscountStructure pDiscountStructure) {

    // Returns null when the structure is null or has no discount details.
    StringBuffer discountStructureTable = null;

    if (null != pDiscountStructure) {
      List<Map<String, Object>> discountStructureRows = null;
      List<String> columnHeaders = null;
      Map<String, Integer> columnMaxWidths = null;

      List<DiscountDetail> discountDetails = pDiscountStructure
          .getDiscountDetails();

      if (null != discountDetails && discountDetails.size() > 0) {

        discountStructureRows = new ArrayList<Map<String, Object>>();
        columnHeaders = new ArrayList<String>();
        columnMaxWidths = new HashMap<String, Integer>();

        Map<String, Object> attributes;
        String header;
        Map<String, Object> row;
        Object value;
        String str;

        for (DiscountDetail discountDetail : discountDetails) {
          attributes = discountDetail.getAttributes();
          row = new HashMap<String, Object>();

          // Columns are ordered by first appearance across all details. Widths track the longest
          // value string, not the header.
          Iterator<String> headers = attributes.keySet().iterator();
          while (headers.hasNext()) {
            header = headers.next();
            if (!columnHeaders.contains(header)) {
              columnHeaders.add(header);
            }

            // determine max width
            value = attributes.get(header);
            str = value.toString();

            if (!columnMaxWidths.keySet().contains(header)) {
              columnMaxWidths.put(header, new Integer(str.length()));
            } else if (columnMaxWidths.get(header).intValue() < str.length()) {
              columnMaxWidths.put(header, new Integer(str.length()));
            }

            row.put(header, attributes.get(header));
          }

          discountStructureRows.add(row);
        }
      }

      if (null != discountStructureRows) {

        discountStructureTable = new StringBuffer();

        // Headers get two spaces for each character by which the widest value exceeds the header.
        // Example: header "qty" (3) with widest value "12345" (5) gives "qty", four spaces, then "
        // |  ".
        for (String columnName : columnHeaders) {

          discountStructureTable.append(columnName);
          int colWidth = columnMaxWidths.get(columnName).intValue();

          if (colWidth > columnName.length()) {
            int extraPad = colWidth - columnName.length();

            if (extraPad > 0) {
              for (int i = 0; i < extraPad; i++)
                discountStructureTable.append(SPACE_TWO);
            }

            discountStructureTable.append(HEARDER_SEPARATOR);
          } else {
            discountStructureTable.append(HEARDER_SEPARATOR);
          }

        }

        discountStructureTable.append(NEW_LINE);

        Object cell;
        String value;

        for (Map<String, Object> discountDetail : discountStructureRows) {

          StringBuffer row = new StringBuffer();

          for (String columnName : columnHeaders) {

            // Every row must hold a value for every column. A missing cell throws here, and when
            // called from appendDiscountTypeAmount the offer text is left unchanged.
            cell = discountDetail.get(columnName);

            value = cell.toString();
            int padding = columnName.length();
            int spaces;
            int maxColWidth = columnMaxWidths.get(columnName).intValue();

            // Cells pad to the wider of header and widest value, again two spaces per missing
            // character, followed by six spaces. Example: value "10" in column "qty" whose widest
            // value has 5 characters gives "10", six spaces of padding, then six more.
            if (maxColWidth > columnName.length())
              padding = maxColWidth;

            row.append(cell);
            spaces = padding - value.length();
            for (int i = 0; i < spaces; i++) {
              row.append(SPACE_TWO);
            }
            row.append(SPACE_SIX);
          }

          discountStructureTable.append(row);
          discountStructureTable.append(NEW_LINE);
        }
      }
    }

    return discountStructureTable == null ? null : discountStructureTable
        .toString();
  }
}
