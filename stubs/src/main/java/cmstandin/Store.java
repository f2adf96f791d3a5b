/*
 * Loads data.txt line by line: repository, branch (with key=value attributes) and changeset lines
 * open records, a merge line adds a merge source to the current changeset, and any other line is a
 * file operation on it, with any runtime failure turned into a CmError that names the line. build
 * then walks each repository's changesets in ascending number, copies the parent's tree and
 * replays add, addbin, change, changebin, delete and move, which number revisions and items in
 * creation order and create missing parent directories. A later operation on an item in the same
 * changeset updates that changeset's revision rather than making a new one. changes compares a
 * tree with its parent's by item id to give A, C, D and M entries. Dates are read as
 * yyyy-MM-ddTHH:mm:ss, as "now", or as a number of minutes, hours or days before now.
 */
package cmstandin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the cm stand-in: the server's data, read from data.txt in the data folder. The file
 * names repositories, branches and changesets with their file changes; ids, revisions, items and
 * trees are derived from it here.
 */
class Store
{
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    final List<Repo> repos = new ArrayList<Repo>();

    static Store load(File home) throws IOException
    {
        Store store = new Store();
        File data = new File(home, "data.txt");
        if (!data.isFile())
        {
            throw new CmShell.CmError("There is no data file " + data);
        }
        Repo repo = null;
        Changeset cs = null;
        int lineNumber = 0;
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
        {
            lineNumber++;
            String[] f = line.trim().split("\\s+", 7);
            if (line.trim().isEmpty() || f[0].startsWith("#"))
            {
                continue;
            }
            try
            {
                if (f[0].equals("repository"))
                {
                    repo = new Repo(store.repos.size() + 1, f[1], f[2], f.length > 3 ? f[3] : "admin");
                    store.repos.add(repo);
                }
                else if (f[0].equals("branch"))
                {
                    Branch branch = new Branch(repo.branches.size() + 1, f[1]);
                    for (int i = 2; i < f.length; i++)
                    {
                        String[] attr = f[i].split("=", 2);
                        branch.attributes.put(attr[0], attr[1]);
                    }
                    repo.branches.put(branch.name, branch);
                }
                else if (f[0].equals("changeset"))
                {
                    cs = new Changeset(repo, Long.parseLong(f[1]), f[2], Long.parseLong(f[3]), f[4],
                        parseDate(f[5]), f.length > 6 ? f[6] : "");
                    if (!repo.branches.containsKey(cs.branch))
                    {
                        throw new IllegalArgumentException("unknown branch " + cs.branch);
                    }
                    repo.changesets.put(cs.number, cs);
                }
                else if (f[0].equals("merge"))
                {
                    cs.merges.add(Long.parseLong(f[1]));
                }
                else
                {
                    cs.ops.add(line.trim().split(" ", 3));
                }
            }
            catch (RuntimeException e)
            {
                throw new CmShell.CmError("Bad line " + lineNumber + " in " + data + ": " + line);
            }
        }
        for (Repo r : store.repos)
        {
            r.build();
        }
        return store;
    }

    /** A date as yyyy-MM-ddTHH:mm:ss, or relative to now: -3d, -5h, -10m, now. */
    static Date parseDate(String text)
    {
        if (text.equals("now"))
        {
            return new Date();
        }
        if (text.startsWith("-"))
        {
            long amount = Long.parseLong(text.substring(1, text.length() - 1));
            char unit = text.charAt(text.length() - 1);
            long minutes = unit == 'd' ? amount * 24 * 60 : unit == 'h' ? amount * 60 : amount;
            return new Date(System.currentTimeMillis() - minutes * 60000L);
        }
        try
        {
            return new SimpleDateFormat(DATE_FORMAT).parse(text);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException(text);
        }
    }

    static String formatDate(Date date)
    {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * The repository that a spec names: name, name@server, rep:name@repserver:server and their
     * mixes.
     */
    Repo repo(String spec)
    {
        String name = spec.replaceFirst("^rep:", "");
        String server = null;
        int at = name.indexOf('@');
        if (at >= 0)
        {
            server = name.substring(at + 1).replaceFirst("^repserver:", "");
            name = name.substring(0, at);
        }
        for (Repo repo : repos)
        {
            if (repo.name.equals(name) && (server == null || repo.server.equals(server)))
            {
                return repo;
            }
        }
        throw new CmShell.CmError("The repository '" + spec + "' does not exist.");
    }

    static class Repo
    {
        final int id;
        final String name;
        final String server;
        final String owner;
        final Map<String, Branch> branches = new LinkedHashMap<String, Branch>();
        final TreeMap<Long, Changeset> changesets = new TreeMap<Long, Changeset>();
        final TreeMap<Long, Revision> revisions = new TreeMap<Long, Revision>();
        private long nextItem = 1;

        Repo(int id, String name, String server, String owner)
        {
            this.id = id;
            this.name = name;
            this.server = server;
            this.owner = owner;
        }

        String spec()
        {
            return name + "@" + server;
        }

        Changeset changeset(long number)
        {
            Changeset cs = changesets.get(number);
            if (cs == null)
            {
                throw new CmShell.CmError("The changeset " + number + " does not exist in " + spec() + ".");
            }
            return cs;
        }

        Branch branch(String name)
        {
            Branch branch = branches.get(name.replaceFirst("^br:", ""));
            if (branch == null)
            {
                throw new CmShell.CmError("The branch " + name + " does not exist in " + spec() + ".");
            }
            return branch;
        }

        /** The newest changeset of a branch, or null when it has none. */
        Changeset head(Branch branch)
        {
            Changeset head = null;
            for (Changeset cs : changesets.values())
            {
                if (cs.branch.equals(branch.name))
                {
                    head = cs;
                }
            }
            return head;
        }

        /** Derives revisions, items and each changeset's tree, oldest changeset first. */
        private void build()
        {
            for (Changeset cs : changesets.values())
            {
                Changeset parent = changesets.get(cs.parent);
                cs.tree.putAll(parent == null ? new TreeMap<String, Revision>() : parent.tree);
                for (String[] op : cs.ops)
                {
                    apply(cs, op);
                }
            }
        }

        private void apply(Changeset cs, String[] op)
        {
            String path = op[1];
            Revision old = cs.tree.get(path);
            if (op[0].equals("add") || op[0].equals("addbin"))
            {
                addParents(cs, path);
                Revision rev = revise(cs, null, path, op[0].equals("addbin") ? "bin" : "txt");
                rev.content = content(op[0], op.length > 2 ? op[2] : "");
            }
            else if (op[0].equals("change") || op[0].equals("changebin"))
            {
                revise(cs, existing(old, path), path, old.type).content =
                    content(op[0], op.length > 2 ? op[2] : "");
            }
            else if (op[0].equals("delete"))
            {
                existing(old, path);
                for (String p : new ArrayList<String>(cs.tree.keySet()))
                {
                    if (p.equals(path) || p.startsWith(path + "/"))
                    {
                        cs.tree.remove(p);
                    }
                }
            }
            else if (op[0].equals("move"))
            {
                existing(old, path);
                String dst = op[2];
                addParents(cs, dst);
                for (String p : new ArrayList<String>(cs.tree.keySet()))
                {
                    if (p.equals(path) || p.startsWith(path + "/"))
                    {
                        Revision moved = cs.tree.remove(p);
                        String to = dst + p.substring(path.length());
                        if (p.equals(path))
                        {
                            revise(cs, moved, to, moved.type);
                        }
                        else
                        {
                            cs.tree.put(to, moved);
                        }
                    }
                }
            }
            else
            {
                throw new IllegalArgumentException(op[0]);
            }
        }

        private static Revision existing(Revision rev, String path)
        {
            if (rev == null)
            {
                throw new IllegalArgumentException("no item " + path);
            }
            return rev;
        }

        private void addParents(Changeset cs, String path)
        {
            String dir = path.substring(0, path.lastIndexOf('/'));
            if (!dir.isEmpty() && !cs.tree.containsKey(dir))
            {
                addParents(cs, dir);
                revise(cs, null, dir, "dir");
            }
        }

        /** A new revision of an item (a new item when old is null) in this changeset's tree. */
        private Revision revise(Changeset cs, Revision old, String path, String type)
        {
            if (old != null && old.changeset == cs)
            {
                old.path = path;
                cs.tree.put(path, old);
                return old;
            }
            Revision rev = new Revision(revisions.size() + 1, old == null ? nextItem++ : old.item,
                old == null ? -1 : old.id, cs, path, type);
            rev.content = old == null ? new byte[0] : old.content;
            revisions.put(rev.id, rev);
            cs.tree.put(path, rev);
            return rev;
        }

        private static byte[] content(String op, String text)
        {
            if (op.endsWith("bin"))
            {
                byte[] bytes = new byte[text.length() / 2];
                for (int i = 0; i < bytes.length; i++)
                {
                    bytes[i] = (byte)Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
                }
                return bytes;
            }
            return text.replace("\\n", "\n").replace("\\t", "\t").getBytes(StandardCharsets.UTF_8);
        }
    }

    static class Branch
    {
        final int id;
        final String name;
        final Map<String, String> attributes = new HashMap<String, String>();

        Branch(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        /** The full name of the parent branch, or null for a top-level branch. */
        String parent()
        {
            int separator = name.lastIndexOf('/');
            return separator <= 0 ? null : name.substring(0, separator);
        }
    }

    static class Changeset
    {
        final Repo repo;
        final long number;
        final String branch;
        final long parent;
        final String owner;
        final Date date;
        final String comment;
        final List<Long> merges = new ArrayList<Long>();
        final List<String[]> ops = new ArrayList<String[]>();
        /** Every item by its path at this changeset. */
        final TreeMap<String, Revision> tree = new TreeMap<String, Revision>();

        Changeset(Repo repo, long number, String branch, long parent, String owner, Date date,
                  String comment)
        {
            this.repo = repo;
            this.number = number;
            this.branch = branch;
            this.parent = parent;
            this.owner = owner;
            this.date = date;
            this.comment = comment;
        }

        String guid()
        {
            return UUID.nameUUIDFromBytes((repo.spec() + "#" + number).getBytes(StandardCharsets.UTF_8)).toString();
        }

        /** The file changes against the parent: A, C, D or M, by path. */
        List<Change> changes()
        {
            Map<Long, Map.Entry<String, Revision>> before = new HashMap<Long, Map.Entry<String, Revision>>();
            Changeset parentCs = repo.changesets.get(parent);
            if (parentCs != null)
            {
                for (Map.Entry<String, Revision> e : parentCs.tree.entrySet())
                {
                    before.put(e.getValue().item, e);
                }
            }
            TreeMap<String, Change> changes = new TreeMap<String, Change>();
            for (Map.Entry<String, Revision> e : tree.entrySet())
            {
                Map.Entry<String, Revision> old = before.remove(e.getValue().item);
                Revision rev = e.getValue();
                if (old == null)
                {
                    changes.put(e.getKey(), new Change('A', rev, -1, e.getKey(), ""));
                }
                else if (!old.getKey().equals(e.getKey()))
                {
                    changes.put(e.getKey(), new Change('M', rev, old.getValue().id, e.getKey(), old.getKey()));
                }
                else if (old.getValue() != rev)
                {
                    changes.put(e.getKey(), new Change('C', rev, old.getValue().id, e.getKey(), ""));
                }
            }
            for (Map.Entry<String, Revision> old : before.values())
            {
                changes.put(old.getKey(), new Change('D', old.getValue(), old.getValue().id, old.getKey(), ""));
            }
            return new ArrayList<Change>(changes.values());
        }
    }

    static class Revision
    {
        final long id;
        final long item;
        final long parent;
        final Changeset changeset;
        /** The path where this revision was made. */
        String path;
        final String type;
        byte[] content;

        Revision(long id, long item, long parent, Changeset changeset, String path, String type)
        {
            this.id = id;
            this.item = item;
            this.parent = parent;
            this.changeset = changeset;
            this.path = path;
            this.type = type;
        }
    }

    static class Change
    {
        final char status;
        final Revision revision;
        final long parentRevision;
        final String path;
        final String srcPath;

        Change(char status, Revision revision, long parentRevision, String path, String srcPath)
        {
            this.status = status;
            this.revision = revision;
            this.parentRevision = parentRevision;
            this.path = path;
            this.srcPath = srcPath;
        }
    }
}
