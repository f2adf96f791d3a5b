package com.atlassian.crucible.scm;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Crucible SCM SPI: the details of one revision, by name.
 */
public class RevisionData
{
    private final Map<String, Object> details = new TreeMap<String, Object>();

    public void setDetail(String name, Object value)
    {
        details.put(name, value);
    }

    public Map<String, Object> getDetails()
    {
        return details;
    }
}
