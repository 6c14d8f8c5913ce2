package co.selrania.android.orm.serializer.core;

/**
 * Stores fields of the types it accepts as text in one column. Registered on a
 * BaseDatabaseManager; the first registered one that accepts a field's class is used.
 */
public abstract class SerializableTextFieldType<T> {

    public abstract boolean canSerialize(Class<?> clazz);

    public abstract T deserialize(String value);

    public abstract String serialize(Object object);

    /**
     * The SQL type of the column. TEXT unless the stored text is meant to be compared as a
     * number.
     */
    public String getColumnType() {
        return "TEXT";
    }
}
