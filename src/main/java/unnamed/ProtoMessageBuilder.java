/*
 * Concrete builder that passes its message instance straight to GeneratedMessageBuilder.
 */
package unnamed;

public final class ProtoMessageBuilder extends GeneratedMessageBuilder {
    public ProtoMessageBuilder(GeneratedMessage instance) {
        super(instance);
    }
}
