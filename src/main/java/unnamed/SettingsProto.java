/*
 * Generated message type with a flag, a label and two item lists. One default instance is created
 * and registered when the class loads, and dynamicMethod returns it, fresh instances, builders and
 * field metadata by operation number.
 */
package unnamed;

public final class SettingsProto extends GeneratedMessage {
    private static final SettingsProto DEFAULT_INSTANCE;
    private int bitField;
    private boolean enabled;
    private String label = "";
    private ProtoServiceBase items = ProtoLists.EMPTY;
    /**
     * sharedItems starts as the same empty list object as items.
     */
    private ProtoServiceBase sharedItems = items;

    static {
        SettingsProto settingsProto = new SettingsProto();
        DEFAULT_INSTANCE = settingsProto;
        GeneratedMessage.registerDefaultInstance(SettingsProto.class, settingsProto);
    }

    // Dispatches the generated-message operations by their index
    @Override // unnamed.GeneratedMessage
    public final Object dynamicMethod(int operation, GeneratedMessage extra) {
        // Operation 1 returns 1, 3 the message info, 4 a new empty message, 5 a builder on the
        // default instance, and 6 the default instance; 2 and any other value return null.
        int caseIndex = operation - 1;
        if (caseIndex != 0) {
            if (caseIndex != 2) {
                if (caseIndex != 3) {
                    if (caseIndex != 4) {
                        if (caseIndex != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoMessageBuilder(DEFAULT_INSTANCE);
                }
                return new SettingsProto();
            }
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ItemProto.class, "", EntryProto.class, ""});
        }
        return (byte) 1;
    }
}
