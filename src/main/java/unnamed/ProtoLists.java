package unnamed;

/** The empty repeated field that new messages start with. */
public final class ProtoLists implements ProtoServiceBase {
    public static final ProtoLists EMPTY = new ProtoLists();
}
