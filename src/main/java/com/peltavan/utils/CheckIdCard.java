package com.peltavan.utils;

/**
 * Checks of a resident ID number (18 characters with check digit, or the old 15-digit form) and
 * of the birthday and gender read with it.
 */
public class CheckIdCard {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidatedAllIdcard(String idNo) {
        if (idNo == null) {
            return false;
        }
        idNo = idNo.trim().toUpperCase();
        if (idNo.matches("\\d{15}")) {
            return MyTimeUtils.isValidDate("19" + idNo.substring(6, 12));
        }
        if (!idNo.matches("\\d{17}[0-9X]") || !MyTimeUtils.isValidDate(idNo.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHT[i];
        }
        return CHECK[sum % 11] == idNo.charAt(17);
    }

    /** The birthday's digits (any separators) must be the date inside the ID number. */
    public static boolean checkBirthDay(String idNo, String birthday) {
        if (idNo == null || birthday == null) {
            return false;
        }
        String[] parts = birthday.trim().split("\\D+");
        String digits = parts.length == 3
                ? parts[0] + (parts[1].length() == 1 ? "0" : "") + parts[1] + (parts[2].length() == 1 ? "0" : "") + parts[2]
                : birthday.replaceAll("\\D", "");
        String fromId = idNo.trim().length() == 15 ? "19" + idNo.trim().substring(6, 12) : idNo.trim().substring(6, 14);
        return digits.equals(fromId);
    }

    /** An odd sequence digit is 男, an even one 女. */
    public static boolean checkGender(String idNo, String gender) {
        if (idNo == null || gender == null) {
            return false;
        }
        String id = idNo.trim();
        int digit = id.charAt(id.length() == 15 ? 14 : 16) - '0';
        return gender.trim().equals(digit % 2 == 1 ? "男" : "女");
    }
}
