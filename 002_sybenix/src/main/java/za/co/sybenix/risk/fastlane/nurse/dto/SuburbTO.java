package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * Unknown JSON properties are ignored on read. The suburb file holds one per line as
 * id,suburbName,city,code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuburbTO extends IdTO {
    private String suburbName;
    private String city;
    private String code;

    /**
     * @return Returns the suburbName.
     */
    public String getSuburbName() {
        return suburbName;
    }

    /**
     * @param suburbName The suburbName to set.
     */
    public void setSuburbName(String suburbName) {
        this.suburbName = suburbName;
    }

    /**
     * @return Returns the city.
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city The city to set.
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return Returns the code.
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
