package co.selrania.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import co.selrania.android.orm.base.BaseRepository;

/**
 * Marks a class as stored in a table named after its simple class name. The repository class is
 * what the database manager creates for it, through its (BaseDatabaseManager) constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
    Class<? extends BaseRepository> repositoryClass();
}
