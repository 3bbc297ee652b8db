package app.install.codec;

/** Encodes the keys and values of a request's query. */
public interface Encoder {
    String encodeKey(String key);

    String encodeValue(String value);
}
