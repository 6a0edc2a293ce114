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
import java.util.TimeZone;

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
    public Object fromBody(TypedInput typedinput, Type type1)
            throws ConversionException {
        try {
            // Reads the whole body into memory, then decodes it as UTF-8.
            byte[] json = ByteStreams.toByteArray(typedinput.in());

            try {
                int j = 0;
                // Empty feature array, so only the default parser features apply.
                Feature afeature[] = new Feature[j];

                TimeZone timezone = JSON.defaultTimeZone;
                String str = new String(json, "UTF-8");
                return JSON
                        .parseObject(str, type1, ParserConfig.global, JSON.DEFAULT_PARSER_FEATURE, afeature);
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                String s = "UTF-8 not support";
                throw new JSONException(s);
            }
        } catch (IOException io) {
            // Read failures surface as an unchecked RuntimeException carrying the IOException
            // message.
            RuntimeException runtimeexception = new RuntimeException(AppUtils.newBuilder("FastJsonConverter IOException").append(io.getMessage()).toString());
            throw runtimeexception;
        }
    }

    @Override
    public TypedOutput toBody(Object object) {

        String str = JSON.toJSONString(object);
        try {
            byte[] json = str.getBytes("UTF-8");
            retrofit.mime.TypedByteArray typedByteArray =
                    new retrofit.mime.TypedByteArray("application/json; charset=UTF-8", json);
            return typedByteArray;
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
