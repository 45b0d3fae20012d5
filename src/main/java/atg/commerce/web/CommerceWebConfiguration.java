package atg.commerce.web;

import atg.beans.DynamicBeans;
import atg.commerce.pricing.ItemPricingCalculator;
import atg.core.util.StringUtils;
import atg.epub.servlet.VersioningLayerTools;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.web.assetmanager.ApplicationInfoImpl;
import atg.web.assetmanager.configuration.ConfigurationManager;

import java.util.Map;

/**
 * A dictionary of configuration data used by Web UIs. We expect a number of web application (including, but not
 * limited to AssetManager) to want to add parameters which influence their configuration from an external file. A
 * single instance of this class should be injected as a property named applicationConfiguration in any component that
 * uses this information. For instance to use this in AssetManager do the following: <table
 * border>
 * <tr>
 * <td>
 * Bean</td>
 * <td>
 * Property</td>
 * <td>
 * Value</td>
 * </tr>
 * <tr>
 * <td>
 * /atg/web/assetmanager/SystemConfiguration</td>
 * <td>
 * applicationConfiguration</td>
 * <td>
 * &amp;{"/atg/commerce/web/CommerceWebConfiguration"}</td>
 * </tr> </table>
 *  <p>
 * When adding parameters to this object <strong>do not</strong> abbreviate to simply 'config'. It will be
 * impossible to grep for. And in your clients code you will use the same name as 'applicationConfiguration'.
 * You may want to create an extension of ApplicationInfoImpl as your 'configuration'. This way parameters that
 * match the generic style of the application will automatically be placed into this dictionary without having
 * to create a new class. But parameters that you create that don't fit this scheme can still be added here.
 */
public class CommerceWebConfiguration extends ApplicationInfoImpl {
	public static String CLASS_VERSION = 
			"$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/CommerceWebConfiguration.java#2 $$Change: 651448 $";
	
	// Array for additional Javascript files
	protected String[] mAdditionalJavaScriptFiles;

	public void setAdditionalJavaScriptFiles (String[] pAdditionalJavaScriptFiles) {
		mAdditionalJavaScriptFiles = pAdditionalJavaScriptFiles;
	}

	public String[] getAdditionalJavaScriptFiles () {
		return mAdditionalJavaScriptFiles;
	}

	// Array for additional stylesheets
	protected String[] mAdditionalStyleSheets;	

	public void setAdditionalStyleSheets (String[] pAdditionalStyleSheets) {
		mAdditionalStyleSheets = pAdditionalStyleSheets;
	}

	public String[] getAdditionalStyleSheets () {
		return mAdditionalStyleSheets;
	}

	// Component for asset selection
	protected String mAssetPicker;

	public void setAssetPicker (String pAssetPicker) {
		mAssetPicker = pAssetPicker;
	}

	public String getAssetPicker () {
		return mAssetPicker;
	}

	// Configuration manager
	protected ConfigurationManager mConfigurationManager;

	public void setConfigurationManager (ConfigurationManager pConfigurationManager) {
		mConfigurationManager = pConfigurationManager;
	}

	public ConfigurationManager getConfigurationManager () {
		return mConfigurationManager;
	}
	
	//Context root for application
	protected String mContextRoot;

	public void setContextRoot (String pContextRoot) {
		mContextRoot = pContextRoot;
	}

	public String getContextRoot () {
		return mContextRoot;
	}

	// Header resource object to display in  ui header
	protected String mHeaderResource;

	public void setHeaderResource (String pHeaderResource) {
		mHeaderResource = pHeaderResource;
	}

	public String getHeaderResource () {
		return mHeaderResource;
	}
	
	//headerUtilitiesMenu map - used to render header utility links
	protected Map<String,String> mHeaderUtilitiesMenu = null;
	public void setHeaderUtilitiesMenu(Map<String,String> pHeaderUtilitiesMenu){
		mHeaderUtilitiesMenu = pHeaderUtilitiesMenu;
	}
	public Map<String,String> getHeaderUtilitiesMenu() {
		return mHeaderUtilitiesMenu;
	}

	// The class used to calculate list prices
	protected String mPriceListCalculatorClassName = "atg.commerce.pricing.priceLists.ItemPriceCalculator";

	/**
	 * Matched against the classes of the pricing engine's calculators in getUsingPriceLists.
	 */
	public void setPriceListCalculatorClassName (String pPriceListCalculatorClassName) {
		mPriceListCalculatorClassName = pPriceListCalculatorClassName;
	}

	public String getPriceListCalculatorClassName () {
		return mPriceListCalculatorClassName;
	}

	// The configuration parameter containing the price calculator list
	protected String mPricingCalculatorsPropertyPath = "/atg/commerce/pricing/ItemPricingEngine.preCalculators";

	/**
	 * Read only by getUsingPriceLists. Changing it after that has run once has no effect, because
	 * the result is cached.
	 */
	public void setPricingCalculatorsPropertyPath (String pPricingCalculatorsPropertyPath) {
		mPricingCalculatorsPropertyPath = pPricingCalculatorsPropertyPath;
	}

	public String getPricingCalculatorsPropertyPath () {
		return mPricingCalculatorsPropertyPath;
	}

	// The path to the product catalog
	protected String mProductCatalogPath;

	/**
	 * An explicit value bypasses the secure/unsecure lookup in getProductCatalogPath.
	 */
	public void setProductCatalogPath (String pProductCatalogPath) {
		mProductCatalogPath = pProductCatalogPath;
	}

	/**
	 * Resolved lazily on first use. The secure catalog is preferred, and the unsecure one is tried
	 * only when the secure path does not resolve to a Repository. A found path is cached through
	 * the setter. If neither path resolves, the result stays null, so every call repeats both
	 * lookups and logs the error again.
	 */
	public String getProductCatalogPath () {
		if (mProductCatalogPath == null) {
			String securePath = getSecureProductCatalogPath();
			Object catalog = Nucleus.getGlobalNucleus().resolveName(securePath);

			if (catalog instanceof Repository) {
				setProductCatalogPath(securePath);
			} else {
				String path = getUnsecureProductCatalogPath();
				catalog = Nucleus.getGlobalNucleus().resolveName(path);
				if (catalog instanceof Repository) {
					setProductCatalogPath(path);
				} else if (isLoggingError()) {
					logError("Can't find product catalog using either " + securePath + " or " + path);
				}
			}
		}

		return mProductCatalogPath;
	}

	// The resource bundle containing the localized strings
	protected String mResourceBundle;

	public void setResourceBundle (String pResourceBundle) {
		mResourceBundle = pResourceBundle;
	}

	public String getResourceBundle () {
		return mResourceBundle;
	}

	// The path to the secure product catalog
	protected String mSecureProductCatalogPath = "/atg/commerce/catalog/SecureProductCatalog";

	/**
	 * Consulted only while productCatalogPath is still null.
	 */
	public void setSecureProductCatalogPath (String pSecureProductCatalogPath) {
		mSecureProductCatalogPath = pSecureProductCatalogPath;
	}

	public String getSecureProductCatalogPath () {
		return mSecureProductCatalogPath;
	}

	// The UI style sheet
	protected String mStyleSheet;

	public void setStyleSheet (String pStyleSheet) {
		mStyleSheet = pStyleSheet;
	}

	public String getStyleSheet () {
		return mStyleSheet;
	}

	// The path to the public product catalog
	protected String mUnsecureProductCatalogPath = "/atg/commerce/catalog/ProductCatalog";

	/**
	 * Consulted only when productCatalogPath is null and the secure path did not resolve to a
	 * Repository.
	 */
	public void setUnsecureProductCatalogPath (String pUnsecureProductCatalogPath) {
		mUnsecureProductCatalogPath = pUnsecureProductCatalogPath;
	}

	public String getUnsecureProductCatalogPath () {
		return mUnsecureProductCatalogPath;
	}

	// True if we are using price lists
	protected Boolean mUsingPriceLists;

	/**
	 * Setting this explicitly, true or false, suppresses the auto-detection in getUsingPriceLists.
	 */
	public void setUsingPriceLists (boolean pUsingPriceLists) {
		mUsingPriceLists = pUsingPriceLists ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Computed once and cached in mUsingPriceLists, where null means not yet decided. Every lookup
	 * failure below yields false, and that false is cached too. A pricing engine that becomes
	 * resolvable later is not checked again unless setUsingPriceLists is called.
	 */
	public boolean getUsingPriceLists () {
		if (mUsingPriceLists == null) {
			// Default is false
			boolean found = false;

			// Find the pricing engine
			String[] pathParts = StringUtils.splitStringAtCharacter(getPricingCalculatorsPropertyPath(), '.');
			// The path must contain a '.' separating component path from property name. With the
			// default value this gives the component /atg/commerce/pricing/ItemPricingEngine and
			// the property preCalculators.
			String pricingEnginePath = pathParts[0],
				   propertyName = pathParts[1];
			Object pricingEngine = Nucleus.getGlobalNucleus().resolveName(pricingEnginePath);

			if (pricingEngine != null) {
				ItemPricingCalculator[] calculators = null;

				try {
					// A property value that is not an ItemPricingCalculator[] fails the cast. The
					// catch turns that into a logged error and a false result.
					calculators = (ItemPricingCalculator[]) DynamicBeans.getPropertyValue(pricingEngine, propertyName);
				} catch (Exception e) {
					if (isLoggingError()) {
						logError(propertyName + " is not an array of ItemPricingCalculators");
					}
				}
				
				if (calculators != null) {
					String className = getPriceListCalculatorClassName();
					Class priceListCalculatorClass = null;
					
					try {
						// The class name must be loadable with Class.forName. A name that is not
						// is logged and yields false rather than an exception.
						priceListCalculatorClass = Class.forName(className);
					} catch (Exception e) {
						if (isLoggingError()) {
							logError("Can't find price list calculator class " + className);
							}
					}

					if (priceListCalculatorClass != null) {
						for (int i = 0 ; i < calculators.length ; i++) {
							// isAssignableFrom also accepts subclasses of the configured class, so
							// a calculator extending it still counts as price-list pricing.
							if (priceListCalculatorClass.isAssignableFrom(calculators[i].getClass())) {
								found = true;
								break;
							}
						}
					}
				}
			} else if (isLoggingError()) {
				logError("Can't find pricing engine " + pricingEnginePath);
			}

			// Stored through the setter so that later calls return the cached answer without
			// resolving components again.
			setUsingPriceLists(found);
		}

		return mUsingPriceLists;
	}

	// The service used to create versions
	protected VersioningLayerTools mVersioningLayerTools;

	public void setVersioningLayerTools (VersioningLayerTools pVersioningLayerTools) {
		mVersioningLayerTools = pVersioningLayerTools;
	}

	public VersioningLayerTools getVersioningLayerTools () {
		return mVersioningLayerTools;
	}
	
	protected String mWebuiRoot;

	/** 
	 * @param pWebuiRoot the mWebuiRoot to set
	 */
	public void setWebuiRoot(String pWebuiRoot) {
		mWebuiRoot = pWebuiRoot;
	}

	/** 
	 * @return the mWebuiRoot
	 */
	public String getWebuiRoot() {
		return mWebuiRoot;
	}

}
