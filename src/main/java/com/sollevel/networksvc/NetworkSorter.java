package com.sollevel.networksvc;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 * Default sort order: networks whose policy has sortToTop come first. An exclusive network ranks below a non-exclusive network of known access type;
 * against an unknown or other one, and between two exclusive networks, the stronger signal comes first. Two non-exclusive networks are ordered by
 * access type descending, then by signal level.
 */

public class NetworkSorter
{
	public static final int SORT_BY_DEFAULTS = 0;
	public static final int SORT_BY_SSID = 1;

	private Comparator<WiFiNetwork> mSortComparator;

	public NetworkSorter()
	{
		mSortComparator = new DefaultComparator();
	}

	class DefaultComparator
			implements Comparator<WiFiNetwork>
	{
		public int compare(WiFiNetwork o1, WiFiNetwork o2)
		{
			// A network with sortToTop is placed ahead without looking at the other network's
			// other properties.
			if (o1.mCmPolicy != null && o1.mCmPolicy.getSortToTop() == true)
			{
				return (o2.mCmPolicy != null && o2.mCmPolicy.getSortToTop() == true) ? 0 : -1;
			}
			if (o2.mCmPolicy != null && o2.mCmPolicy.getSortToTop() == true)
			{
				return 1;
			}
			/*
			 * An exclusive network compared with a non-exclusive one of unknown or other access type, or with another exclusive network, is ordered by
			 * signal level. Otherwise the non-exclusive network wins, and two non-exclusive networks are ordered by access type.
			 */

			if (o1.isExclusive() && !o2.isExclusive())
			{
				// Against an Unknown or Other access type, the exclusive network competes on
				// signal level only.
				if (o2.getAccessType().ordinal() == EnumAuthenticationMethod.Unknown.ordinal() || o2.getAccessType().ordinal() == EnumAuthenticationMethod.Other.ordinal())
				{
					return compareSiglvl(o1, o2);
				} else
				{
					return 1;
				}

			} else if (o2.isExclusive() && !o1.isExclusive())
			{
				if (o1.getAccessType().ordinal() == EnumAuthenticationMethod.Unknown.ordinal() || o1.getAccessType().ordinal() == EnumAuthenticationMethod.Other.ordinal())
				{
					return compareSiglvl(o1, o2);
				} else
				{
					return -1;
				}

			} else if (o1.isExclusive() && o2.isExclusive())
			{
				return compareSiglvl(o1, o2);

			} else if (!o1.isExclusive() && !o2.isExclusive())
			{
				/* Compares the type of networks */
				if (o1.getAccessType().ordinal() < o2.getAccessType().ordinal())
				{
					return 1;
				} else if (o1.getAccessType().ordinal() > o2.getAccessType().ordinal())
				{
					return -1;
				} else
				{
					return compareSiglvl(o1, o2);
				}
			}
			return 0;
		}
	}

	class NetworkNameComparator
			implements Comparator<WiFiNetwork>
	{
		public int compare(WiFiNetwork o1, WiFiNetwork o2)
		{
			// SSIDs are ordered ignoring case. mSsid must not be null.
			return o1.mSsid.compareToIgnoreCase(o2.mSsid);
		}
	}

	/**
	 * Stronger signal comes first: 80 against 40 returns -1, so the 80 network is placed ahead.
	 */
	private int compareSiglvl(WiFiNetwork o1, WiFiNetwork o2)
	{
		/* Compare order is reversed 100 -> 0 */
		final int siglvl1 = o1.mSignalLevel;
		final int siglvl2 = o2.mSignalLevel;
		return siglvl1 < siglvl2 ? 1 : (siglvl1 == siglvl2 ? 0 : -1);
	}

	public void sortNetworks(ArrayList<WiFiNetwork> networks)
	{
		// Sorts the caller's list in place. Collections.sort is stable, so entries that compare
		// equal keep their order.
		Collections.sort(networks, mSortComparator);
	}
}
