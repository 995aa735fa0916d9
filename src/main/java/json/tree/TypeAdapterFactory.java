package json.tree;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
    
    /**
     * Builds an adapter for the given type within the given context.
     */
    TypeAdapter create(Gson context, TypeToken type);
}
