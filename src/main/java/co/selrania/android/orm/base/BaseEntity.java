package co.selrania.android.orm.base;

/**
 * A stored entity. Its id is the value of the _id column.
 */
public interface BaseEntity {
    String getId();
}
