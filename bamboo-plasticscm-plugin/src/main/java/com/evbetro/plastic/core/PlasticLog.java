/*
 * Lazily created singleton around the "PlasticSCMJavaCore" java.util.logging logger. The first
 * getPlasticLog call runs prepareLogging. Only when a logging.properties file exists in the
 * working directory does that method point the logging system at the file, create a "log"
 * directory and reread the configuration.
 */
package com.evbetro.plastic.core;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class PlasticLog
{
    private Logger mLog = Logger.getLogger("PlasticSCMJavaCore");

    private static PlasticLog mInstance = null; 

    private PlasticLog()
    {   
    }

    public static PlasticLog getPlasticLog()
    {
        if (mInstance == null)
        {
            mInstance = new PlasticLog();
            mInstance.prepareLogging();
        }
        return mInstance;
    }

    public Logger GetLogger()
    {
        return mLog;
    }

    /**
     * Relative paths resolve against the working directory; without the file, the logger keeps its
     * default setup and no directory is created.
     */
    public void prepareLogging()
    {
        File config = new File("logging.properties");

        mLog = Logger.getLogger("PlasticSCMJavaCore");

        if (!config.exists())
        {   
            // If there is no config, exit avoiding creation of the dir.
            return;
        }

        System.getProperties().setProperty("java.util.logging.config.file", 
            "logging.properties");
        
        
        try
        {
            File fileLog = new File("log");

            if (!fileLog.exists()) 
            {
                mLog.info("Creating the logging directory");
                
                fileLog.mkdir();
            }

            // readConfiguration reads the file named by the system property set above, so that
            // property must be set before this call.
            LogManager.getLogManager().readConfiguration();
        } 
        catch (IOException ex) 
        {
            mLog.log(Level.WARNING, "Problems to load the logging configuration file", ex);
        }   
    }
}
