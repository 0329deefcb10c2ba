/*
 * Holds a home-screen tile's display name and a colour int. It also defines string constants whose
 * values are the tile labels.
 */
package in.bsnl.portal.model;

public class HomeScreenItem {

    public static final String FANCY_NUMBERS = "Fancy Numbers";

    public static final String PREPAIS_IN= "Pre-paid Info";
    public static final String FAQ= "FAQ";
    public static final String RECHARGE= "Recharge";
    public static final String UC_Certi= "Customer Certificate";
    /**
     * Each constant's value, not its name, is the text stored in a tile's name; for example,
     * FOMOFONE's value is AddFone and REWARDS's value is Complaints.
     */
    public static final String FOMOFONE= "AddFone";
    public static final String REWARDS= "Complaints";
    public static final String SPECIAL_OFFERS= "Special Offers";
    public static final String HOTSPTS_4G= "4G Hotspots";
    public static final String ACCOUNTS= "Accounts";
    public static final String USAGE= "Usage";

    public static final String BILL_PAY= "Bill Pay";
    public static final String HISTORY= "History";
    public static final String CINEMA_PLUS= "Cinema Plus";
    public static final String CINEMA_RMN= "Update Reg Mobile No";
    public static final String BOOKFIBER = "Book New Connection";
    public static final String TRACK_FIBER = "Track Fiber";

    private String name;
    /**
     * A packed colour int. It stays 0 until setColor is called.
     */
    private int color;

    /**
     * The no-argument constructor leaves name null and color 0.
     */
    public HomeScreenItem() {
    }

    /**
     * Sets only the name. The colour stays 0 until setColor is called.
     */
    public HomeScreenItem(String name) {
        this.name = name;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
