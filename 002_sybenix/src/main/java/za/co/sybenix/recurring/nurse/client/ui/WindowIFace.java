/*
 * Declares the focus, hide, open and dispose operations a window offers.
 */
package za.co.sybenix.recurring.nurse.client.ui;

public interface WindowIFace {
	
	public void focus();
	public void hide();
	public void open();
	public void dispose();

}
