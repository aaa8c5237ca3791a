/*
 * Stand-in for the Bmob SDK's BmobException: a failure, carrying its cause's message.
 */
package cn.bmob.v3.exception;

/**
 * The stub has no error code, while the SDK's BmobException gives one through getErrorCode.
 */
public class BmobException extends Exception {

    public BmobException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
