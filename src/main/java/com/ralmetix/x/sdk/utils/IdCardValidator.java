/*
 * Checks an 18-character id number in two steps: first its format, then a weighted checksum of the
 * first 17 digits.
 */
package com.ralmetix.x.sdk.utils;

/**
 * 18 位居民身份证号校验：17 位数字加一位校验码（0-9 或 X），校验码按 GB 11643 计算
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValid(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: seventeen 1s sum the weights to 100, and 100 % 11 = 1, so a check code of
            // '0' makes the number valid.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match the 'X' entry.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
