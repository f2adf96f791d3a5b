package example;

import com.atlassian.crucible.spi.FisheyePluginUtilities;
import com.atlassian.fisheye.plugin.configuration.ModuleConfigurationStore;
import com.atlassian.fisheye.plugin.web.helpers.VelocityHelper;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.evbetro.crucible.PlasticConfigServlet;
import com.evbetro.crucible.PlasticGlobalConfigServlet;
import com.evbetro.crucible.PlasticModule;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import java.io.File;

/**
 * Plays FishEye's part: creates the plug-in's module and servlets with the host services, whose
 * saved data lives in the folder named by HOST_HOME (default: host-data).
 */
public class FisheyeHost
{
    static final String MODULE_KEY = "com.evbetro.crucible.crucible-plasticscm-plugin:scmprovider";

    final PluginSettingsFactory settings;
    final PlasticModule module;
    final PluginAccessor plugins = new PluginAccessor();

    FisheyeHost(File home)
    {
        settings = new PluginSettingsFactory(home);
        module = new PlasticModule(new ModuleConfigurationStore(home, MODULE_KEY), settings);
        plugins.enable(MODULE_KEY, new ModuleDescriptor<PlasticModule>("Plastic SCM", module));
    }

    static File home()
    {
        String home = System.getenv("HOST_HOME");
        return new File(home == null || home.isEmpty() ? "host-data" : home).getAbsoluteFile();
    }

    public static void main(String[] args) throws Exception
    {
        FisheyeHost host = new FisheyeHost(home());
        if (args.length == 2 && args[0].equals("serve"))
        {
            host.serve(Integer.parseInt(args[1])).join();
            return;
        }
        System.err.println("usage: example/run fisheye serve PORT");
        System.exit(2);
    }

    /** Serves the admin screens on localhost at /plugins/servlet/plasticscm(-global). */
    Server serve(int port) throws Exception
    {
        Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/plugins/servlet");
        context.addServlet(new ServletHolder(new PlasticConfigServlet(plugins,
            new FisheyePluginUtilities(module), new VelocityHelper())), "/plasticscm");
        context.addServlet(new ServletHolder(new PlasticGlobalConfigServlet(new TemplateRenderer(),
            settings)), "/plasticscm-global");
        server.setHandler(context);
        server.start();
        System.out.println("Serving http://127.0.0.1:" + port + "/plugins/servlet/plasticscm and "
            + "/plugins/servlet/plasticscm-global");
        return server;
    }
}
