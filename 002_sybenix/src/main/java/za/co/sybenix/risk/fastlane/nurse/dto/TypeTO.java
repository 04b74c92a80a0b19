package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * Unknown JSON properties are ignored on read. The callers tell the types apart by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeTO extends IdTO {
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
