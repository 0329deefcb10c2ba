/*
 * Fixed drawer labels that SliderUtilities.selectItem compares against the tapped entry in a
 * string switch.
 */
package in.bsnl.portal.common;

/**
 * Interface to define the menu item for Slider
 */
public interface SliderMenuItems {

	/**
	 * Each value must equal the text in sliderOptions exactly, case included, or its case never
	 * matches.
	 */
	String  item_home = "HOME",
			item_profile = "PROFILE",
			item_complaints = "COMPLAINTS",
			item_fancy_nos = "FANCY NUMBERS",
			item_accounts = "ACCOUNTS",
			item_exit = "EXIT",
			item_special_offers="SPECIAL OFFERS",
            item_cineplus="CINEMA PLUS",
			item_usage = "USAGE",
			item_history="HISTORY",
			item_billpay="BILL PAY",
			item_vas="VAS",
			item_recharge="RECHARGE",
			item_prepaid_in="PRE-PAID INFO",
			item_help="HELP",
			item_cineplus1="UPDATE REG MOBILE NO";

}
