/*
 * Answers cm commands read one per line from stdin until end of input or a line that is exactly
 * exit. Each answer is followed by CommandResult and 0 or 1, except scd, which changes the current
 * folder without answering. Answers come from the data in the folder named by CM_STANDIN_HOME,
 * which is read again for each command that needs it.
 */
package cmstandin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cm client's shell ("cm shell"): reads one command a line on stdin, answers on
 * stdout and ends each answer with "CommandResult <code>". The data it answers from lives in the
 * folder named by the environment variable CM_STANDIN_HOME.
 */
public class CmShell
{
    private final PrintStream out;
    private File currentDir = new File(".").getAbsoluteFile();

    CmShell(PrintStream out)
    {
        this.out = out;
    }

    public static void main(String[] args) throws Exception
    {
        PrintStream out = new PrintStream(System.out, false, "UTF-8");
        if (args.length == 0 || !args[0].equals("shell"))
        {
            // Serves only the shell subcommand and exits with status 1 for any other, unlike cm,
            // which runs its commands directly from the command line too.
            out.println("Only 'cm shell' is served by this stand-in.");
            out.flush();
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String arg : args)
        {
            // The client waits for the comm file to go away before it writes the first command.
            if (arg.startsWith("--commfile="))
            {
                new File(arg.substring("--commfile=".length())).delete();
            }
        }
        CmShell shell = new CmShell(out);
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("exit"))
        {
            shell.run(tokens(line));
            out.flush();
        }
    }

    /** Splits a command line into its tokens; a token in double quotes may hold spaces. */
    static List<String> tokens(String line)
    {
        List<String> tokens = new ArrayList<String>();
        int i = 0;
        while (i < line.length())
        {
            char c = line.charAt(i);
            if (c == ' ')
            {
                i++;
            }
            else if (c == '"')
            {
                int end = line.indexOf('"', i + 1);
                end = end < 0 ? line.length() : end;
                tokens.add(line.substring(i + 1, end));
                i = end + 1;
            }
            else
            {
                int end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                tokens.add(line.substring(i, end));
                i = end;
            }
        }
        return tokens;
    }

    void run(List<String> tokens)
    {
        if (tokens.isEmpty())
        {
            return;
        }
        String name = tokens.get(0);
        List<String> args = tokens.subList(1, tokens.size());
        if (name.equals("scd"))
        {
            // The client reads no answer to scd.
            currentDir = new File(args.get(0)).getAbsoluteFile();
            return;
        }
        int code;
        try
        {
            code = answer(name, args);
        }
        catch (CmError e)
        {
            out.println(e.getMessage());
            code = 1;
        }
        catch (RuntimeException e)
        {
            out.println("Error: " + e);
            code = 1;
        }
        out.println("CommandResult " + code);
    }

    private int answer(String name, List<String> args)
    {
        if (name.equals("version"))
        {
            out.println("cm stand-in 1.0");
            return 0;
        }
        if (name.equals("cc"))
        {
            File home = dataHome();
            if (!home.isDirectory() || !home.canRead())
            {
                throw new CmError("Cannot read the data folder " + home);
            }
            return 0;
        }
        if (name.equals("lrep"))
        {
            return listRepositories(args);
        }
        if (name.equals("find"))
        {
            return find(args);
        }
        if (name.equals("diff"))
        {
            return diff(args);
        }
        if (name.equals("gf"))
        {
            return getFile(args);
        }
        if (name.equals("ls"))
        {
            return list(args);
        }
        if (name.equals("gwp") || name.equals("mkwk") || name.equals("status") || name.equals("unco")
            || name.equals("sts") || name.equals("mb"))
        {
            try
            {
                return workspaceCommand(name, args);
            }
            catch (IOException e)
            {
                throw new CmError("Error: " + e);
            }
        }
        throw new CmError("Unknown command: " + name);
    }

    private int workspaceCommand(String name, List<String> args) throws IOException
    {
        List<String> operands = operands(args);
        if (name.equals("mkwk"))
        {
            Workspace.create(operands.get(0), new File(operands.get(1))).root.mkdirs();
            out.println("Workspace " + operands.get(0) + " has been correctly created");
            return 0;
        }
        boolean inCurrentDir = name.equals("sts") || name.equals("mb");
        Workspace wk = Workspace.find(inCurrentDir ? currentDir : new File(operands.get(0)));
        if (wk == null)
        {
            String path = inCurrentDir ? currentDir.getPath() : operands.get(0);
            out.println(record(args, "NOT_IN_WK", path + " is not in a workspace."));
            return 1;
        }
        if (name.equals("gwp"))
        {
            out.println(record(args, wk.name, wk.root.getPath(), "localhost", wk.guid));
        }
        else if (name.equals("status"))
        {
            for (String[] change : wk.pending)
            {
                if (!args.contains("--" + STATUS_OPTIONS.get(change[0])))
                {
                    continue;
                }
                String isDir = String.valueOf(wk.file(change[change.length - 1]).isDirectory());
                out.println(change[0].equals("MV")
                    ? record(args, "MV", "100%", wk.file(change[1]).getPath(), wk.file(change[2]).getPath(), isDir)
                    : record(args, change[0], wk.file(change[1]).getPath(), isDir));
            }
        }
        else if (name.equals("unco"))
        {
            wk.undoAll(store());
        }
        else if (name.equals("mb"))
        {
            Merge merge = new Merge(store(), wk, operands.get(0));
            if (args.contains("--merge"))
            {
                merge.apply();
            }
            else
            {
                for (String[] record : merge.report())
                {
                    out.println(record(args, record));
                }
            }
        }
        else
        {
            String selector = new String(Files.readAllBytes(new File(option(args, "--file")).toPath()), "UTF-8");
            Matcher m = Pattern.compile("repository \"([^\"]*)\".*branch \"([^\"]*)\"\\s+changeset \"([^\"]*)\"",
                Pattern.DOTALL).matcher(selector);
            if (!m.find())
            {
                throw new CmError("Bad selector: " + selector);
            }
            Store store = store();
            Store.Repo repo = store.repo(m.group(1));
            repo.branch(m.group(2));
            wk.load(store, repo.changeset(Long.parseLong(m.group(3))));
            out.println("Selector set: " + m.group(2) + " at changeset " + m.group(3));
        }
        wk.save();
        return 0;
    }

    /** The --status options that ask for each kind of pending change. */
    private static final Map<String, String> STATUS_OPTIONS = new LinkedHashMap<String, String>();

    static
    {
        STATUS_OPTIONS.put("AD", "added");
        STATUS_OPTIONS.put("DE", "deleted");
        STATUS_OPTIONS.put("MV", "moved");
        STATUS_OPTIONS.put("CO", "checkout");
    }

    /** A machine-readable record, with the separators that the command asked for. */
    static String record(List<String> args, String... fields)
    {
        String start = option(args, "--startlineseparator");
        String separator = option(args, "--fieldseparator");
        String end = option(args, "--endlineseparator");
        return (start == null ? "" : start) + String.join(separator == null ? " " : separator, fields)
            + (end == null ? "" : end);
    }

    static Store store()
    {
        try
        {
            return Store.load(dataHome());
        }
        catch (IOException e)
        {
            throw new CmError("Cannot read the data: " + e.getMessage());
        }
    }

    /** The value of an option such as --format=..., or null. */
    static String option(List<String> args, String name)
    {
        for (String arg : args)
        {
            if (arg.startsWith(name + "="))
            {
                return arg.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** The arguments that are not options, empty ones left out. */
    static List<String> operands(List<String> args)
    {
        List<String> operands = new ArrayList<String>();
        for (String arg : args)
        {
            if (!arg.isEmpty() && !arg.startsWith("--"))
            {
                operands.add(arg);
            }
        }
        return operands;
    }

    /** Puts each field's value in place of its {name} in the format. */
    void print(String format, Map<String, Object> fields)
    {
        String line = format;
        for (Map.Entry<String, Object> field : fields.entrySet())
        {
            Object value = field.getValue();
            String text = value instanceof Date ? Store.formatDate((Date)value) : String.valueOf(value);
            line = line.replace("{" + field.getKey() + "}", text);
        }
        out.println(line);
    }

    private int listRepositories(List<String> args)
    {
        String server = operands(args).get(0);
        List<Store.Repo> repos = new ArrayList<Store.Repo>();
        for (Store.Repo repo : store().repos)
        {
            if (repo.server.equals(server))
            {
                repos.add(repo);
            }
        }
        if (repos.isEmpty())
        {
            throw new CmError("Unable to connect to the server " + server + ".");
        }
        for (Store.Repo repo : repos)
        {
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            fields.put("0", repo.id);
            fields.put("1", repo.name);
            fields.put("2", repo.server);
            fields.put("3", repo.owner);
            print(option(args, "--format"), fields);
        }
        return 0;
    }

    private int find(List<String> args)
    {
        List<String> operands = operands(args);
        String type = operands.get(0);
        Store.Repo repo = null;
        Query query = new Query("");
        for (String operand : operands.subList(1, operands.size()))
        {
            if (operand.startsWith("on repository"))
            {
                repo = store().repo(operand.replaceAll("^on repository\\s*'?|'$", ""));
            }
            else
            {
                query = new Query(operand);
            }
        }
        if (repo == null)
        {
            throw new CmError("Give the repository: on repository '<spec>'.");
        }
        for (Map<String, Object> fields : Query.objects(repo, type))
        {
            if (query.matches(fields))
            {
                print(option(args, "--format"), fields);
            }
        }
        return 0;
    }

    /** The changes of one changeset against its parent, in the layout that the client reads. */
    private int diff(List<String> args)
    {
        String spec = operands(args).get(0).replaceFirst("^cs:", "");
        int at = spec.indexOf('@');
        Store.Repo repo = store().repo(spec.substring(at + 1));
        Store.Changeset cs = repo.changeset(Long.parseLong(spec.substring(0, at)));
        for (Store.Change change : cs.changes())
        {
            Store.Revision rev = change.revision;
            if (rev.type.equals("dir"))
            {
                continue;
            }
            out.println((rev.type.equals("bin") ? "B" : "F") + change.status + " "
                + (change.status == 'D' ? -1 : rev.id) + " " + change.parentRevision + " -1 \""
                + repo.spec() + "\" \"" + change.path + "\" \"" + change.srcPath
                + "\" \"NOACTION\" \"NOACTION\" \"" + cs.owner + "\" \"" + Store.formatDate(cs.date) + "\"");
        }
        return 0;
    }

    /** Writes a revision's content to the file after the last ';'. */
    private int getFile(List<String> args)
    {
        String spec = operands(args).get(0);
        int separator = spec.lastIndexOf(';');
        String revSpec = spec.substring(0, separator).replaceFirst("^revid:", "");
        int at = revSpec.indexOf('@');
        Store.Repo repo = store().repo(revSpec.substring(at + 1));
        Store.Revision rev = repo.revisions.get(Long.parseLong(revSpec.substring(0, at)));
        if (rev == null)
        {
            throw new CmError("The revision " + revSpec + " does not exist.");
        }
        try
        {
            Files.write(new File(spec.substring(separator + 1)).toPath(), rev.content);
        }
        catch (IOException e)
        {
            throw new CmError("Cannot write " + e.getMessage());
        }
        return 0;
    }

    /** Lists a path in the head of the selector's branch: a file gives itself, a folder its children. */
    private int list(List<String> args)
    {
        String path = operands(args).get(0).replaceFirst("(.)/+$", "$1");
        Matcher selector = Pattern.compile("repository '([^']*)'.*branch '([^']*)'")
            .matcher(option(args, "--selector"));
        if (!selector.find())
        {
            throw new CmError("Bad selector: " + option(args, "--selector"));
        }
        Store.Repo repo = store().repo(selector.group(1));
        Store.Changeset head = repo.head(repo.branch(selector.group(2)));
        Map<String, Store.Revision> tree = head == null
            ? new TreeMap<String, Store.Revision>() : head.tree;
        Map<String, Store.Revision> items = new TreeMap<String, Store.Revision>();
        if (tree.containsKey(path) && !tree.get(path).type.equals("dir"))
        {
            items.put(path, tree.get(path));
        }
        else if (path.equals("/") || tree.containsKey(path))
        {
            String prefix = path.equals("/") ? "/" : path + "/";
            for (Map.Entry<String, Store.Revision> e : tree.entrySet())
            {
                if (e.getKey().startsWith(prefix) && e.getKey().indexOf('/', prefix.length()) < 0)
                {
                    items.put(e.getKey(), e.getValue());
                }
            }
        }
        else
        {
            throw new CmError("The item " + path + " does not exist in " + repo.spec() + ".");
        }
        for (Map.Entry<String, Store.Revision> e : items.entrySet())
        {
            Store.Revision rev = e.getValue();
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            fields.put("0", rev.content.length);
            fields.put("1", rev.changeset.date);
            fields.put("2", rev.type);
            fields.put("3", "br:" + rev.changeset.branch + "#" + rev.changeset.number);
            fields.put("4", "");
            fields.put("5", e.getKey().substring(e.getKey().lastIndexOf('/') + 1));
            fields.put("6", rev.changeset.number);
            fields.put("7", e.getKey());
            fields.put("8", repo.spec());
            fields.put("9", rev.changeset.owner);
            fields.put("10", rev.content.length + " bytes");
            fields.put("11", rev.id);
            fields.put("13", rev.item);
            print(option(args, "--format"), fields);
        }
        return 0;
    }

    static File dataHome()
    {
        String home = System.getenv("CM_STANDIN_HOME");
        if (home == null || home.isEmpty())
        {
            throw new CmError("CM_STANDIN_HOME is not set.");
        }
        return new File(home);
    }

    /** An error whose message is the answer to the command. */
    static class CmError extends RuntimeException
    {
        CmError(String message)
        {
            super(message);
        }
    }
}
