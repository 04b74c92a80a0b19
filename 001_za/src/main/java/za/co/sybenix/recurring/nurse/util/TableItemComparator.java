/*
 * Orders SWT table items by the text of one column, comparing numerically when both cells parse as
 * doubles and as text otherwise.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.Comparator;

import org.eclipse.swt.widgets.TableItem;

public class TableItemComparator implements Comparator<TableItem>
{
	protected int columnIndex = 0;
	/**
	 * Defaults to false, so sorting is descending until setSortAsc(true) is called.
	 */
	private boolean sortAsc;
	
	public boolean isSortAsc()
	{
		return sortAsc;
	}

	public void setSortAsc(boolean sortAsc)
	{
		this.sortAsc = sortAsc;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public int compare(TableItem tab1, TableItem tab2)
	{
		String s1 = tab1.getText(this.columnIndex);
		String s2 = tab2.getText(this.columnIndex);
		
		try
		{
			double d1 = Double.parseDouble(s1);
			double d2 = Double.parseDouble(s2);
			
			// Numeric order puts "9" before "10" when ascending, whereas text order would put "10"
			// first.
			return sortAsc ? Double.compare(d1, d2) : Double.compare(d2, d1);
		}
		catch (NumberFormatException nfe)
		{
			//not numeric, fall back to text comparison
		}
		
		// Reached when either cell fails to parse. Both cells are then compared as case-sensitive
		// strings.
		return sortAsc ? s1.compareTo(s2) : s2.compareTo(s1);
	}
}
