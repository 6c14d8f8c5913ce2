/*
 * The two sort directions; OrderBy writes the constant's name straight into the SQL.
 */
package co.selrania.android.orm.util;

public enum Order {
    ASC,
    DESC
}
