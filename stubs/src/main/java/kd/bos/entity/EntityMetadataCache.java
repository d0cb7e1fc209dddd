// Platform stand-in: the entity metadata cache. It reads the platform's own entities from
// metadata/platform.json and the app's from metadata/app.json on the class path. Each entity
// names its fields ("text", "long", "boolean", "date", "decimal", the name of a referenced entity,
// or an object of an entry entity's fields), or a "store": another entity whose records and
// fields it shares; then its "operations" (key to the plug-in and validator classes) and its
// "workflow" node plug-ins.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Field;

/**
 * 实体元数据缓存
 */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String entityName) {
        if (TYPES.isEmpty()) {
            JsonObject entities = read("metadata/platform.json");
            read("metadata/app.json").entrySet().forEach(e -> entities.add(e.getKey(), e.getValue()));
            entities.entrySet().forEach(e -> TYPES.put(e.getKey(), create(e.getKey(), e.getValue().getAsJsonObject())));
            entities.entrySet().forEach(e -> fill(TYPES.get(e.getKey()), entities));
        }
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entityName);
        }
        return type;
    }

    private static MainEntityType create(String name, JsonObject json) {
        Map<String, List<String>> operations = new HashMap<>();
        if (json.has("operations")) {
            json.getAsJsonObject("operations").entrySet().forEach(e -> operations.put(e.getKey(), strings(e.getValue())));
        }
        String store = json.has("store") ? json.get("store").getAsString() : name;
        return new MainEntityType(name, store, operations,
            json.has("workflow") ? strings(json.get("workflow")) : new ArrayList<>());
    }

    private static void fill(MainEntityType type, JsonObject entities) {
        JsonObject fields = entities.getAsJsonObject(type.getStoreName()).getAsJsonObject("fields");
        addFields(type, fields == null ? new JsonObject() : fields);
    }

    private static void addFields(DynamicObjectType type, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (e.getValue().isJsonObject()) {
                DynamicObjectType entryType = new DynamicObjectType(e.getKey());
                entryType.addField(new Field("seq", "long", null));
                addFields(entryType, e.getValue().getAsJsonObject());
                type.addField(new Field(e.getKey(), entryType));
                continue;
            }
            String kind = e.getValue().getAsString();
            boolean plain = List.of("text", "long", "boolean", "date", "decimal").contains(kind);
            type.addField(new Field(e.getKey(), plain ? kind : "ref", plain ? null : kind));
        }
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        array.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static JsonObject read(String resource) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("metadata not found: " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
