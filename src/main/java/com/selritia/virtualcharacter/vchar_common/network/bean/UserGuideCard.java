package com.selritia.virtualcharacter.vchar_common.network.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * The newcomer guide card (api/user/guide/card). UserGuideUtil hands it whole to the RN guide
 * dialog as JSON, so it keeps the server's JSON as it came.
 */
@JsonAdapter(UserGuideCard.Json.class)
public class UserGuideCard {
    private final JsonElement json;

    private UserGuideCard(JsonElement json) {
        this.json = json;
    }

    static class Json implements JsonSerializer<UserGuideCard>, JsonDeserializer<UserGuideCard> {
        @Override
        public JsonElement serialize(UserGuideCard card, Type type, JsonSerializationContext context) {
            return card.json;
        }

        @Override
        public UserGuideCard deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return new UserGuideCard(json);
        }
    }
}
