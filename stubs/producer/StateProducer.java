// Stands in for kotlinx.coroutines' ProducerScope (minified producer.StateProducer).
package producer;

public interface StateProducer {
}
