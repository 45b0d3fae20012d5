package atg.commerce.web.promotion;

/**
 * This is the value object for storing the Rule Text for the View.
 * It contains two rule properties
 * <UL> <LI> Conditions Text <LI> Offer Text </UL>
 */

public class PMDLRuleExpressionText {
	public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/promotion/PMDLRuleExpressionText.java#2 $$Change: 651448 $";
	  
	/**
	 * The condition rule text to be displayed in the view
	 */
	private String mConditionsText;
	
	/**
	 * The offer rule text to be displayed in the view.
	 */
	private String mOfferText;
	
	/**
	 * Constructor.
	 * 
	 * @param pConditionsText The conditions text.
	 * @param pOfferText The offer text.
	 */
	public PMDLRuleExpressionText(String pConditionsText, String pOfferText){
		// Either text may be null, because the assembler passes nulls when rendering the rule
		// fails.
		mConditionsText = pConditionsText;
		mOfferText = pOfferText;
	}
	
	/**
	 * Get the conditions text.
	 * 
	 * @return The condition text.
	 */
	public String getConditionsText(){
		return mConditionsText;
	}
	
	/**
	 * Set the conditions text.
	 * @param pText The condition text.
	 */
	public void setConditionsText(String pText){
		mConditionsText = pText;
	}
	
	/**
	 * Get the offer text.
	 * @return The offer text.
	 */
	public String getOfferText(){
		return mOfferText;
	}
	
	/**
	 * Set the offer text.
	 * @param pText The offer text.
	 */
	public void setOfferText(String pText){
		// The assembler replaces the offer text with a longer copy that adds discount type and
		// amount lines, so this value can change after construction.
		mOfferText = pText;
	}

}
