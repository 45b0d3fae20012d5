// Stand-in for the host's asset manager configuration component.
package atg.web.assetmanager.configuration;

public class ConfigurationManager {
}
