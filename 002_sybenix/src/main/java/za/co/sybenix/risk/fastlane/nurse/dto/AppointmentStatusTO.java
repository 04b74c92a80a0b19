package za.co.sybenix.risk.fastlane.nurse.dto;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. The id is a plain int, not the Long of IdTO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentStatusTO implements Serializable {
    private int id;
    private String description;

    /**
     * @return Returns the id.
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(int id) {
        this.id = id;
    }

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
