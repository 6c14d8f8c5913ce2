package co.selrania.android.collections.bindable.adapters.grouped;

/**
 * A header and the children shown under it.
 */
public class Group<H, C> {

    private final H mHeader;
    private final C mChilds;

    public Group(H header, C childs) {
        mHeader = header;
        mChilds = childs;
    }

    public H getHeader() {
        return mHeader;
    }

    public C getChilds() {
        return mChilds;
    }
}
