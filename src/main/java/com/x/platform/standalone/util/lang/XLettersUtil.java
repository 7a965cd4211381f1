/*
 * Turns int codes into a string and emits source text that calls such a builder. toString maps
 * each code to one char, while toCode goes the other way and writes a string's characters out as a
 * call expression.
 */
package com.x.platform.standalone.util.lang;

import java.nio.charset.Charset;

public class XLettersUtil {

    public static String toString(Integer... letters) {
        StringBuilder sb = new StringBuilder();
        for (Integer i : letters) {
            // Only the low 16 bits survive the char cast, and the XOR with Integer.MAX_VALUE flips
            // them, so the code Integer.MAX_VALUE ^ 'a' yields 'a'.
            sb.append((char) (Integer.MAX_VALUE ^ i));
        }
        return sb.toString();
    }

    public static String toCode(String str){
        char[] letters = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        sb.append("LettersUtil.toString(");
        for (int i : letters) {
            // Digits get a leading underscore, so "utf-8" becomes
            // LettersUtil.toString(u,t,f,-,_8).
            if(Character.isDigit(i)){
                sb.append("_");
                sb.append((char)i);
                sb.append(",");
            }else{
                sb.append((char)i);
                sb.append(",");
            }

        }
        if(sb.length() > 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();
    }


    public static void main(String[] args) {
        System.out.println(toCode("xclsylgqqcdyqxdgdsyl2222"));
        System.out.println(toCode("wqnmlgba"));
        System.out.println(toCode("utf-8"));
        System.out.println(45);
        System.out.println(Charset.forName("utf8").equals(Charset.forName("utf-8")));
    }
}
