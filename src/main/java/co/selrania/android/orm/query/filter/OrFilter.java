package co.selrania.android.orm.query.filter;

import java.util.List;

/**
 * All given filters joined with OR.
 */
public class OrFilter implements IFilter {

    private final IFilter[] mFilters;

    public OrFilter(IFilter... filters) {
        mFilters = filters;
    }

    @Override
    public String toSql(List<String> args) {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < mFilters.length; i++) {
            if (i > 0) {
                sql.append(" OR ");
            }
            sql.append(mFilters[i].toSql(args));
        }
        return sql.append(")").toString();
    }
}
