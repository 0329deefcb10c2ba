/*
 * Turns one whitelist record, already split into string tokens, into a HotSpot. parseOneLine reads
 * token 0 as the action, and that action decides how many tokens are required and which fields get
 * filled, by column position. Every field goes through the same helpers: a token that is null or
 * blank after trimming becomes null, and a blank mandatory token raises WhiteListParseException
 * naming its column index. SEPARATOR, SEPARATOR_CHAR and QUOTE_CHAR expose the comma and the
 * double quote as public constants.
 */
package com.talrovel.accuroam.model.whitelist;

import com.talrovel.accuroam.AccuROAMConstants;
import com.talrovel.accuroam.exceptions.WhiteListParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses scv content stream with hotspot whitelist entries.
 * 
 */
public class WhiteListParser {
	static {
		AccuROAMConstants.tag(WhiteListParser.class);
	}

	public WhiteListParser(InputStream scv) throws IOException, WhiteListParseException {

	}

	public List<HotSpot> parseHotspotsList(int lastUpdateRevision) throws IOException, WhiteListParseException {
		return new ArrayList<HotSpot>();
	}

	public int getPreviousRevision() {
		return 0;
	}

	public int getCurrentRevision() {
		return 0;
	}

	public String getDefaultTestUrl() {
		return null;
	}

	public static final String SEPARATOR = ",";
	public static final char QUOTE_CHAR = '"';
	public static final char SEPARATOR_CHAR = SEPARATOR.charAt(0);

	/**
	 * The action is parsed before any length check, so an empty array fails with
	 * ArrayIndexOutOfBoundsException rather than WhiteListParseException.
	 */
	public HotSpot parseOneLine(String[] tokens) throws WhiteListParseException {
		HotSpot hotSpot = new HotSpot();
		Action action = parseAction(tokens[0]);
		hotSpot.setAction(action);
		switch (action) {
		case ADD:
		case MODIFY:
			// For example, a 16-token ADD row is rejected here with "should be 17 instead of 16".
			if (tokens.length != 17) {
				throw new WhiteListParseException(
						"Illegal number of tokens during ADD/MODIFY hotspot whitelist parsing (should be 17 instead of "
								+ tokens.length + ")");
			}
			hotSpot.setUniqueId(parseField(tokens[1], true /* mandatory */, 1));
			hotSpot.setSsid(parseField(tokens[2], true /* mandatory */, 2));
			Boolean eapsim;
			{
				// Only an exact "T" or "F" is accepted; because parseField does not trim, " T" or
				// "t" falls through to the exception.
				String temp = parseField(tokens[3], true /* mandatory */, 3);
				if (temp.equals("T")) {
					eapsim = Boolean.TRUE;
				} else if (temp.equals("F")) {
					eapsim = Boolean.FALSE;
				} else {
					throw new WhiteListParseException("Unknown value (" + temp + ") for EAP-SIM field.");
				}
			}
			hotSpot.setEapSim(eapsim);
			hotSpot.setType(parseSsidsType(tokens[4]));
			hotSpot.setCountry(parseField(tokens[5], true /* mandatory */, 5));
			hotSpot.setCity(parseField(tokens[6], true /* mandatory */, 6));
			hotSpot.setVenueType(parseField(tokens[7], true /* mandatory */, 7));

			// Columns 8 to 12 are optional and become null when blank; non-blank values are kept
			// with any surrounding spaces.
			hotSpot.setBusinessName(parseField(tokens[8], false /* mandatory */, 8));
			hotSpot.setWebSite(parseField(tokens[9], false /* mandatory */, 9));
			hotSpot.setAddress(parseField(tokens[10], false /* mandatory */, 10));
			hotSpot.setPhone(parseField(tokens[11], false /* mandatory */, 11));
			hotSpot.setFax(parseField(tokens[12], false /* mandatory */, 12));

			// parseDouble trims first, so " 48.85 " gives 48.85; non-numeric text throws
			// NumberFormatException, not WhiteListParseException.
			Double latitude = parseDouble(tokens[13], false /* mandatory */, 13);
			Double longitude = parseDouble(tokens[14], false /* mandatory */, 14);
			// Coordinates are set only as a pair; when both columns are blank, the HotSpot's
			// coordinates are left untouched.
			if (latitude != null && longitude != null) {
				// use a geo-location
				hotSpot.setLatitude(latitude.doubleValue());
				hotSpot.setLongitude(longitude.doubleValue());
			}
			if ((latitude != null && longitude == null) || (latitude == null && longitude != null)) {
				throw new WhiteListParseException("Corrupted geoposition (either latitude or longitude is missing)");
			}

			hotSpot.setTestUrl(parseField(tokens[15], false /* mandatory */, 15));
			hotSpot.setDisplayName(parseField(tokens[16], false /* mandatory */, 16));
			break;
		case DELETE:
			if (tokens.length != 2) {
				throw new WhiteListParseException(
						"Illegal number of tokens during DELETE hotspot whitelist parsing (should be 2 instead of "
								+ tokens.length + ")");
			}
			hotSpot.setUniqueId(parseField(tokens[1], true /* mandatory */, 1));
			break;
		default:
			throw new WhiteListParseException("Unknown action type.");
		}
		return hotSpot;
	}

	/**
	 * Column 4 must be non-blank; any exception from the lookup is replaced by one that quotes the
	 * offending text.
	 */
	private SsidsType parseSsidsType(String token) throws WhiteListParseException {
		String typeString = parseField(token, true /* mandatory */, 4);
		try {
			return SsidsType.valueOfTypeShortName(typeString);
		} catch (Exception ex) {
			throw new WhiteListParseException("Unknown value (" + typeString + ") for SSID type.");
		}
	}

	/**
	 * Same pattern as the SSID type, applied to column 0.
	 */
	private Action parseAction(String token) throws WhiteListParseException {
		String actionString = parseField(token, true /* mandatory */, 0);
		try {
			return Action.valueOfActionShortName(actionString);
		} catch (Exception ex) {
			throw new WhiteListParseException("Unknown value (" + actionString + ") for Action.");
		}
	}

	private String parseField(String field, boolean mandatory, int i) throws WhiteListParseException {
		checkMandatory(field, mandatory, i);
		// A non-blank value is returned as given, not trimmed.
		return (field == null || field.trim().equals("")) ? null : field;
	}

	private Double parseDouble(String field, boolean mandatory, int i) throws WhiteListParseException {
		checkMandatory(field, false /* mandatory */, i);
		return (field == null || field.trim().equals("")) ? null : Double.valueOf(field.trim());
	}

	/**
	 * Non-mandatory fields pass through whatever their content; i only feeds the error message.
	 */
	private static void checkMandatory(String field, boolean mandatory, int i) throws WhiteListParseException {
		if (mandatory) {
			if (field == null || field.trim().equals("")) {
				throw new WhiteListParseException("Empty value for mandatory field with index=" + i);
			}
		}
	}
}
