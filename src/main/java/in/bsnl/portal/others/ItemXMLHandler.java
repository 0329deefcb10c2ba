/*
 * Parses an XML response with SAX into a flat list of ItemMaster records, which the caller reads
 * through getItemsList() after parsing ends. startElement clears the text buffer and starts a new
 * record at ItemData, at RECEIPT under DETAILS > COUNT > RECEIPTS, or at ROW under ROWSET.
 * characters() builds up the element text. endElement copies that text into the current record
 * with the setter picked by the tag name, and adds the record to the list when a RECEIPT or ROW
 * closes. The three callbacks share item and currentValue, so they rely on the parser calling them
 * in document order.
 */
package in.bsnl.portal.others;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ItemXMLHandler extends DefaultHandler{
	
	/**
	 * True from a start tag to the next end tag, and characters() appends only while it is set.
	 * Text that follows a child's end tag inside its parent is therefore left out.
	 */
	private Boolean currentElement = false;
	/**
	 * Holds the text of the element being read. It is emptied at each start tag, so at an end tag
	 * it contains only that element's own text.
	 */
	private String currentValue = "";
	/**
	 * The record being filled. It stays null until ItemData, RECEIPT or ROW starts, so a mapped
	 * end tag that comes before any of those throws NullPointerException.
	 */
	private ItemMaster item = null;
	private ArrayList<ItemMaster> itemsList;
	
	private Boolean inString = false;
	private Boolean inDetails = false;
	private Boolean inReceipts = false;
	private Boolean inReceipt = false;
	private Boolean inXml = false;
	private Boolean inCount = false;
	
	private Boolean inRow = false;
	/**
	 * Set at ROWSET and never cleared in this class. From that point on, every end tag also goes
	 * through the row mapping in endElement.
	 */
	private Boolean inRowset = false;
	
	public ItemXMLHandler(){
		itemsList = new ArrayList<ItemMaster>();
	}

	/**
	 * Returns the same list the handler fills, so it is complete only after the parse has
	 * finished.
	 */
	public ArrayList<ItemMaster> getItemsList(){
		return itemsList;
	}

	// Called when tag starts ( ex:- <name>AndroidPeople</name> 
	// -- <name> )

	@Override
	public void startElement(String uri, String localName,
							 String qName, Attributes attributes)
			throws SAXException {

		currentElement = true;
		currentValue = "";

		// Start tags match on localName and are case-sensitive here, while endElement ignores
		// case. A parser that is not namespace-aware leaves localName empty, so qName stands in.
		if (localName.isEmpty()) localName = qName;
		if (localName.equals("ItemData")) {
			item = new ItemMaster();
		}

		// Receipts are nested as DETAILS > COUNT > RECEIPTS > RECEIPT,
		// rows as ROWSET > ROW; each RECEIPT or ROW starts a new item.
		if (localName.equals("DETAILS")) {
			inDetails = true;
		} else if (inDetails) {
			if (localName.equals("COUNT")) {
				inCount = true;
			} else if (inCount) {
				if (localName.equals("RECEIPTS")) {
					inReceipts = true;
				} else if (inReceipts) {
					if (localName.equals("RECEIPT")) {
						inReceipt = true;
						item = new ItemMaster();
					} else {
						inReceipt = false;
					}
				}
			}
		}

		if (localName.equals("ROWSET")) {
			inRowset = true;
		} else if (inRowset) {
			if (localName.equals("ROW")) {
					inRow = true;
					item = new ItemMaster();
			} else {
				inRow = false;
			}
		}
	}

	/**
	 * The receipt tags (TRANSID to RECEIPT) are mapped whatever the nesting, while the row tags
	 * are mapped only once a ROWSET has been seen. All name matching here ignores case.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.isEmpty()) localName = qName;

		// DEAL the text
		if (localName.equalsIgnoreCase("TRANSID")) {
			item.setTransId(currentValue);
		} else if (localName.equalsIgnoreCase("RECEIPTNO")) {
			item.setReceiptNo(currentValue);
		} else if (localName.equalsIgnoreCase("BILLNO")) {
			item.setBillNo(currentValue);
		}  else if (localName.equalsIgnoreCase("BILLAMT")) {
			item.setBillAmt(currentValue);
		} else if (localName.equalsIgnoreCase("PAIDDATE")) {
			item.setPaidDate(currentValue);
		} else if (localName.equalsIgnoreCase("RECEIPT")) {
			// Adds a reference, not a copy. A later setter call made before a new item starts
			// would change this listed record too.
			itemsList.add(item);
		}

		if (inRowset) {
			// STATUS is tested in its own if, outside the else-if chain below, so a tag named
			// STATUS is also compared with the rest of that chain.
			if (localName.equalsIgnoreCase("STATUS")) {
				item.setStatus(currentValue);
			}
			if (localName.equalsIgnoreCase("REMARKS")) {
				item.setRemarks(currentValue);
			} else if (localName.equalsIgnoreCase("OTP")) {
				item.setOtp(currentValue);
			} else if (localName.equalsIgnoreCase("MESSAGE")) {
				item.setMessage(currentValue);
			} else if (localName.equalsIgnoreCase("ZONENAME")) {
				item.setZoneName(currentValue);
			} else if (localName.equalsIgnoreCase("ZONECODE")) {
				item.setZoneCode(currentValue);
			} else if (localName.equalsIgnoreCase("CIRCLENAME")) {
				item.setCircleName(currentValue);
			} else if (localName.equalsIgnoreCase("CIRCLECODE")) {
				item.setCircleCode(currentValue);
			} else if (localName.equalsIgnoreCase("CIRCLEID")) {
				item.setCircleId(currentValue);
			} else if (localName.equalsIgnoreCase("SERVICE")) {
				item.setService(currentValue);
			} else if (localName.equalsIgnoreCase("VALIDATIONRESPONSE")) {
				item.setValidationResponse(currentValue);
			} else if (localName.equalsIgnoreCase("DENOM_VALUE")) {
				item.setDenomValue(currentValue);
			} else if (localName.equalsIgnoreCase("NAME")) {
				item.setVoucherName(currentValue);
			} else if (localName.equalsIgnoreCase("ACCT_TYPE")) {
				item.setVoucherName(currentValue);
			} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
				item.setVoucherDescription(currentValue);
			}

			else if (localName.equalsIgnoreCase("REJREASON")) {
				item.setRejReason(currentValue);
			} else if (localName.equalsIgnoreCase("ACCOUNT_NO")) {
				item.setAccountNo(currentValue);
			} else if (localName.equalsIgnoreCase("PHONE_NO") ||
						localName.equals("PHONE_NO")) {
				item.setPhoneNo(currentValue);
			} 

			else if (localName.equalsIgnoreCase("CUSTOMER_NAME")) {
				item.setCustomerName(currentValue);
			} else if (localName.equalsIgnoreCase("BILL_STATUS")) {
				item.setBillStatus(currentValue);
			} else if (localName.equalsIgnoreCase("INVOICE_NO")) {
				// INVOICE_NO and TOTAL_AMOUNT fill the same billNo and billAmt fields as BILLNO
				// and BILLAMT. Receipt records and row records are therefore read through the same
				// getters.
				item.setBillNo(currentValue);
			} else if (localName.equalsIgnoreCase("INVOICE_DATE")) {
				item.setBillDate(currentValue);
			} else if (localName.equalsIgnoreCase("SSA_CODE")) {
				item.setSsaCode(currentValue);
			} else if (localName.equalsIgnoreCase("ZONE_CODE")) {
				item.setSeczonecode(currentValue);
			} else if (localName.equalsIgnoreCase("SVC_TYPE")) {
				item.setNewsvctype(currentValue);
			} else if (localName.equalsIgnoreCase("TOTAL_AMOUNT")) {
				item.setBillAmt(currentValue);
			} else if (localName.equalsIgnoreCase("DUE_DATE")) {
				item.setDueDate(currentValue);
			} else if (localName.equalsIgnoreCase("DUE_IN_DAYS")) {
				item.setDueDays(currentValue);
			} else if (localName.equalsIgnoreCase("CIRCLE_CODE")) {
				item.setCircleCode(currentValue);
			}
			else if (localName.equalsIgnoreCase("VENDOR")) {
				item.setVendorCode(currentValue);
			}
			else if (localName.equalsIgnoreCase("PRODUCT")) {
				item.setProductCode(currentValue);
			}

			else if (localName.equalsIgnoreCase("ZONE")) {
				item.setZoneCode(currentValue);
			}

			else if (localName.equalsIgnoreCase("USAGE_AS_ON")) {
				item.setUsageAsOn(currentValue);
			} else if (localName.equalsIgnoreCase("DATA_USAGE")) {
				item.setDataUsage(currentValue);
			} else if (localName.equalsIgnoreCase("DATA_CHARGES")) {
				item.setDataCharges(currentValue);
			} else if (localName.equalsIgnoreCase("VOICE_USAGE")) {
				item.setVoiceUsage(currentValue);
			} else if (localName.equalsIgnoreCase("VOICE_CHARGES")) {
				item.setVoiceCharges(currentValue);
			} else if (localName.equalsIgnoreCase("TOTAL_CHARGES")) {
				item.setTotalCharges(currentValue);
			} else if (localName.equalsIgnoreCase("ROW")) {
				// Closing a ROW adds the current record. If a second ROW end arrives with no ROW
				// start in between, the same object is added again.
				itemsList.add(item);
			}

		}


	}

	/**
	 * The parser may split one element's text over several calls, so each chunk is appended. For
	 * example, "120" followed by ".50" gives "120.50" by the time BILLAMT ends.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}
}
