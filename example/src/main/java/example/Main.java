/*
 * Hands every argument after the first to FisheyeHost or BambooHost, chosen by the first; anything
 * else prints usage and exits with status 2.
 */
package example;

import java.util.Arrays;

/**
 * Plays the hosts' part for the plug-ins: `fisheye ...` or `bamboo ...`.
 */
public class Main
{
    public static void main(String[] args) throws Exception
    {
        // With no arguments, rest is the empty array itself, and the usage branch is reached.
        String[] rest = args.length == 0 ? args : Arrays.copyOfRange(args, 1, args.length);
        if (args.length > 0 && args[0].equals("fisheye"))
        {
            FisheyeHost.main(rest);
            return;
        }
        if (args.length > 0 && args[0].equals("bamboo"))
        {
            BambooHost.main(rest);
            return;
        }
        System.err.println("usage: example/run fisheye|bamboo COMMAND ...");
        System.exit(2);
    }
}
