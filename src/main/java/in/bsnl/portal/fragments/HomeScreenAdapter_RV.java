/*
 * Declares an empty class with no fields or methods.
 */
package in.bsnl.portal.fragments;

public class HomeScreenAdapter_RV {

}
