/*
 * Defines the checked exception type for this package; the nested wrapper carries a numeric code
 * that error handling forwards to listeners, and the token subclass fixes that code and message.
 */
package com.meizu.cycle_pay;

import com.meizu.cycle_pay.constant.Codes;

public class CycleException extends Exception{

    public CycleException(String message){
        super(message);
    }

    public static class NullTokenException extends ExceptionWrapper{
        public NullTokenException() {
            super(Codes.CODE_TOKEN_EMPTY , "Token is NULL !");
        }
    }

    /**
     * The numeric code is set once in the constructor and read back unchanged through getCode.
     */
    public static class ExceptionWrapper extends CycleException{
        private int code;

        public ExceptionWrapper(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

}
