/*
 * Rereads and rewrites the whole properties file on each call, and stores any value as its
 * toString text, unlike SAL, which accepts only strings, lists and maps.
 */
package com.atlassian.sal.api.pluginsettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the host's plug-in settings: string values kept in a properties file.
 */
public class PluginSettings
{
    private final File file;

    PluginSettings(File file)
    {
        this.file = file;
    }

    public synchronized Object get(String key)
    {
        return read().getProperty(key);
    }

    public synchronized Object put(String key, Object value)
    {
        Properties properties = read();
        Object previous = value == null
            ? properties.remove(key) : properties.setProperty(key, value.toString());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file))
        {
            properties.store(out, null);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        return previous;
    }

    private Properties read()
    {
        Properties properties = new Properties();
        if (file.exists())
        {
            try (InputStream in = new FileInputStream(file))
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return properties;
    }
}
