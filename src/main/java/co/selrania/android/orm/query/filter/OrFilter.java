package co.selrania.android.orm.query.filter;

/**
 * All given filters joined with OR.
 */
public class OrFilter extends JoinedFilter {

    public OrFilter(IFilter... filters) {
        super(" OR ", filters);
    }
}
