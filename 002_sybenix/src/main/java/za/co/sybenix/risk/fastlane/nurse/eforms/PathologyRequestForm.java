/*
 * Form model for a pathology request, adding to BasicPersonalDetailsForm a person's name, identity
 * number and address, the nurse's name, address and practice number, and one primitive boolean
 * flag per test. Every member is a plain field behind a getter and setter, with no validation or
 * derived values, so strings read as null and flags as false until set. The test flags parallel
 * the requirement flags on FormDTO in this package, without the requirement prefix, but nothing
 * here copies values between the two.
 */
package za.co.sybenix.risk.fastlane.nurse.eforms;

public class PathologyRequestForm extends BasicPersonalDetailsForm {

    /**
     * The first three test flags are declared apart from the rest but behave the same way: each is
     * false by default and independent of every other flag.
     */
    private boolean fastCholesHDL;

    private boolean serumUrea;

    private boolean urineMicroAlbumin;

    /**
     * addr1, addr2 and postCode form one address, and nurseAddr1, nurseAddr2 and nursePostCode
     * form another. Each setter touches only its own field, so filling one set leaves the other
     * null.
     */
    private String addr1;

    private String addr2;

    /**
     * Kept as text, so leading zeros survive and no length or checksum rule is enforced.
     */
    private String idNum;

    /**
     * A single name string, not split into first name and surname, so callers holding the two
     * parts must join them before setting it.
     */
    private String nameOfPersonToBeTested;

    private String nurseAddr1;

    private String nurseAddr2;

    private String nurseName;

    private String nursePostCode;

    private String postCode;

    /**
     * Practice number stored as text with no format check.
     */
    private String practiceNo;

	/**
	 * Each remaining test flag is a primitive boolean, so it can never be null, and a freshly
	 * created form requests none of these tests.
	 */
	private boolean hivElisa;
	private boolean bloodCount;
	private boolean bloodSugar;
	private boolean corpuscularVolume;
	private boolean creatinineEst;
	/**
	 * The field ends in a capital C, and its accessors isHba1C and setHba1C expose it as the
	 * property hba1C.
	 */
	private boolean hba1C;
	private boolean hivAndCotinine;
	private boolean liverFunctionALT;
	private boolean liverFunctionAST;
	/**
	 * Bound under the name liverFunctionCGT through isLiverFunctionCGT and setLiverFunctionCGT.
	 */
	private boolean liverFunctionCGT;
	private boolean microChemUrinalysis;
	private boolean prostate;
	private boolean randCholesterol;
	private boolean randHdlCholesterol;
	private boolean urineCannabis;
	private boolean urineCocaine;
	private boolean fastCholesHDLTrig;
	private boolean fastSugar;

	/**
	 * @return the fastCholesHDL
	 */
	public boolean isFastCholesHDL() {
		return fastCholesHDL;
	}

	/**
	 * @param fastCholesHDL
	 *            the fastCholesHDL to set
	 */
	public void setFastCholesHDL(boolean fastCholesHDL) {
		this.fastCholesHDL = fastCholesHDL;
	}

	/**
	 * @return the serumUrea
	 */
	public boolean isSerumUrea() {
		return serumUrea;
	}

	/**
	 * @param serumUrea
	 *            the serumUrea to set
	 */
	public void setSerumUrea(boolean serumUrea) {
		this.serumUrea = serumUrea;
	}

	/**
	 * @return the urineMicroAlbumin
	 */
	public boolean isUrineMicroAlbumin() {
		return urineMicroAlbumin;
	}

	/**
	 * @param urineMicroAlbumin
	 *            the urineMicroAlbumin to set
	 */
	public void setUrineMicroAlbumin(boolean urineMicroAlbumin) {
		this.urineMicroAlbumin = urineMicroAlbumin;
	}

	/**
	 * @return the addr1
	 */
	public String getAddr1() {
		return addr1;
	}

	/**
	 * @param addr1
	 *            the addr1 to set
	 */
	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	/**
	 * @return the addr2
	 */
	public String getAddr2() {
		return addr2;
	}

	/**
	 * @param addr2
	 *            the addr2 to set
	 */
	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	/**
	 * @return the idNum
	 */
	public String getIdNum() {
		return idNum;
	}

	/**
	 * @param idNum
	 *            the idNum to set
	 */
	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	/**
	 * @return the nameOfPersonToBeTested
	 */
	public String getNameOfPersonToBeTested() {
		return nameOfPersonToBeTested;
	}

	/**
	 * @param nameOfPersonToBeTested
	 *            the nameOfPersonToBeTested to set
	 */
	public void setNameOfPersonToBeTested(String nameOfPersonToBeTested) {
		this.nameOfPersonToBeTested = nameOfPersonToBeTested;
	}

	/**
	 * @return the nurseAddr1
	 */
	public String getNurseAddr1() {
		return nurseAddr1;
	}

	/**
	 * @param nurseAddr1
	 *            the nurseAddr1 to set
	 */
	public void setNurseAddr1(String nurseAddr1) {
		this.nurseAddr1 = nurseAddr1;
	}

	/**
	 * @return the nurseAddr2
	 */
	public String getNurseAddr2() {
		return nurseAddr2;
	}

	/**
	 * @param nurseAddr2
	 *            the nurseAddr2 to set
	 */
	public void setNurseAddr2(String nurseAddr2) {
		this.nurseAddr2 = nurseAddr2;
	}

	/**
	 * @return the nurseName
	 */
	public String getNurseName() {
		return nurseName;
	}

	/**
	 * @param nurseName
	 *            the nurseName to set
	 */
	public void setNurseName(String nurseName) {
		this.nurseName = nurseName;
	}

	/**
	 * @return the nursePostCode
	 */
	public String getNursePostCode() {
		return nursePostCode;
	}

	/**
	 * @param nursePostCode
	 *            the nursePostCode to set
	 */
	public void setNursePostCode(String nursePostCode) {
		this.nursePostCode = nursePostCode;
	}

	/**
	 * @return the postCode
	 */
	public String getPostCode() {
		return postCode;
	}

	/**
	 * @param postCode
	 *            the postCode to set
	 */
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	/**
	 * @return the practiceNo
	 */
	public String getPracticeNo() {
		return practiceNo;
	}

	/**
	 * @param practiceNo
	 *            the practiceNo to set
	 */
	public void setPracticeNo(String practiceNo) {
		this.practiceNo = practiceNo;
	}

	/**
	 * Flag accessors from here on use the is prefix, which JavaBeans introspection accepts for
	 * primitive booleans, so a binder can read each flag without a get method.
	 */
	public boolean isHivElisa() {
		return hivElisa;
	}

	public void setHivElisa(boolean hivElisa) {
		this.hivElisa = hivElisa;
	}

	public boolean isBloodCount() {
		return bloodCount;
	}

	public void setBloodCount(boolean bloodCount) {
		this.bloodCount = bloodCount;
	}

	public boolean isBloodSugar() {
		return bloodSugar;
	}

	public void setBloodSugar(boolean bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	public boolean isCorpuscularVolume() {
		return corpuscularVolume;
	}

	public void setCorpuscularVolume(boolean corpuscularVolume) {
		this.corpuscularVolume = corpuscularVolume;
	}

	public boolean isCreatinineEst() {
		return creatinineEst;
	}

	public void setCreatinineEst(boolean creatinineEst) {
		this.creatinineEst = creatinineEst;
	}

	public boolean isHba1C() {
		return hba1C;
	}

	/**
	 * The parameter is spelled hba1c with a lower-case c, so it does not shadow the field hba1C
	 * and the assignment needs no this prefix.
	 */
	public void setHba1C(boolean hba1c) {
		// Writing hba1c = hba1c here would only reassign the parameter and leave the field false.
		hba1C = hba1c;
	}

	public boolean isHivAndCotinine() {
		return hivAndCotinine;
	}

	public void setHivAndCotinine(boolean hivAndCotinine) {
		this.hivAndCotinine = hivAndCotinine;
	}

	public boolean isLiverFunctionALT() {
		return liverFunctionALT;
	}

	public void setLiverFunctionALT(boolean liverFunctionALT) {
		this.liverFunctionALT = liverFunctionALT;
	}

	public boolean isLiverFunctionAST() {
		return liverFunctionAST;
	}

	public void setLiverFunctionAST(boolean liverFunctionAST) {
		this.liverFunctionAST = liverFunctionAST;
	}

	public boolean isLiverFunctionCGT() {
		return liverFunctionCGT;
	}

	public void setLiverFunctionCGT(boolean liverFunctionCGT) {
		this.liverFunctionCGT = liverFunctionCGT;
	}

	public boolean isMicroChemUrinalysis() {
		return microChemUrinalysis;
	}

	public void setMicroChemUrinalysis(boolean microChemUrinalysis) {
		this.microChemUrinalysis = microChemUrinalysis;
	}

	public boolean isProstate() {
		return prostate;
	}

	public void setProstate(boolean prostate) {
		this.prostate = prostate;
	}

	public boolean isRandCholesterol() {
		return randCholesterol;
	}

	public void setRandCholesterol(boolean randCholesterol) {
		this.randCholesterol = randCholesterol;
	}

	/**
	 * randHdlCholesterol and randCholesterol are independent, so setting this one leaves
	 * randCholesterol unchanged.
	 */
	public boolean isRandHdlCholesterol() {
		return randHdlCholesterol;
	}

	public void setRandHdlCholesterol(boolean randHdlCholesterol) {
		this.randHdlCholesterol = randHdlCholesterol;
	}

	public boolean isUrineCannabis() {
		return urineCannabis;
	}

	public void setUrineCannabis(boolean urineCannabis) {
		this.urineCannabis = urineCannabis;
	}

	public boolean isUrineCocaine() {
		return urineCocaine;
	}

	public void setUrineCocaine(boolean urineCocaine) {
		this.urineCocaine = urineCocaine;
	}

	/**
	 * fastCholesHDLTrig is a separate flag from fastCholesHDL at the top of the class, so reading
	 * one says nothing about the other.
	 */
	public boolean isFastCholesHDLTrig() {
		return fastCholesHDLTrig;
	}

	public void setFastCholesHDLTrig(boolean fastCholesHDLTrig) {
		this.fastCholesHDLTrig = fastCholesHDLTrig;
	}

	/**
	 * Last accessor pair. The flags are not held in any collection, so adding a test means another
	 * boolean field and another is/set pair.
	 */
	public boolean isFastSugar() {
		return fastSugar;
	}

	public void setFastSugar(boolean fastSugar) {
		this.fastSugar = fastSugar;
	}
	
	
	
}
