package in.bsnl.portal.others;

/**
 * An entry of the home screens' movie lists; the screens only keep the list.
 */
public class Movie {
}
