/*
 * Callback with one method taking an int and two strings to switch to the next fragment.
 */
package in.bsnl.portal.fragments;

public interface FirstPageFragmentListener {

    public abstract void onSwitchToNextFragment(int newFilter, String number, String message);
}
