package com.alretia.resty.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a proxy method argument to a {name} placeholder in the uri of its
 * {@link RestMethod}
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {

    /**
     * @return the name of the placeholder, without braces
     */
    String value();
}
