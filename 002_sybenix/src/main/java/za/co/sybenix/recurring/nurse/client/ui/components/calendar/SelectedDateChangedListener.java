package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

/**
 * 
 *        Listener to detect when another date has been selected by the user on
 *         the calendar
 */
public interface SelectedDateChangedListener {

	/**
	 * This method is called when the selected date in the calendar changes.
	 * 
	 */
	public void changeEvent();
}
