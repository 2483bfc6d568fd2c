/*
 * Externalizable record for one skin: an id, a map of localized names, a sticker string, optional
 * image bytes and an image type. readExternal and writeExternal handle the fields in the same
 * order. CatalogInstaller reads these records from base_01 and stores each one as a skin row.
 */
package com.obnevex.android.catalog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

public final class SkinEntry
    implements Externalizable
{

    public String stickers;
    public byte image[];
    public int imageType;
    public String id;
    public Map localizedNames;

    public SkinEntry()
    {
        localizedNames = null;
        id = null;
        stickers = null;
        image = null;
        // The image type is 1 until readExternal overwrites it.
        imageType = 1;
    }

    public final void readExternal(ObjectInput oi)
        throws IOException, ClassNotFoundException
    {
        int length = 0;
    	
        id = oi.readUTF();
        localizedNames = (Map)oi.readObject();
        stickers = oi.readUTF();
        // The image is length-prefixed. A length of zero or less reads no bytes and leaves image
        // null, matching writeExternal, which writes 0 for a null or empty image.
        length = oi.readInt();
        
        if(length > 0)
        {
        	image = new byte[length];        
        	oi.readFully(image);
        }
        else
        	image = null;
        
        // read() returns one byte (0 to 255, or -1 at end of stream) and write(int) keeps only the
        // low 8 bits. For example, an imageType of 256 is written and read back as 0.
        imageType = oi.read();
    }

    public final String toString()
    {
        // Produces "!id,stickers,imageLength,imageType,names" for debugging, with length 0 when
        // there is no image.
        return (new StringBuilder()).append("!").append(id).append(",").append(stickers).append(",").append(image == null ? 0 : image.length).append(",").append(imageType).append(",").append(localizedNames).toString();
    }


    public final void writeExternal(ObjectOutput out)
        throws IOException
    {
        // The write order must stay identical to readExternal: id, names, stickers, image length
        // and bytes, then the type byte.
        out.writeUTF(id);
        out.writeObject(localizedNames);
        out.writeUTF(stickers);
        
        if(image != null && image.length > 0){
        	out.writeInt(image.length);
        	out.write(image);
        }
        else
        	out.writeInt(0);        
        
        out.write(imageType);
    }
}
