/*
 * Turns strings of 5-bit symbols into text: each group of 13 characters is packed into a long,
 * XORed with the instance key and written out as 8 big-endian bytes. Results are cached per input
 * string for the life of the instance.
 */
package com.dalmetia.ring.common.util;

import java.util.HashMap;
import java.util.Map;

public final class XorBase32Decoder
{
	private static final String BASE32_NOPAD = "G5DPVMRZB4U9W8FQLA7H3SC6ETXJ2YKN";
	
	private static char[] alphabet;
	private static long[] reverseIndex;
	
	private Map cache = new HashMap();
	private long key = 0;
	
	public XorBase32Decoder(long key)
	{
		initTables();
		this.key = key;
	}
	
	/**
	 * Rebuilds the static tables on every construction; reverseIndex has 91 slots, so a character
	 * outside the alphabet up to 'Z' counts as 0 and any higher char code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void initTables()
	{
		alphabet = new char[BASE32_NOPAD.length()];
		reverseIndex = new long[91];
		
		for(int i=0;i<BASE32_NOPAD.length();i++) 
		{
			alphabet[i] = BASE32_NOPAD.charAt(i);
			reverseIndex[BASE32_NOPAD.charAt(i)] = i;
		}
	}
	
	private byte[] decodeBytes(String contents)
	{
		char[] nchars = contents.toCharArray();
		long[] ints = new long[nchars.length/13];
		
		if(nchars.length%13 > 0) 
		{
			ints = new long[ints.length+1];
		}
		
		int i,j,k = 0;
		
		for(i=0;i<ints.length;i++) 
		{
			long v = 0;
			// The last group may be shorter than 13; shifts are measured from the group's end, so
			// its symbols fill the low bits.
			int x = k+13 < nchars.length ? k+13 : nchars.length;
			
			for(j=k;j<x;j++) 
			{
				// Each symbol adds 5 bits; in a full group the first one is shifted by 60 and the
				// last by 0.
				v += (long)reverseIndex[nchars[j]]<<((x-j-1)*5);
			}
			ints[i] = v^key;
			k += 13;
		}
		
		byte[] bytes = new byte[ints.length*8];
	
		for(i=0;i<ints.length;i++) 
		{
			long b64 = (long)ints[i];
			byte[] t = new byte[8];
			
			for(j=7;j>=0;j--) 
			{
				t[j] = (byte)(b64&0xffL);
				b64 >>= 8;
			}

			System.arraycopy(t, 0, bytes, i*8, 8);
		}
		
		return bytes;
	}
	
	public final String decode(String key)
	{
		String bytes  = (String)cache.get(key);
		
		if(bytes == null)
		{ 
			// new String uses the platform default charset, and trim strips leading and trailing
			// characters up to space, zero chars included.
			bytes = new String(decodeBytes(key)).trim();
			cache.put(key, bytes);
		}
		
		return bytes;
	}
}
