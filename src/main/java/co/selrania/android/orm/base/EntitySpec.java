/*
 * Reads an entity class through reflection once and caches the result: which fields are columns,
 * which is the primary key, which are relations and which methods are lifecycle hooks. The
 * constructor walks the class chain from the top superclass down, so inherited members come before
 * the subclass's own. Repositories use the column list to build rows and entities,
 * BaseDatabaseManager uses it to create tables, and relationTarget and field resolve the two kinds
 * of relation.
 */
package co.selrania.android.orm.base;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;

/**
 * How an entity class maps to its table: the table is named after the class, the primary key
 * field is the _id column, and every other @Column field is a column of the same name.
 */
public class EntitySpec<T extends BaseEntity> {

    public static final String ID = "_id";

    /**
     * Shared by every database, because a class's mapping does not depend on which database stores
     * it.
     */
    private static final Map<Class<?>, EntitySpec<?>> SPECS = new ConcurrentHashMap<>();

    /** The table name: the entity's simple class name. */
    public final String name;

    final Class<T> entityClass;
    /** Every stored column, the key first. */
    final List<ColumnSpec> columns = new ArrayList<>();
    /** Null when the class has no @PrimaryKey field: _id then stores getId(). */
    final ColumnSpec primaryKey;
    final List<Method> prePersist = new ArrayList<>();
    final List<Method> preUpdate = new ArrayList<>();
    final List<Method> postLoad = new ArrayList<>();
    /**
     * Relation fields are not columns; they are filled with lazy loaders when an entity is read.
     */
    final List<Field> manyToOne = new ArrayList<>();
    final List<Field> oneToMany = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static <E extends BaseEntity> EntitySpec<E> of(Class<E> entityClass) {
        // Building a spec has no side effects beyond setAccessible, so two threads building the
        // same class at once both get a usable result.
        EntitySpec<?> spec = SPECS.get(entityClass);
        if (spec == null) {
            spec = new EntitySpec<>(entityClass);
            SPECS.put(entityClass, spec);
        }
        return (EntitySpec<E>) spec;
    }

    private EntitySpec(Class<T> entityClass) {
        this.entityClass = entityClass;
        this.name = entityClass.getSimpleName();

        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        // Reversed so the top superclass is handled first and its columns come first in the table.
        Collections.reverse(hierarchy);

        ColumnSpec key = null;
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                // The branches are exclusive in this order, so a field with both @PrimaryKey and
                // @Column becomes only the key. With more than one @PrimaryKey field, the one met
                // last is kept.
                if (primaryKey != null) {
                    field.setAccessible(true);
                    key = new ColumnSpec(ID, field, primaryKey.generate());
                } else if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    // A column is named after its Java field name, even when a superclass and a
                    // subclass declare fields with the same name.
                    columns.add(new ColumnSpec(field.getName(), field, false));
                } else if (field.isAnnotationPresent(ManyToOne.class)) {
                    field.setAccessible(true);
                    manyToOne.add(field);
                } else if (field.isAnnotationPresent(OneToMany.class)) {
                    field.setAccessible(true);
                    oneToMany.add(field);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                // Hooks are invoked with no arguments, so annotated methods with parameters are
                // skipped without a warning.
                if (method.getParameterTypes().length != 0) {
                    continue;
                }
                // A method may carry several hook annotations and then sits in each matching list.
                boolean hook = false;
                if (method.isAnnotationPresent(PrePersist.class)) {
                    prePersist.add(method);
                    hook = true;
                }
                if (method.isAnnotationPresent(PreUpdate.class)) {
                    preUpdate.add(method);
                    hook = true;
                }
                if (method.isAnnotationPresent(PostLoad.class)) {
                    postLoad.add(method);
                    hook = true;
                }
                if (hook) {
                    // setAccessible lets private and package-private hooks, including those
                    // declared in superclasses, be invoked from the repository.
                    method.setAccessible(true);
                }
            }
        }
        primaryKey = key;
        if (key != null) {
            // The key goes to index 0 so it comes first in CREATE TABLE and in the row values.
            columns.add(0, key);
        }
    }

    /** The field of the given column name, or null. */
    Field field(String column) {
        for (ColumnSpec spec : columns) {
            // Matched case-insensitively and including _id. For example, "userid" finds a field
            // named userId.
            if (spec.name.equalsIgnoreCase(column)) {
                return spec.field;
            }
        }
        return null;
    }

    /** The entity class a LazyEntity&lt;X&gt; or List&lt;X&gt; field points to. */
    @SuppressWarnings("unchecked")
    static Class<? extends BaseEntity> relationTarget(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            // Only the first type argument is used: List<Order> gives Order and LazyEntity<User>
            // gives User. A raw type, a wildcard or a non-entity argument throws.
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class && BaseEntity.class.isAssignableFrom((Class<?>) argument)) {
                return (Class<? extends BaseEntity>) argument;
            }
        }
        throw new IllegalStateException("No entity type on relation " + field);
    }

    static final class ColumnSpec {
        final String name;
        final Field field;
        /**
         * The declared field type; it picks the SQL column type, the ContentValues conversion and
         * the cursor reader.
         */
        final Class<?> type;
        final boolean generated;

        ColumnSpec(String name, Field field, boolean generated) {
            this.name = name;
            this.field = field;
            this.type = field.getType();
            this.generated = generated;
        }
    }
}
