/*
 * Manages one SQLite database for the ORM: it opens the file, keeps the serializers that turn
 * complex field types into text, and caches one repository per entity class. getRepository builds
 * a repository through reflection, and the repository's constructor calls back into createTable.
 * createTable creates or extends the entity's table and then follows its relations to the related
 * tables. The serializer list also decides each column's SQL type, so its contents at table
 * creation matter.
 */
package co.selrania.android.orm.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

/**
 * One SQLite database: its serializers for complex field types, its tables (created from the
 * entity classes when first used) and one repository per entity class.
 */
public class BaseDatabaseManager {

    /**
     * Opened once in the constructor and shared by every repository of this manager.
     */
    private final SQLiteDatabase mDatabase;
    /**
     * Checked in registration order, so a serializer added earlier wins when two accept the same
     * class.
     */
    private final List<SerializableTextFieldType<?>> mSerializableFieldTypes = new ArrayList<>();
    /**
     * Keyed by entity class, so later calls for the same entity return the same repository and do
     * not create its table again.
     */
    private final Map<Class<?>, BaseRepository<?>> mRepositories = new HashMap<>();
    private final Set<String> mTables = new HashSet<>();

    /**
     * openOrCreateDatabase creates the file when it is missing; MODE_PRIVATE keeps it in the app's
     * private storage.
     */
    BaseDatabaseManager(Context context, String name) {
        mDatabase = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Registers a serializer; one of a class already registered is ignored.
     */
    public synchronized void addSerializableFieldType(SerializableTextFieldType<?> fieldType) {
        for (SerializableTextFieldType<?> registered : mSerializableFieldTypes) {
            // Duplicates are matched by exact serializer class, not by equals, so two instances of
            // the same serializer class never both sit in the list.
            if (registered.getClass() == fieldType.getClass()) {
                return;
            }
        }
        mSerializableFieldTypes.add(fieldType);
    }

    /**
     * The first registered serializer that accepts the class, or null.
     */
    synchronized SerializableTextFieldType<?> getSerializableFieldType(Class<?> clazz) {
        for (SerializableTextFieldType<?> fieldType : mSerializableFieldTypes) {
            // The first match wins, so a general serializer registered before a specific one hides
            // the specific one.
            if (fieldType.canSerialize(clazz)) {
                return fieldType;
            }
        }
        return null;
    }

    /**
     * The repository named by the entity's @Entity annotation, created on first use.
     */
    public synchronized BaseRepository<? extends BaseEntity> getRepository(Class<? extends BaseEntity> entityClass) {
        BaseRepository<?> repository = mRepositories.get(entityClass);
        if (repository == null) {
            Entity entity = entityClass.getAnnotation(Entity.class);
            if (entity == null) {
                throw new IllegalArgumentException(entityClass.getName() + " has no @Entity annotation");
            }
            try {
                // The repository class needs a public constructor that takes exactly a
                // BaseDatabaseManager; getConstructor finds nothing else and the failure ends up
                // as IllegalStateException.
                Constructor<? extends BaseRepository> constructor =
                        entity.repositoryClass().getConstructor(BaseDatabaseManager.class);
                // The BaseRepository constructor calls createTable, so the table exists once the
                // repository is built.
                repository = constructor.newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + entity.repositoryClass().getName(), e);
            }
            mRepositories.put(entityClass, repository);
        }
        return (BaseRepository<? extends BaseEntity>) repository;
    }

    /**
     * Creates the entity's table, adds columns it lacks, and does the same for the entities its
     * relations point to.
     */
    synchronized void createTable(EntitySpec<?> spec) {
        // The table name is recorded before any SQL runs or any relation is followed. When A has a
        // ManyToOne to B and B has a OneToMany back to A, the second visit to A returns here,
        // which ends the recursion.
        if (!mTables.add(spec.name)) {
            return;
        }

        List<String> definitions = new ArrayList<>();
        // Without a @PrimaryKey field, _id is a TEXT key filled from getId() on write.
        if (spec.primaryKey == null) {
            definitions.add(EntitySpec.ID + " TEXT PRIMARY KEY");
        }
        for (EntitySpec.ColumnSpec column : spec.columns) {
            String definition = column.name + " " + columnType(column);
            if (column == spec.primaryKey) {
                // Only the key column gets PRIMARY KEY. AUTOINCREMENT, which SQLite allows only on
                // INTEGER keys, lets the database assign the value.
                definition += column.generated ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
            }
            definitions.add(definition);
        }
        // IF NOT EXISTS keeps an existing table and its rows; the column check below then adds any
        // missing columns.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + spec.name + " (" + TextUtils.join(", ", definitions) + ")");

        // A table made by an older version of the entity gets the columns added since.
        Set<String> existing = new HashSet<>();
        Cursor cursor = mDatabase.rawQuery("PRAGMA table_info(" + spec.name + ")", null);
        try {
            while (cursor.moveToNext()) {
                // Names are lowercased on both sides because SQLite column names are
                // case-insensitive, so "Name" and "name" count as one column.
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (EntitySpec.ColumnSpec column : spec.columns) {
            if (!existing.contains(column.name.toLowerCase())) {
                // Added columns get only a type and no key clause, and existing rows hold NULL in
                // them.
                mDatabase.execSQL("ALTER TABLE " + spec.name + " ADD COLUMN " + column.name + " " + columnType(column));
            }
        }

        // Related entities get their tables too, so lazy relations can be queried even before
        // their own repositories exist.
        for (Field field : spec.manyToOne) {
            createTable(EntitySpec.of(EntitySpec.relationTarget(field)));
        }
        for (Field field : spec.oneToMany) {
            createTable(EntitySpec.of(EntitySpec.relationTarget(field)));
        }
    }

    private String columnType(EntitySpec.ColumnSpec column) {
        Class<?> type = column.type;
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // String maps straight to TEXT without a serializer lookup. Other types use the first
        // matching serializer's column type, or TEXT when none matches. The type is fixed when the
        // column is created, so serializers registered later do not change it.
        SerializableTextFieldType<?> fieldType = type == String.class ? null : getSerializableFieldType(type);
        return fieldType != null ? fieldType.getColumnType() : "TEXT";
    }
}
