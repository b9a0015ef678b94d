// Stands in for the class in firebase-messaging's package whose field p holds ReactiveNetwork's emitter.
package com.google.firebase.messaging;

public class t_2 {
    public Object p;
}
