/*
 * Marker interface that adds no members of its own to ProtoServiceBase.
 */
package unnamed;

public interface ProtoService extends ProtoServiceBase {}
