package co.selrania.android.orm.query.filter;

/**
 * All given filters joined with AND.
 */
public class AndFilter extends JoinedFilter {

    public AndFilter(IFilter... filters) {
        super(" AND ", filters);
    }
}
