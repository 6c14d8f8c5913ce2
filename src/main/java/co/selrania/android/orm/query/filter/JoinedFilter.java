/*
 * Renders the child filters in array order, and each child appends its own arguments to the shared
 * list as it goes, so the placeholders and the arguments stay in the same order.
 */
package co.selrania.android.orm.query.filter;

import java.util.List;

/**
 * The given filters joined with one SQL operator, in parentheses.
 */
abstract class JoinedFilter implements IFilter {

    private final String mOperator;
    private final IFilter[] mFilters;

    JoinedFilter(String operator, IFilter[] filters) {
        mOperator = operator;
        mFilters = filters;
    }

    @Override
    public String toSql(List<String> args) {
        StringBuilder sql = new StringBuilder("(");
        // The operator goes only between children, so two children give "(a = ? AND b = ?)".
        for (int i = 0; i < mFilters.length; i++) {
            if (i > 0) {
                sql.append(mOperator);
            }
            sql.append(mFilters[i].toSql(args));
        }
        return sql.append(")").toString();
    }
}
