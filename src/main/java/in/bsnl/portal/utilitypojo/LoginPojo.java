package in.bsnl.portal.utilitypojo;

/**
 * Holder of a login reply; the home fragments create one and keep it as a field.
 */
public class LoginPojo {
}
