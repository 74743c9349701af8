/*
 * Checked exception for repository callers that either wraps a storage or serialization failure or
 * carries a message.
 */
package com.evdavo.android.core.service.repository;

public class RepositoryException extends Exception {
    
    private static final long serialVersionUID = -4445933227616210459L;
    
    public RepositoryException(String message) {
        super(message);
    }
    
    public RepositoryException(Exception e) {
        super(e);
    }
}
