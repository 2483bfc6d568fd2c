/*
 * Externalizable record for one sticker group: a name, a map of localized names and a map of
 * stickers, written and read in the same order. CatalogInstaller picks its display name from
 * localizedNames and treats stickers as sticker id to image bytes.
 */
package com.obnevex.android.catalog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

public final class StickerGroup
    implements Externalizable
{

    public String name;
    public Map localizedNames;
    public Map stickers;

    public StickerGroup()
    {
        name = null;
        localizedNames = null;
        stickers = null;
    }

    public final void readExternal(ObjectInput oi)
        throws IOException, ClassNotFoundException
    {
        name = oi.readUTF();
        // Both maps are read as serialized objects. A stored object that is not a Map makes the
        // cast throw ClassCastException.
        localizedNames = (Map)oi.readObject();
        stickers = (Map)oi.readObject();
    }

    public final String toString()
    {
        return (new StringBuilder()).append("!").append(name).append(",").append(localizedNames).append(",").append(stickers).toString();
    }


    /**
     * The field order must match readExternal: the name as UTF, then the two maps as objects.
     */
    public final void writeExternal(ObjectOutput out)
        throws IOException
    {
        out.writeUTF(name);
        out.writeObject(localizedNames);
        out.writeObject(stickers);
    }
}
