/*
 * A serializable transfer object that carries only a description; unknown JSON properties are
 * ignored on read.
 */
package za.co.sybenix.risk.fastlane.nurse.dto;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OriginStatusTO implements Serializable {
    private String description;

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
