package com.alretia.resty.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The only status code a proxy method accepts as success. Without it any
 * 2xx status code is a success.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Expected {

    /**
     * @return the expected status code
     */
    int statusCode();
}
