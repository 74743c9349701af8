/*
 * Turns annotated interfaces into dynamic proxies that perform HTTP calls. createProxy checks the
 * interface for RestProxy and routes every invocation to call. call substitutes the Parameter
 * arguments into the uri, marshalls the unannotated argument as a JSON body, sends the request
 * through execute, checks the status with checkStatusCode and unmarshalls the response into the
 * method's return type. IOException and SerializationException are wrapped in a
 * WebServiceException naming the method, while a rejected status surfaces as one of the
 * StatusCodeException types. Each call opens and disconnects its own connection.
 */
package com.alretia.resty.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import com.alretia.resty.MethodType;
import com.alretia.resty.annotation.Expected;
import com.alretia.resty.annotation.Parameter;
import com.alretia.resty.annotation.RestMethod;
import com.alretia.resty.annotation.RestProxy;
import com.alretia.resty.exception.WebServiceException;
import com.alretia.resty.exception.status.BadRequestException;
import com.alretia.resty.exception.status.ForbiddenException;
import com.alretia.resty.exception.status.StatusCodeException;
import com.alretia.resty.exception.status.UnauthorizedException;
import com.alretia.resty.exception.status.UnexpectedStatusCodeException;
import com.alretia.resty.http.response.RestResponse;
import com.alretia.resty.serialization.GsonSerializer;
import com.alretia.resty.serialization.SerializationException;
import com.alretia.resty.serialization.Serializer;

/**
 * Creates proxies of {@link RestProxy} interfaces. Each call of a
 * {@link RestMethod} makes one request over HttpURLConnection to the api root
 * followed by the method's uri, with json request and response data.
 *
 * The factory and its proxies keep no state between calls, so they can be
 * used from many threads.
 *
 */
public class URLRestProxyFactory {

    /**
     * Connect and read timeout in milliseconds
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Sent as Content-Type only when there is a body.
     */
    private static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";

    /**
     * The root url of the api, without a trailing slash
     */
    private final String apiRoot;

    /**
     * Marshalls request bodies and unmarshalls response data
     */
    private final Serializer serializer = new GsonSerializer();

    /**
     * Constructs a new URLRestProxyFactory
     * 
     * @param apiRoot
     *            The root url that the uri of every rest method is appended to
     */
    public URLRestProxyFactory(String apiRoot) {
        // Joined to the uri as is, so "/api" plus "/users/{id}" gives "/api/users/7"; no slash is
        // added or removed.
        this.apiRoot = apiRoot;
    }

    /**
     * Creates a proxy whose methods make the rest calls their annotations
     * describe
     * 
     * @param proxyInterface
     *            An interface annotated with {@link RestProxy}
     * @return the proxy
     */
    public <T> T createProxy(Class<T> proxyInterface) {
        // Fails when the proxy is created rather than on its first call.
        if (!proxyInterface.isAnnotationPresent(RestProxy.class)) {
            throw new IllegalArgumentException(proxyInterface.getName() + " is not a @RestProxy");
        }

        // Every method goes through call, including Object's toString, hashCode and equals, so
        // calling any of those on a proxy throws UnsupportedOperationException.
        return proxyInterface.cast(Proxy.newProxyInstance(proxyInterface.getClassLoader(),
                new Class<?>[] { proxyInterface }, (proxy, method, args) -> call(method, args)));
    }

    /**
     * Makes the rest call of the given proxy method
     * 
     * @return the unmarshalled response data, null for a void method or an
     *         empty response
     * @throws WebServiceException
     *             If the call failed or did not answer with a success status
     *             code
     */
    private Object call(Method method, Object[] args) throws WebServiceException {
        final RestMethod restMethod = method.getAnnotation(RestMethod.class);
        if (restMethod == null) {
            // This exception is unchecked, so it reaches the caller of the proxy method unwrapped.
            throw new UnsupportedOperationException(method + " is not a @RestMethod");
        }

        try {
            // fill the uri placeholders; the argument without @Parameter is the body
            String uri = restMethod.uri();
            byte[] body = null;
            final Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            // args is null for a method without parameters, which the loop treats as no arguments.
            for (int i = 0; args != null && i < args.length; i++) {
                final Parameter parameter = findParameter(parameterAnnotations[i]);
                if (parameter != null) {
                    // Replaces every occurrence of the placeholder: "/users/{id}" with
                    // Parameter("id") and value 7 becomes "/users/7". A placeholder with no
                    // matching argument stays in the uri literally.
                    uri = uri.replace("{" + parameter.value() + "}", encode(args[i]));
                } else {
                    // When several arguments lack Parameter, each overwrites body, so only the
                    // last one is sent.
                    body = serializer.marshall(args[i]);
                }
            }

            final RestResponse response = execute(restMethod.method(), apiRoot + uri, body);
            // The status is checked first, so the body of a rejected response is never
            // unmarshalled.
            checkStatusCode(method, response.getStatusCode());

            // A void method, a missing body or an empty body such as a 204 response all give null.
            if (method.getReturnType() == void.class || response.getData() == null || response.getData().length == 0) {
                return null;
            }
            return serializer.unmarshall(response.getData(), method.getReturnType());
        }
        catch (IOException | SerializationException e) {
            // The message is the method name plus the cause's message, for example "getUser
            // failed: connect timed out".
            throw new WebServiceException(method.getName() + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the first Parameter among one argument's annotations, or null, which marks that
     * argument as the body.
     */
    private static Parameter findParameter(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Parameter) {
                return (Parameter) annotation;
            }
        }
        return null;
    }

    /**
     * URL-encodes an argument so that it fits both a path segment and a query
     * value. A null argument gives an empty string.
     */
    private static String encode(Object value) throws IOException {
        if (value == null) {
            return "";
        }
        // URLEncoder uses form encoding, where a space becomes "+"; swapping that for "%20" makes
        // "a b" into "a%20b", valid in a path and a query alike. A literal plus is already "%2B"
        // before the replace, so it is untouched.
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Sends the request and reads the whole response
     */
    private static RestResponse execute(MethodType methodType, String url, byte[] body) throws IOException {
        // openConnection does not connect yet, so these settings must come before the output
        // stream or the response code is requested.
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(methodType.name());
            connection.setRequestProperty("Accept", "application/json");

            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
                // Fixed-length streaming sends Content-Length and keeps the connection from
                // buffering the whole body.
                connection.setFixedLengthStreamingMode(body.length);
                // Closing the stream completes the request body before getResponseCode waits for
                // the answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }

            final int statusCode = connection.getResponseCode();
            // For 400 and above getInputStream throws, so the error stream is read instead; it can
            // be null when the server sent no body.
            final InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();

            final Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // the status line is listed under a null key
                if (header.getKey() != null) {
                    // Repeated headers are joined, so two values "a" and "b" become "a, b".
                    headers.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }

            if (in == null) {
                return new RestResponse(statusCode, null, headers);
            }
            // try-with-resources closes the stream before disconnect runs in the finally block.
            try (InputStream data = in) {
                return new RestResponse(statusCode, IOUtils.toByteArray(data), headers);
            }
        }
        finally {
            // Runs on every path, including failures while writing the body or reading the
            // response.
            connection.disconnect();
        }
    }

    /**
     * The status code is a success when it is the {@link Expected} one or,
     * without {@link Expected}, any 2xx code.
     * 
     * @throws StatusCodeException
     *             for any other status code
     */
    private static void checkStatusCode(Method method, int statusCode) throws StatusCodeException {
        final Expected expected = method.getAnnotation(Expected.class);
        // With Expected(statusCode = 201) a 200 fails; without it, 200 to 299 pass because integer
        // division maps them to 2, while 304 gives 3 and fails.
        final boolean success = expected != null ? statusCode == expected.statusCode() : statusCode / 100 == 2;
        if (success) {
            return;
        }

        // Only 400, 401 and 403 get their own exceptions; a 404, a 500 or a 200 rejected by
        // Expected becomes UnexpectedStatusCodeException carrying the code.
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                throw new BadRequestException();
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                throw new UnauthorizedException();
            case HttpURLConnection.HTTP_FORBIDDEN:
                throw new ForbiddenException();
            default:
                throw new UnexpectedStatusCodeException(statusCode);
        }
    }
}
