/*
 * Merges a source changeset, parsed from a spec such as "cs:N@…", into the changeset loaded in a
 * workspace. The base is the highest-numbered ancestor of the source that is also an ancestor of
 * the destination, or a number recorded in the workspace's merges. changedItems compares each file
 * item's path and revision at base, source and destination, and counts it as a conflict when both
 * sides changed it to different revisions. report turns these items into CONTRIBUTOR and FILE_SRC
 * or FILE_CONFLICT records. apply writes the non-conflicting items into the workspace as pending
 * AD, CO, MV or DE changes, and records the merge link only when no conflict remains.
 */
package cmstandin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the cm stand-in: merging a changeset into a workspace (`mb`). The merge takes the
 * source's changes since the common ancestor; a file that both sides changed is a conflict.
 */
class Merge
{
    final Workspace wk;
    final Store.Changeset src;
    final Store.Changeset dst;
    final Store.Changeset base;
    final boolean connected;

    Merge(Store store, Workspace wk, String spec)
    {
        this.wk = wk;
        this.dst = wk.loaded(store);
        if (dst == null)
        {
            throw new CmShell.CmError("The workspace " + wk.root + " has nothing loaded.");
        }
        this.src = dst.repo.changeset(Long.parseLong(spec.replaceFirst("^cs:", "").replaceFirst("@.*", "")));
        Set<Long> dstAncestors = ancestors(dst);
        dstAncestors.addAll(wk.merges);
        this.connected = dstAncestors.contains(src.number);
        Store.Changeset common = null;
        for (Long number : ancestors(src))
        {
            if (dstAncestors.contains(number) && (common == null || number > common.number))
            {
                common = src.repo.changesets.get(number);
            }
        }
        this.base = common;
    }

    /** The changeset, its parents and the changesets merged into them. */
    private static Set<Long> ancestors(Store.Changeset cs)
    {
        Set<Long> ancestors = new HashSet<Long>();
        Deque<Long> todo = new ArrayDeque<Long>();
        todo.add(cs.number);
        while (!todo.isEmpty())
        {
            Store.Changeset next = cs.repo.changesets.get(todo.poll());
            if (next != null && ancestors.add(next.number))
            {
                todo.add(next.parent);
                todo.addAll(next.merges);
            }
        }
        return ancestors;
    }

    /** Each file item by id: its path and revision in a changeset. */
    private static Map<Long, Map.Entry<String, Store.Revision>> items(Store.Changeset cs)
    {
        Map<Long, Map.Entry<String, Store.Revision>> items = new HashMap<Long, Map.Entry<String, Store.Revision>>();
        if (cs != null)
        {
            for (Map.Entry<String, Store.Revision> e : cs.tree.entrySet())
            {
                if (!e.getValue().type.equals("dir"))
                {
                    items.put(e.getValue().item, e);
                }
            }
        }
        return items;
    }

    private static Store.Revision rev(Map.Entry<String, Store.Revision> entry)
    {
        return entry == null ? null : entry.getValue();
    }

    /** The items that the source changed since the base, and whether the destination did too. */
    private Map<Long, Boolean> changedItems()
    {
        Map<Long, Map.Entry<String, Store.Revision>> b = items(base), s = items(src), d = items(dst);
        Set<Long> all = new HashSet<Long>(b.keySet());
        all.addAll(s.keySet());
        Map<Long, Boolean> changed = new HashMap<Long, Boolean>();
        for (Long item : all)
        {
            boolean srcChanged = !equal(b.get(item), s.get(item));
            boolean dstChanged = !equal(b.get(item), d.get(item));
            if (srcChanged)
            {
                changed.put(item, dstChanged && rev(s.get(item)) != rev(d.get(item)));
            }
        }
        return changed;
    }

    private static boolean equal(Map.Entry<String, Store.Revision> a, Map.Entry<String, Store.Revision> b)
    {
        return a == null ? b == null : b != null && a.getKey().equals(b.getKey()) && a.getValue() == b.getValue();
    }

    /** What `mb cs:N` prints: the status, or the contributors and each file to merge. */
    List<String[]> report()
    {
        List<String[]> records = new ArrayList<String[]>();
        if (connected)
        {
            records.add(new String[] { "STATUS", "ALREADY_CONNECTED" });
            return records;
        }
        records.add(contributor("SRC", src));
        records.add(contributor("DST", dst));
        if (base != null)
        {
            records.add(contributor("BASE", base));
        }
        String baseNumber = base == null ? "-1" : String.valueOf(base.number);
        Map<Long, Map.Entry<String, Store.Revision>> s = items(src), b = items(base);
        for (Map.Entry<Long, Boolean> e : changedItems().entrySet())
        {
            Map.Entry<String, Store.Revision> entry = s.containsKey(e.getKey()) ? s.get(e.getKey()) : b.get(e.getKey());
            records.add(e.getValue()
                ? new String[] { "FILE_CONFLICT", entry.getKey(), baseNumber, String.valueOf(src.number),
                    String.valueOf(dst.number), String.valueOf(e.getKey()) }
                : new String[] { "FILE_SRC", entry.getKey(), baseNumber, String.valueOf(src.number),
                    String.valueOf(e.getKey()) });
        }
        return records;
    }

    private static String[] contributor(String role, Store.Changeset cs)
    {
        return new String[] { "CONTRIBUTOR", role, String.valueOf(cs.number),
            "cs:" + cs.number + "@" + cs.repo.spec(), cs.branch };
    }

    /**
     * Applies the source's changes to the workspace as pending changes. With a conflict left, the
     * merge stays unfinished: no merge link is recorded, so `mb` still reports it.
     */
    void apply() throws IOException
    {
        if (connected)
        {
            return;
        }
        Map<Long, Map.Entry<String, Store.Revision>> s = items(src), d = items(dst);
        boolean conflicts = false;
        for (Map.Entry<Long, Boolean> e : changedItems().entrySet())
        {
            Map.Entry<String, Store.Revision> to = s.get(e.getKey());
            Map.Entry<String, Store.Revision> from = d.get(e.getKey());
            if (e.getValue())
            {
                conflicts = true;
            }
            else if (to == null)
            {
                wk.file(from.getKey()).delete();
                wk.pending.add(new String[] { "DE", from.getKey() });
            }
            else
            {
                File file = wk.file(to.getKey());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), to.getValue().content);
                if (from == null)
                {
                    wk.pending.add(new String[] { "AD", to.getKey() });
                }
                else if (!from.getKey().equals(to.getKey()))
                {
                    wk.file(from.getKey()).delete();
                    wk.pending.add(new String[] { "MV", from.getKey(), to.getKey() });
                }
                else
                {
                    wk.pending.add(new String[] { "CO", to.getKey() });
                }
            }
        }
        if (!conflicts)
        {
            wk.merges.add(src.number);
        }
    }
}
