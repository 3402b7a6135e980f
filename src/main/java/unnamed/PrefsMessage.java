/*
 * Holds a name, flags, two long values, an extra value and a list of items. dynamicMethod answers
 * numbered requests: it gives an initialization marker, schema info built from a field table, new
 * instances, a builder or the shared default instance. The static block creates that default once
 * and registers it under this class.
 */
package unnamed;

public final class PrefsMessage extends GeneratedMessage {

    private int bitField0;

    private String name = "";

    private boolean enabled;

    private long timestampA;

    private long timestampB;

    private FieldValue extra;

    private ProtoServiceBase items = ProtoLists.EMPTY;

    private boolean flag;

    private boolean visible;

    @Override
    public final Object dynamicMethod(int what, GeneratedMessage arg) {
        // Codes are one-based. Code 1 returns byte 1, 3 gives the schema info, 4 a fresh instance,
        // 5 a builder over the default and 6 the default itself. Code 2 and unknown codes return
        // null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = new Object[] { "", "", "", "", "", "", ItemMessage.ELEMENT_TYPE, "", "", "" };
                PrefsMessage defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", objects);
            }
            case 3: {
                return new PrefsMessage();
            }
            case 4: {
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);
            }
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    private static final SchemaFactory PARSER = new SchemaImpl();

    private static final PrefsMessage DEFAULT_INSTANCE;

    static {
        PrefsMessage defaultInstance = new PrefsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(PrefsMessage.class, defaultInstance);
    }
}
