package unnamed;

public final class SchemaImpl implements SchemaFactory {
}
