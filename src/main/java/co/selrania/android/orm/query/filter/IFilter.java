package co.selrania.android.orm.query.filter;

import java.util.List;

/**
 * A WHERE condition whose values are bound as arguments.
 */
public interface IFilter {

    /**
     * Returns the SQL condition and appends its arguments, in placeholder order, to args.
     */
    String toSql(List<String> args);
}
