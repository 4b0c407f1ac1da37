// Plain stand-in for the host platform: the context an actor's operations are loaded with.
package com.calnolio.actor.underthehood;

public final class ActorApiContext {
}
