package portal;

import static portal.Json.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import portal.PortalServer.Reply;
import portal.PortalServer.Req;
import portal.Store.Account;
import portal.Store.Complaint;
import portal.Store.Lead;
import portal.Store.Queued;
import portal.Store.Txn;
import portal.Store.User;
import portal.Store.Voucher;

/** The stand-in portal's REST, Retrofit, file and page answers, in the shapes the app parses. */
final class Rest {
    private final Store store;

    Rest(Store store) {
        this.store = store;
    }

    Reply handle(Req r) {
        List<String> rest = r.after("rest");
        String last = r.segments.isEmpty() ? "" : r.segments.get(r.segments.size() - 1).toLowerCase();
        if (r.segments.contains("leadmgmt")) {
            return fms(r, r.after("leadmgmt").isEmpty() ? "" : r.after("leadmgmt").get(0));
        }
        if (!rest.isEmpty()) {
            String name = rest.get(0).toLowerCase();
            if ((name.equals("v2.0") || name.equals("ott") || name.equals("multirecharge")) && rest.size() > 1) {
                name = name + "/" + rest.get(1).toLowerCase();
            }
            return rest(name, r);
        }
        if (r.segments.contains("wifi_websvcs")) {
            return wifiDevice(r, last);
        }
        if (last.equals("prepaidprofile")) {
            return prepaidProfile(r);
        }
        if (last.equals("getcustomerbilllink")) {
            String mobile = r.q("MobileNumber");
            return Reply.json(obj("Status", "SUCCESS", "HTMLLink", r.base() + "/billview?mobile=" + mobile,
                    "DATA_UNITS_MB", String.valueOf(store.usageOf(mobile).size() * 512)));
        }
        if (last.equals("getbillinfo.aspx")) {
            return Reply.xml(xmlRow(store.bill(r.q("mno"), "GSM")));
        }
        if (last.equals("statement")) {
            Map<String, Object> bill = store.bill(r.q("phoneno", "phone_no", "accountno"), "CDR");
            return Reply.html(page("Bill statement", "FAIL".equals(bill.get("STATUS")) ? String.valueOf(bill.get("REMARKS"))
                    : "Bill of " + r.q("phoneno", "phone_no", "accountno") + ": Rs " + bill.get("TOTAL_AMOUNT")));
        }
        if (last.equals("app.php")) {
            String phone = r.q("phone_no");
            boolean known = !Store.digits(phone).isEmpty();
            boolean faulty = false;
            for (Complaint c : store.complaints) {
                faulty |= "OPEN".equals(c.status) && Store.sameNumber(c.phone, phone);
            }
            return Reply.json(obj("SUCCESS", known ? "true" : "false", "SERVICE", "LANDLINE",
                    "REMARK", !known ? "Number not given" : "Line Condition Is " + (faulty ? "Faulty" : "Excellent") + " For Telephone No " + phone));
        }
        if (last.endsWith(".json")) {
            return files(r, last);
        }
        if (last.endsWith(".do") || last.endsWith(".aspx")) {
            return payment(r, last);
        }
        return Reply.html(page("Portal stand-in", "Stand-in page for " + r.path));
    }

    private Reply rest(String name, Req r) {
        switch (name) {
            case "login": {
                User u = store.findUser(r.p("username"));
                if (u == null || !u.password.equals(r.p("password"))) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Invalid username or password")));
                }
                return Reply.json(row(obj("STATUS", "SUCCESS", "NAME", u.name, "EMAILID", u.email, "CIRCLE", u.circle,
                        "USERID", u.userid, "MOBILENO", u.mobile)));
            }
            case "newuser": {
                String email = r.q("emailid", "email");
                String mobile = r.q("mobileno");
                if (store.findUser(email) != null || store.findUser(mobile) != null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "User already registered with this email id or mobile number")));
                }
                User u = store.addUser(r.q("name"), email, mobile, r.q("password"), r.q("circle"));
                u.dob = r.q("dateofbirth");
                u.gender = r.q("gender");
                return Reply.json(row(obj("STATUS", "SUCCESS", "USERID", u.userid, "REMARKS", "User registered")));
            }
            case "generateotp": {
                String mobile = r.q("mobileno");
                return Reply.json(obj("RESPONSE", obj("OTP", store.issueOtp(mobile), "STATUS", "SUCCESS")));
            }
            case "resetpassword": {
                User u = store.findUser(r.p("emailid"));
                return Reply.json(row(u == null ? obj("STATUS", "FAIL", "REMARKS", "Email id is not registered")
                        : obj("STATUS", "SUCCESS", "REMARKS", "Password details sent to " + u.email)));
            }
            case "changepassword": {
                User u = store.users.get(r.q("userid"));
                if (u == null || !u.email.equalsIgnoreCase(r.q("username")) && !u.mobile.equals(r.q("username"))) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Unknown user")));
                }
                u.password = r.q("password");
                return Reply.json(row(obj("STATUS", "SUCCESS", "REMARKS", "Password changed")));
            }
            case "circles": {
                List<Object> rows = new ArrayList<>();
                for (String[] c : Store.CIRCLES) {
                    rows.add(obj("CIRCLE_CODE", c[0], "CIRCLE_NAME", c[1], "CIRCLE_ID", c[2], "ZONE_CODE", c[3], "CDR_CIRCLE_CODE", c[4],
                            "SSOFT_ZONE_NAME", c[3], "SSOFT_CIRCLE_ID", c[2]));
                }
                return Reply.json(rows(rows));
            }
            case "qpotp":
                return Reply.json(obj("RESPONSE", obj("OTP", store.issueOtp(r.q("mobileno")), "STATUS", "SUCCESS")));
            case "otpflagupdate": {
                Account a = store.findAccount(r.q("userid"), r.q("phoneno"), null);
                return Reply.json(obj("STATUS", a == null ? "FAIL" : "SUCCESS", "REMARKS", a == null ? "Account not found" : "OTP validated"));
            }
            case "billsummary": {
                String phone = r.q("phoneno", "accountno");
                String svc = r.q("svctype");
                Map<String, Object> bill = store.bill(phone, svc);
                if ("SUCCESS".equals(bill.get("STATUS"))) {
                    bill.put("OTP", store.issueOtp(Store.digits(phone)));
                }
                return "json".equals(r.p("format")) ? Reply.json(row(bill)) : Reply.xml(xmlRow(bill));
            }
            case "newaccount": {
                User u = store.users.get(r.q("userid"));
                String phone = r.q("phoneno");
                String acc = r.q("accountno");
                if (u == null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Unknown user")));
                }
                if (store.findAccount(u.userid, phone, acc) != null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Account Already Exists")));
                }
                Account a = store.addAccount(u.userid, r.q("svctype"), phone.isEmpty() ? acc : phone, acc, r.q("nickname"),
                        r.p("circle") != null ? r.p("circle") : u.circle);
                return Reply.json(row(accountRow(a, "SUCCESS")));
            }
            case "addprepaidnew": {
                User u = store.users.get(r.q("userid"));
                String mobile = r.q("prepaidnew", "prepaidno");
                if (u == null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Unknown user")));
                }
                if (store.findAccount(u.userid, mobile, null) != null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Account Already Exists")));
                }
                Account a = store.addAccount(u.userid, "PREPAID", mobile, "", r.q("shortname", "nickname"), r.q("circlecode", "circleid"));
                return Reply.json(row(accountRow(a, "SUCCESS")));
            }
            case "editaccount":
            case "editprepaidaccount": {
                Account a = byId(r.q("accountid"));
                if (a == null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Account not found")));
                }
                String nick = r.p("nickname", "shortname");
                if (nick != null) {
                    a.nickname = nick;
                }
                return Reply.json(row(accountRow(a, "SUCCESS")));
            }
            case "deleteaccount": {
                Account a = byId(r.q("accountid"));
                if (a != null) {
                    store.accounts.remove(a);
                }
                return Reply.json(obj("Status", a == null ? "FAIL" : "SUCCESS",
                        "ROWSET", obj("ROW", obj("STATUS", a == null ? "FAIL" : "SUCCESS", "REMARKS", a == null ? "Account not found" : "Account deleted"))));
            }
            case "invoices":
            case "myinvoices":
            case "myaccounts": {
                List<Object> rows = new ArrayList<>();
                for (Account a : store.accountsOf(r.q("userid"), false)) {
                    if (name.equals("myinvoices") && !a.svctype.startsWith("GSM")) {
                        continue;
                    }
                    Map<String, Object> bill = store.bill(a.phone, a.svctype);
                    bill.put("USER_ACCOUNT_ID", a.id);
                    bill.put("ACCOUNT_NO", a.accountno);
                    bill.put("NICK_NAME", a.nickname);
                    rows.add(bill);
                }
                return Reply.json(rows.isEmpty() ? obj("ROWSET", obj("ROW", obj("STATUS", "FAIL", "REMARKS", "No Latest Bill found"))) : rows(rows));
            }
            case "myprepaidaccounts":
            case "myppaccounts": {
                List<Object> rows = new ArrayList<>();
                for (Account a : store.accountsOf(r.q("userid"), true)) {
                    Map<String, Object> row = accountRow(a, "SUCCESS");
                    List<Txn> t = store.txnsOf(a.phone, null, "PP");
                    Txn lastTxn = t.isEmpty() ? null : t.get(t.size() - 1);
                    row.put("PP_OTP_VALIDATE", "Y");
                    row.put("TXNDATE", lastTxn == null ? "" : lastTxn.date);
                    row.put("TXN_AMT", lastTxn == null ? "" : lastTxn.amount);
                    row.put("TXN_FLAG", lastTxn == null ? "N" : "Y");
                    row.put("TXN_VOUCHER_CATEGORY", lastTxn == null ? "" : "TOPUP");
                    row.put("TXN_VOUCHER_TYPE", lastTxn == null ? "" : "TOPUP");
                    row.put("ACCOUNT_ID", a.id);
                    row.put("GSMNO", a.phone);
                    row.put("NAME", a.nickname);
                    rows.add(row);
                }
                return Reply.json(rows.isEmpty() ? obj("ROWSET", obj("ROW", obj("STATUS", "FAIL", "REMARKS", "NO DATA FOUND"))) : rows(rows));
            }
            case "myappinvoices": {
                List<Object> rows = new ArrayList<>();
                List<String> listed = new ArrayList<>();
                for (Complaint c : store.complaints) {
                    if (c.userid != null && c.userid.equals(r.p("userid")) || Store.sameNumber(c.phone, r.p("phoneno"))) {
                        listed.add(c.phone);
                        rows.add(obj("DOCKET_NO", c.docket, "PHONE_NO", c.phone, "ACCOUNT_NO", c.phone, "COMPLAINT_CLOSED", "CLOSED".equals(c.status) ? "Y" : "N",
                                "COMPLAINT_SUB_TYPE", c.subtype, "COMP_BKD_DATE_TIME", c.booked, "COMP_CLR_DATE_TIME", c.cleared == null ? "" : c.cleared,
                                "CONSENT_FLAG", store.ottConsent.getOrDefault(c.phone, "N"), "OFFER_FLAG", store.offers.getOrDefault(c.phone, "N")));
                    }
                }
                // the user's other lines, for their OTT consent and speed offer flags
                for (Store.Line l : store.lines) {
                    String phone = Store.digits(l.phone).replaceFirst("^0+", "");
                    if (l.userid.equals(r.p("userid")) && listed.stream().noneMatch(p -> Store.sameNumber(p, phone))) {
                        rows.add(obj("DOCKET_NO", "", "PHONE_NO", phone, "ACCOUNT_NO", l.accountno, "COMPLAINT_CLOSED", "N", "COMPLAINT_SUB_TYPE", "",
                                "COMP_BKD_DATE_TIME", "", "COMP_CLR_DATE_TIME", "", "CONSENT_FLAG", store.ottConsent.getOrDefault(phone, "N"),
                                "OFFER_FLAG", store.offers.getOrDefault(phone, "N")));
                    }
                }
                return Reply.json(rows.isEmpty() ? obj("ROWSET", obj("ROW", obj("STATUS", "FAIL", "REMARKS", "NO DATA FOUND"))) : rows(rows));
            }
            case "prepaidvouchers":
            case "v2.0/prepaidvouchers":
            case "vouchers":
                return Reply.json(rows(vouchers(r)));
            case "prepaidvalidation": {
                String mobile = r.q("prepaidno");
                String denom = r.p("denomination", "denom");
                if (!mobile.matches("[6-9][0-9]{9}")) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Invalid prepaid mobile number")));
                }
                if (denom != null && findVoucher(r.p("circleid"), denom, null) == null) {
                    return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Denomination " + denom + " is not offered in this circle")));
                }
                return Reply.json(row(obj("STATUS", "SUCCESS", "REMARKS", "Valid prepaid number", "VALIDATIONRESPONSE", "SUCCESS")));
            }
            case "plandetails": {
                Voucher v = findVoucher(r.p("circleid"), r.p("denomination", "denom"), r.p("planid"));
                if (v == null) {
                    return Reply.json(obj("ROWSET", obj("ROW", new ArrayList<>())));
                }
                return Reply.json(rows(List.of(obj("NAME", "Plan", "VALUE", v.name), obj("NAME", "Price", "VALUE", "Rs " + v.denom),
                        obj("NAME", "Validity", "VALUE", v.validity), obj("NAME", "Talk value", "VALUE", v.talk),
                        obj("NAME", "Data", "VALUE", v.data), obj("NAME", "Details", "VALUE", v.description))));
            }
            case "transactions": {
                String phone = r.p("value", "phoneno", "mobileno");
                List<Object> rows = new ArrayList<>();
                for (Txn t : store.txnsOf(phone, phone == null ? r.p("userid") : null, r.p("vertical"))) {
                    rows.add(obj("TRANSACTION_ID", t.id, "RECEIPT_NO", t.receipt, "TRANS_DATE", t.date, "AMOUNT", t.amount,
                            "STATUS", t.status, "PHONE_NO", t.phone, "REMARKS", t.remarks, "CIRCLE_CODE", t.circle == null ? "" : t.circle,
                            "TOTAL_AMOUNT", t.amount));
                }
                return Reply.json(rows.isEmpty() ? obj("ROWSET", obj("ROW", obj("STATUS", "FAIL", "REMARKS", "NO DATA FOUND"))) : rows(rows));
            }
            case "unbilledusage":
                return usage(r);
            case "multirecharge/voucherqueue": {
                List<Object> list = new ArrayList<>();
                for (Queued q : store.queued) {
                    if (Store.sameNumber(q.mobile, r.p("mobileno"))) {
                        list.add(obj("id", q.recordId, "recordId", q.recordId, "amount", q.amount, "plandetails", q.plan,
                                "validity", q.validity, "transactionDate", q.date, "status", q.status));
                    }
                }
                return Reply.json(obj("advRCTransHistoryDetails", list));
            }
            case "multirecharge/advancerecharge": {
                for (Queued q : store.queued) {
                    if (q.recordId.equals(r.p("recordid")) && Store.sameNumber(q.mobile, r.p("mobileno"))) {
                        q.status = "ACTIVATED";
                        Txn t = store.addTxn(null, q.mobile, "GSM", q.amount, "Success", "PP");
                        return Reply.json(obj("recordId", q.recordId, "vtrid", t.id, "desc", "Recharge of Rs " + q.amount + " activated"));
                    }
                }
                return Reply.json(obj("recordId", r.q("recordid"), "vtrid", "", "desc", "No queued recharge with this record id"));
            }
            case "planchangenew":
            case "bbprovision":
                return Reply.json(planChange(r));
            case "bbprovisionrequest":
            case "planchangerequest": {
                String svctype = name.equals("planchangerequest") ? "PLAN_CHANGE" : "BB";
                for (Lead open : store.leads) {
                    if (svctype.equals(open.svctype) && "OPEN".equals(open.status) && Store.sameNumber(open.mobile, r.q("phoneno"))) {
                        return Reply.json(List.of(obj("flag", "F", "message", "Request " + open.id + " is already pending for " + r.q("phoneno"))));
                    }
                }
                Lead l = addLead(r, svctype);
                return Reply.json(List.of(obj("flag", "T", "message", "Request registered with id " + l.id)));
            }
            case "updatefeedback": {
                for (Complaint c : store.complaints) {
                    if (c.docket.equals(r.p("docketno"))) {
                        c.feedback = r.q("levelf") + r.q("levelf1") + r.q("levelf2") + r.q("levelf3") + r.q("levelf4") + ":" + r.q("remarks");
                        return Reply.json(obj("STATUS", "SUCCESS", "REMARKS", "Thank you for the feedback on " + c.docket));
                    }
                }
                return Reply.json(obj("STATUS", "FAIL", "REMARKS", "Docket not found"));
            }
            case "registercomplaint": {
                String number = r.q("phoneNo", "landlinenumber", "phone_no");
                for (Complaint open : store.complaints) {
                    if ("OPEN".equals(open.status) && Store.sameNumber(open.phone, number)) {
                        return Reply.text(200, "text/plain", "F#1#You cannot register another complaint as the previous complaint is already pending.");
                    }
                }
                Complaint c = new Complaint();
                c.docket = "CMP" + store.id();
                c.phone = Store.digits(r.q("stdCode")).replaceFirst("^0+", "") + number;
                Store.Line line = store.line(c.phone);
                c.userid = line == null ? null : line.userid;
                c.type = r.q("complaintType");
                c.subtype = r.q("complaintType");
                c.status = "OPEN";
                c.booked = Store.now("dd-MMM-yyyy HH:mm");
                store.complaints.add(c);
                return Reply.text(200, "text/plain", "Complaint registered. Docket number " + c.docket);
            }
            case "trackcomplaint": {
                String phone = r.q("phoneNo", "landlinenumber");
                Complaint found = null;
                for (Complaint c : store.complaints) {
                    if (Store.sameNumber(c.phone, phone)) {
                        found = c;
                    }
                }
                if (found == null) {
                    return Reply.text(200, "text/plain", "No complaint details found");
                }
                return Reply.json(obj("complaintId", found.docket, "complaintType", found.type, "complaintSubtype", found.subtype,
                        "createdDate", found.booked, "status", found.status));
            }
            case "checkftth":
                return Reply.json(obj("TYPE", Store.digits(r.q("phoneno")).endsWith("0") ? "FTTH" : "LL"));
            case "activationdata": {
                String phone = r.q("mobileno", "phoneno", "phone_no");
                Lead l = null;
                for (Lead x : store.leads) {
                    if (x.booked != null && Store.sameNumber(x.mobile, phone)) {
                        l = x;
                    }
                }
                return Reply.json(obj("RESPONSE_DATA", obj("ACTIVATION_DATA", obj("STATUS", l == null ? "NOT_FOUND" : "SUCCESS",
                        "PHONE_NO", l == null ? "" : "0" + Store.digits(l.id), "MOBILE_NO", l == null ? phone : l.mobile, "CUSTOMER_NAME", l == null ? "" : l.name,
                        "ADDRESS", l == null ? "" : l.address, "BILL_ACCNT_NO", l == null ? "" : "9" + Store.digits(l.id), "ORDER_NO", l == null ? "" : "ORD" + l.id,
                        "ORDER_CREATED_DATE", l == null ? "" : l.booked, "BB_USER_ID", l == null ? "" : "ftth" + l.id))));
            }
            case "postpaidmobiletariff": {
                // the plans of the zone that the request names, for its circle
                List<Object> rows = new ArrayList<>();
                for (Store.PostpaidPlan p : store.postpaidPlans) {
                    if (p.zone.equalsIgnoreCase(r.q("zone"))) {
                        rows.add(obj("PLAN_NAME", p.name, "FIXED_MONTHLY_CHARGE", p.fmc, "FREE_DATA_USAGE", p.data, "FREE_SMS", p.sms,
                                "FREE_AMOUNT", p.voice, "COMMENTS", "Postpaid plan of circle " + r.q("circle")));
                    }
                }
                return Reply.json(rows(rows));
            }
            case "fetchtariff": {
                List<Object> rows = new ArrayList<>();
                String circle = Store.circle(r.q("circle", "circlecode", "circle_code"))[1];
                int[] rents = {449, 599, 799};
                for (int rent : rents) {
                    rows.add(obj("PLAN_NAME", "Fibre " + rent + " " + circle, "MONTHLY_RENT", String.valueOf(rent), "BB_SPEED", (rent / 10) + " Mbps",
                            "SPEED_BEYOND_FUP", "4 Mbps", "DATA_DOWNLOADS", (rent * 3) + " GB", "LOCAL_STD", "Unlimited", "LL_NIGHT_UL_TIMINGS", "22:30-06:00",
                            "FIXED_MONTHLY_CHARGE", String.valueOf(rent), "FREE_DATA_USAGE", (rent / 20) + " GB", "FREE_SMS", "100", "FREE_AMOUNT", "Unlimited",
                            "COMMENTS", circle));
                }
                return Reply.json(rows(rows));
            }
            case "llsecuritydeposit":
                return Reply.json(obj("DEPOSIT_AMOUNT", String.valueOf(500 + Store.digits(r.q("account_no")).length() * 50)));
            case "getofferdetails": {
                String phone = r.q("phone_no", "phoneno");
                Store.Line line = store.line(phone);
                if (line == null) {
                    return Reply.json(obj("STATUS", "FAIL", "REMARKS", "No line found for " + phone));
                }
                return Reply.json(obj("PHONE_NO", phone, "CUSTOMER_NAME", store.nameOf(line.userid), "BB_USER_ID", "bb" + Store.digits(phone),
                        "REG_MOBILENO", line.rmn, "BB_PLAN_NO", "BB449", "BANNER", "Y"));
            }
            case "generateofferotp":
            case "ott/generateotp": {
                String mobile = registeredMobile(r);
                if (mobile == null) {
                    return Reply.json(obj("STATUS", "FAIL", "REMARKS", "No registered mobile number for " + r.q("landlineno", "phone_no", "phoneno")));
                }
                store.issueOtp(mobile);
                return Reply.json(obj("OTP_REFRENCE", "REF" + store.id(), "MOBILE_NO", mobile, "STATUS", "SUCCESS", "REMARKS", "OTP sent to " + mobile));
            }
            case "offerconsent":
            case "ott/bundleconsent": {
                String mobile = registeredMobile(r);
                boolean ok = mobile != null && store.checkOtp(mobile, r.p("otp", "otp_refrence", "pin"));
                return Reply.json(obj("STATUS", ok ? "SUCCESS" : "FAIL", "REMARKS", ok ? "Consent recorded" : "Invalid OTP"));
            }
            case "ott/getbundledetails":
            case "ott/subscriptiondetails": {
                String phone = r.q("phoneno");
                Store.Line line = store.line(phone);
                if (line == null) {
                    return Reply.json(obj("STATUS", "FAIL", "REMARKS", "No line found for " + phone));
                }
                List<Object> otts = new ArrayList<>();
                for (String svc : new String[] {"HOTSTAR", "SHEMAROO", "HUNGAMA", "YUPP", "LIONSGATE"}) {
                    otts.add(obj("SERVICE", svc, "STATUS", "ELIGIBLE", "RMN", line.rmn, "ACTIVATED", "N", "TRANSACTION_ID", "",
                            "PACKG_TYPE", "BUNDLE", "PLAN_NAME", svc + " bundle", "ACTIVATION_DATE", "", "URL", r.base() + "/img/" + svc.toLowerCase() + ".png"));
                }
                return Reply.json(obj("STATUS", "SUCCESS", "REMARKS", "Bundle details of " + phone, "OTTS", otts, "ROWSET", obj("ROW", otts)));
            }
            case "ott/bundleactivation": {
                boolean ok = store.checkOtp(r.q("mobileno"), r.p("otp"));
                String partners = r.q("partners").toUpperCase();
                Map<String, Object> out = obj("STATUS", ok ? "SUCCESS" : "FAIL");
                for (String svc : new String[] {"HOTSTAR", "SHEMAROO", "HUNGAMA", "YUPP", "LIONSGATE"}) {
                    String remarks = !ok ? "Invalid OTP" : partners.contains(svc) ? "Activated for " + r.q("mobileno") : "Not selected";
                    out.put(svc, Json.write(obj("PARTNER", svc, "REMARKS", remarks)));
                }
                return Reply.json(out);
            }
            case "wifiprovision":
                return Reply.json(obj("status", "SUCCESS", "remarks", "Wi-Fi account provisioned for " + r.q("mobileno") + " (" + r.q("emailid") + ")"));
            case "wifiplans": {
                List<Object> rows = new ArrayList<>();
                for (String[] p : new String[][] {{"19", "1 Day", "Wi-Fi day pass"}, {"49", "7 Days", "Wi-Fi week pass"}, {"99", "28 Days", "Wi-Fi month pass"}}) {
                    rows.add(obj("denom", p[0], "validity", p[1], "expiry", p[1], "name", p[2], "description", p[2] + " in circle " + r.q("circleid")));
                }
                return Reply.json(rows(rows));
            }
            case "wifiactivation": {
                // no OTP yet: one is sent (-200); the right one activates (200) with a token that the Wi-Fi SDK's
                // activation server (setting wifi.server) issues for the number
                String mobile = r.q("mobileno");
                if (r.q("eu_OTP").isEmpty()) {
                    store.issueOtp(mobile);
                    return Reply.json(obj("resp_code", "-200", "resp_str", "OTP sent", "mobile_num", mobile, "device_token", "", "JSESSIONID", "S" + store.id()));
                }
                boolean ok = store.checkOtp(mobile, r.p("eu_OTP"));
                if (ok) {
                    store.wifiDevices.put(mobile, r.q("device_id"));
                }
                return Reply.json(obj("resp_code", ok ? "200" : "-1", "resp_str", ok ? "Device activated" : "Invalid OTP", "mobile_num", mobile,
                        "device_token", ok ? wifiToken(mobile) : "", "JSESSIONID", "S" + store.id()));
            }
            default:
                return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "Unknown service " + name)));
        }
    }

    /** Asks the Wi-Fi SDK's activation server (setting wifi.server) for a token for the user; "" when it is not set. */
    private static String wifiToken(String user) {
        String base = System.getProperty("wifi.server");
        if (base == null) {
            return "";
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + "/sdk/token").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"userName\":\"" + user + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String answer = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return answer.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]*)\".*", "$1");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The mobile number that an OTP request names, else the registered mobile of the line it names; null when neither is known. */
    private String registeredMobile(Req r) {
        String mobile = r.p("mobile_no", "mobileno", "rmn");
        Store.Line line = store.line(r.q("landlineno", "phone_no", "phoneno"));
        return mobile != null ? mobile : line == null ? null : line.rmn;
    }

    private Reply usage(Req r) {
        String phone = r.q("phoneno", "phone_no", "landlinenumber");
        List<String[]> records = store.usageOf(phone);
        int minutes = 0;
        int units = 0;
        int mb = 0;
        for (String[] rec : records) {
            if (rec[0].equals("DATA")) {
                mb += Integer.parseInt(rec[1]);
            } else {
                minutes += Integer.parseInt(rec[1]) / 60 + 1;
                units += Integer.parseInt(rec[2]);
            }
        }
        if ("POST".equals(r.method) && r.p("svctype") != null) {
            if ("BB".equalsIgnoreCase(r.p("svctype"))) {
                return Reply.json(obj("ba", "9" + Store.digits(phone), "bbUserId", "bb" + Store.digits(phone), "planName", "BB 449",
                        "totalUsedVolume", mb + " MB"));
            }
            return Reply.json(obj("ba", "9" + Store.digits(phone), "callType", "ALL", "grossDuration", minutes + " min",
                    "grossUnits", String.valueOf(units), "userId", Store.digits(phone)));
        }
        return Reply.json(row(obj("STATUS", "SUCCESS", "PHONE_NO", phone, "AS_ON_DATE", Store.now("dd-MMM-yyyy"), "DATA_UNITS_MB", String.valueOf(mb),
                "DATA_AMOUNT", String.valueOf(mb / 10), "VOICE_UNITS_MIN", String.valueOf(minutes), "VOICE_AMOUNT", String.valueOf(units),
                "TOTAL_AMOUNT", String.valueOf(mb / 10 + units), "CIRCLE_CODE", "KL", "REMARKS", "Unbilled usage",
                "TRANSACTION_ID", "", "TRANS_DATE", "", "AMOUNT", String.valueOf(mb / 10 + units),
                "ADDON", "N", "ADDON_AHA", "N", "HUNGAMA", "N", "LIONGATES", "N", "SHEMAROO", "N", "YUPBUNDLE", "N")));
    }

    /** The plans a number can move to: a list whose first row has flag T (plans) or F (message), as the broadband screens read it. */
    private List<Object> planChange(Req r) {
        String phone = r.q("phoneNo", "phoneno", "bbnumber", "phone_no");
        List<Object> plans = new ArrayList<>();
        for (int rent : new int[] {449, 599, 799}) {
            plans.add(obj("planId", "P" + rent, "planName", "Fibre " + rent, "planDesc", "FTTH", "fmc", String.valueOf(rent),
                    "annualOption", "N", "annualrent", String.valueOf(rent * 11), "localstd", "Unlimited", "llNIGHTULTIMINGS", "22:30-06:00"));
        }
        if (Store.digits(phone).isEmpty()) {
            return List.of(obj("flag", "F", "message", "Number not given"));
        }
        Store.Line line = store.line(phone);
        if (line == null) {
            return List.of(obj("flag", "F", "message", "No line found for " + phone));
        }
        return List.of(obj("flag", "T", "message", "Plans available for " + phone, "rmn", line.rmn, "serviceType", "BB",
                "currentPlanInfo", obj("billingOpt", "Monthly", "planDesc", "BB", "planName", "BB 249"),
                "proposedPlanInfo", obj("plan", plans), "planinfo", obj("plan", plans)));
    }

    private Lead addLead(Req r, String svctype) {
        Lead l = new Lead();
        l.id = "L" + store.id();
        l.name = r.q("custName", "name", "customer_name");
        l.mobile = r.q("custMobNo", "rmn", "mobileno", "phoneNo", "bbnumber", "phoneno");
        l.circle = r.q("circle", "circlecode");
        l.ssa = r.q("ssa");
        l.address = r.q("custAddr", "address");
        l.pincode = r.q("custPinCode", "pincode");
        l.svctype = r.p("svctype") != null ? r.p("svctype") : svctype;
        l.plan = r.q("planId", "planid", "plan_id", "plan");
        l.status = "OPEN";
        l.remarks = "Lead registered";
        store.leads.add(l);
        return l;
    }

    private Reply fms(Req r, String op) {
        switch (op) {
            case "getCircles": {
                List<Object> list = new ArrayList<>();
                for (String[] c : Store.CIRCLES) {
                    list.add(obj("circleCode", c[0], "circleName", c[1]));
                }
                return Reply.json(obj("circleData", list));
            }
            case "getSsas": {
                List<Object> list = new ArrayList<>();
                for (String[] c : Store.CIRCLES) {
                    list.add(obj("circleCode", c[0], "ssaCode", c[0] + "1", "ssaName", c[1] + " CITY"));
                    list.add(obj("circleCode", c[0], "ssaCode", c[0] + "2", "ssaName", c[1] + " RURAL"));
                }
                return Reply.json(obj("ssaData", list));
            }
            case "getPlans": {
                List<Object> plans = new ArrayList<>();
                String circle = r.q("circle");
                for (int rent : new int[] {449, 599, 799}) {
                    plans.add(obj("PLAN_ID", "F" + rent, "PLAN_NAME", "Fibre " + rent, "DISPLAY_NAME", "Fibre " + rent, "CIRCLE", circle,
                            "SERVICE_TYPE", r.q("serviceType"), "BB_MONTHLY_RENT", String.valueOf(rent), "LL_MONTHLY_RENT", "0",
                            "BB_SPEED", (rent / 10) + " Mbps", "SPEED_BEYOND_FUP", "4 Mbps", "DATA_DOWNLOADS", (rent * 3) + " GB",
                            "LOCAL_STD", "Unlimited", "ANNUAL_RENT", String.valueOf(rent * 11), "RANK", String.valueOf(rent), "FLAG", "Y"));
                }
                return Reply.json(obj("PLANDATA", obj("PLAN", plans)));
            }
            case "createLead": {
                Lead l = addLead(r, "FTTH");
                l.booked = Store.now("dd-MMM-yyyy");
                if (Store.digits(l.mobile).length() != 10) {
                    store.leads.remove(l);
                    return Reply.json(obj("leadId", "", "status", "failed", "remarks", "Invalid mobile number"));
                }
                return Reply.json(obj("leadId", l.id, "status", "success", "remarks", "Lead " + l.id + " registered"));
            }
            case "getLeadStatus": {
                String id = r.q("leadid", "leadId");
                if (id.isEmpty()) {
                    id = r.body.trim().replace("\"", "");
                }
                for (Lead l : store.leads) {
                    if (l.id.equals(id)) {
                        return Reply.json(obj("status", "SUCCESS", "leadid", l.id, "leadstatus", l.status, "remarks", l.remarks,
                                "franchiseinfo", "Franchise of " + l.ssa, "bsnlstaffinfo", "Staff of " + l.circle));
                    }
                }
                return Reply.json(obj("status", "FAIL", "leadid", id, "leadstatus", "", "remarks", "Lead not found",
                        "franchiseinfo", "", "bsnlstaffinfo", ""));
            }
            default:
                return Reply.json(obj("status", "FAIL", "remarks", "Unknown service " + op));
        }
    }

    private Reply wifiDevice(Req r, String op) {
        String mobile = r.q("mobile_num", "mobileno");
        if (op.equals("wifiauthotp")) {
            store.issueOtp(mobile);
            return Reply.json(obj("resp_code", "0", "resp_str", "OTP sent to " + mobile, "mobile_num", mobile, "device_token", ""));
        }
        boolean ok = store.checkOtp(mobile, r.p("eu_OTP", "eu_otp"));
        if (ok) {
            store.wifiDevices.put(mobile, r.q("device_id"));
        }
        return Reply.json(obj("resp_code", ok ? "0" : "1", "resp_str", ok ? "Device activated" : "Invalid OTP", "mobile_num", mobile,
                "device_token", ok ? "tok" + store.id() : ""));
    }

    private Reply prepaidProfile(Req r) {
        String msisdn = r.q("msisdn");
        String activity = r.q("activity");
        List<Txn> t = store.txnsOf(msisdn, null, "PP");
        Store.Prepaid p = store.prepaid(msisdn);
        if (activity.equalsIgnoreCase("SubsFFDetails")) {
            // no numbers (an unknown number too): the screen says the details are not available
            Map<String, Object> out = obj();
            for (int k = 1; p != null && k <= p.friends.size(); k++) {
                out.put(k == 1 ? "FF GRP1 Number" : "FF GRP1 Number " + k, p.friends.get(k - 1));
            }
            return Reply.json(out);
        }
        if (activity.toLowerCase().contains("call") || activity.toLowerCase().contains("last")) {
            Map<String, Object> out = obj();
            if (p == null) {
                return Reply.json(out);
            }
            int k = 1;
            for (String[] rec : store.usageOf(msisdn)) {
                out.put("Call Date " + k, Store.now("dd-MM-yyyy"));
                out.put("Called DN " + k, "9" + Store.digits(msisdn).substring(Math.max(0, Store.digits(msisdn).length() - 9)));
                out.put("Call Duration " + k, rec[1]);
                out.put("Direction " + k, rec[0]);
                k++;
            }
            return Reply.json(out);
        }
        if (p == null) {
            return Reply.json(row(obj("STATUS", "FAIL", "REMARKS", "NO DATA FOUND")));
        }
        if (activity.equalsIgnoreCase("STVDetails")) {
            // the IN platform's shape per zone: south lists the packs and their buckets, east and north a bundle list
            List<Object> stv = new ArrayList<>(), buckets = new ArrayList<>();
            for (String[] k : p.packs) {
                stv.add(r.q("zone").startsWith("S") ? obj("ptp id", k[0], "start date", k[2], "end date", k[3])
                        : obj("id", k[0], "name", k[1], "starttime", k[2], "endtime", k[3]));
                buckets.add(obj("ptp name", k[0], "name", k[1], "balance", k[4], "type", k[5]));
            }
            return Reply.json(r.q("zone").startsWith("S") ? obj("STV", stv, "STVBuckets", buckets) : obj("BundleList", obj("Bundle", stv)));
        }
        return Reply.json(obj("Account ID", msisdn, "PlanName", p.plan, "Primary Balance", p.balance, "SIM State", "ACTIVE",
                "SIM Credit Expiry Date", p.expiry, "Lifecycle Expiry Date 1", p.expiry1, "Lifecycle Expiry Date 2", p.expiry2,
                "Last Recharge Amount", t.isEmpty() ? "0" : t.get(t.size() - 1).amount, "Valid Date", p.expiry, "Provider ID", r.q("zone")));
    }

    private Reply files(Req r, String file) {
        List<Object> rows = new ArrayList<>();
        if (file.equals("ott.json")) {
            for (String svc : new String[] {"HOTSTAR", "HUNGAMA"}) {
                rows.add(obj("NAME", svc, "URL", r.base() + "/img/" + svc.toLowerCase() + ".png", "REDIRECTION_URL", r.base() + "/ott/" + svc.toLowerCase(),
                        "DETAILS", svc + " with your plan"));
            }
        } else if (file.equals("notification.json")) {
            for (Voucher v : store.vouchers.subList(0, 2)) {
                rows.add(obj("url", r.base() + "/img/offer" + v.denom + ".png", "img_url", r.base() + "/img/offer" + v.denom + ".png",
                        "denom", v.denom, "category", v.category, "subCategory", v.tab, "flag", "Y"));
            }
        }
        return Reply.json(rows(rows));
    }

    /** Stand-in payment gateway page: shows the request and records the payment once confirmed. */
    private Reply payment(Req r, String page) {
        String phone = r.q("phoneNo", "phone_no", "mobileno");
        String amount = r.q("Denom", "amount", "billamount");
        if (!"POST".equals(r.method)) {
            return Reply.html(page("Payment stand-in", "Pay Rs " + esc(amount) + " for " + esc(phone) + " (" + esc(page) + ")"
                    + "<form method='post'><button type='submit'>Confirm payment</button></form>"));
        }
        String vertical = page.startsWith("prepaid") ? "PP" : page.startsWith("wifi") ? "WIFI" : "CF";
        Txn t = store.addTxn(null, phone, r.q("ServiceType"), amount, "Success", vertical);
        t.circle = r.q("circle_code");
        if (vertical.equals("PP") && !r.q("plan_id").isEmpty()) {
            Queued q = new Queued();
            q.recordId = store.id();
            q.mobile = phone;
            q.zone = r.q("zone_code");
            q.amount = amount;
            q.plan = r.q("plan_id");
            q.validity = "";
            q.date = t.date;
            q.status = "QUEUED";
            store.queued.add(q);
        }
        return Reply.html(page("Payment stand-in", "Payment of Rs " + esc(amount) + " for " + esc(phone) + " recorded: " + t.id));
    }

    private List<Object> vouchers(Req r) {
        String circle = r.p("circleid", "circle");
        String zone = r.p("zonecode", "zoneid", "zone");
        if (zone != null && zone.matches("[0-4]")) {
            zone = new String[] {"", "S", "E", "W", "N"}[Integer.parseInt(zone)]; // zoneid: 1 S, 2 E, 3 W, 4 N, 0 any
        }
        String tab = r.p("tabname");
        String category = r.p("category");
        List<Object> rows = new ArrayList<>();
        for (Voucher v : store.vouchers) {
            if (circle != null && !circle.isEmpty() && !v.circleId.equals(circle) && !Store.circle(circle)[2].equals(v.circleId)
                    || zone != null && !zone.isEmpty() && !v.zone.equalsIgnoreCase(zone)
                    || tab != null && !tab.equalsIgnoreCase("ALL") && !v.tab.equalsIgnoreCase(tab)
                    || category != null && !v.category.equalsIgnoreCase(category) && !v.type.equalsIgnoreCase(category)) {
                continue;
            }
            rows.add(obj("PLAN_ID", v.id, "PLAN_NAME", v.name, "NAME", v.name, "DENOMINATION", v.denom, "DENOM", v.denom,
                    "VALIDITY", v.validity, "TALKVALUE", v.talk, "TALK_VALUE", v.talk, "DESCRIPTION", v.description, "HEADER_TEXT", v.name,
                    "TAB_NAME", v.tab, "VOUCHER_CATEGORY", v.category, "VOUCHER_TYPE", v.type, "TRANSTYPE", v.type,
                    "CIRCLEID", v.circleId, "ZONE_CODE", v.zone, "PROCESSINGCHARGE", "0", "SERVICETAX", "0", "STATUS", "SUCCESS",
                    "REMARKS", v.description, "DATA_PLAN_VALUE", v.data, "DATA_XML_VALUE", v.data, "VOICE_PLAN_VALUE", v.talk,
                    "VOICE_XML_VALUE", v.talk, "SMS_PLAN_VALUE", v.sms, "SMS_XML_VALUE", v.sms));
        }
        return rows;
    }

    private Voucher findVoucher(String circle, String denom, String planId) {
        for (Voucher v : store.vouchers) {
            if ((planId != null ? v.id.equals(planId) : v.denom.equals(denom))
                    && (circle == null || circle.isEmpty() || v.circleId.equals(Store.circle(circle)[2]))) {
                return v;
            }
        }
        return null;
    }

    private Account byId(String id) {
        for (Account a : store.accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> accountRow(Account a, String status) {
        String[] c = Store.circle(a.circleCode);
        return obj("STATUS", status, "REMARKS", "SUCCESS", "USER_ACCOUNT_ID", a.id, "USER_ID", a.userid, "PHONE_NO", a.phone,
                "ACCOUNT_NO", a.accountno, "NICK_NAME", a.nickname, "SVC_TYPE", a.svctype, "CIRCLE_CODE", c[0], "CIRCLE_NAME", c[1],
                "CIRCLE_ID", c[2], "ZONE_CODE", c[3]);
    }

    static Map<String, Object> row(Object row) {
        return obj("ROWSET", obj("ROW", row));
    }

    static Map<String, Object> rows(List<Object> rows) {
        return obj("ROWSET", obj("ROW", rows));
    }

    static String xmlRow(Map<String, Object> row) {
        StringBuilder sb = new StringBuilder("<?xml version='1.0'?><ROWSET><ROW>");
        for (Map.Entry<String, Object> e : row.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(esc(String.valueOf(e.getValue()))).append("</").append(e.getKey()).append('>');
        }
        return sb.append("</ROW></ROWSET>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }
}
