package atg.commerce.web.assetmanager;

import atg.web.assetmanager.configuration.ConfigurationManager;

//--------------------------------------
/**
 * This component is an extension of ConfigurationManager for merchandising.
 */
public class MerchandisingConfigurationManager extends ConfigurationManager
{
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DCS-UI/version/10.0.3/Versioned/src/classes/atg/commerce/web/assetmanager/MerchandisingConfigurationManager.java#2 $$Change: 651448 $";
}
