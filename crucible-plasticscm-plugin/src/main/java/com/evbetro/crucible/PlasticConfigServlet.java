/*
 * Serves the per-repository configuration page by giving the SimpleConfigurationServlet base the
 * three things it asks for. These are the key of the SCM provider module being configured, the
 * classpath folder its templates load from, and a new PlasticConfiguration used when no stored one
 * exists.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.spi.FisheyePluginUtilities;
import com.atlassian.fisheye.plugin.web.helpers.VelocityHelper;
import com.atlassian.fisheye.plugins.scm.utils.SimpleConfigurationServlet;
import com.atlassian.plugin.PluginAccessor;

public class PlasticConfigServlet
    extends SimpleConfigurationServlet<PlasticConfiguration> {

    public PlasticConfigServlet(PluginAccessor pluginAccessor,
            FisheyePluginUtilities fisheyePluginUtilities,
            VelocityHelper velocityHelper) {
        super(pluginAccessor, fisheyePluginUtilities, velocityHelper);
    }

    @Override
    protected String getProviderPluginModuleKey() {
        return ("com.evbetro.crucible.crucible-plasticscm-plugin:scmprovider");
    }

    @Override
    protected String getTemplatePackage() {
        return ("/plasticscm-templates");
    }

    @Override
    protected PlasticConfiguration defaultConfig() {
        // A new instance is built on each call, so changes made to one default never reach
        // another.
        return (new PlasticConfiguration());
    }

    private static final long serialVersionUID = 9061446264354045975L;
}
