package com.dalmetia.ring.common.util;

/**
 * Search keys for contact names, so a name can be found by the initial consonants of its Hangul
 * syllables (the keyword "ㅎㄱㄷ" finds 홍길동).
 */
public final class NameUtils
{
	/**
	 * Initial consonants (choseong) of the Hangul syllables, in syllable order, as the letters
	 * typed on a keyboard.
	 */
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	
	private static final char FIRST_SYLLABLE = '\uAC00';
	
	private static final char LAST_SYLLABLE = '\uD7A3';
	
	/**
	 * Each syllable block has 21 vowels times 28 finals.
	 */
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;
	
	/**
	 * Gives the name with each Hangul syllable replaced by its initial consonant, unless the
	 * syllable itself appears in the keyword (so a keyword mixing whole syllables and initials,
	 * like "홍ㄱ", is found too). Other characters are kept as they are.
	 * @param name name of the contact
	 * @param keyword the typed search keyword
	 * @return search key of the name
	 */
	public static String toSearchKey(String name, String keyword)
	{
		StringBuilder key = new StringBuilder(name.length());
		
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			
			if (c >= FIRST_SYLLABLE && c <= LAST_SYLLABLE && keyword.indexOf(c) < 0)
			{
				key.append(INITIALS.charAt((c - FIRST_SYLLABLE) / SYLLABLES_PER_INITIAL));
			}
			else
			{
				key.append(c);
			}
		}
		return key.toString();
	}
}
