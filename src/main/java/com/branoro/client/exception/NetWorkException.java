/*
 * Each constructor passes straight to the matching InteractionException constructor. typeId is set
 * only by the forms that take it and is 0 otherwise.
 */
package com.branoro.client.exception;

import android.content.Context;

public class NetWorkException extends InteractionException {

	private static final long serialVersionUID = 4073295849071247569L;
	
    public NetWorkException() {
        super();
    }
    
    public NetWorkException(String message,  int typeId) {
        super(message, typeId);
    }

    public NetWorkException(String message,  Throwable cause,  int typeId) {
        super(message, cause, typeId);
    }
    
    public NetWorkException(String message,  Throwable cause) {
        super(message, cause);
    }
	
    public NetWorkException(String message) {
        super(message);
    }
    
    public NetWorkException(Throwable cause, int typeId) {
        super(cause, typeId);
    }
    
    /**
     * Always returns null, so code that shows getUIMessage text must handle null for this
     * exception type.
     */
    @Override
    public String getUIMessage(Context context) {
        return null;
    }

}
