package in.bsnl.portal.constants;

/**
 * Flags kept for the life of the process: whether the help screen was shown and whether a login
 * was tried.
 */
public class Constants {
    public static boolean isTempHelpScreenDisplayed = false;
    public static boolean isLoginTriedOnce = false;
}
