package za.co.sybenix.risk.fastlane.nurse.dto;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. Serializable because AppDetailTO and RoleTO,
 * which the local database stores, hold it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressTO implements Serializable {
    private String line1;
    private String line2;
    private SuburbTO suburb;

    /**
     * @return Returns the line1.
     */
    public String getLine1() {
        return line1;
    }

    /**
     * @param line1 The line1 to set.
     */
    public void setLine1(String line1) {
        this.line1 = line1;
    }

    /**
     * @return Returns the line2.
     */
    public String getLine2() {
        return line2;
    }

    /**
     * @param line2 The line2 to set.
     */
    public void setLine2(String line2) {
        this.line2 = line2;
    }

    /**
     * @return Returns the suburb.
     */
    public SuburbTO getSuburb() {
        return suburb;
    }

    /**
     * @param suburb The suburb to set.
     */
    public void setSuburb(SuburbTO suburb) {
        this.suburb = suburb;
    }
}
