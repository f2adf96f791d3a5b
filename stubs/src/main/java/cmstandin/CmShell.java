package cmstandin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
        throw new CmError("Unknown command: " + name);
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
