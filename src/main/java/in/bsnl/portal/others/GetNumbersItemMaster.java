/*
 * Holds one entry for the number lists: the number, a face value with its label, and a price, all
 * strings that stay null until set. GetNumbersListAdapter joins the label and face value, and
 * shows the price only in the fancy-number layout.
 */
package in.bsnl.portal.others;

/**
 * ItemMaster for GetNumbers data
 */
public class GetNumbersItemMaster {
    private String number = null;
    private String faceVal = null;
    private String faceValLable = null;
    private String price = null;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFaceVal() {
        return faceVal;
    }

    public void setFaceVal(String faceVal) {
        this.faceVal = faceVal;
    }

    public String getFaceValLable() {
        return faceValLable;
    }

    public void setFaceValLable(String faceValLable) {
        this.faceValLable = faceValLable;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
