package portal;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import portal.PortalServer.Reply;
import portal.PortalServer.Req;
import portal.Store.Complaint;
import portal.Store.Txn;

/**
 * The stand-in portal's SOAP 1.1 answers: reads the operation and its parameters from the request
 * envelope and answers Operation + "Response" in the operation's namespace, the result in the shape
 * each caller reads (child elements, or XML text where the caller parses a string).
 */
final class Soap {
    private final Store store;

    Soap(Store store) {
        this.store = store;
    }

    Reply handle(Req r) {
        Element op;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(r.body)));
            Element body = firstChild(doc.getDocumentElement(), "Body");
            op = body == null ? null : firstChild(body, null);
        } catch (Exception e) {
            return fault("Client", "Unreadable SOAP request: " + e.getMessage());
        }
        if (op == null) {
            return fault("Client", "No operation in SOAP Body");
        }
        Map<String, String> in = new LinkedHashMap<>();
        collect(op, in);
        String name = op.getLocalName();
        String ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
        switch (name) {
            case "SendRegCodePlainText":
                return result(ns, name, Rest.esc(store.issueOtp(Store.digits(in.get("Mobile_no")))));
            case "Fetch_Cymn_Nos":
                return numbers(ns, name, in);
            case "Reserve_No":
                return reserve(ns, name, in);
            case "Fetch_Portal_Receipts":
                return result(ns, name, Rest.esc(receipts(in)));
            case "QueryUsage":
                return queryUsage(ns, name, in);
            case "VAS_SERVICES":
                return result(ns, name, vas(in));
            case "Fetch_Offers":
                return result(ns, name, offers());
            case "BookCompaint": {
                Complaint c = complaint(in.get("phoneNumber"), in.get("complaintCategory"), "PAYMENT");
                return result(ns, name, Rest.esc("Complaint registered with docket " + c.docket));
            }
            case "raiseComplaint": {
                Complaint c = complaint(in.get("landLineNumber"), in.get("complaintSubType"), in.get("complaintType"));
                return result(ns, name, "<faultBookingStatus>Success</faultBookingStatus><srNumber>" + c.docket
                        + "</srNumber><errorDescription></errorDescription>");
            }
            case "getServicePlanInformation":
                return result(ns, name, planInformation(in));
            case "getLandLineUnbilledUsage":
                return result(ns, name, landlineUsage(in));
            case "getUnbilledusage":
                return result(ns, name, broadbandUsage(in));
            default:
                return fault("Client", "Unknown operation " + name);
        }
    }

    private Reply numbers(String ns, String op, Map<String, String> in) {
        String zone = in.getOrDefault("zone", "");
        String state = in.getOrDefault("state", "");
        String search = in.getOrDefault("searchstring", "");
        String face = in.getOrDefault("facevalue", "0");
        int base = Math.abs((zone + state).hashCode() % 900000) + 100000;
        StringBuilder rows = new StringBuilder();
        int count = 0;
        for (int k = 0; k < 40 && count < 10; k++) {
            String number = "94" + String.format("%02d", k) + String.format("%06d", base + k * 1111);
            if (!search.isEmpty() && !number.contains(search) || store.reserved.containsKey(number)) {
                continue;
            }
            String price = "FANCY".equals(in.get("filter")) ? String.valueOf(500 + (k % 5) * 500) : "0";
            rows.append("<NumberItem><number>").append(number).append("</number><price>").append(price)
                    .append("</price><facevalue>").append(face).append("</facevalue></NumberItem>");
            count++;
        }
        return result(ns, op, "<Numbers><facevaluelabel>" + Rest.esc(face) + "</facevaluelabel><pageno>" + in.getOrDefault("pageno", "1")
                + "</pageno><totalpages>1</totalpages><totalrecords>" + count + "</totalrecords><items>" + rows
                + "</items><pinvalidity>30 minutes</pinvalidity></Numbers>");
    }

    private Reply reserve(String ns, String op, Map<String, String> in) {
        String number = in.getOrDefault("gsmno", "");
        String mobile = Store.digits(in.get("usermobile"));
        String status;
        String response;
        String pin = "";
        if ("RESERVE".equalsIgnoreCase(in.get("filter"))) {
            if (store.reserved.containsKey(number)) {
                status = "FAIL";
                response = "Number " + number + " is already reserved";
            } else {
                pin = store.issueOtp(mobile);
                status = "SUCCESS";
                response = "PIN sent to " + mobile;
            }
        } else if (store.checkOtp(mobile, in.get("pin"))) {
            store.reserved.put(number, mobile);
            status = "SUCCESS";
            response = "Number " + number + " reserved for " + mobile;
        } else {
            status = "FAIL";
            response = "Invalid PIN";
        }
        return result(ns, op, "<Reservation><STATUS>" + status + "</STATUS><RESPONSE>" + Rest.esc(response) + "</RESPONSE><PIN>"
                + pin + "</PIN></Reservation>");
    }

    private String receipts(Map<String, String> in) {
        List<Txn> txns = store.txnsOf(in.get("Phone_no"), null, null);
        StringBuilder sb = new StringBuilder("<DETAILS><COUNT>" + txns.size() + "<RECEIPTS>");
        for (Txn t : txns) {
            sb.append("<RECEIPT><TRANSID>").append(t.id).append("</TRANSID><RECEIPTNO>").append(t.receipt)
                    .append("</RECEIPTNO><BILLNO>").append(t.id).append("</BILLNO><BILLAMT>").append(t.amount)
                    .append("</BILLAMT><PAIDDATE>").append(t.date).append("</PAIDDATE></RECEIPT>");
        }
        return sb.append("</RECEIPTS></COUNT></DETAILS>").toString();
    }

    private Reply queryUsage(String ns, String op, Map<String, String> in) {
        String phone = in.getOrDefault("phonenumber", "");
        int seconds = 0;
        int mb = 0;
        for (String[] rec : store.usageOf(phone)) {
            if (rec[0].equals("DATA")) {
                mb += Integer.parseInt(rec[1]);
            } else {
                seconds += Integer.parseInt(rec[1]);
            }
        }
        boolean valid = !Store.digits(phone).isEmpty();
        return result(ns, op, "<ROWSET><ROW><STATUS>" + (valid ? "VALID" : "INVALID") + "</STATUS><TOTAL_CHARGES>" + (mb / 10 + seconds / 60)
                + "</TOTAL_CHARGES><USAGE_AS_ON>" + Store.now("dd-MMM-yyyy") + "</USAGE_AS_ON><DATA_USAGE>" + mb + "</DATA_USAGE><DATA_CHARGES>"
                + mb / 10 + "</DATA_CHARGES><VOICE_USAGE>" + seconds + "</VOICE_USAGE><VOICE_CHARGES>" + seconds / 60
                + "</VOICE_CHARGES></ROW></ROWSET>");
    }

    private String vas(Map<String, String> in) {
        String zone = Store.circle(in.getOrDefault("circle", "")).length > 0 ? Store.circle(in.getOrDefault("circle", ""))[3] : "";
        StringBuilder sb = new StringBuilder("<ROWSET>");
        for (String[] v : new String[][] {{"V1", "Caller tunes"}, {"V2", "News alerts"}, {"V3", "Cricket scores"}}) {
            sb.append("<ROW><VENDOR>").append(v[0]).append("</VENDOR><PRODUCT>").append(v[1]).append("</PRODUCT><ZONE>").append(zone)
                    .append("</ZONE></ROW>");
        }
        return sb.append("</ROWSET>").toString();
    }

    private String offers() {
        StringBuilder sb = new StringBuilder("<ROWSET>");
        for (Store.Voucher v : store.vouchers.subList(0, 6)) {
            sb.append("<ROW><TYPE>").append(v.category).append("</TYPE><CIRCLEONE>").append(v.type)
                    .append("</CIRCLEONE><CIRCLETWO>").append(Store.CIRCLES[1][1]).append("</CIRCLETWO><CELL>").append(Rest.esc(v.description))
                    .append("</CELL><DENOM>").append(v.denom).append("</DENOM></ROW>");
        }
        return sb.append("</ROWSET>").toString();
    }

    private Complaint complaint(String phone, String subtype, String type) {
        Complaint c = new Complaint();
        c.docket = "CMP" + store.id();
        c.phone = phone;
        Store.Line line = store.line(phone);
        c.userid = line == null ? null : line.userid;
        c.subtype = subtype;
        c.type = type;
        c.status = "OPEN";
        c.booked = Store.now("dd-MMM-yyyy HH:mm");
        store.complaints.add(c);
        return c;
    }

    private String planInformation(Map<String, String> in) {
        String phone = in.getOrDefault("landLineNumber", "");
        return "<billingAccountNumber>" + Rest.esc(in.getOrDefault("billingAccountNumber", ""))
                + "</billingAccountNumber><landLineNumber>" + Rest.esc(phone) + "</landLineNumber><broadbandUserID>"
                + Rest.esc(in.getOrDefault("broadbandUserID", "")) + "</broadbandUserID>"
                + "<objDataPlanInformation><dataPlanPackageName>BB 449</dataPlanPackageName><dataPlanProductDescription>Fibre 40 Mbps"
                + "</dataPlanProductDescription><dataPlanMonthlyRental>449</dataPlanMonthlyRental><dataPlanFreeUnits>1000 GB</dataPlanFreeUnits>"
                + "<dataPlanBillPeriod>Monthly</dataPlanBillPeriod></objDataPlanInformation>"
                + "<objVoicePlanInformation><voicePlanPackageName>LL 99</voicePlanPackageName><voicePlanProductDescription>Unlimited local"
                + "</voicePlanProductDescription><voicePlanMonthlyRental>99</voicePlanMonthlyRental><voicePlanFreeUnits>"
                + store.usageOf(phone).size() * 100 + "</voicePlanFreeUnits><voicePlanBillPeriod>Monthly</voicePlanBillPeriod>"
                + "</objVoicePlanInformation><errorCode>0</errorCode><errorCodeSpecified>true</errorCodeSpecified>"
                + "<errorDescription></errorDescription>";
    }

    private String landlineUsage(Map<String, String> in) {
        String phone = in.getOrDefault("landLineNumber", "");
        StringBuilder cdrs = new StringBuilder();
        for (String[] rec : store.usageOf(phone)) {
            if (!rec[0].equals("DATA")) {
                cdrs.append("<item><callDuration>").append(rec[1]).append("</callDuration><callType>").append(rec[0])
                        .append("</callType><callUnits>").append(rec[2]).append("</callUnits></item>");
            }
        }
        return "<billingAccountNumber>" + Rest.esc(in.getOrDefault("billingAccountNumber", ""))
                + "</billingAccountNumber><cdrs>" + cdrs + "</cdrs><errorCode>0</errorCode><errorCodeSpecified>true</errorCodeSpecified>"
                + "<errorDescription></errorDescription><landlineNumber>" + Rest.esc(phone) + "</landlineNumber>";
    }

    private String broadbandUsage(Map<String, String> in) {
        String phone = in.getOrDefault("phoneNo", "");
        int mb = 0;
        for (String[] rec : store.usageOf(phone)) {
            if (rec[0].equals("DATA")) {
                mb += Integer.parseInt(rec[1]);
            }
        }
        return "<phoneNo>" + Rest.esc(phone) + "</phoneNo><fromDate>" + Rest.esc(in.getOrDefault("fromDate", ""))
                + "</fromDate><toDate>" + Rest.esc(in.getOrDefault("toDate", "")) + "</toDate><totalUnbilledBroadbandUsage>" + mb
                + " MB</totalUnbilledBroadbandUsage><errorCode>0</errorCode><errorDescription></errorDescription>";
    }

    /** Answers OperationResponse/OperationResult holding the given XML content. */
    private static Reply result(String ns, String op, String content) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + op + "Response xmlns=\"" + Rest.esc(ns) + "\"><" + op + "Result>" + content + "</" + op + "Result></" + op
                + "Response></soap:Body></soap:Envelope>");
    }

    private static Reply fault(String code, String message) {
        return PortalServer.Reply.text(500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:" + code
                + "</faultcode><faultstring>" + Rest.esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    /** Leaf elements of the operation by local name (the first of each name wins). */
    private static void collect(Element e, Map<String, String> out) {
        NodeList children = e.getChildNodes();
        boolean leaf = true;
        for (int k = 0; k < children.getLength(); k++) {
            if (children.item(k) instanceof Element) {
                leaf = false;
                collect((Element) children.item(k), out);
            }
        }
        if (leaf) {
            out.putIfAbsent(e.getLocalName(), e.getTextContent().trim());
        }
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
