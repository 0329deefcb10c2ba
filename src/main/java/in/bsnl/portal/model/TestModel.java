/*
 * Holds one public flag, isFlipped, which starts false and has no accessors.
 */
package in.bsnl.portal.model;

public class TestModel {

    public TestModel() {

    }

    public boolean isFlipped;
}
