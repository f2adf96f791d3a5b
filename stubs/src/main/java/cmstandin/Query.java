/*
 * Parses a where clause into field, operator and value conditions, and tests the field maps that
 * objects builds for changesets, revisions and branches against all of them. Numbers and dates
 * compare by value, and other fields compare as text after a leading "br:" is dropped. For "=" and
 * "!=", text also counts as equal when the value is -1 and the field is empty, or, for name, when
 * the field ends in "/value". An attribute condition picks the attribute that later attrvalue
 * conditions test, and the object must have that attribute.
 */
package cmstandin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the cm stand-in: the objects that `cm find` lists, by field, and the where clause that
 * filters them (conditions joined by "and"; strings in single quotes, numbers bare).
 */
class Query
{
    private static final Pattern CONDITION =
        Pattern.compile("^\\s*(\\w+)\\s*(>=|<=|!=|<>|=|>|<)\\s*'?(.*?)'?\\s*$");

    private final List<String[]> conditions = new ArrayList<String[]>();

    Query(String where)
    {
        String clause = where.trim().replaceFirst("(?i)^where\\s*", "");
        if (clause.isEmpty())
        {
            return;
        }
        for (String condition : clause.split("(?i)\\s+and\\s+"))
        {
            Matcher m = CONDITION.matcher(condition);
            if (!m.matches())
            {
                throw new CmShell.CmError("Bad where clause: " + where);
            }
            conditions.add(new String[] { m.group(1).toLowerCase(), m.group(2), m.group(3) });
        }
    }

    /** Every object of a kind in a repository, as its fields. */
    static List<Map<String, Object>> objects(Store.Repo repo, String type)
    {
        List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
        if (type.startsWith("changeset"))
        {
            for (Store.Changeset cs : repo.changesets.values())
            {
                Map<String, Object> f = new LinkedHashMap<String, Object>();
                f.put("id", 1000 + cs.number);
                f.put("changesetid", cs.number);
                f.put("branch", cs.branch);
                f.put("date", cs.date);
                f.put("owner", cs.owner);
                f.put("repository", repo.name);
                f.put("repserver", repo.server);
                f.put("comment", cs.comment);
                f.put("guid", cs.guid());
                f.put("parent", cs.parent);
                objects.add(f);
            }
        }
        else if (type.startsWith("revision"))
        {
            for (Store.Revision rev : repo.revisions.values())
            {
                Map<String, Object> f = new LinkedHashMap<String, Object>();
                f.put("id", rev.id);
                f.put("parent", rev.parent);
                f.put("date", rev.changeset.date);
                f.put("branch", "br:" + rev.changeset.branch);
                f.put("changeset", rev.changeset.number);
                f.put("repository", repo.name);
                f.put("repserver", repo.server);
                f.put("item", rev.path);
                f.put("itemid", rev.item);
                f.put("comment", rev.changeset.comment);
                f.put("owner", rev.changeset.owner);
                objects.add(f);
            }
        }
        else if (type.startsWith("branch"))
        {
            for (Store.Branch branch : repo.branches.values())
            {
                Store.Changeset head = repo.head(branch);
                Map<String, Object> f = new LinkedHashMap<String, Object>();
                f.put("id", 100 + branch.id);
                f.put("name", branch.name);
                f.put("parent", branch.parent() == null ? "" : branch.parent());
                f.put("date", head == null ? new Date(0) : head.date);
                f.put("owner", head == null ? repo.owner : head.owner);
                f.put("repository", repo.name);
                f.put("repserver", repo.server);
                f.put("comment", "");
                f.put("type", "T");
                f.put("changeset", head == null ? -1 : head.number);
                f.put("attributes", branch.attributes);
                objects.add(f);
            }
        }
        else
        {
            throw new CmShell.CmError("Unknown object type: " + type);
        }
        return objects;
    }

    @SuppressWarnings("unchecked")
    boolean matches(Map<String, Object> fields)
    {
        String attribute = null;
        for (String[] c : conditions)
        {
            if (c[0].equals("attribute"))
            {
                attribute = c[2];
            }
            else if (c[0].equals("attrvalue"))
            {
                Map<String, String> attributes = (Map<String, String>)fields.get("attributes");
                if (attributes == null || !compare(attributes.get(attribute), c[1], c[2], false))
                {
                    return false;
                }
            }
            else if (!fields.containsKey(c[0]))
            {
                throw new CmShell.CmError("Unknown field in where clause: " + c[0]);
            }
            else if (!compare(fields.get(c[0]), c[1], c[2], c[0].equals("name")))
            {
                return false;
            }
        }
        if (attribute != null)
        {
            Map<String, String> attributes = (Map<String, String>)fields.get("attributes");
            return attributes != null && attributes.containsKey(attribute);
        }
        return true;
    }

    private static boolean compare(Object field, String op, String value, boolean shortNameToo)
    {
        int order;
        if (field instanceof Number)
        {
            order = Long.compare(((Number)field).longValue(), Long.parseLong(value));
        }
        else if (field instanceof Date)
        {
            order = ((Date)field).compareTo(Store.parseDate(value));
        }
        else
        {
            String text = field == null ? "" : field.toString().replaceFirst("^br:", "");
            String wanted = value.replaceFirst("^br:", "");
            boolean same = text.equals(wanted) || (wanted.equals("-1") && text.isEmpty())
                || (shortNameToo && text.endsWith("/" + wanted));
            order = same ? 0 : 1;
            if (!op.equals("=") && !op.equals("!=") && !op.equals("<>"))
            {
                order = text.compareTo(wanted);
            }
        }
        switch (op)
        {
            case "=": return order == 0;
            case "!=": case "<>": return order != 0;
            case ">": return order > 0;
            case ">=": return order >= 0;
            case "<": return order < 0;
            default: return order <= 0;
        }
    }
}
