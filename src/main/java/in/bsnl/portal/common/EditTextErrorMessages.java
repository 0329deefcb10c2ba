package in.bsnl.portal.common;

/**
 * This interface contains error messages which are used while
 * validating edit texts in the entire app
 */
public interface EditTextErrorMessages {

    public String YOB_FIELD_ERROR_MSG = "Please select year of birth";

    public String YOB_FIELD_VALID_ERROR_MSG = "Please enter valid year of birth";

    public String GENDER_FIELD_ERROR_MSG = "Please select gender";

    public String CITY_FIELD_ERROR_MSG = "Please enter city";

    public String PROFILE_NOT_SAVED_ERROR = "Please update your profile details before leaving the screen.";
}
