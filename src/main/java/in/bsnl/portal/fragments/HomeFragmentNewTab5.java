package in.bsnl.portal.fragments;

/**
 * The "Mobile" home tab and the first page of bill pay and recharge: the prepaid dashboard of
 * HomeFragmentNewTab3. Hosts that follow its account choices implement OnItemSelectedListener.
 */
public class HomeFragmentNewTab5 extends HomeFragmentNewTab3 {

    public interface OnItemSelectedListener {
        void onAccountValidated();

        void OnUpdateAccountSelected(String custName, String phoneNumber, String accNumber, String stdCode, String svcType);

        void onItemSelectedForPrepaidInActivity(String mobileNo, String planName, String mainBalanceAmount, String expiryDate,
                                                String expiryDate1, String expiryDate2, String lastRechargeAmount, String zoneCode);
    }
}
