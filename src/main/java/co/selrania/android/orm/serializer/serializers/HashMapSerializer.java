package co.selrania.android.orm.serializer.serializers;

import com.google.gson.Gson;

import java.util.HashMap;

import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

/**
 * Stores any HashMap (ImageSet included) as a JSON object. Reading gives a plain HashMap, which
 * the repository copies into the field's own map class.
 */
public class HashMapSerializer extends SerializableTextFieldType<HashMap> {

    private static final Gson GSON = new Gson();

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return HashMap.class.isAssignableFrom(clazz);
    }

    @Override
    public HashMap deserialize(String value) {
        return GSON.fromJson(value, HashMap.class);
    }

    @Override
    public String serialize(Object object) {
        return GSON.toJson(object);
    }
}
