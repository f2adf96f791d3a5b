/*
 * Keeps a workspace's state as "key value" lines in .plastic/workspace.txt under its root. find
 * walks up from a path to the first folder holding that file and parses it. create refuses a path
 * already in a workspace, then writes a fresh state, and save rewrites the whole file. load and
 * undoAll change files on disk but only change fields in memory, so the caller must save
 * afterwards to keep them.
 */
package cmstandin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the cm stand-in: a workspace, whose state (name, guid, loaded repository, branch and
 * changeset, pending changes and merges) lives in .plastic/workspace.txt under its root.
 */
class Workspace
{
    static final String STATE_DIR = ".plastic";

    final File root;
    String name;
    String guid;
    String repository = "";
    String branch = "";
    long changeset = -1;
    /** Each pending change: its code (AD, CO, DE, MV), its path and, for a move, the new path. */
    final List<String[]> pending = new ArrayList<String[]>();
    /** The changesets merged into the workspace and not checked in yet. */
    final List<Long> merges = new ArrayList<Long>();

    private Workspace(File root)
    {
        this.root = root;
    }

    private static File stateFile(File root)
    {
        return new File(new File(root, STATE_DIR), "workspace.txt");
    }

    /** The workspace that holds a path, or null. */
    static Workspace find(File path) throws IOException
    {
        for (File dir = path.getAbsoluteFile(); dir != null; dir = dir.getParentFile())
        {
            if (stateFile(dir).isFile())
            {
                Workspace wk = new Workspace(dir);
                for (String line : Files.readAllLines(stateFile(dir).toPath(), StandardCharsets.UTF_8))
                {
                    String[] f = line.split(" ", 2);
                    String value = f.length > 1 ? f[1] : "";
                    switch (f[0])
                    {
                        case "name": wk.name = value; break;
                        case "guid": wk.guid = value; break;
                        case "repository": wk.repository = value; break;
                        case "branch": wk.branch = value; break;
                        case "changeset": wk.changeset = Long.parseLong(value); break;
                        case "pending": wk.pending.add(value.split(" ")); break;
                        case "merge": wk.merges.add(Long.parseLong(value)); break;
                        default: break;
                    }
                }
                return wk;
            }
        }
        return null;
    }

    static Workspace create(String name, File root) throws IOException
    {
        if (find(root) != null)
        {
            throw new CmShell.CmError("The path " + root + " is already in a workspace.");
        }
        Workspace wk = new Workspace(root.getAbsoluteFile());
        wk.name = name;
        wk.guid = UUID.nameUUIDFromBytes((name + "@" + wk.root).getBytes(StandardCharsets.UTF_8)).toString();
        wk.save();
        return wk;
    }

    void save() throws IOException
    {
        StringBuilder text = new StringBuilder();
        text.append("name ").append(name).append('\n');
        text.append("guid ").append(guid).append('\n');
        text.append("repository ").append(repository).append('\n');
        text.append("branch ").append(branch).append('\n');
        text.append("changeset ").append(changeset).append('\n');
        for (String[] change : pending)
        {
            text.append("pending ").append(String.join(" ", change)).append('\n');
        }
        for (Long merge : merges)
        {
            text.append("merge ").append(merge).append('\n');
        }
        stateFile(root).getParentFile().mkdirs();
        Files.write(stateFile(root).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The loaded changeset, or null when nothing is loaded yet. */
    Store.Changeset loaded(Store store)
    {
        return changeset < 0 ? null : store.repo(repository).changeset(changeset);
    }

    File file(String path)
    {
        return new File(root, path.substring(1));
    }

    /** Makes the files on disk those of the changeset: controlled files not in it go. */
    void load(Store store, Store.Changeset cs) throws IOException
    {
        Store.Changeset old = loaded(store);
        TreeMap<String, Store.Revision> oldTree = old == null ? new TreeMap<String, Store.Revision>() : old.tree;
        for (String path : oldTree.descendingKeySet())
        {
            if (!cs.tree.containsKey(path))
            {
                file(path).delete();
            }
        }
        write(cs.tree);
        repository = cs.repo.spec();
        branch = cs.branch;
        changeset = cs.number;
    }

    void write(Map<String, Store.Revision> tree) throws IOException
    {
        for (Map.Entry<String, Store.Revision> e : tree.entrySet())
        {
            File file = file(e.getKey());
            if (e.getValue().type.equals("dir"))
            {
                file.mkdirs();
            }
            else
            {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), e.getValue().content);
            }
        }
    }

    /** Takes back every pending change and merge: the files become the loaded changeset's. */
    void undoAll(Store store) throws IOException
    {
        for (String[] change : pending)
        {
            if (change[0].equals("AD") || change[0].equals("MV"))
            {
                file(change[change.length - 1]).delete();
            }
        }
        Store.Changeset cs = loaded(store);
        if (cs != null)
        {
            write(cs.tree);
        }
        pending.clear();
        merges.clear();
    }
}
