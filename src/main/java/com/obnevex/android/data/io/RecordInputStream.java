package com.obnevex.android.data.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads the bundled catalog records (raw resources written with an ObjectOutputStream): read()
 * gives the count byte, and each StickerGroup / SkinEntry reads its fields with readExternal.
 */
public final class RecordInputStream extends ObjectInputStream
{
    /**
     * Reads the stream header at once, so a stream without one throws here.
     *
     * @param in the raw catalog stream
     * @throws IOException when the header is missing or cannot be read
     */
    public RecordInputStream(InputStream in) throws IOException
    {
        super(in);
    }
}
