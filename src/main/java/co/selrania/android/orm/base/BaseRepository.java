/*
 * Maps one entity class to and from its table. The constructor finds the entity class from the
 * subclass's type argument, builds its EntitySpec and makes sure the table exists. Reads go
 * through the Select builder, which assembles SQL from an IFilter and OrderBy list, and
 * getObjectFromCursor turns each row into an entity, fills relation fields with lazy loaders and
 * runs @PostLoad hooks. Writes build ContentValues from the spec's columns after running
 * @PrePersist or @PreUpdate hooks, and a generated key is copied back from the insert's row id.
 */
package co.selrania.android.orm.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.query.filter.AndFilter;
import co.selrania.android.orm.query.filter.EqualsFilter;
import co.selrania.android.orm.query.filter.IFilter;
import co.selrania.android.orm.serializer.core.SerializableTextFieldType;
import co.selrania.android.orm.util.OrderBy;

/**
 * Reads and writes one entity class in its table. Subclasses name the entity as the type argument
 * and add their own queries on mDatabaseManager.getDatabase().
 */
public abstract class BaseRepository<T extends BaseEntity> {

    protected final BaseDatabaseManager mDatabaseManager;
    /**
     * Shared through EntitySpec.of's cache, so every repository of the same entity class sees the
     * same column list and hook lists.
     */
    protected final EntitySpec<T> mEntitySpec;

    public BaseRepository(BaseDatabaseManager databaseManager) {
        mDatabaseManager = databaseManager;
        mEntitySpec = EntitySpec.of(entityClass(getClass()));
        // Runs once per repository instance; the manager's table set turns repeat calls into
        // no-ops.
        databaseManager.createTable(mEntitySpec);
    }

    @SuppressWarnings("unchecked")
    private static <E extends BaseEntity> Class<E> entityClass(Class<?> repositoryClass) {
        // Walks up from the concrete class, so class UserRepo extends BaseRepository<User>, and
        // any subclass of UserRepo, both resolve to User. Some class in the chain must extend
        // BaseRepository directly with a concrete class argument.
        for (Class<?> c = repositoryClass; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseRepository.class) {
                return (Class<E>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException(repositoryClass.getName() + " does not name its entity class");
    }

    private SQLiteDatabase db() {
        return mDatabaseManager.getDatabase();
    }

    // region reading

    public List<T> findAll() {
        return select().all();
    }

    public T findById(String id) {
        // first() adds LIMIT 1, so with duplicate _id values one arbitrary matching row is
        // returned, and no match gives null.
        return select().where(new EqualsFilter(EntitySpec.ID, id)).first();
    }

    public T select(String id) {
        return findById(id);
    }

    public boolean exists(String id) {
        // Counts with COUNT(*) rather than building an entity, so no constructor or hooks run.
        return select().where(new EqualsFilter(EntitySpec.ID, id)).count() > 0;
    }

    /**
     * Entities whose columns equal all the given values; an empty map matches every row.
     */
    public List<T> findBy(HashMap<String, String> values) {
        // filterOf joins every pair with AndFilter; for example {"name": "a", "age": "3"} matches
        // only rows where both columns are equal.
        return select().where(filterOf(values)).all();
    }

    public long countBy(HashMap<String, String> values) {
        return select().where(filterOf(values)).count();
    }

    public Cursor cursorFindBy(HashMap<String, String> values, OrderBy... orderBy) {
        // The caller owns the returned cursor and must close it, unlike all() and first(), which
        // close their own.
        return select().where(filterOf(values)).orderBy(orderBy).cursor();
    }

    public Cursor cursorFindAll() {
        return select().cursor();
    }

    /**
     * Every row of the cursor from the first one; the cursor is left open. A null cursor gives an
     * empty list.
     */
    public Vector<T> getObjectListFromCursor(Cursor cursor) {
        Vector<T> list = new Vector<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each row becomes a fresh entity with its own lazy relations and a separate
                // @PostLoad run.
                list.add(getObjectFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * The entity in the cursor's current row. Columns the cursor lacks keep their defaults.
     */
    public T getObjectFromCursor(Cursor cursor) {
        T entity;
        try {
            // getDeclaredConstructor without setAccessible needs a no-argument constructor the
            // repository can reach; otherwise the reflective failure becomes
            // IllegalStateException.
            entity = mEntitySpec.entityClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mEntitySpec.name, e);
        }
        try {
            for (EntitySpec.ColumnSpec column : mEntitySpec.columns) {
                int index = cursor.getColumnIndex(column.name);
                // A projection without this column leaves the field at the value set by the
                // constructor.
                if (index < 0) {
                    continue;
                }
                Object value = readValue(cursor, index, column.type);
                // A NULL read into a primitive field is skipped, because Field.set rejects null
                // for primitives; the field keeps its default, such as 0 or false.
                if (value != null || !column.type.isPrimitive()) {
                    column.field.set(entity, value);
                }
            }
            // Relations are filled after the column loop because the ManyToOne id comes from a
            // column value just read into the entity.
            for (Field field : mEntitySpec.manyToOne) {
                // mappedBy names a column of this entity, matched case-insensitively. If it names
                // none, the LazyEntity gets a null id and its get() returns null.
                Field mappedBy = mEntitySpec.field(field.getAnnotation(ManyToOne.class).mappedBy());
                Object id = mappedBy == null ? null : mappedBy.get(entity);
                field.set(entity, new LazyEntity<>(mDatabaseManager, EntitySpec.relationTarget(field),
                        id == null ? null : String.valueOf(id)));
            }
            for (Field field : mEntitySpec.oneToMany) {
                // The child query is keyed on this entity's _id value from keyOf, so a OneToMany
                // on an entity with no key yet has a null id.
                field.set(entity, new LazyList<>(mDatabaseManager, EntitySpec.relationTarget(field),
                        field.getAnnotation(OneToMany.class).mappedBy(), keyOf(entity)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Hooks run last, so they see columns and relation loaders already set.
        runHooks(mEntitySpec.postLoad, entity);
        return entity;
    }

    public Select select() {
        return new Select();
    }

    // endregion

    // region writing

    /**
     * Inserts the entity after its @PrePersist methods. A generated key is written back into it.
     */
    public void add(T entity) {
        runHooks(mEntitySpec.prePersist, entity);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and setGeneratedKey
        // ignores that value.
        long rowId = db().insert(mEntitySpec.name, null, toContentValues(entity));
        setGeneratedKey(entity, rowId);
    }

    /**
     * Updates the row with the entity's id after its @PreUpdate methods, or inserts it when there
     * is none.
     */
    public void addOrUpdate(T entity) {
        String key = keyOf(entity);
        // A null key skips the lookup and goes straight to insert. The existence check and the
        // update are two separate statements.
        if (key != null && exists(key)) {
            // Only @PreUpdate hooks run on this branch; the insert branch runs @PrePersist through
            // add.
            runHooks(mEntitySpec.preUpdate, entity);
            // The key is read again after the hooks, so the WHERE clause uses whatever _id the
            // hooks leave on the entity.
            db().update(mEntitySpec.name, toContentValues(entity), EntitySpec.ID + " = ?", new String[]{keyOf(entity)});
        } else {
            add(entity);
        }
    }

    /**
     * Inserts the entity after its @PrePersist methods, replacing any row with the same id.
     */
    public void addOrReplace(T entity) {
        runHooks(mEntitySpec.prePersist, entity);
        // CONFLICT_REPLACE deletes any row with a clashing unique value before inserting. Only
        // @PrePersist hooks run, even when a row is replaced.
        long rowId = db().insertWithOnConflict(mEntitySpec.name, null, toContentValues(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
        setGeneratedKey(entity, rowId);
    }

    public void deleteById(String id) {
        db().delete(mEntitySpec.name, EntitySpec.ID + " = ?", new String[]{id});
    }

    public void deleteById(int id) {
        // The int is sent as its decimal string, for example 7 as "7", as the bound argument for
        // _id.
        deleteById(String.valueOf(id));
    }

    public void deleteAll() {
        db().delete(mEntitySpec.name, null, null);
    }

    public void deleteByFilter(IFilter filter) {
        delete().where(filter).run();
    }

    public void deleteBy(HashMap<String, String> values) {
        delete().where(filterOf(values)).run();
    }

    public Delete delete() {
        return new Delete();
    }

    // endregion

    // region queries

    /**
     * SELECT * FROM the table, with an optional filter and order.
     */
    public class Select {

        private IFilter mFilter;
        private OrderBy[] mOrderBy;

        public Select where(IFilter filter) {
            mFilter = filter;
            return this;
        }

        public Select orderBy(OrderBy... orderBy) {
            mOrderBy = orderBy;
            return this;
        }

        public Cursor cursor() {
            // The cursor is returned open, and the caller must close it.
            return query("*", null);
        }

        public List<T> all() {
            Cursor cursor = cursor();
            try {
                return getObjectListFromCursor(cursor);
            } finally {
                cursor.close();
            }
        }

        public T first() {
            // LIMIT 1 stops SQLite after the first match instead of reading every row.
            Cursor cursor = query("*", "1");
            try {
                return cursor.moveToFirst() ? getObjectFromCursor(cursor) : null;
            } finally {
                cursor.close();
            }
        }

        public long count() {
            Cursor cursor = query("COUNT(*)", null);
            try {
                // COUNT(*) always yields one row; the moveToFirst guard only makes an empty cursor
                // return 0.
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        }

        private Cursor query(String columns, String limit) {
            List<String> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(mEntitySpec.name);
            if (mFilter != null) {
                // toSql adds the filter's bound values to args in step with the SQL it returns, so
                // the placeholders and the selection arguments line up.
                sql.append(" WHERE ").append(mFilter.toSql(args));
            }
            if (mOrderBy != null && mOrderBy.length > 0) {
                // Each OrderBy is joined by its string form, for example "a, b DESC".
                sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
            }
            if (limit != null) {
                sql.append(" LIMIT ").append(limit);
            }
            // The table name is built into the SQL text; only filter values travel as bound
            // arguments.
            return db().rawQuery(sql.toString(), args.toArray(new String[0]));
        }
    }

    /**
     * DELETE FROM the table, with an optional filter.
     */
    public class Delete {

        private IFilter mFilter;

        public Delete where(IFilter filter) {
            mFilter = filter;
            return this;
        }

        /**
         * Returns the number of rows deleted.
         */
        public int run() {
            if (mFilter == null) {
                // A missing filter removes every row of the table.
                return db().delete(mEntitySpec.name, null, null);
            }
            List<String> args = new ArrayList<>();
            String where = mFilter.toSql(args);
            return db().delete(mEntitySpec.name, where, args.toArray(new String[0]));
        }
    }

    // endregion

    // region mapping

    private static IFilter filterOf(Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            // Null means no WHERE clause, which is how an empty or null map matches every row.
            return null;
        }
        List<IFilter> filters = new ArrayList<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            filters.add(new EqualsFilter(entry.getKey(), entry.getValue()));
        }
        return new AndFilter(filters.toArray(new IFilter[0]));
    }

    /**
     * The _id value: the primary key field, or getId() when the entity has none.
     */
    private String keyOf(T entity) {
        // Entities without @PrimaryKey keep _id as the getId() string.
        if (mEntitySpec.primaryKey == null) {
            return entity.getId();
        }
        try {
            Object value = mEntitySpec.primaryKey.field.get(entity);
            // A numeric key turns into its decimal text, for example 42 as "42"; a null key stays
            // null.
            return value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues toContentValues(T entity) {
        ContentValues values = new ContentValues();
        if (mEntitySpec.primaryKey == null) {
            // The _id column is not in columns when there is no @PrimaryKey field, so it is added
            // here by hand.
            values.put(EntitySpec.ID, entity.getId());
        }
        try {
            for (EntitySpec.ColumnSpec column : mEntitySpec.columns) {
                Object value = column.field.get(entity);
                // A generated key still at null or 0 is left out, so AUTOINCREMENT assigns it; a
                // key of 7 is written as 7.
                if (column.generated && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                putValue(values, column, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private void putValue(ContentValues values, EntitySpec.ColumnSpec column, Object value) {
        String name = column.name;
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, the form readValue reads back with != 0.
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            // Short and Byte widen to int, and Float widens to double below, to match the INTEGER
            // and REAL columns.
            values.put(name, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Enum) {
            // Enums are stored by name(), so renaming a constant leaves old rows unreadable, while
            // reordering constants has no effect.
            values.put(name, ((Enum<?>) value).name());
        } else {
            // The serializer is chosen by the field's declared type, not the value's runtime
            // class, so it matches the one readValue uses.
            values.put(name, serializer(column.type).serialize(value));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object readValue(Cursor cursor, int index, Class<?> type) {
        // NULL gives null for every type; getObjectFromCursor then skips primitive fields.
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any non-zero value reads as true, so 2 or -1 also give true.
            return cursor.getLong(index) != 0;
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            // The int is narrowed, so a stored 300 reads back as 44 (300 - 256).
            return (byte) cursor.getInt(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type.isEnum()) {
            // Enum.valueOf throws IllegalArgumentException when the stored name matches no
            // constant.
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        }
        Object value = serializer(type).deserialize(cursor.getString(index));
        // The copy happens only when the field's type is itself a Map class the value is not an
        // instance of, such as a TreeMap field given a HashMap; a field declared as Map keeps the
        // value as returned.
        if (value instanceof Map && !type.isInstance(value) && Map.class.isAssignableFrom(type)) {
            // a map serializer reads a plain map: copy it into the field's own map class
            try {
                // The field's map class needs an accessible no-argument constructor.
                Map map = (Map) type.getDeclaredConstructor().newInstance();
                map.putAll((Map) value);
                return map;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }
        return value;
    }

    private SerializableTextFieldType<?> serializer(Class<?> type) {
        SerializableTextFieldType<?> fieldType = mDatabaseManager.getSerializableFieldType(type);
        if (fieldType == null) {
            // Both writing and reading fail here for a complex field type with no matching
            // serializer.
            throw new IllegalStateException("No serializer registered for " + type.getName()
                    + " in " + mEntitySpec.name);
        }
        return fieldType;
    }

    private void setGeneratedKey(T entity, long rowId) {
        EntitySpec.ColumnSpec key = mEntitySpec.primaryKey;
        // Nothing is written for a missing or non-generated key, or when the insert failed and
        // returned -1.
        if (key == null || !key.generated || rowId == -1) {
            return;
        }
        try {
            Object current = key.field.get(entity);
            // A key set by the caller is kept even though the table assigned a row id.
            if (current != null && ((Number) current).longValue() != 0) {
                return;
            }
            if (key.type == int.class || key.type == Integer.class) {
                // An int key receives the row id narrowed to int. Key types other than int and
                // long are left unchanged.
                key.field.set(entity, (int) rowId);
            } else if (key.type == long.class || key.type == Long.class) {
                key.field.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hooks run in the order EntitySpec collected them: superclass methods before subclass
     * methods.
     */
    private static void runHooks(List<Method> hooks, Object entity) {
        for (Method hook : hooks) {
            try {
                hook.invoke(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                // A RuntimeException thrown by a hook propagates unchanged; checked exceptions and
                // errors are wrapped in IllegalStateException.
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    // endregion
}
