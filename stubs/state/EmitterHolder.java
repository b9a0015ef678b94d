// Stands in for the ReactiveNetwork class whose field emitter holds the emitter that a connectivity callback sends to.
package state;

public class EmitterHolder {
    public Object emitter;
}
