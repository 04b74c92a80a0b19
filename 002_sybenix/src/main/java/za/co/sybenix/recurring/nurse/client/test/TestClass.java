/*
 * Holds one mutable string, set at construction and replaceable through its setter.
 */
package za.co.sybenix.recurring.nurse.client.test;

public class TestClass {
	
	private String myS;
	
	public String getMyS() {
		return myS;
	}

	public void setMyS(String s) {
		this.myS = s;
	}

	public TestClass(String s) {
		myS = s;
	}

}
