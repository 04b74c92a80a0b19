/*
 * Declares int codes 1 to 9 for call outcomes and follow-up actions and long codes 1 to 4 for
 * request states as public constants, inside an Eclipse view part whose methods all have empty
 * bodies. The int and long sets share the values 1 to 4, so a number only has a meaning together
 * with the set it is compared against.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class DeleteOnSight extends ViewPart {

      public static final int NO_ANSWER = 0x0001;

      public static final int WRONG_NUMBER = 0x0002;

      public static final int CLIENT_DECLINED = 0x0003;
   
      /**
       * Unable to book/unsuccessful attemp
       */
      public static final int DIARISE = 0x0004;
      /**
       * Book appointment
       */
      public static final int BOOK_APPOINTMENT = 0x0005;

      /**
       * Update Details
       */
      public static final int UPDATE_DETAILS = 0x0006;

      /**
       * The viewer id in ui plugin
       */
      public static final String ID= "za.co.sybenix.recurring.nurse.client.ui.RequestView";

      public static final int MANUAL_APPOINTMENT= 0x0007;
      
      public static final int CLOSE_APPOINTMENT = 0x0008;
   
   /**
    * Unschedule appointment
    */
   public static final int UNSCHEDULE_APPOINTMENT = 9;
   
   /**
    * TO BE SCHEDULED
    */
   public static final long TO_BE_SCHEDULED = 1;
   
   /**
    * PENDING and currently ongoing
    */
   public static final long PENDING = 2;
   
   /**
    * PROCESSED - completed
    */
   public static final long COMPLETED = 3;
   
   /**
    * History -> obseleted requests
    */
   public static final long HISTORY = 4;

   public void createPartControl(Composite parent) {

      
}
     
   public void fillTabInfo() {
  
    
	}
   
  
   public void setFocus() {
      
   }
   
   public void doSaveIfChanged(){
      
}
   
   public void updateTempAppreqDetails() {
   
        
   }
 
}
