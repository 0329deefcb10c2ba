package in.bsnl.portal.constants;

/**
 * Address of the payment complaints SOAP service.
 */
public class BSNL_C_URL {
    public String getPaymentComplaintsUrl() {
        return "https://portal.telecom.example/aspxfiles/PaymentComplaints.asmx";
    }
}
