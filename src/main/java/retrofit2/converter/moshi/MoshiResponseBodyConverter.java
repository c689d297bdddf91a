/*
 * Turns an OkHttp response body into a typed value by parsing its JSON through a Moshi adapter,
 * skipping a leading UTF-8 byte order mark.
 */
package retrofit2.converter.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Converter;

final class MoshiResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  // UTF-8 byte order mark
  private static final ByteString UTF8_BOM = ByteString.decodeHex("EFBBBF");
  private final JsonAdapter<T> adapter;

  MoshiResponseBodyConverter(JsonAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    BufferedSource source = value.source();
    try {
      if (source.rangeEquals(0, UTF8_BOM)) {
        source.skip(UTF8_BOM.size());
      }

      JsonReader jsonReader = JsonReader.of(source);
      T result = adapter.fromJson(jsonReader);
      // Content after the first value, such as a second object, fails the conversion instead of
      // being ignored.
      if (jsonReader.peek() != JsonReader.Token.END_DOCUMENT) {
        throw new JsonDataException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // Closing in finally releases the body even when parsing throws.
      value.close();
    }
  }
}
