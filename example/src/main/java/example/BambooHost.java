/*
 * Command-line driver that registers administration settings carrying a cm path, then does one of
 * two things. It either prints what the capability module reports, or builds a PlasticRepository
 * from three plan values and lists changes or checks out source. The cm path comes from the system
 * property example.cm, which defaults to stubs/cm resolved against the working directory. The
 * settings are registered first, before any plug-in object is built. The repository paths end the
 * cm shell in a finally block, while the capability path and the usage error return before it.
 */
package example;

import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.commit.CommitFile;
import com.atlassian.bamboo.configuration.AdministrationConfiguration;
import com.atlassian.bamboo.configuration.AdministrationConfigurationManager;
import com.atlassian.bamboo.spring.ComponentAccessor;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plugins.bamboo40.PlasticCapabilityTypeModule;
import com.evbetro.plugins.bamboo40.PlasticRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Bamboo's part: registers the administration settings with the cm path, creates the
 * repository with a plan's settings and asks it for changes and source code.
 */
public class BambooHost
{
    public static void main(String[] args) throws Exception
    {
        AdministrationConfiguration administration = new AdministrationConfiguration();
        administration.setSystemProperty("custom.repository.plasticscm.cmExe",
            new File(System.getProperty("example.cm", "stubs/cm")).getAbsolutePath());
        ComponentAccessor.register("administrationConfigurationManager",
            new AdministrationConfigurationManager(administration));

        // Capability mode needs no plan, so it runs before the argument count is checked.
        if (args.length == 1 && args[0].equals("capability"))
        {
            PlasticCapabilityTypeModule module = new PlasticCapabilityTypeModule();
            System.out.println("executable " + module.getExecutableFilename() + ", kind "
                + module.getExecutableKindKey() + ", default Windows paths " + module.getDefaultWindowPaths());
            List<String> keys = new ArrayList<String>();
            keys.add(module.getMandatoryCapabilityKey());
            // Prints the mandatory key first, then the additional ones, each with its description.
            keys.addAll(module.getAdditionalCapabilityKeys());
            for (String key : keys)
            {
                System.out.println(key + ": " + module.getExecutableDescription(key));
            }
            return;
        }
        // Five arguments are enough for changes. A checkout with five or six matches neither
        // branch below and prints nothing.
        if (args.length < 5)
        {
            System.err.println("usage: example/run bamboo capability"
                + " | REPOSITORY SERVER BRANCH changes LASTKEY|-"
                + " | REPOSITORY SERVER BRANCH checkout KEY BASEDIR PLANKEY");
            System.exit(2);
        }
        Map<String, String> plan = new HashMap<String, String>();
        plan.put("custom.repository.plasticscm.repositoryname", args[0]);
        plan.put("custom.repository.plasticscm.repositoryserver", args[1]);
        plan.put("custom.repository.plasticscm.branch", args[2]);
        PlasticRepository repository = new PlasticRepository(plan);
        try
        {
            if (args[3].equals("changes"))
            {
                List<Commit> commits = new ArrayList<Commit>();
                // "-" stands for no previous build key and is passed as null. The call fills
                // commits and returns the key to build.
                String key = repository.collectChangesSinceLastBuild(args[4].equals("-") ? null : args[4], commits);
                for (Commit commit : commits)
                {
                    System.out.println(commit.getChangeSetId() + " " + commit.getAuthor().getName() + " "
                        + commit.getDate() + " " + commit.getComment());
                    for (CommitFile file : commit.getFiles())
                    {
                        System.out.println("  " + file.getName() + " " + file.getRevision());
                    }
                }
                System.out.println(repository.getName() + " key to build: " + key);
            }
            else if (args[3].equals("checkout") && args.length == 7)
            {
                // args[4] is the key, args[5] the base folder and args[6] the plan key. The folder
                // printed is the base folder joined with the plan key.
                System.out.println("checked out " + repository.retrieveSourceCode(args[4], new File(args[5]), args[6])
                    + " into " + new File(args[5], args[6]));
            }
        }
        catch (com.atlassian.bamboo.repository.RepositoryException e)
        {
            // A repository error is printed rather than rethrown, so main still returns normally.
            System.out.println("RepositoryException: " + e.getMessage());
        }
        finally
        {
            // Runs after success, a handled repository error or any other exception from the block
            // above, though not after the usage exit.
            PlasticShell.endShell();
        }
    }
}
