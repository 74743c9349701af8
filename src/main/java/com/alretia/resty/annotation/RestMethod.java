package com.alretia.resty.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.alretia.resty.MethodType;

/**
 * Describes the rest call made by a proxy method
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RestMethod {

    /**
     * @return the HTTP method of the call
     */
    MethodType method();

    /**
     * @return the uri relative to the api root. A {name} placeholder is
     *         replaced by the argument annotated with {@link Parameter}("name")
     */
    String uri();
}
