/*
 * Holds a blank-string check, and a main method that only prints the display name of the UTF-8
 * charset.
 */
package com.x.platform.returnvalue.util;

import java.nio.charset.Charset;

public class _Strings {
	
    public static Boolean isNullOrEmpty(String str) {
        Boolean result = true;
        if (str == null) {
        	return result;
        }
        // Strings of only whitespace, such as "  ", also count as empty because trim() reduces
        // them to "".
        if ("".equals(str.trim())) {
        	return result;
        }        
    	return false;

    }
 
 

	public static void main(String[] args) {
		System.out.println(Charset.forName("utf-8").displayName());

	}

}
