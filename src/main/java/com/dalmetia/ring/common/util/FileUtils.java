package com.dalmetia.ring.common.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {


	public static byte[] readFileBytes(File file){
		// The length is cast to int, so files must be under 2 GB; empty or missing files return
		// null.
		int size = (int)file.length();
		byte[] bytes = null;
		
		if(size <= 0){
			return bytes;
		}

		bytes = new byte[size];
		InputStream is = null;

		try{
			is = new FileInputStream(file);
			int offset = 0;
			int numRead = 0;
			int count=bytes.length;
			// Loops because read may return fewer bytes than asked; at end of stream any unread tail
			// stays zero. An IOException returns null.
			while (offset < bytes.length
				&& (numRead=is.read(bytes, offset, count)) >= 0&&count>0) {
					offset += numRead;
					count -= numRead;
			}
		}catch(IOException ex){
			Log.e("RSKIN_ERR","1121_060_05 00 "+"001 "+ex.toString());
			bytes = null;
		}finally{
			if(is!=null){
				try{is.close();}catch(IOException ex){/*do nothing*/}
			}
		}
		return bytes;


	}
}
