package portal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in portal's in-memory data: users and passwords, the OTPs it has issued, accounts per
 * user, the back office's lines (their bills and registered mobiles) and prepaid numbers, the
 * voucher catalogue, recharges and payments, usage records, complaints and leads.
 * Everything the server answers is read from or written to this store.
 */
public final class Store {
    public static final class User {
        public String userid, name, email, mobile, password, circle, dob, gender;
    }

    public static final class Account {
        public String id, userid, svctype, phone, accountno, nickname, circleCode, circleId, zone;
    }

    public static final class Voucher {
        public String id, circleId, zone, category, tab, type, denom, name, validity, talk, data, sms, description;
    }

    /** A postpaid mobile plan offered in a zone. */
    public static final class PostpaidPlan {
        public String zone, name, fmc, data, sms, voice;
    }

    public static final class Txn {
        public String id, receipt, userid, phone, svctype, amount, date, status, vertical, remarks, circle;
    }

    /** A fixed line of the back office: its account number, circle, the user who holds it and its registered mobile. */
    public static final class Line {
        public String phone, accountno, svctype, circle, userid, rmn;
    }

    /** A prepaid number as the IN platform holds it. */
    public static final class Prepaid {
        public String msisdn, plan, balance, expiry, expiry1, expiry2;
        public List<String> friends = new ArrayList<>();
        /** Its packs, each: ptp id, name, start date, end date, balance, type. */
        public List<String[]> packs = new ArrayList<>();
    }

    public static final class Complaint {
        public String docket, userid, phone, type, subtype, status, booked, cleared, remarks, feedback;
    }

    public static final class Lead {
        public String id, name, mobile, circle, ssa, address, pincode, svctype, plan, status, remarks;
        /** The day the fibre booking (createLead) was made; null for other leads. */
        public String booked;
    }

    public static final class Queued {
        public String recordId, mobile, zone, amount, plan, validity, date, status;
    }

    /** CIRCLE_CODE, CIRCLE_NAME, CIRCLE_ID, ZONE_CODE, CDR_CIRCLE_CODE. */
    public static final String[][] CIRCLES = {
        {"KL", "KERALA", "1", "S", "KL"},
        {"TN", "TAMIL NADU", "2", "S", "TN"},
        {"MH", "MAHARASHTRA", "3", "W", "MH"},
        {"UPW", "UP WEST", "4", "N", "UW"},
        {"WB", "WEST BENGAL", "5", "E", "WB"},
    };

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> otps = new LinkedHashMap<>();
    public final List<Account> accounts = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();
    public final List<Prepaid> prepaidNumbers = new ArrayList<>();
    public final List<Voucher> vouchers = new ArrayList<>();
    public final List<PostpaidPlan> postpaidPlans = new ArrayList<>();
    public final List<Txn> txns = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Lead> leads = new ArrayList<>();
    public final List<Queued> queued = new ArrayList<>();
    /** The home carousels' banners that the image lists give: id -> image file. */
    public final Map<String, String> banners = new LinkedHashMap<>();
    /** Numbers that have a speed offer, with its flag (Y, or E1/E2/E3/E as it nears its end). */
    public final Map<String, String> offers = new LinkedHashMap<>();
    /** Numbers eligible for the OTT bundle, whose consent is asked for: number -> Y. */
    public final Map<String, String> ottConsent = new LinkedHashMap<>();
    /** Numbers reserved through Reserve_No: number -> mobile that holds it. */
    public final Map<String, String> reserved = new LinkedHashMap<>();
    /** Wi-Fi devices activated: mobile -> device id. */
    public final Map<String, String> wifiDevices = new LinkedHashMap<>();
    private final Random random = new Random();
    private int next = 1000;

    public Store() {
        User u = addUser("Demo User", "user@example.com", "9000000000", "secret", "KL");
        u.dob = "01-01-1990";
        u.gender = "M";
        addAccount(u.userid, "CDR", "0471-2345678", "9001234567", "Home phone", "KL");
        addAccount(u.userid, "PREPAID", "9446000001", "", "My mobile", "KL");
        addLine("0471-2345678", "9001234567", "CDR", "KL", u);
        addLine("044-22221111", "9004422221", "CDR", "TN", u);
        ottConsent.put("4422221111", "Y");
        addPrepaid("9446000001", "Combo 187", "45.50", "31-12-2030", "31-12-2030", "31-12-2031", "9446000002", "9000000000");
        addPrepaid("9446000002", "Combo 399", "12.00", "15-06-2030", "15-06-2030", "15-06-2031", "9446000001");
        for (Prepaid p : prepaidNumbers) {
            String plan = p.plan.replaceAll("\\D", "");
            p.packs.add(new String[] {plan + "01", p.plan + " voice", "01-01-2030", p.expiry, "Unlimited", "VOICE"});
            p.packs.add(new String[] {plan + "02", p.plan + " data", "01-01-2030", p.expiry, "2048 MB", "DATA"});
            p.packs.add(new String[] {plan + "03", p.plan + " SMS", "01-01-2030", p.expiry, "100 SMS", "SMS"});
            p.packs.add(new String[] {"9801", "Data 98", "10-01-2030", p.expiry1, "1536 MB", "DATA"});
        }
        for (int id = 11; id <= 20; id++) {
            banners.put(String.valueOf(id), "img" + id + ".jpg");
        }
        String[][] catalogue = {
            {"TOPUP", "POPULAR", "TOPUP", "10", "Top up 10", "NA", "7.47", "0", "0", "Talktime Rs 7.47"},
            {"TOPUP", "TOPUP", "TOPUP", "100", "Top up 100", "NA", "81.75", "0", "0", "Talktime Rs 81.75"},
            {"STV", "DATA_PACK", "STV", "98", "Data 98", "22 Days", "0", "2GB/day", "0", "2 GB per day for 22 days"},
            {"PLAN", "VOICE&DATA", "STV", "187", "Combo 187", "28 Days", "Unlimited", "2GB/day", "100/day", "Unlimited calls, 2 GB per day, 100 SMS per day"},
            {"STV", "RECOMMENDED", "STV", "399", "Combo 399", "80 Days", "Unlimited", "1GB/day", "100/day", "Unlimited calls, 1 GB per day for 80 days"},
            {"PLAN", "unlimited", "STV", "1999", "Annual 1999", "365 Days", "Unlimited", "600GB", "100/day", "Unlimited calls, 600 GB for a year"},
        };
        String[][] postpaid = {
            {"S", "PLAN325", "325", "10 GB", "100/day", "Unlimited"}, {"S", "PLAN525", "525", "85 GB", "100/day", "Unlimited"},
            {"N", "PLAN399", "399", "30 GB", "100/day", "Unlimited"}, {"E", "PLAN399", "399", "30 GB", "100/day", "Unlimited"},
            {"W", "PLAN199", "199", "25 GB", "100/day", "300"},
        };
        for (String[] v : postpaid) {
            PostpaidPlan x = new PostpaidPlan();
            x.zone = v[0];
            x.name = v[1];
            x.fmc = v[2];
            x.data = v[3];
            x.sms = v[4];
            x.voice = v[5];
            postpaidPlans.add(x);
        }
        for (String[] c : CIRCLES) {
            for (String[] v : catalogue) {
                Voucher x = new Voucher();
                x.id = String.valueOf(next++);
                x.circleId = c[2];
                x.zone = c[3];
                x.category = v[0];
                x.tab = v[1];
                x.type = v[2];
                x.denom = v[3];
                x.name = v[4];
                x.validity = v[5];
                x.talk = v[6];
                x.data = v[7];
                x.sms = v[8];
                x.description = v[9];
                vouchers.add(x);
            }
        }
    }

    public synchronized String id() {
        return String.valueOf(next++);
    }

    public synchronized User addUser(String name, String email, String mobile, String password, String circle) {
        User u = new User();
        u.userid = id();
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        u.password = password;
        u.circle = circle;
        users.put(u.userid, u);
        return u;
    }

    /** The user whose e-mail or mobile number is given. */
    public synchronized User findUser(String login) {
        for (User u : users.values()) {
            if (login != null && (login.equalsIgnoreCase(u.email) || login.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    public synchronized Account addAccount(String userid, String svctype, String phone, String accountno, String nickname, String circle) {
        Account a = new Account();
        a.id = id();
        a.userid = userid;
        a.svctype = svctype;
        a.phone = phone;
        a.accountno = accountno;
        a.nickname = nickname;
        String[] c = circle(circle);
        a.circleCode = c[0];
        a.circleId = c[2];
        a.zone = c[3];
        accounts.add(a);
        return a;
    }

    private void addLine(String phone, String accountno, String svctype, String circle, User holder) {
        Line l = new Line();
        l.phone = phone;
        l.accountno = accountno;
        l.svctype = svctype;
        l.circle = circle;
        l.userid = holder.userid;
        l.rmn = holder.mobile;
        lines.add(l);
    }

    private void addPrepaid(String msisdn, String plan, String balance, String expiry, String expiry1, String expiry2, String... friends) {
        Prepaid p = new Prepaid();
        p.msisdn = msisdn;
        p.plan = plan;
        p.balance = balance;
        p.expiry = expiry;
        p.expiry1 = expiry1;
        p.expiry2 = expiry2;
        p.friends.addAll(List.of(friends));
        prepaidNumbers.add(p);
    }

    /** The line of a number (any way it is written) or of an account number; null when the back office has none. */
    public synchronized Line line(String number) {
        for (Line l : lines) {
            if (sameNumber(l.phone, number) || l.accountno.equals(number)) {
                return l;
            }
        }
        return null;
    }

    /** The prepaid number's profile, or null when the IN platform has none. */
    public synchronized Prepaid prepaid(String msisdn) {
        for (Prepaid p : prepaidNumbers) {
            if (sameNumber(p.msisdn, msisdn)) {
                return p;
            }
        }
        return null;
    }

    /** The back office closes a complaint: it is cleared now. */
    public synchronized Complaint close(String docket) {
        for (Complaint c : complaints) {
            if (c.docket.equals(docket)) {
                c.status = "CLOSED";
                c.cleared = now("dd-MMM-yyyy HH:mm");
                return c;
            }
        }
        return null;
    }

    public synchronized Account findAccount(String userid, String phone, String accountno) {
        for (Account a : accounts) {
            if (a.userid.equals(userid) && (sameNumber(a.phone, phone) || (accountno != null && !accountno.isEmpty() && accountno.equals(a.accountno)))) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> accountsOf(String userid, boolean prepaid) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts) {
            if (a.userid.equals(userid) && "PREPAID".equals(a.svctype) == prepaid) {
                list.add(a);
            }
        }
        return list;
    }

    /** The circle row for a circle code, id or name; the first circle when none matches. */
    public static String[] circle(String key) {
        for (String[] c : CIRCLES) {
            if (c[0].equalsIgnoreCase(key) || c[1].equalsIgnoreCase(key) || c[2].equals(key) || c[4].equalsIgnoreCase(key)) {
                return c;
            }
        }
        return CIRCLES[0];
    }

    /** Issues a new 6-digit OTP for the number and remembers it. */
    public synchronized String issueOtp(String mobile) {
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        return otp;
    }

    /** True when the OTP is the one last issued for the number; a checked OTP is used up. */
    public synchronized boolean checkOtp(String mobile, String otp) {
        if (otp == null || !otp.equals(otps.get(mobile))) {
            return false;
        }
        otps.remove(mobile);
        return true;
    }

    public synchronized Txn addTxn(String userid, String phone, String svctype, String amount, String status, String vertical) {
        Txn t = new Txn();
        t.id = "TXN" + id();
        t.receipt = "RC" + id();
        t.userid = userid;
        t.phone = phone;
        t.svctype = svctype;
        t.amount = amount;
        t.status = status;
        t.vertical = vertical;
        t.date = now("dd-MMM-yyyy HH:mm:ss");
        t.remarks = "Success".equals(status) ? "Transaction successful" : "Transaction failed";
        txns.add(t);
        return t;
    }

    public synchronized List<Txn> txnsOf(String phone, String userid, String vertical) {
        List<Txn> list = new ArrayList<>();
        for (Txn t : txns) {
            if ((phone == null || sameNumber(t.phone, phone)) && (userid == null || userid.equals(t.userid))
                    && (vertical == null || vertical.equalsIgnoreCase(t.vertical))) {
                list.add(t);
            }
        }
        return list;
    }

    /** The current bill of a line, paid once a successful payment of that number is recorded; FAIL for a line the store doesn't hold. */
    public synchronized Map<String, Object> bill(String phone, String svctype) {
        Line a = line(phone);
        if (a == null) {
            return Json.obj("STATUS", "FAIL", "PHONE_NO", phone, "SVC_TYPE", svctype, "REMARKS", "No account found for " + phone);
        }
        int amount = 200 + Math.abs(digits(phone).hashCode() % 800);
        boolean paid = false;
        for (Txn t : txns) {
            if (sameNumber(t.phone, phone) && "Success".equals(t.status) && !"PP".equals(t.vertical)) {
                paid = true;
            }
        }
        String[] c = circle(a.circle);
        return Json.obj("STATUS", "SUCCESS", "PHONE_NO", phone, "ACCOUNT_NO", a.accountno,
                "CUSTOMER_NAME", nameOf(a.userid), "SVC_TYPE", svctype,
                "BILL_STATUS", paid ? "P" : "R", "INVOICE_NO", "INV" + Math.abs(digits(phone).hashCode() % 100000),
                "INVOICE_DATE", now("dd-MMM-yyyy"), "DUE_DATE", now("dd-MMM-yyyy"), "DUE_IN_DAYS", "15",
                "TOTAL_AMOUNT", paid ? "0" : String.valueOf(amount), "SSA_CODE", "SSA1",
                "ZONE_CODE", c[3], "CIRCLE_CODE", c[0], "ACCT_TYPE", "POSTPAID",
                "REMARKS", paid ? "Bill paid" : "Bill due");
    }

    /** Call and data records of a number, generated once from the number and kept. */
    public final Map<String, List<String[]>> usage = new LinkedHashMap<>();

    public synchronized List<String[]> usageOf(String phone) {
        return usage.computeIfAbsent(digits(phone), d -> {
            Random r = new Random(d.hashCode());
            List<String[]> list = new ArrayList<>();
            String[] types = {"LOCAL", "STD", "DATA"};
            for (int k = 0; k < 5; k++) {
                String type = types[k % 3];
                list.add(new String[] {type, String.valueOf(30 + r.nextInt(600)), String.valueOf(1 + r.nextInt(20))});
            }
            return list;
        });
    }

    public synchronized String nameOf(String userid) {
        User u = users.get(userid);
        return u == null ? "" : u.name;
    }

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Same number whether or not it is written with the STD code's leading 0 or a dash. */
    public static boolean sameNumber(String a, String b) {
        String x = digits(a).replaceFirst("^0+", "");
        String y = digits(b).replaceFirst("^0+", "");
        return !x.isEmpty() && (x.equals(y) || x.endsWith(y) && y.length() >= 7 || y.endsWith(x) && x.length() >= 7);
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
