/*
 * Checked exception that loadFile throws when unmarshalled data fails its checksum check against
 * the repository UUID.
 */
package com.evdavo.android.core.service.repository;

public class InvalidChecksumException extends Exception {
    private static final long serialVersionUID = -771846183587990865L;
}
