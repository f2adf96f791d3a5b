/*
 * Keeps one Java-serialized object per module key in a .ser file; load gives null when no file
 * exists, and I/O errors surface as IllegalStateException.
 */
package com.atlassian.fisheye.plugin.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stand-in for the FishEye host: keeps one module's configuration in a file of the host's data
 * folder, so that it survives a restart.
 */
public class ModuleConfigurationStore
{
    private final File file;

    public ModuleConfigurationStore(File folder, String moduleKey)
    {
        this.file = new File(folder, moduleKey + ".ser");
    }

    public synchronized Object load()
    {
        if (!file.exists())
        {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            return in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public synchronized void save(Serializable value)
    {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(value);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
