package it.zalrotia.mylib.interfaces;

/**
 * Chiavi del web service.
 */
public interface WSConstants {
}
