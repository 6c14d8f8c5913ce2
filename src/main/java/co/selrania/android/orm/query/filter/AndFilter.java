package co.selrania.android.orm.query.filter;

import java.util.List;

/**
 * All given filters joined with AND.
 */
public class AndFilter implements IFilter {

    private final IFilter[] mFilters;

    public AndFilter(IFilter... filters) {
        mFilters = filters;
    }

    @Override
    public String toSql(List<String> args) {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < mFilters.length; i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            sql.append(mFilters[i].toSql(args));
        }
        return sql.append(")").toString();
    }
}
