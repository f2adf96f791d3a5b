/*
 * Wraps a byte stream in a reader whose encoding is chosen on the first read. Up to three bytes
 * are peeked; a UTF-8, UTF-16BE or UTF-16LE byte-order mark picks the charset and is dropped, and
 * every other peeked byte is pushed back so the text starts intact.
 */
package com.evbetro.plastic.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads a stream in the encoding its byte-order mark names, skipping the mark; without one it
 * reads in the default encoding, or the platform's when that is null.
 */
public class UnicodeReader extends Reader
{
    public UnicodeReader(InputStream in, String defaultEncoding)
    {
        // The pushback buffer holds BOM_SIZE bytes, enough to unread every byte that init peeks.
        mIn = new PushbackInputStream(in, BOM_SIZE);
        mDefaultEncoding = defaultEncoding;
    }

    public int read(char[] cbuf, int off, int len) throws IOException
    {
        // init runs only on the first read; later reads go straight to the chosen reader.
        if (mReader == null)
            init();

        return mReader.read(cbuf, off, len);
    }

    public void close() throws IOException
    {
        // Before any read there is no reader yet, so the raw stream is closed directly.
        if (mReader != null)
            mReader.close();
        else
            mIn.close();
    }

    private void init() throws IOException
    {
        byte[] bom = new byte[BOM_SIZE];
        int read = 0;
        int n;

        // A single read may return fewer bytes than asked for, so this loops until it has three
        // bytes or the stream ends.
        while (read < BOM_SIZE && (n = mIn.read(bom, read, BOM_SIZE - read)) > 0)
            read += n;

        String encoding = mDefaultEncoding;
        int bomLength = 0;

        if (startsWith(bom, read, 0xEF, 0xBB, 0xBF))
        {
            encoding = "UTF-8";
            bomLength = 3;
        }
        else if (startsWith(bom, read, 0xFE, 0xFF))
        {
            encoding = "UTF-16BE";
            bomLength = 2;
        }
        else if (startsWith(bom, read, 0xFF, 0xFE))
        {
            encoding = "UTF-16LE";
            bomLength = 2;
        }

        // Example: a stream "AB" with no mark reads 2 bytes with bomLength 0, so both are unread;
        // after EF BB BF, read equals bomLength and nothing is unread.
        if (read > bomLength)
            mIn.unread(bom, bomLength, read - bomLength);

        mReader = (encoding == null)
            ? new InputStreamReader(mIn)
            : new InputStreamReader(mIn, encoding);
    }

    private static boolean startsWith(byte[] data, int length, int... mark)
    {
        if (length < mark.length)
            return false;

        for (int i = 0; i < mark.length; i++)
        {
            // Masks to 0-255 because Java bytes are signed, so 0xEF would otherwise compare as
            // -17.
            if ((data[i] & 0xFF) != mark[i])
                return false;
        }

        return true;
    }

    private static final int BOM_SIZE = 3;

    private PushbackInputStream mIn;
    private String mDefaultEncoding;
    private Reader mReader;
}
