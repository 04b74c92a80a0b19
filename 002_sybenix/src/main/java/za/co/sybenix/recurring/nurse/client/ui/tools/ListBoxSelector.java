package za.co.sybenix.recurring.nurse.client.ui.tools;

/**
 * Collects the letters and digits typed into a listbox, so that items
 * starting with the typed text can be selected. Typing resets after a
 * pause of more than two seconds or on any other character.
 */
public class ListBoxSelector {
	
	private long lastTime = System.currentTimeMillis();
	private String text = "";
	
	/**
	 * One instance and one typed-text buffer shared by every caller.
	 */
	private static ListBoxSelector instance;
	
	private ListBoxSelector(){}

	/**
	 * Get an instance of the listbox selector
	 * @return the shared listbox selector
	 */
	public static ListBoxSelector getInstance(){
		if(instance==null){
			instance = new ListBoxSelector();
		}
		return instance;
	}
	
	/**
	 * Determine based on the typed character what text to be returned
	 * @param character the typed character
	 * @return the text typed so far
	 */
	public String getTypedText(char character){
		long now = System.currentTimeMillis();
		if(Character.isLetterOrDigit(character)){
			// A gap over two seconds starts new text. "a" then "b" 1.5 s later gives "ab"; 2.5 s
			// later it gives "b".
			if(now - this.lastTime > 2000){
				text = ""+character;
			}else{
				text += character;
			}
		}else{
			// Any other character, including a space, clears the text and returns "".
			text = "";
		}
		lastTime = System.currentTimeMillis();
		return text;
	}
	
}
