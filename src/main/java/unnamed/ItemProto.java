package unnamed;

/** A message type named in SettingsProto's schema; declaration only. */
public final class ItemProto {
}
