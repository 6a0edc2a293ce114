/*
 * Retrofit converter that turns response bodies into objects and objects into request bodies with
 * FastJson, always as UTF-8. fromBody reads the whole stream, decodes it and parses it into the
 * requested type; toBody serializes to a JSON string and wraps its bytes with a JSON content type.
 */
package app.net.converter;

import com.facebook.common.internal.ByteStreams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import app.util.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which uses FastJson for handling (de)serialization
 * of entities.
 */
public class FastJsonConverter implements Converter {

    public FastJsonConverter() {
    }

    @Override
    public Object fromBody(TypedInput body, Type type)
            throws ConversionException {
        try {
            // Reads the entire body into memory before any decoding or parsing starts.
            byte[] json = ByteStreams.toByteArray(body.in());

            try {
                String str = new String(json, "UTF-8");
                // Parses with the global parser config and default feature set, so target types
                // resolve the same way as other FastJson calls that use the global config.
                return JSON
                        .parseObject(str, type, ParserConfig.global, JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
            } catch (UnsupportedEncodingException e) {
                throw new JSONException("UTF-8 not support");
            }
        } catch (IOException io) {
            // Read failures become an unchecked RuntimeException whose message is the fixed prefix
            // followed by the IOException's message.
            throw new RuntimeException(AppUtils.newBuilder("FastJsonConverter IOException").append(io.getMessage()).toString());
        }
    }

    @Override
    public TypedOutput toBody(Object object) {

        String str = JSON.toJSONString(object);
        try {
            byte[] json = str.getBytes("UTF-8");
            return new TypedByteArray("application/json; charset=UTF-8", json);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is treated as impossible.
            throw new AssertionError(e);
        }
    }
}
