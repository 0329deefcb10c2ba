package in.bsnl.portal.accounts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import portal.PortalServer;
import portal.Store;

/** Shared setup of the account-screen tests: the stand-in portal, a signed-in user and the saved-accounts table. */
public final class AccountsTestSupport {
    private AccountsTestSupport() {
    }

    /** The stand-in portal on a free port, the app pointed at it, as a fresh app process would meet it. */
    public static PortalServer startServer() throws Exception {
        PortalServer server = PortalServer.start(0);
        System.setProperty("portal.server", server.url());
        // A fresh app process: Singleton's Retrofit services are built again against this server.
        java.lang.reflect.Field instance = in.bsnl.portal.bsnlportal.Singleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    /** What the login leaves in BSNL_PREFERENCE for the stand-in's demo user. */
    static Store.User signIn(PortalServer server) {
        Store.User u = server.store().findUser("user@example.com");
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).edit().putString("userid", u.userid)
                .putString("username", u.email).putString("emailid", u.email).putString("mobileno", u.mobile)
                .putString("circle", u.circle).commit();
        return u;
    }

    /** A row of USER_ACCOUNTS as the add-account screens save it. */
    static void saveAccount(String svcType, String std, String phone, String account, String name) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("USER_ACCOUNTS_DB", Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO USER_ACCOUNTS(SVC_TYPE,STD_CODE,PHONE_NO,ACCOUNT_NO,NAME,NICKNAME) VALUES(?,?,?,?,?,?)",
                new Object[] {svcType, std, phone, account, name, name});
        db.close();
    }

    /** Runs the main looper (its clock too, for delayed posts) until the condition holds or 5 s pass (network replies come from other threads). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }
}
