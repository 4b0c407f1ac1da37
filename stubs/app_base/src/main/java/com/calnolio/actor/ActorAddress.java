// Plain stand-in for the host platform: the address of an actor, optionally reached through a remote stage.
package com.calnolio.actor;

public record ActorAddress(String name, String remoteStageAlias) {

    public static ActorAddress of(String name) {
        return new ActorAddress(name, null);
    }

    public ActorAddress withRemoteStageAlias(String alias) {
        return new ActorAddress(name, alias);
    }
}
