/*
 * Parses one line of move output of the form <source><destination>code into source and destination
 * strings plus a numeric return value. Malformed input sets the return value to -1 and throws
 * PlasticException. parse then either rethrows it when aThrow is true or reports it through the
 * notifier's Error. A well-formed line is reported through Success with getItem's File.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.io.File;

public class MoveParser
        implements IOutputParser
{

    /***************************************************************/
    /* Public accessors.                                           */
    /***************************************************************/
    public File getItem()
    {
        // An empty or missing source gives null, so Success may receive a null item.
        if ((mSource == null) || mSource.equals("")) return null;
        return new File(mSource);
    }

    public String getSource()
    {
        return mSource;
    }

    public String getDestiantion()
    {
        return mDestination;
    }

    /***************************************************************/
    /* Parsing logic.                                              */
    /***************************************************************/
    public void parse(String aLine, INotifier aNotifier, boolean aThrow) throws PlasticException
    {
        try
        {
            //<aSource><aDestination>return-code

            // aSource
            if (!aLine.startsWith("<"))
            {
                mSource = null;
                mDestination = null;
                mReturnValue = -1;
                throw new PlasticException(aLine);
            }
            // The search starts at 1 to skip the opening '<'; for "<a><b>0" it finds 2, giving
            // source "a", then destination "b" and code "0".
            int aSourceEnd = aLine.indexOf(">",1);
            if (aSourceEnd < 0)
            {
                mSource = null;
                mDestination = null;
                mReturnValue = -1;
                throw new PlasticException(aLine);
            }
            mSource = aLine.substring (1, aSourceEnd);

            // aDestination
            int aDestinationStart = aLine.indexOf("<", aSourceEnd + 1);
            // When the destination part is missing, mSource keeps the value just read and only the
            // destination is cleared.
            if (aDestinationStart < 0)
            {
                mDestination = null;
                mReturnValue = -1;
                throw new PlasticException(aLine);
            }
            int aDestinationEnd = aLine.indexOf(">", aDestinationStart + 1);
            if (aDestinationEnd < 0)
            {
                mDestination = null;
                mReturnValue = -1;
                throw new PlasticException(aLine);
            }
            mDestination = aLine.substring (aDestinationStart + 1, aDestinationEnd);

            // return-code
            String aRetCode = aLine.substring(aDestinationEnd + 1, aLine.length()).replace('\n',' ').trim();

            // Only one character is accepted, so a code such as 10 or -1 is thrown as the message.
            if (aRetCode.length() > 1)
            {
                mReturnValue = -1;
                throw new PlasticException(aRetCode);
            }

            // An empty code, as in "<a><b>", fails to parse and becomes -1 without throwing.
            mReturnValue = getReturnValueFromString(aRetCode);

            if (aNotifier == null) return;
            aNotifier.Success (getItem(), getReturnValue());
        }
        catch (PlasticException e)
        {
            if (aThrow) throw e;
            if (aNotifier == null) return;
            aNotifier.Error(null, e);
        }
    }


   public void setNotifier (INotifier aNotifier)
   {
   }

   public int getReturnValue()
   {
       return mReturnValue;
   }

   public void reset()
   {
   }

   private int getReturnValueFromString (String aString)
   {
       try
       {
           return Integer.parseInt (aString);
       }
       catch (Exception e)
       {
       }

       return -1;
   }


   private String mSource;
   private String mDestination;
   private int mReturnValue = 0;
}
