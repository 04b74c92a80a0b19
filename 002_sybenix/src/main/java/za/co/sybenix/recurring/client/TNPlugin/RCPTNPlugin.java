package za.co.sybenix.recurring.client.TNPlugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the TNPlugin bundle. Callers use the shared instance to find the bundle's own
 * files (icons).
 */
public class RCPTNPlugin extends AbstractUIPlugin {

    private static RCPTNPlugin plugin;

    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * @return the shared instance
     */
    public static RCPTNPlugin getDefault() {
        return plugin;
    }
}
