/*
 * Plain holder of String values that callers store through setters and read back through matching
 * getters, with no validation, conversion or dependence between fields. Values are kept by
 * reference exactly as passed, so a null or empty string set in one place is returned unchanged
 * later.
 */
package in.bsnl.portal.bsnlportal;

public class AndroidVersion3 {

/**
 * Fields are all String and start null, since the class has only the implicit default constructor;
 * any getter called before its setter returns null.
 */
private String startdates;
    private String names;
    private String names1;
    private String namestv;
    private String enddates;
    private String enddates1;
    private String enddatestv;
    private String ids;
    private String ids1;
    private String statuss;
    private String statuss1;
private String ptpid;
    private String ptpname;
    private String bal6;
    private String balance;
    private String desc6;
    private String ptpname6;
    private String type6;

    /**
     * Suffixed groups such as 1d and 2d are distinct slots from their unsuffixed counterparts;
     * filling balance1d leaves balance and balance2d untouched.
     */
    private String ptpid1;
    private String ptpname2d;
    private String balance2d;
    private String desc2d;
    private String ptpname1d;
    private String balance1d;
    private String desc1d;

/**
 * The v, s and d prefixed fields form parallel sets of name, balance and description strings, each
 * with its own accessors and nothing shared between sets.
 */
private String vptpname;
 private String vdesc;
private String sptpname;
    private String sbal;
    private String sdesc;
    private String dptpname;
    private String dbal;
    private String ddesc;

 private String d_name;
    private String d_balance;

    private String startdatestv;
    private String enddatestv1;
    private String startdatestv1;
    private String vbalance;
    private String type;

 private String namee1;
    private String type1;
    private String namee2;
    private String type2;

    private String type3;

    private String type5;
    private String type4;

    /**
     * Apart from eendr, the E-prefixed fields begin with a capital letter, so their setters assign
     * directly without this; the lowercase parameter names never shadow them.
     */
    private String Estartr;
    private String Eid;

    private String eendr;

    private String Estartr1;
    private String Eid1;

    private String Eendr1;

    private String Estartr2;
    private String Eid2;

    private String Eendr2;

    /**
     * Returns the value last stored by setStartdates1; its field is declared a few lines below,
     * which Java allows because a field's position does not affect its use inside methods.
     */
    public String getStartdates1() {
        return startdates1;
    }

    public void setStartdates1(String startdates1) {
        this.startdates1 = startdates1;
    }

    /**
     * Declared after its accessors; instance fields are initialised before any method can run, so
     * their order in the class changes nothing.
     */
    private String startdates1;

    public String getNames1() {
        return names1;
    }

    public void setNames1(String names1) {
        this.names1 = names1;
    }

    public String getEnddates1() {
        return enddates1;
    }

    public void setEnddates1(String enddates1) {
        this.enddates1 = enddates1;
    }

    public String getIds1() {
        return ids1;
    }

    public void setIds1(String ids1) {
        this.ids1 = ids1;
    }

    public String getStatuss1() {
        return statuss1;
    }

    public void setStatuss1(String statuss1) {
        this.statuss1 = statuss1;
    }

    /**
     * The 6-suffixed accessors touch only their own fields; setting ptpname6 does not update
     * ptpname or type6.
     */
    public String getPtpname6() {
        return ptpname6;
    }

    public void setPtpname6(String ptpname6) {
        this.ptpname6 = ptpname6;
    }

    public String getBal6() {
        return bal6;
    }

    public void setBal6(String bal6) {
        this.bal6 = bal6;
    }

    public String getDesc6() {
        return desc6;
    }

    public void setDesc6(String desc6) {
        this.desc6 = desc6;
    }

    public String getType6() {
        return type6;
    }

    public void setType6(String type6) {
        this.type6 = type6;
    }

    public String getNamee2() {
        return namee2;
    }

    public void setNamee2(String namee2) {
        this.namee2 = namee2;
    }

    public String getType4() {
        return type4;
    }

    public void setType4(String type4) {
        this.type4 = type4;
    }

    public String getType5() {
        return type5;
    }

    public void setType5(String type5) {
        this.type5 = type5;
    }

    public String getType3() {
        return type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    /**
     * Reads the namee field declared further down; it stays null until setNamee is called.
     */
    public String getNamee() {
        return namee;
    }

    public String getNamee1() {
        return namee1;
    }

    public void setNamee1(String namee1) {
        this.namee1 = namee1;
    }

    /**
     * Stores the reference as given, so passing null later makes getNamee return null again.
     */
    public void setNamee(String namee) {
        this.namee = namee;
    }

    private String namee;

    public String getEstartr2() {
        return Estartr2;
    }

    /**
     * Parameter estartr2 and field Estartr2 differ only in case; Java names are case-sensitive, so
     * the plain assignment writes the field.
     */
    public void setEstartr2(String estartr2) {
        Estartr2 = estartr2;
    }

    public String getEid2() {
        return Eid2;
    }

    public void setEid2(String eid2) {
        Eid2 = eid2;
    }

    public String getEendr2() {
        return Eendr2;
    }

    public void setEendr2(String eendr2) {
        Eendr2 = eendr2;
    }

    public String getEstartr1() {
        return Estartr1;
    }

    /**
     * Same pattern as the other E setters: the lowercase parameter is copied into the capitalised
     * field.
     */
    public void setEstartr1(String estartr1) {
        Estartr1 = estartr1;
    }

    public String getEid1() {
        return Eid1;
    }

    public void setEid1(String eid1) {
        Eid1 = eid1;
    }

    public String getEendr1() {
        return Eendr1;
    }

    public void setEendr1(String eendr1) {
        Eendr1 = eendr1;
    }

    public String getEid() {
        return Eid;
    }

    /**
     * Writes Eid; because there is no this qualifier, renaming the parameter to Eid would turn
     * this into a self-assignment that leaves the field unchanged.
     */
    public void setEid(String eid) {
        Eid = eid;
    }

    public String getEstartr() {
        return Estartr;
    }

    public void setEstartr(String estartr) {
        Estartr = estartr;
    }

    /**
     * Returns the lowercase eendr field, whereas getEendr1 and getEendr2 read capitalised fields.
     */
    public String getEendr() {
        return eendr;
    }

    /**
     * The this qualifier is required here: the parameter has the same name as the field, so a bare
     * eendr = eendr would only reassign the parameter.
     */
    public void setEendr(String eendr) {
        this.eendr = eendr;
    }

    public String getPtpname2d() {
        return ptpname2d;
    }

    public void setPtpname2d(String ptpname2d) {
        this.ptpname2d = ptpname2d;
    }

    public String getBalance2d() {
        return balance2d;
    }

    public void setBalance2d(String balance2d) {
        this.balance2d = balance2d;
    }

    public String getDesc2d() {
        return desc2d;
    }

    public void setDesc2d(String desc2d) {
        this.desc2d = desc2d;
    }

    public String getPtpname1d() {
        return ptpname1d;
    }

    public void setPtpname1d(String ptpname1d) {
        this.ptpname1d = ptpname1d;
    }

    public String getBalance1d() {
        return balance1d;
    }

    public void setBalance1d(String balance1d) {
        this.balance1d = balance1d;
    }

    public String getDesc1d() {
        return desc1d;
    }

    public void setDesc1d(String desc1d) {
        this.desc1d = desc1d;
    }

    public String getStartdatestv1() {
        return startdatestv1;
    }

    public void setStartdatestv1(String startdatestv1) {
        this.startdatestv1 = startdatestv1;
    }

    public String getEnddatestv1() {
        return enddatestv1;
    }

    public void setEnddatestv1(String enddatestv1) {
        this.enddatestv1 = enddatestv1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setter placed before its getter; method order has no effect, and balance is a separate slot
     * from balance1d, balance2d and vbalance.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public String getPtpid() {
        return ptpid;
    }

    public void setPtpid(String ptpid) {
        this.ptpid = ptpid;
    }

    public String getPtpname() {
        return ptpname;
    }

    public void setPtpname(String ptpname) {
        this.ptpname = ptpname;
    }

    public String getVbalance() {
        return vbalance;
    }

    public void setVbalance(String vbalance) {
        this.vbalance = vbalance;
    }

    public String getVdesc() {
        return vdesc;
    }

    public void setVdesc(String vdesc) {
        this.vdesc = vdesc;
    }

    public String getPtpid1() {
        return ptpid1;
    }

    public void setPtpid1(String ptpid1) {
        this.ptpid1 = ptpid1;
    }

    /**
     * Underscore names keep their form in the accessors, giving getD_balance and getD_name rather
     * than camel-cased forms.
     */
    public String getD_balance() {
        return d_balance;
    }

    public void setD_balance(String d_balance) {
        this.d_balance = d_balance;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    /**
     * startdatestv and startdatestv1, like the enddatestv pair, are two unrelated slots with
     * separate accessors.
     */
    public String getStartdatestv() {
        return startdatestv;
    }

    public void setStartdatestv(String startdatestv) {
        this.startdatestv = startdatestv;
    }

    public String getEnddatestv() {
        return enddatestv;
    }

    public void setEnddatestv(String enddatestv) {
        this.enddatestv = enddatestv;
    }

    public String getVptpname() {
        return vptpname;
    }

    public void setVptpname(String vptpname) {
        this.vptpname = vptpname;
    }

    public String getSptpname() {
        return sptpname;
    }

    public void setSptpname(String sptpname) {
        this.sptpname = sptpname;
    }

    public String getDptpname() {
        return dptpname;
    }

    public void setDptpname(String dptpname) {
        this.dptpname = dptpname;
    }

    public String getDbal() {
        return dbal;
    }

    public void setDbal(String dbal) {
        this.dbal = dbal;
    }

    public String getDdesc() {
        return ddesc;
    }

    public void setDdesc(String ddesc) {
        this.ddesc = ddesc;
    }

    public String getSbal() {
        return sbal;
    }

    public void setSbal(String sbal) {
        this.sbal = sbal;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }





    /**
     * The unsuffixed accessors for startdates, names, enddates, ids and statuss mirror the
     * 1-suffixed set defined near the top of the class.
     */
    public String getStartdates() {
        return startdates;
    }

    public void setStartdates(String startdates) {
        this.startdates = startdates;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getEnddates() {
        return enddates;
    }

    public void setEnddates(String enddates) {
        this.enddates = enddates;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * Returns statuss as stored; no default, trimming or case change is applied, so callers must
     * handle null themselves.
     */
    public String getStatuss() {
        return statuss;
    }

    public void setStatuss(String statuss) {
        this.statuss = statuss;
    }

}
