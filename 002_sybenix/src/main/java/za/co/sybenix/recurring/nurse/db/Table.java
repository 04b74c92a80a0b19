package za.co.sybenix.recurring.nurse.db;

/**
 * Base class carrying the name of a table.
 *
 */
public class Table {
    /**
     * Starts empty, never null.
     */
    public String name = "";

}
