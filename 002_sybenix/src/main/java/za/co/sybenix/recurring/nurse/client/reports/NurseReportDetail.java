/*
 * Holds one nurse's figures for a reporting period as plain mutable fields, with no validation and
 * no derived values. The permanent-nurses report reads the name, employee number, appointments
 * done, appointments above threshold and salary from each instance, and adds the salaries into its
 * total due. Until a setter is called, the String fields read as null and the counts and salary
 * read as zero. A report row built from a half-filled instance therefore shows blanks and zeros
 * rather than failing.
 */
package za.co.sybenix.recurring.nurse.client.reports;

public class NurseReportDetail {
	private String name;
	private String surname;
	private String initials;
	private String employeeNumber;
	/**
	 * Counts are plain ints with no range check, so negative or inconsistent values pass through
	 * unchanged, such as more above-threshold appointments than appointments done.
	 */
	private int numberOfAppointments;
	private int numberOfAppointmentsAboveThreshold;
	/**
	 * Salary is a double that the report adds to a running total, so fractional amounts carry
	 * binary floating-point rounding.
	 */
	private double salary;
	private int numberOfClientDeclined;
	private int numberOfReschedule;
	private int numberOfAppointmentDone;
	private int numberOfNurseCancelled;  
	/**
	 * These descriptive fields are free text; appointmentTime is kept as a String and is not
	 * parsed as a date.
	 */
	private String appointmentTime;
   private String clientDetails;
   private String appointmentLocation;
   private String requirements;
   private String clientContactDetails;
   
  	public String getAppointmentLocation() {
      return appointmentLocation;
   }
   public void setAppointmentLocation(String appointmentLocation) {
      this.appointmentLocation = appointmentLocation;
   }
   public String getAppointmentTime() {
      return appointmentTime;
   }
   public void setAppointmentTime(String appointmentTime) {
      this.appointmentTime = appointmentTime;
   }
   public String getClientContactDetails() {
      return clientContactDetails;
   }
   public void setClientContactDetails(String clientContactDetails) {
      this.clientContactDetails = clientContactDetails;
   }
   public String getClientDetails() {
      return clientDetails;
   }
   public void setClientDetails(String clientDetails) {
      this.clientDetails = clientDetails;
   }
   public String getRequirements() {
      return requirements;
   }
   public void setRequirements(String requirements) {
      this.requirements = requirements;
   }
	public String getEmployeeNumber() {
		return employeeNumber;
	}
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}
	public String getInitials() {
		return initials;
	}
	public void setInitials(String initials) {
		this.initials = initials;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNumberOfAppointmentDone() {
		return numberOfAppointmentDone;
	}
	public void setNumberOfAppointmentDone(int numberOfAppointmentDone) {
		this.numberOfAppointmentDone = numberOfAppointmentDone;
	}
	public int getNumberOfAppointments() {
		return numberOfAppointments;
	}
	public void setNumberOfAppointments(int numberOfAppointments) {
		this.numberOfAppointments = numberOfAppointments;
	}
	public int getNumberOfAppointmentsAboveThreshold() {
		return numberOfAppointmentsAboveThreshold;
	}
	public void setNumberOfAppointmentsAboveThreshold(
			int numberOfAppointmentsAboveThreshold) {
		this.numberOfAppointmentsAboveThreshold = numberOfAppointmentsAboveThreshold;
	}
	public int getNumberOfClientDeclined() {
		return numberOfClientDeclined;
	}
	public void setNumberOfClientDeclined(int numberOfClientDeclined) {
		this.numberOfClientDeclined = numberOfClientDeclined;
	}
	public int getNumberOfNurseCancelled() {
		return numberOfNurseCancelled;
	}
	public void setNumberOfNurseCancelled(int numberOfNurseCancelled) {
		this.numberOfNurseCancelled = numberOfNurseCancelled;
	}
	public int getNumberOfReschedule() {
		return numberOfReschedule;
	}
	public void setNumberOfReschedule(int numberOfReschedule) {
		this.numberOfReschedule = numberOfReschedule;
	}
	/**
	 * Returned unrounded; PermanentNursesReport writes this value into the salary column and also
	 * adds it to its total.
	 */
	public double getSalary() {
		return salary;
	}
	public void setSalary(double salary) {
		this.salary = salary;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	
}
