/*
 * Holds one column and one direction, made only through create, and renders them as the SQL text
 * of one ORDER BY term.
 */
package co.selrania.android.orm.util;

/**
 * One ORDER BY term.
 */
public class OrderBy {

    private final String mColumn;
    private final Order mOrder;

    private OrderBy(String column, Order order) {
        mColumn = column;
        mOrder = order;
    }

    public static OrderBy create(String column, Order order) {
        return new OrderBy(column, order);
    }

    @Override
    public String toString() {
        // Column "name" with DESC gives "name DESC".
        return mColumn + " " + mOrder.name();
    }
}
