/*
 * Subclasses give the keys, paths and texts. getText scans each atlassian-plugin.xml on the class
 * path for i18n resources, formats the first one holding the key, and otherwise returns the key.
 */
package com.atlassian.bamboo.v2.build.agent.capability;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Bamboo host: an agent capability type for an executable. Its texts come from
 * the i18n resources that the plug-ins' atlassian-plugin.xml name.
 */
public abstract class AbstractMultipleExecutableCapabilityTypeModule
{
    private static final Pattern I18N =
        Pattern.compile("<resource[^>]*type=\"i18n\"[^>]*location=\"([^\"]+)\"");

    public abstract String getExecutableKindKey();

    public abstract String getCapabilityUndefinedKey();

    public abstract String getCapabilityKindUndefinedKey();

    public abstract String getMandatoryCapabilityKey();

    public abstract List<String> getAdditionalCapabilityKeys();

    public abstract List<String> getDefaultWindowPaths();

    public abstract String getExecutableFilename();

    public abstract String getExecutableDescription(String key);

    /** The text of a key, its {0}... filled from args; the key itself when no resource has it. */
    protected String getText(String key, String[] args)
    {
        try
        {
            for (URL descriptor : Collections.list(getClass().getClassLoader().getResources("atlassian-plugin.xml")))
            {
                Matcher m = I18N.matcher(read(descriptor.openStream()));
                while (m.find())
                {
                    String location = m.group(1).replace('.', '/') + ".properties";
                    InputStream in = getClass().getClassLoader().getResourceAsStream(location);
                    Properties texts = new Properties();
                    if (in != null)
                    {
                        texts.load(in);
                        in.close();
                    }
                    if (texts.containsKey(key))
                    {
                        return MessageFormat.format(texts.getProperty(key), (Object[]) args);
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return key;
    }

    private static String read(InputStream in) throws IOException
    {
        try (java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A"))
        {
            return s.hasNext() ? s.next() : "";
        }
    }
}
