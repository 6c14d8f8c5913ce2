/*
 * Builds a LIKE condition that matches the value anywhere in the column, and binds the wrapped
 * value as its one argument.
 */
package co.selrania.android.orm.query.filter;

import java.util.List;

/**
 * column LIKE %value%
 */
public class ContainsFilter implements IFilter {

    private final String mColumn;
    private final String mValue;

    public ContainsFilter(String column, String value) {
        mColumn = column;
        mValue = value;
    }

    @Override
    public String toSql(List<String> args) {
        // For the value "ab" the bound argument is "%ab%".
        args.add("%" + mValue + "%");
        return mColumn + " LIKE ?";
    }
}
