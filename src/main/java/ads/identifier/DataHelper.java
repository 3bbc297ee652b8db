package ads.identifier;

/** The core handler's store of advertising data; nothing the app calls reads the advertising id into it. */
public final class DataHelper {
}
