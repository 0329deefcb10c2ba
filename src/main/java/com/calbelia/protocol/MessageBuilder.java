/*
 * Builds and reads length-prefixed JSON frames for the signalling connection. build turns
 * alternating key and value arguments into a JSON object tagged with a type and prefixes it with
 * its byte length. The build helpers fix the type and key names for profile, group and channel
 * requests. read does the reverse, taking one frame off a stream.
 */
package com.calbelia.protocol;

import com.calbelia.model.ChannelEnums;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Builds the frames of the signalling protocol: a 4-byte big-endian length, then a UTF-8 JSON
 * object whose "type" names the message. Keys and values are given in pairs.
 */
public class MessageBuilder {

    public ByteArrayOutputStream build(String type, Object... keyValues) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            // The i + 1 bound drops a trailing key that has no value. Collections become JSON
            // arrays, enums become their ordinals and null values become an empty string; a key
            // that is not a String fails the cast.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                if (value instanceof java.util.Collection) value = new org.json.JSONArray((java.util.Collection<?>) value);
                else if (value instanceof Enum) value = ((Enum<?>) value).ordinal();
                json.put((String) keyValues[i], value == null ? "" : value);
            }
            // The prefix counts UTF-8 bytes, not characters.
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 4);
            // write keeps only the low 8 bits, so these shifts emit the length big-endian: 300
            // (0x12C) is written as 0, 0, 1, 44.
            out.write(body.length >>> 24);
            out.write(body.length >>> 16);
            out.write(body.length >>> 8);
            out.write(body.length);
            out.write(body, 0, body.length);
            return out;
        } catch (Exception ex) {
            // Any JSON or cast failure reaches callers as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(ex);
        }
    }

    /** Reads one frame; throws at the end of the stream. */
    public static JSONObject read(DataInputStream in) throws IOException {
        // readInt reads the same big-endian prefix; readFully throws EOFException if the stream
        // ends inside the body.
        int length = in.readInt();
        byte[] body = new byte[length];
        in.readFully(body);
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (org.json.JSONException ex) {
            // Malformed JSON is reported as an IOException, the same way as a broken stream.
            throw new IOException(ex);
        }
    }

    public ByteArrayOutputStream buildProfileUpdate(String name, String description, String picId) {
        return build("updateprofile", "name", name, "description", description, "picid", picId);
    }

    public ByteArrayOutputStream buildCreateGroup(String name, String description, String picId) {
        return build("creategroup", "name", name, "description", description, "picid", picId);
    }

    public ByteArrayOutputStream buildEditGroup(String groupId, String name, String description, String picId) {
        return build("editgroup", "groupid", groupId, "name", name, "description", description, "picid", picId);
    }

    public ByteArrayOutputStream buildCreateChannel(String name, String description, String picId,
                                                    ChannelEnums.ChannelType type, String tags) {
        // The channel type is sent as its ordinal, so E_COOKING goes out as 2.
        return build("createchannel", "name", name, "description", description, "picid", picId, "channeltype", type, "tags", tags);
    }

    public ByteArrayOutputStream buildEditChannel(String channelId, String description, String picId,
                                                  ChannelEnums.ChannelType type, String tags) {
        return build("editchannel", "channelid", channelId, "description", description, "picid", picId, "channeltype", type, "tags", tags);
    }
}
