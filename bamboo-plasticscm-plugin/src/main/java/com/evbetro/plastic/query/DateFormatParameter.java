package com.evbetro.plastic.query;

import com.evbetro.plastic.commontypes.RepositoryObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date format that queries ask cm for, and the same format for dates in where clauses.
 */
public class DateFormatParameter
{
    public static String getDateFormatParameter()
    {
        return "--dateformat=" + RepositoryObject.DEFAULT_SORTABLE_FORMAT;
    }

    /**
     * No time zone or locale is set, so the JVM defaults decide how the date is written.
     */
    public static String getDateParameterAsString(Date date)
    {
        // SimpleDateFormat is not thread safe, so a new one is built on each call.
        return new SimpleDateFormat(RepositoryObject.DEFAULT_SORTABLE_FORMAT).format(date);
    }
}
