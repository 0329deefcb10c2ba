package in.bsnl.portal.abhi;

import java.util.Comparator;

//Sorts country code items by country name, ignoring case

public class ShortUtility  implements Comparator<CountryCodeItem> {		

	    @Override
	    public int compare(CountryCodeItem o1, CountryCodeItem o2) {
	        return o1.getCountryName().compareToIgnoreCase(o2.getCountryName());
	    }
}
