/**
 * Adds no members of its own to DictionaryData, which it extends.
 */
public class BaseCodec extends DictionaryData {
}
