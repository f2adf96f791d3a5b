/*
 * Command-line host that builds settings, a PlasticModule and a PluginAccessor over one home
 * folder. It then either serves both admin servlets over HTTP or runs one read command against a
 * saved repository and prints the results. The module is enabled in the accessor under the same
 * key its configuration store uses. Every path except the usage error ends the cm shell. For
 * serve, that happens only after the server stops and join returns.
 */
package example;

import com.atlassian.crucible.scm.ChangeSet;
import com.atlassian.crucible.scm.ChangelogBrowser;
import com.atlassian.crucible.scm.DirectoryBrowser;
import com.atlassian.crucible.scm.DirectorySummary;
import com.atlassian.crucible.scm.FileHistory;
import com.atlassian.crucible.scm.FileSummary;
import com.atlassian.crucible.scm.RevisionData;
import com.atlassian.crucible.scm.RevisionKey;
import com.atlassian.crucible.scm.SCMRepository;
import com.atlassian.crucible.spi.FisheyePluginUtilities;
import com.atlassian.fisheye.plugin.configuration.ModuleConfigurationStore;
import com.atlassian.fisheye.plugin.web.helpers.VelocityHelper;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.evbetro.crucible.PlasticConfigServlet;
import com.evbetro.crucible.PlasticGlobalConfigServlet;
import com.evbetro.crucible.PlasticModule;
import com.evbetro.crucible.PlasticRepository;
import com.evbetro.plastic.core.PlasticShell;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Password;

import java.io.File;
import java.util.List;

/**
 * Plays FishEye's part: creates the plug-in's module and servlets with the host services, whose
 * saved data lives in the folder named by HOST_HOME (default: host-data).
 */
public class FisheyeHost
{
    /**
     * Used both as the configuration store's key and as the key the module is enabled under.
     */
    static final String MODULE_KEY = "com.evbetro.crucible.crucible-plasticscm-plugin:scmprovider";

    final PluginSettingsFactory settings;
    final PlasticModule module;
    final PluginAccessor plugins = new PluginAccessor();

    FisheyeHost(File home)
    {
        settings = new PluginSettingsFactory(home);
        // Repository entries are saved through the store under home; global values such as the cm
        // path go through settings.
        module = new PlasticModule(new ModuleConfigurationStore(home, MODULE_KEY), settings);
        plugins.enable(MODULE_KEY, new ModuleDescriptor<PlasticModule>("Plastic SCM", module));
    }

    static File home()
    {
        String home = System.getenv("HOST_HOME");
        // An unset or empty HOST_HOME gives host-data under the working directory.
        return new File(home == null || home.isEmpty() ? "host-data" : home).getAbsoluteFile();
    }

    public static void main(String[] args) throws Exception
    {
        FisheyeHost host = new FisheyeHost(home());
        if (args.length == 2 && args[0].equals("serve"))
        {
            // join blocks until the server stops, so endShell runs only after that.
            host.serve(Integer.parseInt(args[1])).join();
        }
        else if (args.length == 1 && args[0].equals("repos"))
        {
            for (SCMRepository repo : host.module.getRepositories())
            {
                System.out.println(repo.getName() + ": " + repo.getDisplayName() + ", "
                    + repo.getDescription() + ", available: " + repo.isAvailable(null)
                    + ", state: " + repo.getStateDescription());
            }
        }
        else if (args.length == 4 && args[0].equals("changelog"))
        {
            host.changelog(host.repository(args[1]), args[2], Integer.parseInt(args[3]));
        }
        else if (args.length == 4 && args[0].equals("revision"))
        {
            PlasticRepository repo = host.repository(args[1]);
            // Lists the path's changes first, up to 50. BrowsingTest notes that the host does this
            // before it asks for revisions.
            repo.getChangelogBrowser().listChanges(null, args[2], null, false, null, false, 50);
            RevisionKey key = new RevisionKey(args[2], args[3]);
            System.out.println(key + " " + details(repo.getRevisionData(null, key)));
            // null means the revision has no earlier one to diff against, which is printed as
            // none.
            RevisionKey base = repo.getDiffRevisionKey(null, key);
            System.out.println("diff base: " + (base == null ? "none"
                : base + " " + details(repo.getRevisionData(null, base))));
        }
        else if (args.length == 4 && args[0].equals("content"))
        {
            PlasticRepository repo = host.repository(args[1]);
            repo.getChangelogBrowser().listChanges(null, args[2], null, false, null, false, 50);
            repo.streamContents(null, new RevisionKey(args[2], args[3]), System.out);
            // Flushes so the raw bytes written by streamContents are out before the shell ends.
            System.out.flush();
        }
        else if (args.length == 3 && args[0].equals("browse"))
        {
            DirectoryBrowser browser = host.repository(args[1]).getDirectoryBrowser();
            for (DirectorySummary dir : browser.listDirectories(null, args[2]))
            {
                System.out.println("folder " + dir.getPath());
            }
            for (FileSummary file : browser.listFiles(null, args[2]))
            {
                System.out.println("file " + file.getRevisionKey());
            }
        }
        else if (args.length == 3 && args[0].equals("history"))
        {
            FileHistory history = host.repository(args[1]).getDirectoryBrowser()
                .getFileHistory(null, args[2], null);
            for (RevisionKey key : history.getRevisions())
            {
                System.out.println(key + " " + history.getMaybeDetails(key).getDetails());
            }
        }
        else
        {
            System.err.println("usage: example/run fisheye serve PORT | repos"
                + " | changelog REPO PATH MAX | revision REPO PATH CS | content REPO PATH CS"
                + " | browse REPO PATH | history REPO PATH");
            // Exits before the shell is ended.
            System.exit(2);
        }
        PlasticShell.endShell();
    }

    /** The saved repository of that name, as the host creates it. */
    PlasticRepository repository(String name)
    {
        // Builds the list afresh, returns the first entry with that name, and throws for an
        // unknown name, which ends main with that exception.
        for (SCMRepository repo : module.getRepositories())
        {
            if (repo.getName().equals(name))
            {
                return (PlasticRepository)repo;
            }
        }
        throw new IllegalArgumentException("No saved repository " + name);
    }

    /** The first page of a path's changelog, then older pages, then the page newer than the oldest. */
    void changelog(PlasticRepository repo, String path, int max)
    {
        // Example with max 2 over changesets 3, 2, 1: the newest page is 3, 2. Older than 2 gives
        // 1, and older than 1 gives an empty page, which ends the loop. Newer than 1 then gives 3,
        // 2.
        ChangelogBrowser browser = repo.getChangelogBrowser();
        List<ChangeSet> page = browser.listChanges(null, path, null, false, null, false, max).getChangesets();
        System.out.println("== newest");
        print(page);
        // Stays null only when the first page is empty; the newer-than page is then skipped.
        String oldest = null;
        // The loop stops only on an empty page, so the last older-than heading is always printed
        // with no changesets under it.
        while (!page.isEmpty())
        {
            oldest = page.get(page.size() - 1).getCsid();
            page = browser.listChanges(null, path, null, false, oldest, false, max).getChangesets();
            System.out.println("== older than " + oldest);
            print(page);
        }
        if (oldest != null)
        {
            System.out.println("== newer than " + oldest);
            print(browser.listChanges(null, path, oldest, false, null, false, max).getChangesets());
        }
    }

    private static Object details(RevisionData data)
    {
        // A missing revision prints as (no details) instead of failing.
        return data == null ? "(no details)" : data.getDetails();
    }

    private static void print(List<ChangeSet> changesets)
    {
        for (ChangeSet cs : changesets)
        {
            System.out.println("changeset " + cs.getCsid() + " " + cs.getAuthor() + " " + cs.getDate()
                + " " + cs.getComment());
            // Each revision key of the changeset is printed with its details.
            for (RevisionKey key : cs.getRevisions())
            {
                System.out.println("  " + key + " " + cs.getMaybeDetails(key).getDetails());
            }
        }
    }

    /**
     * Serves the admin screens on localhost at /plugins/servlet/plasticscm(-global). HOST_ADMIN
     * (name:password) is the host's system administrator, who signs in with HTTP basic auth.
     */
    Server serve(int port) throws Exception
    {
        // HOST_ADMIN is split at its first colon only, so the password may itself contain colons.
        String hostAdmin = System.getenv("HOST_ADMIN");
        UserStore users = new UserStore();
        UserManager userManager = new UserManager();
        // Without HOST_ADMIN the login store stays empty and the UserManager is built with no
        // name.
        if (hostAdmin != null && hostAdmin.contains(":"))
        {
            String[] admin = hostAdmin.split(":", 2);
            users.addUser(admin[0], new Password(admin[1]), new String[] { "admin" });
            userManager = new UserManager(admin[0]);
        }
        HashLoginService login = new HashLoginService("FishEye");
        login.setUserStore(users);
        ConstraintSecurityHandler security = new ConstraintSecurityHandler();
        security.setLoginService(login);
        security.setAuthenticator(new BasicAuthenticator());

        Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        // Under this path the servlets answer at /plugins/servlet/plasticscm and
        // /plasticscm-global. The latter matches the ./plasticscm-global redirect that
        // AdminScreensTest expects.
        context.setContextPath("/plugins/servlet");
        context.setSecurityHandler(security);
        context.addServlet(new ServletHolder(new PlasticConfigServlet(plugins,
            new FisheyePluginUtilities(module), new VelocityHelper())), "/plasticscm");
        context.addServlet(new ServletHolder(new PlasticGlobalConfigServlet(new TemplateRenderer(),
            settings, userManager)), "/plasticscm-global");
        server.setHandler(context);
        // start returns once the server is listening; main then waits on it with join.
        server.start();
        System.out.println("Serving http://127.0.0.1:" + port + "/plugins/servlet/plasticscm and "
            + "/plugins/servlet/plasticscm-global");
        return server;
    }
}
