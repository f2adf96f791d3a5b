package com.evbetro.plastic.core;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultDateFormat
{
    /**
     * Output depends on the JVM default locale at call time, so it can differ between machines.
     */
    public String format(Date date)
    {
        // This class is an abstraction to the default java date format.
        DateFormat defaultFormat = getJVMDateFormat();
        return defaultFormat.format(date);
    }

    private DateFormat getJVMDateFormat()
    {
        // Short date with medium time, built fresh on each call because DateFormat is not thread
        // safe.
        return DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.MEDIUM,
                Locale.getDefault());
    }
}
