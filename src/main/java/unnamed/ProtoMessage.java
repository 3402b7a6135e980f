/*
 * Generated protobuf-lite style message with one int field and one String field. Its static block
 * registers the single default instance, and dynamicMethod answers the runtime's requests by
 * number.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessage {
    private int zzd;
    private String zze = "";

    private static final ProtoMessage DEFAULT_INSTANCE;

    static {
        ProtoMessage proto = new ProtoMessage();
        DEFAULT_INSTANCE = proto;
        GeneratedMessage.registerDefaultInstance(ProtoMessage.class, proto);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessage arg1) {
        Object[] objects;
        final ProtoMessage defaultInstance;

        // The request number is shifted down by one. Then 0 returns byte 1, 2 a RawMessageInfo
        // over the default instance, 3 a new message, 4 a builder and 5 the default instance; any
        // other value, 1 included, returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;

            case 2:
                objects = new Object[]{"", ""};
                defaultInstance = DEFAULT_INSTANCE;

                return new RawMessageInfo(defaultInstance, "", objects);

            case 3:
                return new ProtoMessage();

            case 4:
                return new ProtoMessageBuilder(ProtoMessage.DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                return null;
        }
    }
}
