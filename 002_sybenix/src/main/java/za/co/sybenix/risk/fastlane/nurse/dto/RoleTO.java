/*
 * Describes one role holder for transport: a UserTO, an address, registration and qualification
 * strings, a suburb array, a numeric roleType and a separate string type, on top of whatever IdTO
 * supplies. Each accessor reads or writes only its own field. When Jackson reads it, unknown JSON
 * properties are ignored.
 */
package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * 
 * Data Transport Object for Role
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoleTO extends IdTO {

	// ===================================
    // Attributes
    // ===================================
	private UserTO user;
	private AddressTO addr;
	private String hpcsaNo;
	private String practiceNo;
	private String quals;
	/**
	 * The getter returns this same array and the setter stores the caller's array, so later edits
	 * on either side are shared. The field is null until set.
	 */
	private SuburbTO[] suburbs;
	/**
	 * A short, so any value from -32768 to 32767 is accepted without a check. It defaults to 0.
	 */
	private short roleType;
	private String yearQual;
	private String employeeNumber;
	/**
	 * Kept apart from roleType, so setting one does not update the other.
	 */
	private String type;
	private String gender;
	private String language;
        
	// ===================================
    // Getter & Setter Methods
    // ===================================
	public UserTO getUser() {
		return user;
	}

	public void setUser(UserTO user) {
		this.user = user;
	}

	public AddressTO getAddr() {
		return addr;
	}

	public void setAddr(AddressTO addr) {
		this.addr = addr;
	}

	public String getHpcsaNo() {
		return hpcsaNo;
	}

	public void setHpcsaNo(String hpcsaNo) {
		this.hpcsaNo = hpcsaNo;
	}

	public String getPracticeNo() {
		return practiceNo;
	}

	public void setPracticeNo(String practiceNo) {
		this.practiceNo = practiceNo;
	}

	public String getQuals() {
		return quals;
	}

	public void setQuals(String quals) {
		this.quals = quals;
	}

	public SuburbTO[] getSuburbs() {
		return suburbs;
	}

	public void setSuburbs(SuburbTO[] suburbs) {
		this.suburbs = suburbs;
	}

	public short getRoleType() {
		return roleType;
	}

	public void setRoleType(short roleType) {
		this.roleType = roleType;
	}

	public String getYearQual() {
		return yearQual;
	}

	public void setYearQual(String yearQual) {
		this.yearQual = yearQual;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
}
