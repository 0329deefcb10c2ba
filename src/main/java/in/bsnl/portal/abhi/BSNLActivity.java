/*
 * Abstract base activity that makes each subclass handle a menu item by its ID.
 */
package in.bsnl.portal.abhi;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BSNLActivity extends AppCompatActivity {

    public abstract void handleMenuOption(int menuItemId);

}
