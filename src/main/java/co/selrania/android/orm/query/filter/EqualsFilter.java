/*
 * Builds an equality condition on one column, and binds the value as its only argument instead of
 * writing it into the SQL.
 */
package co.selrania.android.orm.query.filter;

import java.util.List;

/**
 * column = value
 */
public class EqualsFilter implements IFilter {

    private final String mColumn;
    private final String mValue;

    public EqualsFilter(String column, String value) {
        mColumn = column;
        mValue = value;
    }

    @Override
    public String toSql(List<String> args) {
        args.add(mValue);
        return mColumn + " = ?";
    }
}
