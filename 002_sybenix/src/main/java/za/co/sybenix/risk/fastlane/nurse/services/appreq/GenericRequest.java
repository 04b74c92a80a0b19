/*
 * Bundles arguments that various AppReqService methods take, so one request type can serve many
 * calls. A given call fills only the fields it needs. Every field is a reference, including the
 * Long wrappers, so an unset value reads as null rather than zero. Accessors store and return the
 * references exactly as given.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class GenericRequest
{
    private UserTO user;
    /**
     * Has the same type as the newUser parameter of switchUser.
     */
    private UserTO newUser;
    private UserTO adminUser;
    private AppDetailTO appDetail;
    /**
     * A Long whose codes are not defined here. Unboxing it while it is unset throws
     * NullPointerException.
     */
    private Long action;
    private RoleTO nurse;
    /**
     * setDiariseAction and setAdminStatsAction take futureDate as a primitive long, so a null here
     * must be handled before either call.
     */
    private Long futureDate;
    private Long appId;
    private PdfFormTO[] pdfFormTOS;
    /**
     * Kept as a String, unlike nurse, which is a RoleTO.
     */
    private String medPerson;
    private String telephoneNumber;
    private String toAddress;
    private String emailSubject;
    private String emailMessage;


    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailMessage() {
        return emailMessage;
    }

    public void setEmailMessage(String emailMessage) {
        this.emailMessage = emailMessage;
    }

    public String getTelephoneNumber()
    {
        return telephoneNumber;
    }

    public void setTelephoneNumber( String telephoneNumber )
    {
        this.telephoneNumber = telephoneNumber;
    }

    public String getMedPerson()
    {
        return medPerson;
    }

    public void setMedPerson( String medPerson )
    {
        this.medPerson = medPerson;
    }

    public RoleTO getNurse()
    {
        return nurse;
    }

    public void setNurse( RoleTO nurse )
    {
        this.nurse = nurse;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that changes its elements
     * changes them for every later reader of this request.
     */
    public PdfFormTO[] getPdfFormTOS()
    {
        return pdfFormTOS;
    }

    public UserTO getNewUser()
    {
        return newUser;
    }

    public void setNewUser( UserTO newUser )
    {
        this.newUser = newUser;
    }

    public Long getAppId()
    {
        return appId;
    }

    public void setAppId( Long appId )
    {
        this.appId = appId;
    }

    public void setPdfFormTOS( PdfFormTO[] pdfFormTOS )
    {
        this.pdfFormTOS = pdfFormTOS;
    }

    public Long getFutureDate()
    {
        return futureDate;
    }

    public void setFutureDate( Long futureDate )
    {
        this.futureDate = futureDate;
    }

    public UserTO getUser()
    {
        return user;
    }

    public void setUser( UserTO user )
    {
        this.user = user;
    }

    public AppDetailTO getAppDetail()
    {
        return appDetail;
    }

    public void setAppDetail( AppDetailTO appDetail )
    {
        this.appDetail = appDetail;
    }

    public Long getAction()
    {
        return action;
    }

    public void setAction( Long action )
    {
        this.action = action;
    }

    public UserTO getAdminUser()
    {
        return adminUser;
    }

    public void setAdminUser( UserTO adminUser )
    {
        this.adminUser = adminUser;
    }

}
