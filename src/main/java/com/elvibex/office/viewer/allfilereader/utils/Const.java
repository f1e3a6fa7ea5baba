/*
 * Holds shared keys: user-type codes, in-app product and subscription ids, and keys for
 * notification data. The fields are public static but not final, so any code can reassign them at
 * runtime.
 */
package com.elvibex.office.viewer.allfilereader.utils;

public class Const {

    //document reader
    public static String DOCUMENT_READER = "DocumentReader";

    // user types
    public static int FreeUser = 1;
    public static int PaidUser = 2;
    /**
     * Zero is also the default of an int field that was never assigned.
     */
    public static int NewUser = 0;

    public static String Item_SKU_Product = "document_app_ad_free";      // in-app purchase
    public static String Item_SKU_PerMonth_Product_SB = "document_sp_per_month";  // subscription monthly
    public static String Item_SKU_PerYear_Product_SB = "document_sp_per_year";  // subscription yearly

    //notification
    public static String NotificationTarget = "notificationTarget";
    public static String NotificationTargetApp = "targetApp";
    public static String NotificationID = "notificationID";
    public static String ImageUrl = "imageUrl";
    public static String Message = "message";
    public static String PackageName = "packageName";

    public static String admin = "admin";

    public static String chatId = "chatId";

}
