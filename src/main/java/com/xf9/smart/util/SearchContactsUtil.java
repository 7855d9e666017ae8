package com.xf9.smart.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Finds the contact name of a phone number, for the incoming-call notice sent to the band.
 */
public class SearchContactsUtil {

    /**
     * Name of the first contact whose number matches number (one may end with the other, so
     * country prefixes are tolerated); number itself when none matches or contacts cannot be
     * read.
     */
    public static String lookForContacts(Context context, String number) {
        String incoming = digitsOf(number);
        if (TextUtils.isEmpty(incoming)) {
            return number;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return number;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String stored = digitsOf(cursor.getString(1));
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(stored)
                        && ValidUtil.hasThisPerson(stored, incoming)) {
                    return name;
                }
            }
        } catch (SecurityException e) {
            // No READ_CONTACTS permission: the number is shown as it is.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }

    /**
     * The number without spaces, dashes and brackets.
     */
    private static String digitsOf(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-()]", "");
    }
}
