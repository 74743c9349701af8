/*
 * The HTTP verbs a proxy method can use; execute passes name() straight to setRequestMethod.
 */
package com.alretia.resty;

/**
 * The HTTP methods a rest proxy method can be called with
 *
 */
public enum MethodType {
    GET,
    POST
}
