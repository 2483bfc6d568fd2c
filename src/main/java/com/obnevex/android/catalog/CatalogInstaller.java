/*
 * Installs the bundled sticker and skin catalog into a content provider. Two raw resources are
 * read as record streams, stkr_01 as StickerGroup objects and base_01 as SkinEntry objects. Each
 * item's display name comes from the language in R.string.locale, falling back to the "e" entry.
 * Rows are inserted under three paths of RingDataInstallerContract.CONTENT_URI. The first skin
 * inserted also becomes the default media key and default stickers in SettingPrefs.
 */
package com.obnevex.android.catalog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dalmetia.ring.common.util.ImageUtils;
import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.data.io.RecordInputStream;
import com.obnevex.android.common.RingDataInstallerContract;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CatalogInstaller
{
	private Context context = null;
    
    public CatalogInstaller(Context context)
    {	
    	this.context = context;
    }    
    
    /**
     * The stream holds a count from one read() call followed by that many StickerGroup records.
     * Any exception is printed and the groups read so far are returned, so a damaged resource
     * gives a partial or empty list instead of an error.
     */
    private static List readStickerGroups(InputStream inputStream)
    {
        List list = new ArrayList();
        RecordInputStream recordStream = null;
        
        try
        {
            recordStream = new RecordInputStream(inputStream);
            int count = recordStream.read();
            
            // A count of zero or less yields an empty list.
            for (int index = 0; index < count; index++)
            {
                StickerGroup stickerGroup = new StickerGroup();
                stickerGroup.readExternal(recordStream);
                list.add(stickerGroup);
            }
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        finally{
            if(recordStream != null)
				try {
					recordStream.close();
		} catch (IOException e) {
		}
        }        
        
        return list;
    }

    /**
     * Same layout as readStickerGroups, a count followed by SkinEntry records. Partial results are
     * returned on any exception.
     */
    private static List readSkinEntries(InputStream inputStream)
    {
        List list = new ArrayList();
        RecordInputStream recordStream = null;
        
        try
        {
            recordStream = new RecordInputStream(inputStream);
            int count = recordStream.read();
            
            for (int index = 0; index < count; index++)
            {
                SkinEntry skinEntry = new SkinEntry();
                skinEntry.readExternal(recordStream);
                list.add(skinEntry);
            } 
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        finally{
            if(recordStream != null)
				try {
					recordStream.close();
		} catch (IOException e) {
		}
        }        
        
        return list;
    }


    public final void installCatalog()
    {
    
    	Uri stickerGroupUri = Uri.withAppendedPath(RingDataInstallerContract.CONTENT_URI,
                "sticker_group_path");
        Uri stickerDataUri = Uri.withAppendedPath(RingDataInstallerContract.CONTENT_URI,
                "sticker_data_path");
        Uri skinDataUri = Uri.withAppendedPath(RingDataInstallerContract.CONTENT_URI,
                "skin_data_path");
        
        String language = null;
        
        ContentValues values = null;
        ContentResolver resolver = context.getContentResolver();
        
        
        // The locale string is used as the key into each item's localizedNames map.
        language = context.getString(R.string.locale);
        
        
        List stickerGroups = readStickerGroups(context.getResources().openRawResource(R.raw.stkr_01));
        Iterator stickerGroupIter = stickerGroups.iterator();
        
        // One ContentValues object is reused for every insert. clear() before each row keeps keys
        // from the previous row, such as stk_img, out of the next one.
        values = new ContentValues();
        
        while(stickerGroupIter.hasNext())
        {
        	StickerGroup group = (StickerGroup)stickerGroupIter.next();
        	String name = (String)group.localizedNames.get(language);
        	
        	// For example, if the locale key maps to a blank or missing name, the "e" entry is
        	// used, and that entry may itself be absent.
        	if(NumberStringUtils.isBlank(name))
        		name = (String)group.localizedNames.get("e");
        	
        	values.clear();
        	values.put("stk_nm", name);
        	// The group row carries only the name. Each sticker row below repeats that name to
        	// link itself to the group.
        	resolver.insert(stickerGroupUri, values);
        	
        	// Keys are treated as sticker ids and values as image bytes, giving one stickerDataUri
        	// row per entry.
        	Map data = group.stickers;
        	Iterator keyIter = data.keySet().iterator();
        	
        	while(keyIter.hasNext())
        	{
        		String key = (String)keyIter.next();
        		byte bytes[] = (byte[])data.get(key);
        		
        		values.clear();
        		values.put("stk_nm", name);
        		values.put("stk_id", key);
        		values.put("stk_img", bytes);
        		
        		resolver.insert(stickerDataUri, values);
        	}
        }
        
        // Ensures only the first skin in base_01 sets the defaults; later skins are inserted
        // without touching settings.
        boolean defaultChosen = false;
        List catalogs = readSkinEntries(context.getResources().openRawResource(R.raw.base_01));
        Iterator catalogIter = catalogs.iterator();
        
        while(catalogIter.hasNext())
        {
        	SkinEntry skinEntry = (SkinEntry)catalogIter.next();
        	String localizedName = (String)skinEntry.localizedNames.get(language);
        	
        	if(NumberStringUtils.isBlank(localizedName))
        		localizedName = (String)skinEntry.localizedNames.get("e");
        	
        	values.clear();
        	values.put("skin_id", skinEntry.id);
        	// The skin id fills both skin_id and cnt_id.
        	values.put("cnt_id", skinEntry.id);
        	values.put("cnt_desc", skinEntry.stickers);
        	values.put("cnt_nm", localizedName);
        	values.put("skin_img", skinEntry.image);
        	values.put("img_type", Integer.valueOf(skinEntry.imageType));
        	// The thumbnail is derived from the same image bytes stored in skin_img.
        	values.put("tmb_img", ImageUtils.toThumbnailPng(skinEntry.image));
        	
        	resolver.insert(skinDataUri, values);
        	
        	// The first installed skin becomes the default setting
        	if(! defaultChosen)
        	{
        		defaultChosen = true;
        		
        		// The defaults are written after the first insert call returns, whatever that
        		// insert produced.
        		SettingPrefs.setDefaultMediaKey(skinEntry.id);
        		SettingPrefs.setDefaultStickers(skinEntry.stickers);
        	}
        }
    }
}
