package unnamed;

/** A protobuf-lite repeated field; declaration only. */
public interface ProtoServiceBase {
}
