package za.co.sybenix.risk.fastlane.nurse.dto;

import java.io.Serializable;
import java.util.Calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. testTime is null when the server gives none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequirementTO implements Serializable {
    private String code;
    private String description;
    private String group;
    private String formNo;
    private Integer testTime;
    private String medPerson;
    private Calendar date;
    private long doneTS;
    /**
     * A requirement the nurse adds sits in its client's requirements array; client has no
     * getter, so it is left out of the JSON, which would otherwise loop.
     */
    private AppClientTO client;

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

    /**
     * @return Returns the group.
     */
    public String getGroup() {
        return group;
    }

    /**
     * @param group The group to set.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * @return Returns the formNo.
     */
    public String getFormNo() {
        return formNo;
    }

    /**
     * @param formNo The formNo to set.
     */
    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    /**
     * @return Returns the testTime.
     */
    public Integer getTestTime() {
        return testTime;
    }

    /**
     * @param testTime The testTime to set.
     */
    public void setTestTime(Integer testTime) {
        this.testTime = testTime;
    }

    /**
     * @return Returns the medPerson.
     */
    public String getMedPerson() {
        return medPerson;
    }

    /**
     * @param medPerson The medPerson to set.
     */
    public void setMedPerson(String medPerson) {
        this.medPerson = medPerson;
    }

    /**
     * @return Returns the date.
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * @param date The date to set.
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * @return Returns the doneTS.
     */
    public long getDoneTS() {
        return doneTS;
    }

    /**
     * @param doneTS The doneTS to set.
     */
    public void setDoneTS(long doneTS) {
        this.doneTS = doneTS;
    }

    /**
     * @param client The client to set.
     */
    public void setClient(AppClientTO client) {
        this.client = client;
    }
}
