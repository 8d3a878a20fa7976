/*
 * Static, mutable settings read across the app: storage folder name, ad unit ids, developer name
 * and the ad switch.
 */
package Config;

public class Config_2
{
    public static String FolderName = "InstaD";
    public static String AdmobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String AdmobInterstetialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String DevloperName = "example_dev";
    public static Boolean AdmobIsActive = true;
}
