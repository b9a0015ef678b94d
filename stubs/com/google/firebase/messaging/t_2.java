// Stands in for an R8-merged class placed in firebase-messaging's package (minified t_2) whose field p holds the emitter.
package com.google.firebase.messaging;

public class t_2 {
    public Object p;
}
