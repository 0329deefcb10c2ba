package in.bsnl.portal.others;

/**
 * Adapter of the home screens' apps row; the screens only declare a field of this type.
 */
public class MoviesAdapterapps {
}
