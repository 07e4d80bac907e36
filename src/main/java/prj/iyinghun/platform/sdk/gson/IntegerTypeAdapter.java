/*
 * Converts JSON values to and from Integer without ever failing the surrounding Gson parse.
 * Writing turns a null into 0, and reading turns any value it cannot parse into 0. Errors are
 * printed rather than thrown.
 */
package prj.iyinghun.platform.sdk.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
        writeInteger(writer, value);
    }

    @Override
    public Integer read(JsonReader reader) throws IOException {
        return readInteger(reader);
    }

    /**
     * Exceptions from the writer are printed and swallowed, so a failed write does not stop Gson
     * from writing the fields that follow.
     */
    private static void writeInteger(JsonWriter out, Integer value) {
        try {
            // A null is written as 0, so the output never holds a JSON null for this type.
            out.value(value == null ? Integer.valueOf(0) : value);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    // Lenient read: null, booleans and unparsable strings become 0
    private static Integer readInteger(JsonReader in) {
        try {
            // Peeking and then consuming the null moves the reader past it, so the next field
            // still lines up.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0;
            }

            if (in.peek() == JsonToken.BOOLEAN) {
                in.nextBoolean();
                return 0;
            }

            // Quoted numbers are accepted: "42" gives 42. Integer.parseInt does not trim or accept
            // decimals, so " 42", "4.2" and "abc" all give 0.
            if (in.peek() == JsonToken.STRING) {
                String result = in.nextString();
                try {
                    return Integer.parseInt(result);
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                }
                return 0;
            } else {
                // nextInt throws for fractions, out-of-range numbers, objects and arrays without
                // consuming them; the outer catch skips that value and turns it into 0.
                return in.nextInt();
            }
        } catch (Throwable throwable) {
            // skipValue moves past the value that nextInt rejected, so the caller can keep reading
            // the next field. Its own failure is ignored, because 0 is returned either way.
            throwable.printStackTrace();
            try {
                in.skipValue();
            } catch (Throwable ignored) {
            }
            return 0;
        }
    }
}
