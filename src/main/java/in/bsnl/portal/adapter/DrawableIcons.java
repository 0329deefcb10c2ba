/*
 * Keeps one static, mutable table of seventeen int values that callers index by position.
 */
package in.bsnl.portal.adapter;

public class DrawableIcons {
    /**
     * The entries are not unique: 2131231565 and 2131231026 each appear twice, so an entry's
     * position, not its value, identifies it.
     */
    public static int[] drawerHoverImages = new int[]{
            2131230984,
            2131231096,
            2131230934,
            2131231474,
            2131231562,
            2131230812,
            2131231095,
            2131231441,
            2131231075,
            2131231026,
            2131231565,
            2131231463,
            2131231092,
            2131231565,
            2131231026,
            2131231461,
            2131231074
    };

}
