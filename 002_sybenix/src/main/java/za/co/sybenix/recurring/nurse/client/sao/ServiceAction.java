/*
 * Single unit of work that WebThread runs, which either returns a result or throws.
 */
package za.co.sybenix.recurring.nurse.client.sao;

public interface ServiceAction 
{
	public Object performService() throws Exception ;
}
