package in.bsnl.portal.model;

/**
 * One labelled value of a prepaid details answer.
 */
public class KeyValueData {

    private final String key;

    private final String value;

    public KeyValueData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
