/*
 * Mutable holder for one appointment's branch, broker and policy identifiers plus a nested
 * client-details object. Values are filled through setters and read back through getters with no
 * checks or conversions. Every field is null until its setter runs, and a later set replaces the
 * earlier value.
 */
package za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting;

public class TeleUnderwritingAppointmentDetailsTO
{

    private String                              branchName;
    private String                              brokerName;
    private String                              policyNo;
    /**
     * Kept beside policyNo as a second, separate string. Neither value is derived from the other
     * here, so a caller that needs both must set both.
     */
    private String                              policyNoAlpha;

    private TeleUnderwritingClientDetailsTO     teleUnderwritingClientDetailsTO;

    public String getBranchName()
    {
        return branchName;
    }

    public void setBranchName( String branchName )
    {
        this.branchName = branchName;
    }

    public String getBrokerName()
    {
        return brokerName;
    }

    public void setBrokerName( String brokerName )
    {
        this.brokerName = brokerName;
    }

    public String getPolicyNo()
    {
        return policyNo;
    }

    public void setPolicyNo( String policyNo )
    {
        this.policyNo = policyNo;
    }

    public String getPolicyNoAlpha()
    {
        return policyNoAlpha;
    }

    public void setPolicyNoAlpha( String policyNoAlpha )
    {
        this.policyNoAlpha = policyNoAlpha;
    }

    public TeleUnderwritingClientDetailsTO getTeleUnderwritingClientDetailsTO()
    {
        return teleUnderwritingClientDetailsTO;
    }

    public void setTeleUnderwritingClientDetailsTO( TeleUnderwritingClientDetailsTO teleUnderwritingClientDetailsTO )
    {
        this.teleUnderwritingClientDetailsTO = teleUnderwritingClientDetailsTO;
    }

}
