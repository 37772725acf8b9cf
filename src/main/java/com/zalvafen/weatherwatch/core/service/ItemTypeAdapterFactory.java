/*
 * Gson adapter factory that wraps the adapter Gson would otherwise pick for each type. Writing
 * goes straight to that delegate, while reading first parses the input into a JsonElement tree and
 * then hands the tree to the delegate. The nullSafe wrapper reads a JSON null back as null and
 * writes a null value as JSON null without reaching the delegate.
 */
package com.zalvafen.weatherwatch.core.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {

        // getDelegateAdapter skips this factory when searching, so the wrapper never gets itself
        // back as its delegate and cannot recurse forever.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        TypeAdapter adapter = new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {

                JsonElement jsonElement = elementAdapter.read(in);
                if (jsonElement.isJsonObject()) {
                    jsonElement.getAsJsonObject();
                }
                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
        return adapter;
    }
}
