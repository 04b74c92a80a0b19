/*
 * Manual check that gets the EFormService singleton, asks it to pre-populate a short medical form
 * for the fixed value 7311, and prints the form's name and nurse fields. Any exception is only
 * printed.
 */
package za.co.sybenix.recurring.nurse.services.test;

import za.co.sybenix.risk.fastlane.nurse.eforms.ShortMedicalForm;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;

public class TestEForm {

	public static void main(String[] args) {
		try{
			EFormService service = EFormServiceRest.getInstance();
								
			ShortMedicalForm med = service.prePopulateShortMedical(7311L);
			System.out.println("Name " + med.getName());
			System.out.println("Nurse " + med.getNurseSurnameAndInitials());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
