package za.co.sybenix.recurring.nurse.util.adobe;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import za.co.sybenix.risk.fastlane.nurse.eforms.BaseForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;

/**
 * Represents a data model suitable for export to FDF format. 
 * In essence this calls the "flattening" of the various Form DTOs into a simplfied, prepopulation oriented model.
 */
public class FlattenedForm extends BaseForm {
	private static final long serialVersionUID = 1L;
    /**
     * Mustache resolves template names against this object, so renaming a field changes what the
     * template fills.
     */
    String filePath;
    String policyNumber;
    
    String clientFullName;
    String clientBirthDay;
    String clientBirthMonth;
    String clientBirthYear;
    String clientPhoneCode;
    String clientPhoneNumber;
    String clientIdNumber;
    String clientAddressLine1; // only for forms below 21
    String clientAddressLine2; // only for forms below 21
    String clientAddressPostalCode; // only for forms below 21
    
    String clientFirstName;
    String clientLastName;
    
    // All forms, except forms 3, 27, 28 and 34 (form 3 gets name, practice number and phone only)
    String nurseFullName;
    /**
     * The *Field values hold the PDF field name to fill. "XxX" stays for forms that have no such
     * field.
     */
    String nurseFullNameField = "XxX";
    String nurseAddressLine1;
    String nurseAddressLine2;
    String nurseAddressPostalCode;
    String nurseQualifications;

    String nursePracticeNumber;
    String nursePhoneCode;
    String nursePhoneNumber;
    
    // Field names differ for form 3 and are left as "XxX" for forms 27, 28 and 34
    String nursePhoneCodeField = "XxX";
    String nursePhoneNumberField = "XxX";
    
    // All forms
    String nurseHPCSA;
    String nurseYearQualified;
    
    // Only for form 3 (specimen)
    String requirementProstate;
    String requirementLiverFunctionAST;
    String requirementLiverFunctionGGT;
    String requirementLiverFunctionALT;
    String requirementHivAndCotinine;
    String requirementCorpuscularVolume;
    String requirementHbA1C;
    String requirementBloodSugar;
    String requirementHivElisa;
    String requirementFastCholesHDLTrig;
    String requirementFastSugar;
    String requirementRandCholesterol;
    String requirementCreatinineEst;
    String requirementBloodCount;
    String requirementUrineCannabis;
    String requirementUrineCocaine;
    String requirementFastCholesHDL;
    String requirementSerumUrea;
    String requirementUrineMicroAlbumin;
    String requirementRandHdlCholesterol;
    String requirementMicroChemUrinalysis;
    
    /**
     * Create a simple form with only the given filePath; 
     * no form data but still necessary for the system to know what file to export to
     * @param filePath
     */
    public FlattenedForm(String filePath) {
    	this.filePath = filePath;
    }
    
    
	/**
	 * filePath must contain "_" followed by three digits, e.g. "exam_021.pdf" for form 21. Without
	 * that, group(1) throws IllegalStateException.
	 */
	public FlattenedForm(FormDTO dto, String filePath) {
		this(filePath);

		// the form number is the three digits following an underscore in the file name
		Pattern pattern = Pattern.compile(".*_(\\d{3}).*");
		Matcher matcher = pattern.matcher(filePath);
		matcher.find();
		// "003" parses to 3, which matches the plain comparisons below.
		int formNumber = Integer.parseInt(matcher.group(1));
		policyNumber = dto.getPolicyNumber();
		
        clientFullName = dto.getClientFirstName() + " " + dto.getClientSurname();
        clientFirstName = dto.getClientFirstName();
        clientLastName = dto.getClientSurname();
        
        // This sets the time zone on the DTO's own Calendar, so the change persists after this
        // constructor.
        dto.getClientDateOfBirth().setTimeZone(TimeZone.getDefault()); // read the date in the local time zone
        // Zero-padded: day 5 becomes "05" and year 987 becomes "0987".
        clientBirthDay = padNumber(dto.getClientDateOfBirth().get(Calendar.DATE),2);
        // Calendar.MONTH is zero-based. March is 2, so +1 gives "03".
        clientBirthMonth = padNumber(dto.getClientDateOfBirth().get(Calendar.MONTH)+1,2);
        clientBirthYear = padNumber(dto.getClientDateOfBirth().get(Calendar.YEAR),4);

        Phone clientPhone = parsePhone(dto.getClientPhoneNumber());
        clientPhoneCode = clientPhone.code;
        clientPhoneNumber = clientPhone.number;
        clientIdNumber = dto.getClientIdNumber();

        // Client address fields exist only on forms numbered below 21.
        if (formNumber < 21) {
			clientAddressLine1 = dto.getClientAddressLine1();
        	clientAddressLine2 = dto.getClientAddressLine2();
        	
        	clientAddressPostalCode = dto.getClientAddressPostalCode();
        }

        if (formNumber != 3 && formNumber != 27 && formNumber != 28 && formNumber != 34) { // only 3,27,28 and 34 don't have the full nurse details
        	nurseFullName = dto.getNurseFirstName() + " " + dto.getNurseSurname();
        	nurseFullNameField = "Medical doctors name";

			nurseAddressLine1 = dto.getNurseAddressLine1();
	        nurseAddressLine2 = dto.getNurseAddressLine2();
	        nurseAddressPostalCode = dto.getNurseAddressPostalCode();
	        
        	nurseQualifications = dto.getNurseQualifications();
        	
        	nursePracticeNumber = dto.getNursePracticeNumber();
        	Phone nursePhone = parsePhone(dto.getNursePhoneNumber());
        	nursePhoneCode = nursePhone.code;
        	nursePhoneNumber = nursePhone.number;

        	nursePhoneCodeField = "Dr Telephone code";
        	nursePhoneNumberField = "Dr Telephone";
        } else if (formNumber == 3) { // form 3 is an exception - specimen
        	nurseFullName = dto.getNurseFirstName() + " " + dto.getNurseSurname();
        	nurseFullNameField = "Name of person drawing blood sample";
        	
        	nursePracticeNumber = dto.getNursePracticeNumber();
        	Phone nursePhone = parsePhone(dto.getNursePhoneNumber());
        	nursePhoneCode = nursePhone.code;
        	nursePhoneNumber = nursePhone.number;
        	
        	nursePhoneCodeField = "C Telephone number code";
        	nursePhoneNumberField = "C Telephone number";
        }
        // HPCSA and year qualified are filled for every form number.
        nurseHPCSA = dto.getNurseHPCSA(); 
        nurseYearQualified = dto.getNurseYearQualified(); 

        // Requirement flags become "Yes"/"No" strings for the FDF, filled only for form 3.
        if (formNumber == 3) { // form 3 is an exception - specimen
            requirementProstate = toYesOrNo(dto.isRequirementProstate());
            requirementLiverFunctionAST = toYesOrNo(dto.isRequirementLiverFunctionAST());
            requirementLiverFunctionGGT = toYesOrNo(dto.isRequirementLiverFunctionGGT());
            requirementLiverFunctionALT = toYesOrNo(dto.isRequirementLiverFunctionALT());
            requirementHivAndCotinine = toYesOrNo(dto.isRequirementHivAndCotinine());
            requirementCorpuscularVolume = toYesOrNo(dto.isRequirementCorpuscularVolume());
            requirementHbA1C = toYesOrNo(dto.isRequirementHbA1C());
            requirementBloodSugar = toYesOrNo(dto.isRequirementBloodSugar());
            requirementHivElisa = toYesOrNo(dto.isRequirementHivElisa());
            requirementFastCholesHDLTrig = toYesOrNo(dto.isRequirementFastCholesHDLTrig());
            requirementFastSugar = toYesOrNo(dto.isRequirementFastSugar());
            requirementRandCholesterol = toYesOrNo(dto.isRequirementRandCholesterol());
            requirementCreatinineEst = toYesOrNo(dto.isRequirementCreatinineEst());
            requirementBloodCount = toYesOrNo(dto.isRequirementBloodCount());
            requirementUrineCannabis = toYesOrNo(dto.isRequirementUrineCannabis());
            requirementUrineCocaine = toYesOrNo(dto.isRequirementUrineCocaine());
            requirementFastCholesHDL = toYesOrNo(dto.isRequirementFastCholesHDL());
            requirementSerumUrea = toYesOrNo(dto.isRequirementSerumUrea());
            requirementUrineMicroAlbumin = toYesOrNo(dto.isRequirementUrineMicroAlbumin());
            requirementRandHdlCholesterol = toYesOrNo(dto.isRequirementRandHdlCholesterol());
            requirementMicroChemUrinalysis = toYesOrNo(dto.isRequirementMicroChemUrinalysis());
        }
	}
	

	private static String padNumber(int value, int size) {
		// For size 2 the format is "%1$02d", so 7 becomes "07". Longer values are not cut:
		// padNumber(12345, 4) gives "12345".
		return String.format("%1$0" + size + "d", value);
	}

	private static String toYesOrNo(boolean value) {
		return value ? "Yes" : "No";
	}

	// the first three digits form the code, the remaining digits the number
	private static Phone parsePhone(String phoneString) {
		Phone result = new Phone();
		StringBuilder code = new StringBuilder();
		StringBuilder number = new StringBuilder();

		if (phoneString.startsWith("SIP"))
			code.append("  x"); // SIP numbers get a placeholder code, all digits go to the number
		
		for (char c : phoneString.toCharArray()) {
			if (Character.isDigit(c)) {
				if (code.length() < 3) code.append(c);
				else number.append(c);
			}
		}
		result.code = code.toString();
		result.number = number.toString();
		
		return result;
	}


	/**
	 * Plain holder for the two parts returned by parsePhone.
	 */
	private static class Phone {
		public String code;
		public String number;
	}

}
