/*
 * Checks the characters of a string using Unicode blocks and regular expressions. checkChar and
 * checkChar2 pass a string only when every char passes a per-char regex test. isChinese and
 * isChineseByName pass when at least one char qualifies. Each call stands alone and no state is
 * kept between calls.
 */
package com.branoro.glob.util;

import java.util.regex.Pattern;

/*
 * 判断字符中是否有非法字符
 */
public class CharUtil {
	 
	/**
	 * Returns true only if every char is in U+4E00–U+9FBF or is an ASCII letter or digit. An empty
	 * string returns true, and so does "ab中", while "a b" returns false at the space.
	 */
	public static boolean checkChar(String str) {  
	        char[] ch=str.toCharArray();  
	        for(int i=0; i<ch.length; i++) {  
	            char c = ch[i];  
	            if(!isChineseByREG(c)) {  
	                return false;  
	            }  
	        }  
	          
	        return true;  
	    }  

	/**
	 * Same loop as checkChar, but with only the ASCII letter-or-digit test, so "abc123" passes and
	 * "abc_" fails at the underscore. Empty input returns true.
	 */
	public static boolean checkChar2(String str) {  
	        char[] ch=str.toCharArray();  
	        for(int i=0; i<ch.length; i++) {  
	            char c = ch[i];  
	            if(!isEngByREG(c)) {  
	                return false;  
	            }  
	        }  
	          
	        return true;  
}  
	
	/**
	 * Classifies by Unicode block, so besides ideographs it also accepts CJK punctuation, general
	 * punctuation such as an em dash, and fullwidth/halfwidth forms.
	 */
	private static boolean isChinese(char c) {  
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);  
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A  
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B  
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION  
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS  
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {  
            return true;  
        }  
        return false;  
    }  
	
	
	/**
	 * Returns true at the first char found in one of those blocks. An empty string gives false,
	 * and a null string throws NullPointerException at toCharArray.
	 */
	public static boolean isChinese(String strName) {  
	        char[] ch = strName.toCharArray();  
	        for (int i = 0; i < ch.length; i++) {  
	            char c = ch[i];  
	            if (isChinese(c)) {  
	                return true;  
	            }  
	        }  
	  
	        return false;  
	    }  
	
	/**
	 * 正则表达式：验证汉字或字母数字
	 */
	public static boolean isChineseByREG(char str) {
		boolean flag = false;
		String s=""+str;
		if (s != null) {
			Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
			Pattern pattern2= Pattern.compile("[A-Za-z0-9]+");;
			// trim() turns a whitespace char into an empty string, which neither pattern finds, so
			// any whitespace char returns false.
			flag = (pattern.matcher(s.trim()).find()||pattern2.matcher(s.trim()).find());
		}
		return flag;
	}
	
	
	public static boolean isEngByREG(char str) {
		boolean flag = false;
		String s=""+str;
		if (s != null) {
			Pattern pattern2= Pattern.compile("[A-Za-z0-9]+");;
			flag = (pattern2.matcher(s.trim()).find());
		}
		return flag;
	}
	
	
	/**
	 * 判断输入的是否含有汉字
	 * 
	 * @param str
	 *            被校验的字符串
	 * @return true代表含有汉字
	 */
	public static boolean isChineseByName(String str) {
		if (str == null) {
			return false;
		}
		// Matches one char that is in the CJK Unified Ideographs block and is also assigned (not
		// category Cn). Because find() scans the trimmed string, a single such char anywhere is
		// enough.
		String reg = "[\\p{InCJK Unified Ideographs}&&\\P{Cn}]";
		Pattern pattern = Pattern.compile(reg);
		return pattern.matcher(str.trim()).find();
	}

}
